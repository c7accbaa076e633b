/*
 * An immutable pair of pixel row heights, set once in the constructor and read directly by field.
 */
package unnamed;

/** The measured heights of a grid's component row and of its separator row. */
public final class ItemHeights {
    public final int regularHeight;
    public final int headerHeight;

    public ItemHeights(int regularHeight, int headerHeight) {
        this.regularHeight = regularHeight;
        this.headerHeight = headerHeight;
    }
}
