/*
 * Stores a list's scroll as a pair of final ints, both set once by the constructor and never
 * changed.
 */
package unnamed;

/** A list's scroll: the adapter position of the first visible item and its top offset. */
public final class ScrollPosition {
    public final int position;
    public final int offset;

    public ScrollPosition(int position, int offset) {
        this.position = position;
        this.offset = offset;
    }
}
