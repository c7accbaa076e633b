/*
 * Continuation that records the resumed outcome and re-enters the owner's suspended routine,
 * passing the suspension marker through unchanged.
 */
package unnamed;

public final class SuspendContinuation extends ContinuationBase {
    public final AsyncOwner owner;
    public Object result;
    public int label;

    public SuspendContinuation(AsyncOwner owner, ContinuationBase completion) {
        this.owner = owner;
        super(completion);
    }

    @Override
    public final Object invokeSuspend(Object outcome) {
        this.result = outcome;
        // Sets the sign bit of label while keeping its lower bits.
        this.label |= 0x80000000;
        Object value = AsyncOwner.runSuspended(owner, this);
        // Any result other than the marker is wrapped in a ResultBox.
        return value == SuspendMarker.COROUTINE_SUSPENDED ? value : new ResultBox(value);
    }
}
