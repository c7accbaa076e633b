/*
 * Runs the search view's own action inside extra window and navigation steps, with kind picking
 * the mode: 0 opens, and any other value closes. The activity's searchActive flag and
 * savedSoftInputMode field carry state from the open call to the close call, so a close restores
 * the mode that the open saved.
 */
package unnamed;

import android.view.Window;
import android.view.WindowManager;

import dev.ralvirex.kuper.app.MainActivity;

/**
 * Wraps the search view's own expand (kind 0) and collapse (kind 1) actions: while search is open
 * the navigation hides, the window resizes for the keyboard and the insets are applied again.
 */
public final class SearchListener implements Action {
    private final MainActivity activity;
    private final Action original;
    private final byte kind;

    public SearchListener(MainActivity activity, Action original, byte kind) {
        this.activity = activity;
        this.original = original;
        this.kind = kind;
    }

    @Override
    public Object run() {
        Window window = activity.getWindow();
        if (kind == 0) {
            activity.searchActive = true;
            // The mode is saved only when none is stored, so a second open before a close keeps
            // the mode from before the first, not the resize mode.
            if (activity.savedSoftInputMode == null) {
                activity.savedSoftInputMode = window.getAttributes().softInputMode;
            }
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            if (original != null) {
                original.run();
            }
            activity.applyRailOffset();
            activity.hideNavigation();
        } else {
            activity.searchActive = false;
            if (activity.savedSoftInputMode != null) {
                window.setSoftInputMode(activity.savedSoftInputMode);
                activity.savedSoftInputMode = null;
            }
            if (original != null) {
                original.run();
            }
            activity.showNavigation(false);
        }
        activity.requestInsets();
        return null;
    }
}
