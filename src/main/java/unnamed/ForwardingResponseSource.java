package unnamed;

import java.io.IOException;

import okio.Buffer;
import okio.Source;
import okio.Timeout;

/** A {@link Source} which forwards all its method calls to another source. */
public abstract class ForwardingResponseSource implements Source {

    public final Source delegate;

    /**
     * Constructor of this class.
     *
     * @param delegate delegate source to forward all calls to.
     */
    public ForwardingResponseSource(final Source delegate) {
        // Rejecting null here lets every forwarded call use the delegate without its own check.
        if(delegate == null) throw new NullPointerException();

        this.delegate = delegate;
    }

    @Override
    public final Timeout timeout() {
        return this.delegate.timeout();
    }

    @Override
    public void close() {
        try {
            this.delegate.close();
        }
        catch (Throwable t) {
            // sneakyThrow never returns. The throw statement ends the method while the delegate's
            // throwable is rethrown unchanged, checked or not.
            throw sneakyThrow(t);
        }
    }

    @Override
    public long read(final Buffer sink, final long byteCount) throws IOException {
        // A null sink fails here, whatever the delegate would do with it.
        if(sink == null) throw new NullPointerException();
        return this.delegate.read(sink, byteCount);
    }

    @Override
    public final String toString() {
        // For example, a subclass named Foo prints as "Foo(" plus the delegate's string plus ")".
        final StringBuilder builder = new StringBuilder(this.getClass().getSimpleName());
        builder.append('(').append(this.delegate).append(')');

        return builder.toString();
    }

    /** Rethrows any throwable, checked or not, without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
