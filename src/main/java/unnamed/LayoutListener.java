/*
 * Runs on every global layout of the window and asks the host to capture with false, but only
 * while refreshOnGlobalLayoutEnabled is true at that moment.
 */
package unnamed;

import android.view.ViewTreeObserver;

import dev.ralvirex.kuper.app.FloatingBottomNavigationHost;

/** Captures the host's backdrop again after a layout of the window, if the host wants it. */
public final class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final FloatingBottomNavigationHost host;

    public LayoutListener(FloatingBottomNavigationHost host) {
        this.host = host;
    }

    @Override
    public void onGlobalLayout() {
        if (host.refreshOnGlobalLayoutEnabled) {
            host.requestCapture(false);
        }
    }
}
