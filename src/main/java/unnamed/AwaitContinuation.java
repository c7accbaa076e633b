/*
 * Binds a continuation to one stored job and, when asked for a cancellation cause, prefers the
 * failure recorded in that stored job's state over the exception of the job passed in.
 */
package unnamed;

public final class AwaitContinuation extends AbstractContinuation {
    public final Job job;

    public AwaitContinuation(Continuation continuation, Job job2) {
        super(1, continuation);
        this.job = job2;
    }

    @Override
    public final String getName() {
        return "AwaitContinuation";
    }

    @Override
    public final Throwable getCancellationCause(Job job2) {
        // The stored job is inspected, not the argument; a CompletedState whose cause is null
        // falls through.
        Job job3 = this.job;
        Object state = job3.getState();
        CompletedState completedState = state instanceof CompletedState ? (CompletedState) state : null;
        Throwable exception = completedState != null ? completedState.getCause() : null;
        if (exception != null) {
            return exception;
        }
        if (state instanceof CompletedExceptionally) {
            return ((CompletedExceptionally) state).cause;
        }
        return job2.getCancellationException();
    }
}
