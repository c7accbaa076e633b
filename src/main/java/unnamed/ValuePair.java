/*
 * Immutable pair holding a ValueSource and a ConstraintSink, both set once at construction.
 */
package unnamed;

public final class ValuePair {

    public final ValueSource first;
    public final ConstraintSink second;

    public ValuePair(ValueSource first, ConstraintSink second) {
        this.first = first;
        this.second = second;
    }
}
