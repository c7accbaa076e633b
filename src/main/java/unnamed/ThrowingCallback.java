/*
 * Flow collector that fails on the first emitted value by throwing the exception it was built
 * with, even a checked one.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

public final class ThrowingCallback implements FlowCollector {
    public final Throwable exception;

    public ThrowingCallback(Throwable exception) {
        this.exception = exception;
    }

    @Override
    public final Object emit(Object value, Continuation continuation) {
        try {
            throw this.exception;
        } catch (Throwable thrown) {
            // rethrow never returns normally, so this throw only gives emit a way to end without a
            // return value.
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
