/*
 * Forwards a view's layout changes to the activity, with kind picking the reaction. Kind 0
 * restyles the bottom navigation, runs animateNavIcons(false) and then syncs the rail menu in that
 * order; kind 1 updates the rail margin; any other kind asks for insets again.
 */
package unnamed;

import android.view.View;

import dev.ralvirex.kuper.app.MainActivity;

/**
 * Kind 0: the bottom bar was laid out, so its tabs are styled again and the rail shows the same
 * items; kind 1: the app bar was laid
 * out, so the rail's top margin follows it; kind 2: the bottom host changed height, so the
 * content's insets are applied again.
 */
public final class LayoutChangeListener implements View.OnLayoutChangeListener {
    private final MainActivity activity;
    private final byte kind;

    public LayoutChangeListener(MainActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom,
            int oldLeft, int oldTop, int oldRight, int oldBottom) {
        switch (kind) {
            case 0:
                activity.styleBottomNavigation();
                activity.animateNavIcons(false);
                activity.syncRailMenuVisibility();
                break;
            case 1:
                activity.updateRailMargin();
                break;
            default:
                // Only height is compared, so a move or a width change alone does nothing.
                // Example: top 0 and bottom 120 after 0 and 100 requests insets.
                if (bottom - top != oldBottom - oldTop) {
                    activity.requestInsets();
                }
                break;
        }
    }
}
