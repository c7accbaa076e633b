/*
 * Ties a coroutine context's job, found under ByteStrings.JOB_KEY, to a lifecycle. The job is
 * cancelled in the constructor if the lifecycle is already DESTROYED. It is cancelled later on any
 * state change that finds the state at or below DESTROYED, and this observer then removes itself.
 */
package unnamed;

public final class LifecycleJobCanceller implements LifecycleCallback, ScopeProvider {

    public final LifecycleImpl lifecycle;

    public final CoroutineContextMap context;

    public LifecycleJobCanceller(LifecycleImpl lifecycle, CoroutineContextMap context) {
        context.getClass();

        this.lifecycle = lifecycle;
        this.context = context;

        if (lifecycle.state == LifecycleState.DESTROYED) {
            CancellableJob job = (CancellableJob)context.get(ByteStrings.JOB_KEY);
            if (job != null) {
                job.cancel(null);
            }
        }
    }

    @Override
    public final CoroutineContextMap getContext() {
        return context;
    }

    @Override
    public final void onStateChanged(LifecycleSource source, LifecycleEvent event) {
        LifecycleImpl lifecycle = this.lifecycle;
        // compareTo at or below zero means DESTROYED or any state ordered before it.
        if (lifecycle.state.compareTo(LifecycleState.DESTROYED) <= 0) {
            lifecycle.removeObserver(this);
            ByteStrings key = ByteStrings.JOB_KEY;
            CancellableJob job = (CancellableJob) context.get(key);
            if (job != null) {
                job.cancel(null);
            }
        }
    }
}
