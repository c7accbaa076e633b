/*
 * Robolectric tests of toolbar search in MainActivity: a query filters the shown tab by name,
 * ignoring case; opening search hides the bottom bar, and closing it restores the bar and the full
 * list; the query, the tab and the scroll survive a recreate. search expands the toolbar's search
 * item and types into its action view, then settle lets the filter run. The recreate test serves a
 * wallpapers JSON list from a local server.
 */
package dev.ralvirex.kuper.app;

import static dev.ralvirex.kuper.app.ComponentsTabs.labels;
import static dev.ralvirex.kuper.app.MainActivityTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.test.core.app.ApplicationProvider;

import dev.ralvirex.frames.ui.widgets.CleanSearchView;

import elementskwgt.kustom.pack.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Search in MainActivity's toolbar, on the tab it shows. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    private static MenuItem searchItem(MainActivity activity) {
        // toolbarLazy is a Kotlin Lazy, and getValue creates the toolbar on first use.
        return ((Toolbar) activity.toolbarLazy.getValue()).getMenu().findItem(R.id.search);
    }

    private static CleanSearchView search(MainActivity activity, String query) {
        MenuItem item = searchItem(activity);
        item.expandActionView();
        CleanSearchView view = (CleanSearchView) item.getActionView();
        // false sets the text without submitting, so filtering here comes from text changes alone.
        view.setQuery(query, false);
        settle();
        return view;
    }

    @Test
    public void typingFiltersTheTabByNameIgnoringCaseAndABlankQueryShowsAll() {
        ComponentsTabs tabs = ComponentsTabs.open();
        ComponentsGalleryFragment widgets = tabs.widgets();
        CleanSearchView view = search(tabs.activity, "WEATHER");
        // The separator of the matching type stays above the match; the other type's separator
        // goes with its items.
        assertEquals(Arrays.asList("KWGT widgets", "Weather Card"), labels(widgets));
        view.setQuery("nothing like it", false);
        settle();
        // With no match the separators go too, and the list shows the no-results message.
        assertEquals(0, labels(widgets).size());
        assertEquals(tabs.activity.getString(R.string.no_results_found), widgets.recyclerView.getStateMessage());
        view.setQuery("", false);
        settle();
        assertEquals(Arrays.asList("KWGT widgets", "Clock Big", "Weather Card", "KLWP themes", "Minimal Home"), labels(widgets));
    }

    @Test
    public void openSearchHidesTheBottomBarAndClosingItShowsItWithTheWholeList() {
        ComponentsTabs tabs = ComponentsTabs.open();
        ComponentsGalleryFragment widgets = tabs.widgets();
        View host = tabs.activity.findViewById(R.id.bottom_navigation_host);
        search(tabs.activity, "clock");
        assertEquals(View.INVISIBLE, host.getVisibility());
        assertTrue(tabs.activity.navigationHidden);
        searchItem(tabs.activity).collapseActionView();
        settle();
        assertEquals(View.VISIBLE, host.getVisibility());
        assertEquals(1f, host.getAlpha(), 0f);
        // Collapsing clears the filter, so all five rows return.
        assertEquals(5, labels(widgets).size());
    }

    @Test
    public void recreatingWithSearchOpenRestoresTheQueryAndTheScrollOfTheTab() throws Exception {
        try (WallpapersServer server = new WallpapersServer()) {
            StringBuilder json = new StringBuilder("[");
            // Twelve entries that all point at one image, enough for the list to scroll to
            // position 6.
            for (int i = 1; i <= 12; i++) {
                json.append(i > 1 ? "," : "").append("{\"name\":\"Wall ").append(i).append("\",\"url\":\"").append(server.url("/blue.png")).append("\"}");
            }
            server.json = json.append("]").toString();
            // The same set-up as ComponentsTabs.open, done by hand so the controller is kept for
            // recreate.
            ComponentsTabs.forgetEarlierApplication();
            shadowOf((android.app.Application) ApplicationProvider.getApplicationContext())
                    .grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
            controller.get().getBottomNavigation().setSelectedItemId(R.id.wallpapers);
            // Waits until the network load has filled all 12 rows before searching.
            WallpapersServer.waitFor(() -> ((CustomWallpapersFragment) controller.get().currentFragment).recyclerView.getAdapter().getItemCount() == 12);
            search(controller.get(), "wall");
            CustomWallpapersFragment tab = (CustomWallpapersFragment) controller.get().currentFragment;
            ((LinearLayoutManager) tab.recyclerView.getLayoutManager()).scrollToPositionWithOffset(6, 0);
            settle();

            controller.recreate();
            settle();
            MainActivity recreated = controller.get();
            assertEquals(R.id.wallpapers, recreated.currentTabId);
            assertTrue(searchItem(recreated).isActionViewExpanded());
            assertEquals("wall", ((CleanSearchView) searchItem(recreated).getActionView()).getQuery().toString());
            CustomWallpapersFragment restored = (CustomWallpapersFragment) recreated.currentFragment;
            // The check waits for all 12 rows before reading the restored scroll position.
            WallpapersServer.waitFor(() -> restored.recyclerView.getAdapter().getItemCount() == 12);
            assertEquals(6, ((LinearLayoutManager) restored.recyclerView.getLayoutManager()).findFirstVisibleItemPosition());
        }
    }
}
