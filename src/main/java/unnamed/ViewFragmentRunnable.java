/*
 * A posted task that, for kind 1, matches the fragment's swipe-to-refresh enablement to its search
 * query; other kinds do nothing.
 */
package unnamed;

import android.view.View;

/** Kind 1: pull-to-refresh works only while no search filters the list shown in the view. */
public final class ViewFragmentRunnable implements Runnable {
    private final View view;
    private final StatefulRecyclerFragment fragment;
    private final byte kind;

    public ViewFragmentRunnable(View view, StatefulRecyclerFragment fragment, byte kind) {
        this.view = view;
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Skipped once the view is detached or while the fragment has no refresh layout, so a late
        // run touches nothing.
        if (kind == 1 && view.isAttachedToWindow() && fragment.swipeRefreshLayout != null) {
            fragment.swipeRefreshLayout.setEnabled(fragment.searchQuery.isBlank());
        }
    }
}
