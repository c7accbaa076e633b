/*
 * Adds one helper to BottomNavigationView that finds an item in its menu and changes its
 * visibility; both constructors only pass their arguments through.
 */
package dev.ralvirex.frames.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;

import com.google.android.material.bottomnavigation.BottomNavigationView;

/** The main screen's bottom bar. */
public class FramesBottomNavigationView extends BottomNavigationView {

    public FramesBottomNavigationView(Context context) {
        super(context);
    }

    public FramesBottomNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows or hides the item with the given id; an id that is not in the menu is ignored. */
    public void setItemVisible(int itemId, boolean visible) {
        // findItem returns null for an id that is not in the menu, hence the check.
        MenuItem item = getMenu().findItem(itemId);
        if (item != null) {
            item.setVisible(visible);
        }
    }
}
