/*
 * Deferred action that delivers a stored Outcome to an observer: success values go to onSuccess,
 * errors to onError, and exactly one of the two is called per run.
 */
package unnamed;

public final class ResultDispatcher implements DeferredAction {
    public final ObserverAdapter callback;
    public final Outcome result;

    public ResultDispatcher(ObserverAdapter callback, Outcome result) {
        this.callback = callback;
        this.result = result;
    }

    @Override
    public final void run() {
        Outcome result = this.result;
        ResultObserver callback = this.callback;
        if(result instanceof SuccessOutcome) {
            callback.onSuccess(((SuccessOutcome)result).value);
            return;
        }
        if(result instanceof ErrorOutcome) {
            callback.onError(((ErrorOutcome)result).error);
            return;
        }
        // Any other Outcome type is treated as impossible and handed to Unreachable.fail.
        Unreachable.fail();
    }
}
