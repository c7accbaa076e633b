/*
 * Sequence wrapper that pairs a source with a non-negative count and hands iteration to a
 * LimitedIterator built from this object.
 */
package unnamed;

import java.util.Iterator;

public final class LimitedIterable implements ElementSequence {

    public final ElementSequence source;

    public final int count;

    public LimitedIterable(final ElementSequence source,
                           final int count) {
        this.source = source;
        this.count = count;
        // A negative count is passed to the error reporter, and construction then aborts by
        // throwing.
        if (!(count >= 0)) {
                ErrorReporter.reportInvalidCount(count, 46, "count must be non-negative, but was ");
                throw null;
                }
    }

    @Override
    public final Iterator iterator() {
        return new LimitedIterator(this);
    }
}
