/*
 * Task whose scheduling state sits in a shared PriorityHeap guarded by one global ReentrantLock.
 * scheduleRecycle moves a task from state 0 to 1 and passes it to CommonUtils.scheduleTimeout, and
 * tryCancel resets it to 0, removing it from the heap if it is still scheduled.
 */
package unnamed;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class PooledTask extends TaskTimeout {

    /**
     * Sixty seconds, expressed in nanoseconds.
     */
    public static final long MAX_IDLE_NANOS = 60 * 1000000000L;

    public byte state;
    public long recycledAt;
    public int poolIndex = -1;

    public static PooledTask sHead;
    public static final PriorityHeap POOL;

    static {
        PriorityHeap heap = new PriorityHeap((byte) 2);
        heap.items = new PooledTask[8];
        POOL = heap;
    }

    public static final ReentrantLock LOCK = new ReentrantLock();
    public static final Condition lockCondition =
            LOCK.newCondition();
    public static final char MARKER = 0xEA60;

    public final void scheduleRecycle() {
        long timeout = this.timeoutNanos;
        boolean deadline = this.hasDeadline;
        // A task with neither a timeout nor a deadline is not scheduled and keeps state 0.
        if (timeout != 0 || deadline) {
            ReentrantLock lock = LOCK;
            lock.lock();
            try {
                byte state2 = this.state;
                // Scheduling twice without a tryCancel in between throws.
                if (state2 != 0) {
                    throw new IllegalStateException("Unbalanced enter/exit");
                }
                this.state = 1;
                CommonUtils.scheduleTimeout(this);

            } finally {
                lock.unlock();
            }
        }
    }

    public final boolean tryCancel() {
        ReentrantLock lock = LOCK;
        lock.lock();
        try {
            byte prev = this.state;
            this.state = 0;
            boolean cancelled;
            // Returns true only when the earlier state was 2; a task still in state 1 is taken out
            // of the heap and reports false.
            if (prev != 1) {
                cancelled = prev == 2;
            } else {
                POOL.remove(this);
                cancelled = false;
            }
            return cancelled;
        } finally {
            lock.unlock();
        }
    }

    public void onRecycle() {
    }
}
