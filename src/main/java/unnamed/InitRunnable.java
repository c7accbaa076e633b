/*
 * Does one deferred job on target chosen by kind, casting target only inside the matching case.
 * Kind 3 needs a View and kind 8 a FloatingBottomNavigationHost, which is asked to capture with
 * true; every other kind does nothing and never touches target.
 */
package unnamed;

import android.view.View;

import dev.ralvirex.kuper.app.FloatingBottomNavigationHost;

/**
 * Deferred view work: kind 3 lays the view out again after its list content changed; kind 8 is a
 * glass host's throttled backdrop capture.
 */
public final class InitRunnable implements Runnable {
    private final Object target;
    private final byte kind;

    public InitRunnable(Object target, byte kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 3:
                ((View) target).requestLayout();
                break;
            case 8:
                ((FloatingBottomNavigationHost) target).requestCapture(true);
                break;
            default:
                break;
        }
    }
}
