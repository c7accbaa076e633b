/*
 * Ends a list fragment's loading, or sends its list back to the top, depending on kind; the
 * fragment's recyclerView and swipeRefreshLayout are read when run, not when built.
 */
package unnamed;

/**
 * Runnables a list screen posts: kind 0 after new items arrived (loading and refreshing end),
 * kind 1 after a search filter was applied (the list goes back to its top).
 */
public final class FragmentRunnable implements Runnable {
    private final StatefulRecyclerFragment fragment;
    private final byte kind;

    public FragmentRunnable(StatefulRecyclerFragment fragment, byte kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void run() {
        StatefulRecyclerView list = fragment.recyclerView;
        // Any nonzero kind takes the scroll branch. Each view is null-checked on its own, so a
        // missing list still lets the refresh spinner stop.
        if (kind == 0) {
            if (list != null) {
                list.setLoading(false);
            }
            if (fragment.swipeRefreshLayout != null) {
                fragment.swipeRefreshLayout.setRefreshing(false);
            }
        } else if (list != null) {
            list.scrollToPosition(0);
        }
    }
}
