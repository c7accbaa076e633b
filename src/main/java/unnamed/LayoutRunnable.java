/*
 * Calls into the activity once when run. Kind 0 styles the bottom navigation and then runs
 * animateNavIcons(false), in that order; any nonzero kind restores the search query.
 */
package unnamed;

import dev.ralvirex.kuper.app.MainActivity;

/** Kind 0: the first styling of the bottom bar; kind 1: the saved search is put back. */
public final class LayoutRunnable implements Runnable {
    private final MainActivity activity;
    private final byte kind;

    public LayoutRunnable(MainActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 0) {
            activity.styleBottomNavigation();
            activity.animateNavIcons(false);
        } else {
            activity.restoreSearchQuery();
        }
    }
}
