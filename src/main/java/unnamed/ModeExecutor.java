/*
 * Executor whose mode byte chooses how a runnable reaches the target object. Mode 0 posts to a
 * Handler and throws RejectedExecutionException if the post fails. Mode 1 wraps the task in a
 * ModeRunnable for an ExecutorService, and mode 2 posts to the handler held by a HandlerHolder.
 * Any other mode posts to a LooperHandler. The no-argument constructor uses mode 3 with a
 * LooperHandler on the main looper.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;

public final class ModeExecutor implements Executor {

    public final byte mode;

    public final Object target;

    public ModeExecutor() {
        this.mode = (byte) 3;
        final LooperHandler handler =
            new LooperHandler(Looper.getMainLooper());
        final Looper looper = Looper.getMainLooper();
        this.target = handler;
    }

    public ModeExecutor(final Object target, byte mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void execute(final Runnable runnable) {
        switch (this.mode) {
            case 0 -> {
                final Handler handler = (Handler) this.target;
                final Runnable task = runnable;
                // Handler.post returns false when its looper is quitting, and that case is
                // reported as a rejection.
                if (!handler.post(task)) {
                    throw new RejectedExecutionException(
                        handler + " is shutting down");
                }
            }
            case 1 -> {
                ((ExecutorService) this.target)
                    .execute(new ModeRunnable(
                        runnable,
                        (byte) 14));
            }
            case 2 -> {
                Handler h = (Handler) ((HandlerHolder) this.target).handler;
                // Unlike mode 0, the boolean returned by post is not checked here.
                h.post(runnable);
            }
            default -> {
                ((LooperHandler) this.target).post(runnable);
            }
        }
    }
}
