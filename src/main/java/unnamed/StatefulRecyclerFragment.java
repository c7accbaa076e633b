/*
 * Base fragment that keeps a full item list and hands subclasses either that list or a filtered
 * copy to display. submitItems replaces the stored list and shows it. applySearch records the
 * query and chooses between the full list and filterItems output. onViewCreated looks up the
 * StatefulRecyclerView and SwipeRefreshLayout and sets their texts, drawables, colours and
 * listeners. Every view step is guarded against a null view, because the lookups can fail and
 * rootView may be unset.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.simplecityapps.recyclerview_fastscroll.interfaces.OnFastScrollStateChangeListener;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class StatefulRecyclerFragment<T> extends BaseFragment implements StateDrawableModifier {

    public StatefulRecyclerView recyclerView;
    public SwipeRefreshLayout swipeRefreshLayout;
    /**
     * The unfiltered items; applySearch reads this list whenever the query changes.
     */
    public final ArrayList items = new ArrayList();
    /**
     * Read by the fast-scroll listener to decide whether pull-to-refresh may come back on.
     */
    public String searchQuery = "";

    public StatefulRecyclerFragment() {
        // The layout must contain the recycler_view and swipe_to_refresh ids that onViewCreated
        // looks up; a missing id leaves the matching field null.
        this.layoutRes = elementskwgt.kustom.pack.R.layout.fragment_stateful_recyclerview;
    }

    public static void submitItems(StatefulRecyclerFragment fragment, List newItems) {
        // Calling getClass throws NullPointerException on a null fragment or list before any state
        // changes.
        fragment.getClass();
        newItems.getClass();
        ArrayList stored = fragment.items;
        // Clearing and then adding copies the new contents into the stored list. showItems
        // receives the caller's list itself, not the stored copy.
        stored.clear();
        stored.addAll(newItems);
        fragment.showItems(newItems);
        // The follow-up runnable is posted to the main looper, so it runs after the current
        // main-thread work and after showItems.
        new Handler(Looper.getMainLooper()).post(new FragmentRunnable(fragment, (byte) 0));
    }

    /**
     * While loading, the query is forced to empty, so the full list is shown, searching is off and
     * the trailing post is skipped.
     */
    public final void applySearch(String query, boolean isLoading) {
        View view;
        query.getClass();
        if (isLoading) {
            query = "";
        }
        this.searchQuery = query;
        if (isLoading) {
            View root = this.rootView;
            if (root != null) {
                root.post(new ViewFragmentRunnable(root, this, (byte) 1));
            }
        } else {
            View root = this.rootView;
            if (root != null) {
                root.post(new InitRunnable(root, (byte) 3));
            }
        }
        StatefulRecyclerView statefulRecyclerView = this.recyclerView;
        if (statefulRecyclerView != null) {
            // The view counts as searching only for a non-blank query outside loading; for
            // example, a query of "   " is blank and keeps it off.
            statefulRecyclerView.setSearching(!query.isBlank() && !isLoading);
        }
        boolean hasQuery = !query.isBlank();
        ArrayList allItems = this.items;
        // filterItems gets a fresh copy, so a subclass may reorder or remove entries without
        // touching the stored items.
        showItems((hasQuery && !isLoading) ? filterItems(query, new ArrayList(allItems)) : allItems);
        // The assignment inside the condition loads recyclerView only when not loading; a null
        // view also ends the method here.
        if (isLoading || (view = this.recyclerView) == null) {
            return;
        }
        view.post(new FragmentRunnable(this, (byte) 1));
    }

    public abstract ArrayList filterItems(String query, ArrayList items);

    /**
     * Subclasses may override this and getEmptyTextRes to change what an empty list shows;
     * onViewCreated reads both once.
     */
    public int getEmptyDrawableRes() {
        return elementskwgt.kustom.pack.R.drawable.ic_empty_section;
    }

    public int getEmptyTextRes() {
        return elementskwgt.kustom.pack.R.string.nothing_found;
    }

    /**
     * Passed to the recycler view in onViewCreated; false by default.
     */
    public boolean isFirstRunCheckAllowed() {
        return false;
    }

    public abstract void refreshData();

    public abstract void showItems(List items);

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        view.getClass();
        // The cast is unchecked, and a layout without this id gives null, which each block below
        // checks for.
        StatefulRecyclerView statefulRecyclerView = (StatefulRecyclerView) view.findViewById(elementskwgt.kustom.pack.R.id.recycler_view);
        this.recyclerView = statefulRecyclerView;
        if (statefulRecyclerView != null) {
            statefulRecyclerView.setAllowFirstRunCheck(isFirstRunCheckAllowed());
        }
        view.post(new ViewFragmentRunnable(view, this, (byte) 1));
        StatefulRecyclerView modifierList = this.recyclerView;
        if (modifierList != null) {
            modifierList.setStateDrawableModifier(this);
        }
        StatefulRecyclerView emptyTextList = this.recyclerView;
        if (emptyTextList != null) {
            emptyTextList.setEmptyText(getEmptyTextRes());
        }
        StatefulRecyclerView emptyDrawableList = this.recyclerView;
        if (emptyDrawableList != null) {
            emptyDrawableList.setEmptyDrawable(getEmptyDrawableRes());
        }
        StatefulRecyclerView noResultsTextList = this.recyclerView;
        if (noResultsTextList != null) {
            noResultsTextList.setNoSearchResultsText(elementskwgt.kustom.pack.R.string.no_results_found);
        }
        StatefulRecyclerView noResultsDrawableList = this.recyclerView;
        if (noResultsDrawableList != null) {
            noResultsDrawableList.setNoSearchResultsDrawable(elementskwgt.kustom.pack.R.drawable.ic_empty_results);
        }
        StatefulRecyclerView loadingTextList = this.recyclerView;
        if (loadingTextList != null) {
            loadingTextList.setLoadingText(elementskwgt.kustom.pack.R.string.loading);
        }
        RecyclerView animatorList = this.recyclerView;
        if (animatorList != null) {
            animatorList.setItemAnimator(new DefaultItemAnimator());
        }
        RecyclerView fixedSizeList = this.recyclerView;
        if (fixedSizeList != null) {
            fixedSizeList.setHasFixedSize(true);
        }
        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(elementskwgt.kustom.pack.R.id.swipe_to_refresh);
        this.swipeRefreshLayout = swipeRefreshLayout;
        if (swipeRefreshLayout != null) {
            // A swipe calls refreshData, which each subclass provides.
            swipeRefreshLayout.setOnRefreshListener(this::refreshData);
        }
        SwipeRefreshLayout spinnerLayout = this.swipeRefreshLayout;
        if (spinnerLayout != null) {
            Context context = getContext();
            // Without a context the spinner colour falls back to 0.
            spinnerLayout.setColorSchemeColors(context != null ? CommonUtils.resolveColorAttr(context, elementskwgt.kustom.pack.R.attr.colorSecondary, 0) : 0);
        }
        SwipeRefreshLayout backgroundLayout = this.swipeRefreshLayout;
        if (backgroundLayout != null) {
            Context context = getContext();
            int surfaceColor;
            if (context != null) {
                // Without a context the surface colour is 0, which gives a lightened colour of 25
                // on each channel and an alpha of 0.
                surfaceColor = CommonUtils.resolveColorAttr(context, elementskwgt.kustom.pack.R.attr.colorSurface, 0);
            } else {
                surfaceColor = 0;
            }
            int[] channels = {Color.red(surfaceColor), Color.green(surfaceColor), Color.blue(surfaceColor)};
            ArrayList lightened = new ArrayList(3);
            for (int i = 0; i < 3; i++) {
                // moves each channel 10% towards white
                lightened.add(Integer.valueOf((int) ((0.9f * channels[i]) + 25.5f)));
            }
            // Alpha is taken unchanged from the surface colour; only red, green and blue are
            // lightened.
            backgroundLayout.setProgressBackgroundColorSchemeColor(Color.argb(Color.alpha(surfaceColor), ((Number) lightened.get(0)).intValue(), ((Number) lightened.get(1)).intValue(), ((Number) lightened.get(2)).intValue()));
        }
        FastScrollRecyclerView fastScroll = this.recyclerView;
        if (fastScroll != null) {
            SwipeRefreshLayout refreshLayout = this.swipeRefreshLayout;
            if (refreshLayout != null) {
                // Pull-to-refresh is off while the fast-scroll thumb is dragged.
                fastScroll.setOnFastScrollStateChangeListener(new OnFastScrollStateChangeListener() {
                    @Override
                    public void onFastScrollStart() {
                        refreshLayout.setEnabled(false);
                    }

                    @Override
                    public void onFastScrollStop() {
                        // Refresh is re-enabled only when no search is active, so a fast scroll
                        // does not turn it back on during a search.
                        refreshLayout.setEnabled(searchQuery.isBlank());
                    }
                });
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        View view = this.rootView;
        if (view != null) {
            // Posts the same runnable as onViewCreated, so it runs again each time the fragment
            // starts, but only when rootView is set.
            view.post(new ViewFragmentRunnable(view, this, (byte) 1));
        }
    }

}
