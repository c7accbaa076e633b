/*
 * MainActivity's saved tab and query are checked against the current ones, and any mismatch
 * returns quietly. savedScrollPosition stays set in that case, so a later run can still restore.
 * On success the scroll is posted, a snapshot with a weak list reference becomes
 * pendingScrollState, a scroll listener is attached, and the saved position is cleared so the
 * restore happens once. The kind argument is not stored.
 */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dev.ralvirex.kuper.app.MainActivity;

import java.lang.ref.WeakReference;

/**
 * Kind 4: puts back the scroll position saved before recreation, once the list of the same tab
 * shows items for the same query. The restored position stays the pending snapshot until the user
 * scrolls (MainActivityScrollListener), so a second recreation saves it again.
 */
public final class RestoreRunnable implements Runnable {
    private final MainActivity activity;
    private final StatefulRecyclerFragment fragment;
    private final View view;

    public RestoreRunnable(MainActivity activity, StatefulRecyclerFragment fragment, View view, byte kind) {
        this.activity = activity;
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public void run() {
        ScrollPosition position = activity.savedScrollPosition;
        if (position == null || activity.savedScrollItem != activity.currentTabId || !(view instanceof RecyclerView)) {
            return;
        }
        // A null activity query counts as empty, and the fragment's query is trimmed before
        // comparing. So null and "  " match.
        String query = activity.normalizedSearchQuery != null ? activity.normalizedSearchQuery : "";
        if (!query.equals(fragment.searchQuery.trim())) {
            return;
        }
        RecyclerView list = (RecyclerView) view;
        RecyclerView.Adapter adapter = list.getAdapter();
        if (!(list.getLayoutManager() instanceof LinearLayoutManager) || adapter == null
                || adapter.getItemCount() <= position.position) {
            return;
        }
        // The scroll goes one post later, after a search's move to the top posted with the items.
        list.post(() -> {
            // stopScroll ends any fling or smooth scroll that would otherwise carry the list past
            // the restored item.
            list.stopScroll();
            ((LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(position.position, position.offset);
        });
        // A WeakReference keeps the snapshot the activity holds from keeping the list alive.
        ScrollSnapshot snapshot = new ScrollSnapshot(activity.currentTabId, new WeakReference<>(list), fragment.searchQuery, position);
        activity.pendingScrollState = snapshot;
        list.addOnScrollListener(new MainActivityScrollListener(activity, snapshot));
        // Cleared only after success, so a failed check above leaves the restore pending.
        activity.savedScrollPosition = null;
    }
}
