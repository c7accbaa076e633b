/*
 * Sends IO work to the scheduler held by SharedScheduler.INSTANCE.
 */
package unnamed;

public final class IoDispatcher extends Dispatcher {

    public static final IoDispatcher INSTANCE = new IoDispatcher();

    @Override
    public final void dispatch(JobHandle context, Runnable block) {
        // Plain dispatch and dispatchYield differ only in the third flag, false here and true
        // there.
        SharedScheduler.INSTANCE.scheduler.dispatch(block, true, false);
    }

    @Override
    public final void dispatchYield(JobHandle context, Runnable block) {
        SharedScheduler.INSTANCE.scheduler.dispatch(block, true, true);
    }

    @Override
    public final Dispatcher limitedParallelism(int i) {
        CommonUtils.checkParallelism(i);
        // A limit at or above MAX_POOL_SIZE cannot narrow the pool, so the dispatcher returns
        // itself instead of a limited view.
        if (i >= SchedulerConfig.MAX_POOL_SIZE) {
            return this;
        }
        return super.limitedParallelism(i);
    }

    @Override
    public final String toString() {
        return "Dispatchers.IO";
    }
}
