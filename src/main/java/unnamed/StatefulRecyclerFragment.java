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

/**
 * Base for list screens with loading, empty and no-results states, swipe-to-refresh and a search
 * filter. Subclasses supply data loading, filtering and display.
 */
public abstract class StatefulRecyclerFragment<T> extends BaseFragment implements StateDrawableModifier {

    public StatefulRecyclerView recyclerView;
    public SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Full unfiltered list. Searches filter a copy, so clearing the query can show everything
     * again.
     */
    public final ArrayList items = new ArrayList();
    public String searchQuery = "";

    public StatefulRecyclerFragment() {
        this.layoutRes = elementskwgt.kustom.pack.R.layout.fragment_stateful_recyclerview;
    }

    /**
     * Replaces the stored list and shows it unfiltered even if a query is set. Throws
     * NullPointerException if either argument is null.
     */
    public static void submitItems(StatefulRecyclerFragment statefulRecyclerFragment, List list) {
        statefulRecyclerFragment.getClass();
        list.getClass();
        ArrayList arrayList = statefulRecyclerFragment.items;
        arrayList.clear();
        arrayList.addAll(list);
        statefulRecyclerFragment.showItems(list);
        new Handler(Looper.getMainLooper()).post(new FragmentRunnable(statefulRecyclerFragment, (byte) 0));
    }

    /**
     * While loading, the query is forced to empty, so the full list is shown and search mode stays
     * off. Throws NullPointerException on a null query.
     */
    public final void applySearch(String query, boolean isLoading) {
        View view;
        query.getClass();
        if (isLoading) {
            query = "";
        }
        this.searchQuery = query;
        if (isLoading) {
            View view2 = this.rootView;
            if (view2 != null) {
                view2.post(new ViewFragmentRunnable(view2, this, (byte) 1));
            }
        } else {
            View view3 = this.rootView;
            if (view3 != null) {
                view3.post(new InitRunnable(view3, (byte) 3));
            }
        }
        StatefulRecyclerView statefulRecyclerView = this.recyclerView;
        if (statefulRecyclerView != null) {
            statefulRecyclerView.setSearching(!query.isBlank() && !isLoading);
        }
        boolean hasQuery = !query.isBlank();
        ArrayList arrayList = this.items;
        // filterItems gets a copy, so a subclass may change it without touching items.
        showItems((hasQuery && !isLoading) ? filterItems(query, new ArrayList(arrayList)) : arrayList);
        // The recycler runnable is not posted while loading or before onViewCreated has found the
        // recycler.
        if (isLoading || (view = this.recyclerView) == null) {
            return;
        }
        view.post(new FragmentRunnable(this, (byte) 1));
    }

    public abstract ArrayList filterItems(String query, ArrayList items);

    public int getEmptyDrawableRes() {
        return elementskwgt.kustom.pack.R.drawable.ic_empty_section;
    }

    public int getEmptyTextRes() {
        return elementskwgt.kustom.pack.R.string.nothing_found;
    }

    /**
     * Off by default. Subclasses override it to let the recycler run its first-run check.
     */
    public boolean isFirstRunCheckAllowed() {
        return false;
    }

    public abstract void refreshData();

    public abstract void showItems(List items);

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        view.getClass();
        // Every setup step below checks for null, so a layout missing these ids skips that setup
        // instead of crashing.
        StatefulRecyclerView statefulRecyclerView = (StatefulRecyclerView) view.findViewById(elementskwgt.kustom.pack.R.id.recycler_view);
        this.recyclerView = statefulRecyclerView;
        if (statefulRecyclerView != null) {
            statefulRecyclerView.setAllowFirstRunCheck(isFirstRunCheckAllowed());
        }
        // Posted, so it runs on the UI thread after the current layout pass, when the view has its
        // size.
        view.post(new ViewFragmentRunnable(view, this, (byte) 1));
        StatefulRecyclerView statefulRecyclerView2 = this.recyclerView;
        if (statefulRecyclerView2 != null) {
            statefulRecyclerView2.setStateDrawableModifier(this);
        }
        StatefulRecyclerView statefulRecyclerView3 = this.recyclerView;
        if (statefulRecyclerView3 != null) {
            statefulRecyclerView3.setEmptyText(getEmptyTextRes());
        }
        StatefulRecyclerView statefulRecyclerView4 = this.recyclerView;
        if (statefulRecyclerView4 != null) {
            statefulRecyclerView4.setEmptyDrawable(getEmptyDrawableRes());
        }
        StatefulRecyclerView statefulRecyclerView5 = this.recyclerView;
        if (statefulRecyclerView5 != null) {
            statefulRecyclerView5.setNoSearchResultsText(elementskwgt.kustom.pack.R.string.no_results_found);
        }
        StatefulRecyclerView statefulRecyclerView6 = this.recyclerView;
        if (statefulRecyclerView6 != null) {
            statefulRecyclerView6.setNoSearchResultsDrawable(elementskwgt.kustom.pack.R.drawable.ic_empty_results);
        }
        StatefulRecyclerView statefulRecyclerView7 = this.recyclerView;
        if (statefulRecyclerView7 != null) {
            statefulRecyclerView7.setLoadingText(elementskwgt.kustom.pack.R.string.loading);
        }
        RecyclerView recyclerView = this.recyclerView;
        if (recyclerView != null) {
            recyclerView.setItemAnimator(new DefaultItemAnimator());
        }
        RecyclerView recyclerView2 = this.recyclerView;
        if (recyclerView2 != null) {
            recyclerView2.setHasFixedSize(true);
        }
        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(elementskwgt.kustom.pack.R.id.swipe_to_refresh);
        this.swipeRefreshLayout = swipeRefreshLayout;
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setOnRefreshListener(this::refreshData);
        }
        SwipeRefreshLayout swipeRefreshLayout2 = this.swipeRefreshLayout;
        if (swipeRefreshLayout2 != null) {
            Context context = getContext();
            // Without a context the spinner color falls back to 0.
            swipeRefreshLayout2.setColorSchemeColors(context != null ? CommonUtils.resolveColorAttr(context, elementskwgt.kustom.pack.R.attr.colorSecondary, 0) : 0);
        }
        SwipeRefreshLayout swipeRefreshLayout3 = this.swipeRefreshLayout;
        if (swipeRefreshLayout3 != null) {
            Context context2 = getContext();
            int surfaceColor;
            if (context2 != null) {
                surfaceColor = CommonUtils.resolveColorAttr(context2, elementskwgt.kustom.pack.R.attr.colorSurface, 0);
            } else {
                surfaceColor = 0;
            }
            int[] channels = {Color.red(surfaceColor), Color.green(surfaceColor), Color.blue(surfaceColor)};
            ArrayList arrayList = new ArrayList(3);
            for (int i = 0; i < 3; i++) {
                // moves each channel 10% towards white
                arrayList.add(Integer.valueOf((int) ((0.9f * channels[i]) + 25.5f)));
            }
            swipeRefreshLayout3.setProgressBackgroundColorSchemeColor(Color.argb(Color.alpha(surfaceColor), ((Number) arrayList.get(0)).intValue(), ((Number) arrayList.get(1)).intValue(), ((Number) arrayList.get(2)).intValue()));
        }
        // The fast-scroll listener is set only when both the recycler and the refresh layout
        // exist.
        FastScrollRecyclerView fastScroll = this.recyclerView;
        if (fastScroll != null) {
            SwipeRefreshLayout swipeRefreshLayout4 = this.swipeRefreshLayout;
            if (swipeRefreshLayout4 != null) {
                // Pull-to-refresh is off while the fast-scroll thumb is dragged.
                fastScroll.setOnFastScrollStateChangeListener(new OnFastScrollStateChangeListener() {
                    @Override
                    public void onFastScrollStart() {
                        swipeRefreshLayout4.setEnabled(false);
                    }

                    @Override
                    public void onFastScrollStop() {
                        swipeRefreshLayout4.setEnabled(searchQuery.isBlank());
                    }
                });
            }
        }
    }

    /**
     * Posts the same runnable as onViewCreated each time the fragment starts.
     */
    @Override
    public void onStart() {
        super.onStart();
        View view = this.rootView;
        if (view != null) {
            view.post(new ViewFragmentRunnable(view, this, (byte) 1));
        }
    }

}
