package unnamed;

import androidx.recyclerview.widget.RecyclerView;

import dev.ralvirex.kuper.app.MainActivity;

public final class MainActivityScrollListener extends RecyclerView.OnScrollListener{
   public final MainActivity activity;
    public final ScrollSnapshot listener;

    public MainActivityScrollListener(MainActivity activity, ScrollSnapshot listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Fires once. The first nonzero scroll clears the activity's pending state if it is still this
     * one, then unregisters the listener. Calls with zero dx and dy are ignored.
     */
    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        boolean hasScrolled = dx != 0 || dy != 0;
        if (hasScrolled) {
            MainActivity activity = this.activity;
            ScrollSnapshot listener = this.listener;
            Object pendingScrollState = activity.pendingScrollState;
            if (pendingScrollState == listener) {
                activity.pendingScrollState = null;
            }

            recyclerView.removeOnScrollListener(this);
        }
    }
}
