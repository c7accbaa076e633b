/*
 * Lists the three theme choices, each with a fixed int index, and turns a stored index back into
 * its constant.
 */
package unnamed;

/** The app theme choice. The ordinal order LIGHT, DARK, FOLLOW_SYSTEM is what applyNightMode maps. */
public enum ThemeItem {
    LIGHT(0),
    DARK(1),
    FOLLOW_SYSTEM(2);

    /** The value stored under "current_theme". */
    public final int index;

    ThemeItem(int index) {
        this.index = index;
    }

    /**
     * Any index that matches no constant, such as -1 or 5, gives FOLLOW_SYSTEM instead of
     * throwing.
     */
    public static ThemeItem fromIndex(int index) {
        for (ThemeItem item : values()) {
            if (item.index == index) {
                return item;
            }
        }
        return FOLLOW_SYSTEM;
    }
}
