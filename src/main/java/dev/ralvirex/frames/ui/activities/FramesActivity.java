/*
 * Runs the tabbed main screen. onCreate picks the saved or default tab and routes it through the
 * bottom bar to selectTab, which asks getTabFragment for a tagged fragment, places it in
 * fragments_container, and then updates the title, the back callback and the search item.
 * currentTabId and currentFragment are the shared state: currentTabId is saved across recreation
 * and decides search visibility, and currentFragment receives search queries. Permission results
 * are reported by permission name through onPermissionGranted.
 */
package dev.ralvirex.frames.ui.activities;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.github.javiersantos.piracychecker.PiracyChecker;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import dev.ralvirex.frames.ui.widgets.CleanSearchView;
import dev.ralvirex.frames.ui.widgets.FramesBottomNavigationView;

import elementskwgt.kustom.pack.R;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;

import unnamed.BaseFragment;
import unnamed.CommonUtils;
import unnamed.PermissionRequest;
import unnamed.PrimaryViewModel;
import unnamed.StatefulRecyclerFragment;
import unnamed.ThemedActivity;

/**
 * The dashboard's main-screen base: a toolbar, a bottom bar whose tabs each show a fragment in
 * fragments_container, search handed to the shown list, back handling through the tabs and the
 * storage permission with its rationale. The subclass names the tabs' fragments (getTabFragment),
 * titles (getTabTitle), the default tab (getDefaultTabId) and its back rules (handleBack,
 * handlesBack, isDefaultTab).
 */
public abstract class FramesActivity extends ThemedActivity {
    /**
     * Request code for the storage request; onRequestPermissionsResult does not look at codes,
     * only at permission names.
     */
    private static final int STORAGE_PERMISSION_REQUEST = 41;
    /**
     * Bundle key for currentTabId, written in onSaveInstanceState and read back in onCreate.
     */
    private static final String STATE_TAB = "frames_current_tab";

    /** The toolbar, looked up once. */
    public final Lazy toolbarLazy = LazyKt.lazy(() -> (Toolbar) findViewById(R.id.toolbar));
    /** The id of the selected tab. */
    public int currentTabId;
    /** The fragment the selected tab shows. */
    public Fragment currentFragment;
    /**
     * Starts disabled, so back finishes the screen by default; selectTab and onResume enable it
     * whenever handlesBack() is true, and back then calls handleBack instead.
     */
    private final OnBackPressedCallback backCallback = new OnBackPressedCallback(false) {
        @Override
        public void handleOnBackPressed() {
            handleBack();
        }
    };

    public FramesBottomNavigationView getBottomNavigation() {
        // Looked up on every call and may be null; every caller checks for that.
        return (FramesBottomNavigationView) findViewById(R.id.bottom_navigation);
    }

    /** The text shown before the permission is asked for again. */
    public String getPermissionRationaleMessage(PermissionRequest request) {
        return CommonUtils.getStringSafe(this, R.string.permission_request, CommonUtils.getAppName(this));
    }

    /** The view model of the wallpapers the tabs show. */
    public abstract PrimaryViewModel getWallpapersViewModel();

    /** Called once the permission is granted. */
    public void onPermissionGranted(String permission) {
    }

    /** Whether the wallpapers are loaded when the screen starts. */
    public abstract boolean loadsWallpapersOnStart();

    /** Whether the favourites tab shows the favourite wallpapers. */
    public abstract boolean showsFavoriteWallpapers();

    /** Whether search is offered on the tab with this id. */
    public abstract boolean isSearchAvailable(int itemId);

    /** The tab shown first. */
    public abstract int getDefaultTabId();

    /** Search: the shown list is filtered by the query; closing search shows it whole. */
    public void onSearchQueryChanged(String query, boolean closed) {
        // Fragments of any other type ignore the query.
        if (currentFragment instanceof StatefulRecyclerFragment) {
            ((StatefulRecyclerFragment) currentFragment).applySearch(query, closed);
        }
    }

    /** The collections list. */
    public abstract Fragment getCollectionsFragment();

    /** The wallpapers list. */
    public abstract BaseFragment getWallpapersFragment();

    /** The tag of the fragment the first tab shows. */
    public abstract String getFirstTabFragmentTag();

    /** The licence check to run, or null for none. */
    public abstract PiracyChecker W();

    /**
     * The tab's fragment and its tag, and whether the tab's title goes to the toolbar. The base
     * knows the wallpapers tab and, where showsFavoriteWallpapers(), the favourite wallpapers; other
     * ids give null.
     */
    public Pair getTabFragment(int itemId) {
        // The result nests as Pair(Pair(tag, fragment), showTitle); selectTab uses the tag with
        // the fragment manager.
        if (itemId == R.id.wallpapers) {
            return new Pair(new Pair("wallpapers_fragment", getWallpapersFragment()), Boolean.TRUE);
        }
        // With favourites turned off, this id falls through to null.
        if (itemId == R.id.favorites && showsFavoriteWallpapers()) {
            return new Pair(new Pair("favorites_fragment", getFavoritesFragment()), Boolean.TRUE);
        }
        return null;
    }

    /** The toolbar title of a tab: its item's title, or the app's name. */
    public String getTabTitle(int itemId) {
        FramesBottomNavigationView bar = getBottomNavigation();
        MenuItem item = bar != null ? bar.getMenu().findItem(itemId) : null;
        // The app name is used when the bar or the item is missing, or when the item has no title.
        return item != null && item.getTitle() != null ? item.getTitle().toString() : CommonUtils.getAppName(this);
    }

    /** The favourite wallpapers list. */
    public abstract BaseFragment getFavoritesFragment();

    /** Back while back is taken (handlesBack). */
    public abstract void handleBack();

    /** Whether back is taken by the screen instead of finishing it. */
    public abstract boolean handlesBack();

    /** Whether the tab with this id is the one back leads to. */
    public abstract boolean isDefaultTab(int itemId);

    /** Whether the toolbar shows the up arrow. */
    public abstract boolean showsUpButton();

    /** Whether the notifications permission is asked for when the screen starts. */
    public abstract boolean requestsNotificationPermission();

    /** Shows the tab's fragment; false when the id has none. */
    public boolean selectTab(int itemId) {
        Pair entry = getTabFragment(itemId);
        if (entry == null) {
            return false;
        }
        Pair tab = (Pair) entry.getFirst();
        Fragment fragment = (Fragment) tab.getSecond();
        // After a recreation the manager still holds the tab's earlier fragment: its saved state
        // goes to the new one, which then replaces it.
        Fragment earlier = getSupportFragmentManager().findFragmentByTag((String) tab.getFirst());
        // setInitialSavedState is only allowed before a fragment is added, and the comparison with
        // earlier avoids copying a fragment's state onto itself when the same instance is returned
        // again.
        if (earlier != null && earlier != fragment && earlier.isAdded() && !fragment.isAdded()) {
            fragment.setInitialSavedState(getSupportFragmentManager().saveFragmentInstanceState(earlier));
        }
        // The fields change before the asynchronous commit runs, so onSaveInstanceState and search
        // see the new tab at once.
        currentTabId = itemId;
        currentFragment = fragment;
        // Replacing under the tab's tag is what lets findFragmentByTag above find this fragment
        // after a recreation; commitAllowingStateLoss does not throw once state is saved, but such
        // a change can then be lost.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragments_container, fragment, (String) tab.getFirst())
                .commitAllowingStateLoss();
        if (Boolean.TRUE.equals(entry.getSecond())) {
            setTitle(getTabTitle(itemId));
        }
        // The back rule is asked again for each tab, since handlesBack may depend on the tab
        // shown.
        backCallback.setEnabled(handlesBack());
        Toolbar toolbar = (Toolbar) toolbarLazy.getValue();
        // During onCreate the toolbar menu is not inflated yet, so the item is null;
        // onPrepareOptionsMenu sets the visibility then.
        MenuItem searchItem = toolbar != null ? toolbar.getMenu().findItem(R.id.search) : null;
        if (searchItem != null) {
            searchItem.setVisible(isSearchAvailable(itemId));
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before toolbarLazy is first read, because its findViewById runs
        // on that first read.
        setContentView(R.layout.activity_main);
        setSupportActionBar((Toolbar) toolbarLazy.getValue());
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(showsUpButton());
        }
        // The callback is tied to this activity's lifecycle, so the dispatcher drops it when the
        // activity is destroyed.
        getOnBackPressedDispatcher().addCallback(this, backCallback);
        FramesBottomNavigationView bar = getBottomNavigation();
        if (bar != null) {
            // The listener returns selectTab's result: true selects the item, false keeps the old
            // selection.
            bar.setOnItemSelectedListener(item -> selectTab(item.getItemId()));
        }
        // A saved tab id wins over the default; for example, after a recreation on the favourites
        // tab, favourites is shown again.
        int tab = savedInstanceState != null ? savedInstanceState.getInt(STATE_TAB, getDefaultTabId()) : getDefaultTabId();
        MenuItem item = bar != null ? bar.getMenu().findItem(tab) : null;
        // A saved id whose item is missing or hidden, such as favourites after they were hidden,
        // falls back to the default tab.
        if (item == null || !item.isVisible()) {
            tab = getDefaultTabId();
        }
        // A changed selection reaches selectTab through the bar's listener; when the bar already
        // shows the tab, selectTab is called directly so the fragment is still placed.
        if (bar != null && bar.getSelectedItemId() != tab) {
            bar.setSelectedItemId(tab);
        } else {
            selectTab(tab);
        }
        if (loadsWallpapersOnStart()) {
            getWallpapersViewModel().loadData(PrimaryViewModel.jsonUrl(this));
        }
        requestStoragePermission();
        // POST_NOTIFICATIONS is a runtime permission only from API 33 (TIRAMISU); older systems
        // skip the request.
        if (requestsNotificationPermission() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.POST_NOTIFICATIONS}, 0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-evaluated on each resume, so a change in handlesBack made while another screen was in
        // front takes effect.
        backCallback.setEnabled(handlesBack());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt(STATE_TAB, currentTabId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.frames_toolbar_menu, menu);
        MenuItem searchItem = menu.findItem(R.id.search);
        // The query wiring is set only when the action view is a CleanSearchView; any other view,
        // or none, gets no listener.
        if (searchItem != null && searchItem.getActionView() instanceof CleanSearchView) {
            CleanSearchView searchView = (CleanSearchView) searchItem.getActionView();
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Submitting only drops focus, because the list was already filtered as the
                    // text changed.
                    searchView.clearFocus();
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // Only a query that differs from the one last reported reaches the list.
                    if (!newText.equals(searchView.currentQuery)) {
                        searchView.currentQuery = newText;
                        onSearchQueryChanged(newText, false);
                    }
                    return true;
                }
            });
            searchView.setOnCollapse(() -> {
                // Collapsing resets the list with an empty query marked as closed.
                onSearchQueryChanged("", true);
                return null;
            });
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem searchItem = menu.findItem(R.id.search);
        if (searchItem != null) {
            // Runs whenever the menu is prepared, which covers the first menu after onCreate and
            // any later invalidation.
            searchItem.setVisible(isSearchAvailable(currentTabId));
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow is routed through the dispatcher, so it follows the same back rules as
            // the system back.
            getOnBackPressedDispatcher().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Asks for the storage permission, after its rationale when the system says it is due. */
    public void requestStoragePermission() {
        String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        // Nothing is asked when the permission is already granted.
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            return;
        }
        PermissionRequest request = new PermissionRequest(permission,
                ActivityCompat.shouldShowRequestPermissionRationale(this, permission));
        // The rationale dialog asks again only when OK is pressed; dismissing it makes no request.
        if (request.shouldShowRationale) {
            new MaterialAlertDialogBuilder(this)
                    .setMessage(getPermissionRationaleMessage(request))
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> ActivityCompat.requestPermissions(
                            this, new String[] {permission}, STORAGE_PERMISSION_REQUEST))
                    .show();
        } else {
            ActivityCompat.requestPermissions(this, new String[] {permission}, STORAGE_PERMISSION_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Both arrays are walked only to the shorter length; every granted permission, including
        // the notifications request made with code 0, reaches onPermissionGranted.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                onPermissionGranted(permissions[i]);
            }
        }
    }
}
