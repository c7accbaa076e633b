/*
 * Immutable holder for a single boolean fixed at construction.
 */
package unnamed;

public final class FlagState {
    public final boolean value;

    public FlagState(boolean value) {
        this.value = value;
    }
}
