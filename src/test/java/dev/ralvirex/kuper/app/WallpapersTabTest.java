/*
 * Checks the wallpaper lists as MainActivity shows them, against a WallpapersServer created per
 * test: loading the grid with its reveal fade, pull to refresh, errors, favourites,
 * pinch-to-change columns, collections and opening the viewer. launch builds a new MainActivity
 * into host, and the helpers read the fragment's RecyclerView, count its adapter items and find
 * cards by their name text. Tests poll with waitFor until counts reach what the stub list holds.
 * The favourite lists and collections are not tabs, so show puts the fragment MainActivity makes
 * straight into its container.
 */
package dev.ralvirex.kuper.app;

import static dev.ralvirex.kuper.app.WallpapersServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.IntentCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import dev.ralvirex.frames.data.models.Collection;
import dev.ralvirex.frames.data.models.Wallpaper;
import dev.ralvirex.frames.ui.widgets.FavoriteCheckbox;

import elementskwgt.kustom.pack.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import unnamed.StatefulRecyclerView;

/** The wallpapers tab's jobs, through the fragments as MainActivity's tabs show them. */
@RunWith(RobolectricTestRunner.class)
public class WallpapersTabTest {
    private WallpapersServer server;
    /**
     * Replaced on every launch; helpers read the current activity through it.
     */
    private ActivityController<MainActivity> host;

    @Before
    public void setUp() throws Exception {
        server = new WallpapersServer();
    }

    @After
    public void tearDown() {
        server.close();
    }

    /** The wallpapers tab, as MainActivity's bottom bar shows it. */
    private CustomWallpapersFragment wallpapersTab() {
        // Launches a fresh MainActivity and switches its bottom bar to the wallpapers tab.
        launch();
        return selectWallpapersTab();
    }

    private CustomWallpapersFragment selectWallpapersTab() {
        host.get().getBottomNavigation().setSelectedItemId(R.id.wallpapers);
        shadowOf(Looper.getMainLooper()).idle();
        // Idling lets the tab switch commit, so currentFragment is the wallpapers fragment.
        return (CustomWallpapersFragment) host.get().currentFragment;
    }

    /** A list MainActivity makes but shows on no tab (the favourite wallpapers, the collections). */
    private Fragment show(java.util.function.Function<MainActivity, ? extends Fragment> make) {
        launch();
        Fragment fragment = make.apply(host.get());
        // commitNow runs the replacement synchronously, so the fragment's view exists when show
        // returns.
        host.get().getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragments_container, fragment, "tab").commitNow();
        return fragment;
    }

    private void launch() {
        // Called before every launch, so each new MainActivity starts after the same reset.
        ComponentsTabs.forgetEarlierApplication();
        shadowOf((android.app.Application) androidx.test.core.app.ApplicationProvider.getApplicationContext())
                .grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        host = Robolectric.buildActivity(MainActivity.class).setup();
    }

    private static RecyclerView list(Fragment fragment) {
        return fragment.requireView().findViewById(R.id.recycler_view);
    }

    private static int count(Fragment fragment) {
        RecyclerView.Adapter<?> adapter = list(fragment).getAdapter();
        // A list with no adapter yet counts as 0, so waitFor can poll before the first load sets
        // one.
        return adapter == null ? 0 : adapter.getItemCount();
    }

    private static View card(Fragment fragment, String name) {
        RecyclerView list = list(fragment);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (name.equals(((TextView) child.findViewById(R.id.wallpaper_name)).getText().toString())) {
                return child;
            }
        }
        // A missing card fails the test with its name rather than returning null.
        throw new AssertionError("no card " + name);
    }

    @Test
    public void tabLoadsTheGridWithRevealAndPullToRefreshLoadsAgain() throws Exception {
        // The lowest card alpha any frame drew: the reveal fades the cards in.
        float[] lowestAlpha = {1f};
        launch();
        host.get().getWindow().getDecorView().getViewTreeObserver().addOnPreDrawListener(() -> {
            RecyclerView cards = host.get().findViewById(R.id.fragments_container).findViewById(R.id.recycler_view);
            // Only frames drawn while the wallpapers tab is current and its list exists count.
            for (int i = 0; cards != null && host.get().currentTabId == R.id.wallpapers && i < cards.getChildCount(); i++) {
                lowestAlpha[0] = Math.min(lowestAlpha[0], cards.getChildAt(i).getAlpha());
            }
            return true;
        });
        CustomWallpapersFragment tab = selectWallpapersTab();
        waitFor(() -> count(tab) == 4);
        // One more second of looper time lets the reveal animation finish, so the card is back at
        // full alpha.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View red = card(tab, "Red Dunes");
        assertEquals("Ana Ruiz", ((TextView) red.findViewById(R.id.wallpaper_author)).getText().toString());
        assertTrue(lowestAlpha[0] < 0.5f);
        assertEquals(1f, red.getAlpha(), 0f);
        // Both images must have been requested, so the grid loads images for cards as well as the
        // list.
        waitFor(() -> server.requests.contains("/red.png") && server.requests.contains("/yellow.png"));

        server.json = "[{\"name\":\"Only\",\"url\":\"" + server.url("/blue.png") + "\"}]";
        SwipeRefreshLayout swipe = tab.requireView().findViewById(R.id.swipe_to_refresh);
        // The listener field is private, so reflection reads it and calls it as a swipe would;
        // setRefreshing(true) comes first so isRefreshing reflects the reload.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // Reset before the reload, so the check below sees only frames drawn by the refresh.
        lowestAlpha[0] = 1f;
        waitFor(() -> count(tab) == 1 && !swipe.isRefreshing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The reveal is for the first load only.
        assertEquals(1f, lowestAlpha[0], 0f);
        // Exactly two list requests: the first load and the refresh.
        assertEquals(2, server.requests.stream().filter(p -> p.endsWith(".json")).count());
    }

    @Test
    public void failingServerOrBadJsonShowsTheMessageAndTheEmptyState() throws Exception {
        // A 500 answer must show the network error toast and the nothing-found state.
        server.status = 500;
        CustomWallpapersFragment tab = wallpapersTab();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(host.get().getString(R.string.data_error_network), ShadowToast.getTextOfLatestToast());
        assertEquals(host.get().getString(R.string.nothing_found), ((StatefulRecyclerView) list(tab)).getStateMessage());

        // Clearing the toast makes the wait below see only the toast from the bad JSON.
        ShadowToast.reset();
        server.status = 200;
        server.json = "{\"not\": \"a list\"}";
        // A second launch loads again from the server, which now answers an object where a list is
        // expected.
        CustomWallpapersFragment second = wallpapersTab();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(host.get().getString(R.string.data_error_format), ShadowToast.getTextOfLatestToast());
        assertEquals(0, count(second));
        assertEquals(host.get().getString(R.string.nothing_found), ((StatefulRecyclerView) list(second)).getStateMessage());
    }

    @Test
    public void heartFavoritesAWallpaperAndItStaysAfterARestart() {
        CustomWallpapersFragment tab = wallpapersTab();
        waitFor(() -> count(tab) == 4);
        FavoriteCheckbox heart = card(tab, "Green Valley").findViewById(R.id.fav_button);
        assertFalse(heart.isChecked());
        heart.performClick();
        // The activity is destroyed fully, so the favourite seen after the next launch must have
        // been persisted.
        host.pause().stop().destroy();

        // The favourites list shows only the one hearted wallpaper, still checked.
        CustomWallpapersFragment favorites = (CustomWallpapersFragment) show(MainActivity::getFavoritesFragment);
        waitFor(() -> count(favorites) == 1);
        assertTrue(((FavoriteCheckbox) card(favorites, "Green Valley").findViewById(R.id.fav_button)).isChecked());
    }

    @Test
    public void pinchChangesTheColumnsWithinBoundsAndTheChoiceSurvivesRecreation() {
        CustomWallpapersFragment tab = wallpapersTab();
        waitFor(() -> count(tab) == 4);
        GridLayoutManager grid = (GridLayoutManager) list(tab).getLayoutManager();
        assertEquals(2, grid.getSpanCount());
        // Fingers closing in by more than 20%: one more column.
        pinch(list(tab), 400, 300);
        assertEquals(3, grid.getSpanCount());

        // The recreated activity's grid keeps the 3 columns chosen before.
        host.recreate();
        Fragment recreated = host.get().currentFragment;
        waitFor(() -> count(recreated) == 4);
        GridLayoutManager recreatedGrid = (GridLayoutManager) list(recreated).getLayoutManager();
        assertEquals(3, recreatedGrid.getSpanCount());
        // Fingers spreading: fewer columns, never below one.
        for (int i = 0; i < 4; i++) {
            // Four spreads from 100 to 600 px apart would take 3 columns below one without the
            // lower bound; the grid stops at 1.
            pinch(list(recreated), 100, 600);
        }
        assertEquals(1, recreatedGrid.getSpanCount());
    }

    /** Two fingers moving from [from] px apart to [to] px apart, in small steps. */
    private static void pinch(View view, int from, int to) {
        // All events share one down time, so the system sees them as one gesture.
        long down = SystemClock.uptimeMillis();
        int cx = 150;
        int cy = 200;
        view.dispatchTouchEvent(event(down, MotionEvent.ACTION_DOWN, 1, cx, cy, 0));
        // The second finger's ACTION_POINTER_DOWN carries pointer index 1 shifted into the action
        // bits, starting at the from distance.
        view.dispatchTouchEvent(event(down, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, cx, cy, from));
        for (int step = 1; step <= 10; step++) {
            // Integer steps from from to to: for 400 to 300, step 3 gives 400 + (-100) * 3 / 10 =
            // 370.
            int span = from + (to - from) * step / 10;
            view.dispatchTouchEvent(event(down + step * 10L, MotionEvent.ACTION_MOVE, 2, cx, cy, span));
        }
        // The second finger lifts at the to distance before the first finger's ACTION_UP ends the
        // gesture.
        view.dispatchTouchEvent(event(down + 120, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, cx, cy, to));
        view.dispatchTouchEvent(event(down + 130, MotionEvent.ACTION_UP, 1, cx, cy, 0));
        // Idling lets the grid apply the new column count before the caller checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static MotionEvent event(long down, int action, int pointers, int cx, int cy, int span) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[pointers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[pointers];
        for (int i = 0; i < pointers; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            // The pointers sit symmetrically around cx: a span of 300 at cx 150 puts them at x 0
            // and x 300, both at cy.
            coords[i].x = cx + (i == 0 ? -span / 2f : span / 2f);
            coords[i].y = cy;
        }
        return MotionEvent.obtain(down, down + 1, action, pointers, properties, coords, 0, 0, 1, 1, 0, 0, 0x1002, 0);
    }

    @Test
    public void collectionsListTheWallpapersCollectionsAndAClickOpensOne() {
        CustomCollectionsFragment collections = (CustomCollectionsFragment) show(MainActivity::getCollectionsFragment);
        // The stub list has three collections; the Cool card is found by its name text.
        waitFor(() -> count(collections) == 3);
        RecyclerView list = list(collections);
        View cool = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.collection_name);
            if (name.getText().toString().equals("Cool")) {
                cool = list.getChildAt(i);
            }
        }
        cool.performClick();
        Intent started = shadowOf(host.get()).getNextStartedActivity();
        // A click starts CustomCollectionActivity with the collection's name under
        // "collection_name".
        assertEquals(CustomCollectionActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Cool", started.getStringExtra("collection_name"));

        ActivityController<CustomCollectionActivity> screen = Robolectric.buildActivity(CustomCollectionActivity.class, started).setup();
        CustomWallpapersFragment items = (CustomWallpapersFragment) screen.get().itemsFragment.getValue();
        // getView is checked before count because count calls requireView, which throws before the
        // fragment has a view.
        waitFor(() -> items.getView() != null && count(items) == 1);
        // The Cool collection holds one wallpaper, Blue Hour.
        assertEquals("Blue Hour", ((TextView) list(items).getChildAt(0).findViewById(R.id.wallpaper_name)).getText().toString());
    }

    @Test
    public void tappingACardOpensTheViewerWithThatWallpaper() {
        CustomWallpapersFragment tab = wallpapersTab();
        waitFor(() -> count(tab) == 4);
        card(tab, "Blue Hour").performClick();
        Intent started = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(CustomViewerActivity.class.getName(), started.getComponent().getClassName());
        // The viewer intent carries the tapped wallpaper as a Parcelable under "wallpaper", with
        // its author and an image url on this server.
        Wallpaper wallpaper = IntentCompat.getParcelableExtra(started, "wallpaper", Wallpaper.class);
        assertEquals("Cai Lun", wallpaper.author);
        assertTrue(wallpaper.url.endsWith("/blue.png"));
    }
}
