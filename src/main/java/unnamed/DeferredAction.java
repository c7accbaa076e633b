/*
 * Each instance carries two untyped objects whose real types depend on kind, so a wrong pairing
 * fails with ClassCastException in run. Only 11 and 12 are matched exactly; every other kind falls
 * to the scroll-restore branch.
 */
package unnamed;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dev.ralvirex.kuper.app.MainActivity;

/**
 * The main screen's posted actions: kind 11 puts the current tab's title on the toolbar (a new
 * title request) and the saved search back once the menu exists; kind 12 ends a hide of the
 * navigation; kind 13 puts a list back at a scroll position.
 */
public final class DeferredAction implements Runnable {

    public final byte kind;
    public final Object first;
    public final Object second;

    public DeferredAction(Object first, Object second, byte kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 11: {
                MainActivity activity = (MainActivity) this.first;
                Toolbar toolbar = (Toolbar) this.second;
                // The token is incremented before TaskRunnable is built, so this title request
                // carries a fresh number. The runnable runs inline here, and the search query is
                // restored only after the title.
                new TaskRunnable(activity, toolbar, activity.getTabTitle(activity.currentTabId), ++activity.toolbarTitleToken).run();
                activity.restoreSearchQuery();
                return;
            }
            case 12:
                MainActivity activity = (MainActivity) this.first;
                View floatingBottomNavigationHost = (View) this.second;
                // The flag is checked when this runs, so if the navigation was shown again in the
                // meantime, the host stays visible.
                if (activity.navigationHidden) {
                    floatingBottomNavigationHost.setVisibility(View.INVISIBLE);
                }
                return;
            default:
                StatefulRecyclerFragment fragment = (StatefulRecyclerFragment) this.first;
                ScrollPosition scrollPosition = (ScrollPosition) this.second;
                RecyclerView recyclerView = fragment.recyclerView;
                if (recyclerView != null) {
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    // Only a LinearLayoutManager gets the restore; a missing RecyclerView or any
                    // other layout manager makes this a no-op.
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) (layoutManager instanceof LinearLayoutManager ? layoutManager : null);
                    if (linearLayoutManager != null) {
                        // The running scroll is stopped first, so a fling in progress cannot move
                        // the list off the restored position.
                        recyclerView.stopScroll();
                        linearLayoutManager.scrollToPositionWithOffset(scrollPosition.position, scrollPosition.offset);
                    }
                }
                return;
        }
    }
}
