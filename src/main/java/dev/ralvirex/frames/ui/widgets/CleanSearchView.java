/*
 * A SearchView that exposes its inner text field and runs optional Action hooks when it expands
 * and collapses as a menu action view. On collapse it resets currentQuery before calling the hook.
 * Both hooks are nullable, and an unset hook is skipped.
 */
package dev.ralvirex.frames.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SearchView;

import unnamed.Action;

/**
 * The toolbar's search field. It runs onExpand and onCollapse when its menu item expands and
 * collapses, and remembers in currentQuery the last query it reported.
 */
public class CleanSearchView extends SearchView {
    /**
     * Found in the constructor by the appcompat layout id, so it is available as soon as the view
     * exists.
     */
    public final SearchView.SearchAutoComplete searchField;
    public String currentQuery = "";
    private Action onExpand;
    private Action onCollapse;

    public CleanSearchView(Context context) {
        // Chains to the two-argument constructor, so searchField is looked up in both cases.
        this(context, null);
    }

    public CleanSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        searchField = findViewById(androidx.appcompat.R.id.search_src_text);
    }

    public Action getOnExpand() {
        return onExpand;
    }

    public void setOnExpand(Action onExpand) {
        this.onExpand = onExpand;
    }

    public Action getOnCollapse() {
        return onCollapse;
    }

    public void setOnCollapse(Action onCollapse) {
        this.onCollapse = onCollapse;
    }

    @Override
    public void onActionViewExpanded() {
        // super runs first, so the view has already expanded when onExpand runs.
        super.onActionViewExpanded();
        if (onExpand != null) {
            onExpand.run();
        }
    }

    @Override
    public void onActionViewCollapsed() {
        super.onActionViewCollapsed();
        // Reset before onCollapse runs, so the hook sees an empty query.
        currentQuery = "";
        if (onCollapse != null) {
            onCollapse.run();
        }
    }
}
