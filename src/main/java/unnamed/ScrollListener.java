/*
 * The host's flag is read on every call, so capture on scroll can be turned on or off without
 * removing the listener. Any scroll in the tree it is registered on triggers it.
 */
package unnamed;

import android.view.ViewTreeObserver;

import dev.ralvirex.kuper.app.FloatingBottomNavigationHost;

/** Captures the host's backdrop again when something in the window scrolled, if the host wants it. */
public final class ScrollListener implements ViewTreeObserver.OnScrollChangedListener {
    private final FloatingBottomNavigationHost host;

    public ScrollListener(FloatingBottomNavigationHost host) {
        this.host = host;
    }

    @Override
    public void onScrollChanged() {
        if (host.refreshOnScrollEnabled) {
            host.requestCapture(false);
        }
    }
}
