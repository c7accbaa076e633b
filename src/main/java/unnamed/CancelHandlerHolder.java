/*
 * Wraps one cancel handle and a kind byte that decides how toString describes it. Kind 0 prints it
 * as a scheduled future, kind 1 as a user-supplied callback named by class and identity hash, and
 * any other kind as a disposable handle.
 */
package unnamed;

import java.util.concurrent.ScheduledFuture;

public final class CancelHandlerHolder implements CancelHandler {
  public final byte kind;
    public final Object handle;

    public CancelHandlerHolder(Object handle, byte kind) {
        this.kind = kind;
        this.handle = handle;
    }

    @Override
    public final String toString() {
        byte kind = this.kind;
        Object handle = this.handle;
        // A handle whose type does not match its kind makes toString throw ClassCastException.
        switch (kind) {
            case 0: {
                String text = "CancelFutureOnCancel[" + (ScheduledFuture) handle + "]";
                return text;
            }

            case 1: {
                String text = "CancelHandler.UserSupplied[" + ((Callback) handle).getClass().getSimpleName() + "@" + JobUtils.identityHash(this) + "]";
                return text;
            }

            default: {
                String text = "DisposeOnCancel[" + (DisposableHandle) handle + "]";
                return text;
            }
        }
    }
}
