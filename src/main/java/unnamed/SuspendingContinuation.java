/*
 * Continuation that stores the resumed value and re-enters its SuspendFunction with itself as the
 * continuation.
 */
package unnamed;

public final class SuspendingContinuation extends SuspendContinuation {
    /**
     * Storage for values the function saves across a suspension.
     */
    public int[] spilledInts;
    public Object spilledResult;
    public int resultState;
    public final SuspendFunction suspendFunction;

    public SuspendingContinuation(SuspendFunction suspendFunction, Continuation completion) {
        super(completion);
        this.suspendFunction = suspendFunction;
    }

    @Override
    public final Object resumeWith(Object result) {
        this.spilledResult = result;
        // the sign bit marks the call as a resumption
        this.resultState |= Integer.MIN_VALUE;
        return suspendFunction.invoke(null, this);
    }
}
