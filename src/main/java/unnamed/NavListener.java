/*
 * The four behaviours share one class and the kind field is read only in onNavigationItemSelected,
 * where 0 means rail and any other value means bar. Reselection and insets work for every kind.
 * All three callbacks keep no state of their own. They read what MainActivity holds
 * (currentFragment, savedRecyclerView, searchActive, savedBottomPadding) at the moment they fire,
 * so they follow tab changes without being recreated.
 */
package unnamed;

import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.material.navigation.NavigationBarView;

import dev.ralvirex.kuper.app.MainActivity;

/**
 * The main screen's navigation listeners: kind 0 a rail tap selects the same tab on the bar;
 * kind 1 the content's insets pad the searched list above the keyboard and navigation bar;
 * kind 2 a bar tap shows the tab, mirrors it on the rail, grows its icon and sets the title;
 * kind 3 tapping the selected tab again scrolls its list to the top.
 */
public final class NavListener implements NavigationBarView.OnItemSelectedListener,
        NavigationBarView.OnItemReselectedListener, OnApplyWindowInsetsListener {
    private final MainActivity activity;
    /**
     * 0 selects the rail behaviour; any other value takes the bar path in
     * onNavigationItemSelected.
     */
    private final byte kind;

    public NavListener(MainActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        if (kind == 0) {
            NavigationBarView bar = activity.getBottomNavigation();
            // The bar is only told to change when it shows a different item, so its own selection
            // path runs once per real change. With no bar the tap is still accepted.
            if (bar != null && bar.getSelectedItemId() != item.getItemId()) {
                bar.setSelectedItemId(item.getItemId());
            }
            // Returning true lets the rail mark the tapped item whether or not the bar exists.
            return true;
        }
        // A false result leaves the bar on its previous item and skips both posted updates below.
        boolean shown = activity.selectTab(item.getItemId());
        if (shown) {
            // The bar marks the item selected after this returns, so what reads it is posted.
            activity.getBottomNavigation().post(() -> {
                activity.syncRailSelection();
                activity.animateNavIcons(true);
            });
            Toolbar toolbar = (Toolbar) activity.toolbarLazy.getValue();
            // With no toolbar, the deferred toolbar step is skipped, while the rail and icon
            // updates still run.
            if (toolbar != null) {
                toolbar.post(new DeferredAction(activity, toolbar, (byte) 11));
            }
        }
        return shown;
    }

    @Override
    public void onNavigationItemReselected(MenuItem item) {
        // Only list fragments can scroll back; for any other tab a reselect does nothing.
        if (activity.currentFragment instanceof StatefulRecyclerFragment) {
            StatefulRecyclerView list = ((StatefulRecyclerFragment) activity.currentFragment).recyclerView;
            if (list != null) {
                list.smoothScrollToPosition(0);
            }
        }
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        StatefulRecyclerView list = activity.savedRecyclerView;
        if (list != null) {
            // The keyboard and navigation bar inset is added only while searching; otherwise the
            // list returns to its saved padding. Example: saved 16, search on, bottom inset 800
            // gives padding 816; search off gives 16.
            int bottom = activity.searchActive ? insets.getInsets(WindowInsetsCompat.Type.ime()
                    | WindowInsetsCompat.Type.navigationBars()).bottom : 0;
            int padding = activity.savedBottomPadding + bottom;
            // Comparing first skips setPadding, and the relayout it asks for, on insets passes
            // that change nothing.
            if (list.getPaddingBottom() != padding) {
                list.setPadding(list.getPaddingLeft(), list.getPaddingTop(), list.getPaddingRight(), padding);
            }
        }
        // The insets are returned unconsumed, so views further down still receive them.
        return insets;
    }
}
