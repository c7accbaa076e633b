/*
 * Robolectric tests of MainActivity's shell: bar or rail by screen width, tab switching and
 * toolbar titles, back handling, a setup tab shown only while a required app is missing, the
 * storage permission rationale and the overflow menu. The static launch and settle are shared with
 * other tests: launch clears the view-model factory's cached Application, builds and sets up the
 * activity, then settles. settle drives the main looper in steps with short real sleeps, so work
 * from other threads can post back. install registers fake packages and must run before launch to
 * change what the activity sees at start.
 */
package dev.ralvirex.kuper.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.navigation.NavigationBarView;
import com.google.android.material.navigationrail.NavigationRailView;

import dev.ralvirex.frames.ui.widgets.FramesBottomNavigationView;

import elementskwgt.kustom.pack.R;

import java.time.Duration;

import unnamed.RequiredAppsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    static MainActivity launch() {
        ComponentsTabs.forgetEarlierApplication();
        // setup drives the activity through create, start, resume and visible.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        return controller.get();
    }

    /** Lets posted work, the view models' background loads included, finish. */
    static void settle() {
        // 20 rounds of 50 ms looper time and a 5 ms real sleep: 1 s of looper time and about 100
        // ms of wall time.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // Restores the interrupt flag instead of failing, and the loop carries on.
                Thread.currentThread().interrupt();
            }
        }
    }

    static void selectTab(MainActivity activity, int id) {
        activity.getBottomNavigation().setSelectedItemId(id);
        settle();
    }

    @Test
    public void opensEdgeToEdgeWithToolbarAndCompactBottomBar() {
        MainActivity activity = launch();
        assertTrue(activity.getSupportActionBar() != null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottom_navigation_host).getVisibility());
        // At the default width the rail is GONE, not merely hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.adaptive_navigation_rail).getVisibility());
        FramesBottomNavigationView bar = activity.getBottomNavigation();
        assertEquals(NavigationBarView.LABEL_VISIBILITY_UNLABELED, bar.getLabelVisibilityMode());
        assertEquals(NavigationBarView.ITEM_GRAVITY_CENTER, bar.getItemGravity());
        assertEquals(R.id.widgets, activity.currentTabId);
        // A software canvas, such as a snapshot of the window, draws the blurred bars too.
        View root = activity.getWindow().getDecorView();
        // The decor view must be laid out at a nonzero size here, since createBitmap rejects a
        // zero width or height.
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    @Test
    @Config(qualifiers = "w600dp")
    public void wideScreenUsesTheRailMirroringTheBar() {
        MainActivity activity = launch();
        NavigationRailView rail = activity.findViewById(R.id.adaptive_navigation_rail);
        assertEquals(View.VISIBLE, rail.getVisibility());
        // On a wide screen the bar host is INVISIBLE, so it keeps its space rather than going
        // GONE.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.bottom_navigation_host).getVisibility());
        Menu bar = activity.getBottomNavigation().getMenu();
        // Each rail item is visible exactly when the bar has a visible item with the same id; a
        // rail item missing from the bar must be hidden.
        for (int i = 0; i < rail.getMenu().size(); i++) {
            android.view.MenuItem item = rail.getMenu().getItem(i);
            android.view.MenuItem barItem = bar.findItem(item.getItemId());
            assertEquals(barItem != null && barItem.isVisible(), item.isVisible());
        }
        // A selection on the rail must move the bar's selection and the current tab as well.
        rail.setSelectedItemId(R.id.wallpapers);
        settle();
        assertEquals(R.id.wallpapers, activity.getBottomNavigation().getSelectedItemId());
        assertEquals(R.id.wallpapers, activity.currentTabId);
        assertTrue(rail.getMenu().findItem(R.id.wallpapers).isChecked());
    }

    @Test
    public void tabsShowTheirFragmentsAndTheToolbarFollows() {
        MainActivity activity = launch();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        selectTab(activity, R.id.wallpapers);
        // Each tab's fragment is identified by its tag.
        assertEquals("wallpapers_fragment", activity.currentFragment.getTag());
        assertEquals(activity.getString(R.string.wallpapers), toolbar.getTitle().toString());
        selectTab(activity, R.id.favorites);
        assertEquals("favorite_assets_fragment", activity.currentFragment.getTag());
        selectTab(activity, R.id.widgets);
        assertEquals("components_fragment", activity.currentFragment.getTag());
        // Back on widgets, the components fragment must be added, not only tagged.
        assertTrue(activity.currentFragment.isAdded());
        // Without the setup tab the widgets tab carries the app's name.
        boolean setupShown = activity.getBottomNavigation().getMenu().findItem(R.id.setup) != null
                && activity.getBottomNavigation().getMenu().findItem(R.id.setup).isVisible();
        assertEquals(setupShown ? activity.getString(R.string.widgets) : activity.getString(R.string.app_name),
                toolbar.getTitle().toString());
    }

    @Test
    public void backGoesToTheDefaultTabThenFinishes() {
        MainActivity activity = launch();
        selectTab(activity, R.id.wallpapers);
        // The first back press from a non-default tab switches tabs instead of finishing.
        activity.getOnBackPressedDispatcher().onBackPressed();
        settle();
        assertTrue(activity.isDefaultTab(activity.currentTabId));
        assertTrue(!activity.isFinishing());
        activity.getOnBackPressedDispatcher().onBackPressed();
        // No settle is needed here: finishing is flagged at once.
        assertTrue(activity.isFinishing());
    }

    /**
     * Adds minimal PackageInfo entries, carrying only a package name, to the shadow package
     * manager.
     */
    static void install(String... packages) {
        for (String name : packages) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            shadowOf(ApplicationProvider.<Context>getApplicationContext().getPackageManager()).installPackage(info);
        }
    }

    @Test
    public void withAKustomAppMissingSetupIsTheDefaultTabAndListsItWithItsStorePage() {
        // Only the wallpaper app is installed, so the widget app is the one the setup tab lists.
        install("org.kustom.wallpaper");
        MainActivity activity = launch();
        assertTrue(activity.getBottomNavigation().getMenu().findItem(R.id.setup).isVisible());
        assertTrue(activity.isDefaultTab(R.id.setup));
        selectTab(activity, R.id.setup);
        RecyclerView list = ((RequiredAppsFragment) activity.currentFragment).recyclerView;
        // One row for each missing app, so just one here.
        assertEquals(1, list.getAdapter().getItemCount());
        // getChildAt reads a laid-out row, so this relies on the list being laid out after settle.
        View row = list.getChildAt(0);
        assertEquals("KWGT", ((TextView) row.findViewById(R.id.required_app_name)).getText().toString());
        assertEquals(activity.getString(R.string.kwgt_app_reason), ((TextView) row.findViewById(R.id.required_app_reason)).getText().toString());
        row.performClick();
        // The row's link is the https store page for the missing package.
        assertEquals("https://play.google.com/store/apps/details?id=org.kustom.widget",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void withEveryKustomAppInstalledSetupGoesAndWidgetsIsTheDefaultTab() {
        install("org.kustom.widget", "org.kustom.wallpaper");
        MainActivity activity = launch();
        // With nothing missing, the setup item is removed from the menu, not merely hidden.
        assertEquals(null, activity.getBottomNavigation().getMenu().findItem(R.id.setup));
        assertEquals(R.id.widgets, activity.getBottomNavigation().getSelectedItemId());
        assertTrue(activity.isDefaultTab(R.id.widgets));
        assertTrue(!activity.handlesBack());
    }

    @Test
    public void storageRationaleOnTheWidgetsTabNamesTheAppAndAGrantReloadsTheData() {
        Context context = ApplicationProvider.getApplicationContext();
        // Forces the rationale path, so launch shows the explanation dialog before any request.
        shadowOf(context.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        MainActivity activity = launch();
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.permission_request_wallpaper, activity.getString(R.string.app_name)),
                ((TextView) rationale.findViewById(android.R.id.message)).getText().toString());
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // Accepting the rationale issues the actual permission request.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        install("org.kustom.widget", "org.kustom.wallpaper");
        // The grant is delivered by hand. Both apps are installed first, so the reload that
        // follows the grant finds nothing missing and drops the setup item.
        activity.onRequestPermissionsResult(41, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_GRANTED});
        settle();
        assertEquals(null, activity.getBottomNavigation().getMenu().findItem(R.id.setup));
    }

    @Test
    public void menuOpensChangelogSheetSettingsAndAbout() {
        MainActivity activity = launch();
        // Menu items are passed straight to onOptionsItemSelected without opening the menu.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.changelog));
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof BottomSheetDialog && sheet.isShowing());
        TextView content = sheet.findViewById(R.id.changelog_content);
        assertNotNull(content);
        // The changelog text is joined with newlines: the version line first, then each change on
        // its own line.
        assertEquals("1.1\n- First release with KWGT widgets and KLWP themes\n- Wallpapers tab\n"
                + "- Favourites for widgets and wallpapers\n- Search in every list", content.getText().toString());

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.settings));
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppSettingsActivity.class.getName(), settings.getComponent().getClassName());
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.about));
        assertEquals(AboutActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
