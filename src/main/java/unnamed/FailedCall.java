/*
 * Call transport that already holds a failure. The result and response accessors both return one
 * CallResult, built from this object, the throwable and the argument 2. isCanceled reports false,
 * and retry, execute and cancel each throw IllegalStateException.
 */
package unnamed;

public final class FailedCall implements CallTransport {

    public final CallResult failure;

    @Override
    public final CallTransport retry() {
        throw new IllegalStateException("unexpected retry");
    }

    @Override
    public final CallResult getResult() {
        return this.failure;
    }

    @Override
    public final CallResponse execute() {
        throw new IllegalStateException("unexpected call");
    }

    @Override
    public final void cancel() {
        throw new IllegalStateException("unexpected cancel");
    }

    @Override
    public final boolean isCanceled() {
        return false;
    }

    @Override
    public final CallResult getResponse() {
        return this.failure;
    }

    public FailedCall(final Throwable failure) {
        this.failure = new CallResult(this, failure, 2);
    }
}
