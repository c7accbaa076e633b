/*
 * A one-shot scroll listener. On the first callback with a nonzero dx or dy, it clears the
 * activity's pending scroll state if that state is still this listener's snapshot, then
 * unregisters itself.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

import dev.ralvirex.kuper.app.MainActivity;

public final class MainActivityScrollListener extends RecyclerView.OnScrollListener{
   public final MainActivity activity;
    public final ScrollSnapshot snapshot;

    public MainActivityScrollListener(MainActivity activity, ScrollSnapshot snapshot) {
        this.activity = activity;
        this.snapshot = snapshot;
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        boolean hasScrolled = dx != 0 || dy != 0;
        if (hasScrolled) {
            MainActivity activity = this.activity;
            ScrollSnapshot snapshot = this.snapshot;
            // The identity check leaves alone any newer snapshot stored after this listener was
            // added.
            if (activity.pendingScrollState == snapshot) {
                activity.pendingScrollState = null;
            }

            recyclerView.removeOnScrollListener(this);
        }
    }
}
