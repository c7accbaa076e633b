/*
 * Exercises CustomViewerActivity against a local WallpapersServer: open taps a named card on
 * MainActivity's wallpapers tab, builds the viewer from the intent the tap started and waits until
 * its palette has colours. setUp gives WorkManager a SynchronousExecutor, and the apply and
 * download work the viewer enqueues runs only when a test marks its constraints met through the
 * test driver, so a test can read the pill's in-progress text before the work runs. waitFor then
 * pumps the main looper until the viewer's progress flags clear. Every test gets its own server;
 * tearDown closes it.
 */
package dev.ralvirex.kuper.app;

import static dev.ralvirex.kuper.app.WallpapersServer.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.test.core.app.ApplicationProvider;
import androidx.work.Configuration;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import dev.ralvirex.frames.data.models.Wallpaper;

import elementskwgt.kustom.pack.R;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The viewer's jobs, from the viewer as a wallpaper card's click starts it. */
@RunWith(RobolectricTestRunner.class)
public class ViewerTest {
    /**
     * Kept in a field so tearDown can close it, which also undoes the JSON URL property and image
     * loader the server installed.
     */
    private WallpapersServer server;
    /**
     * Set by open and read by menu and pillText, so open has to run first in every test.
     */
    private CustomViewerActivity viewer;

    @Before
    public void setUp() throws Exception {
        server = new WallpapersServer();
        Context context = ApplicationProvider.getApplicationContext();
        // Must happen before any viewer enqueues work; with a SynchronousExecutor the work runs on
        // the thread that lets it run rather than on a pool.
        WorkManagerTestInitHelper.initializeTestWorkManager(context,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
    }

    @After
    public void tearDown() {
        server.close();
    }

    /** Opens the viewer the way the wallpapers tab does when the card named [name] is tapped. */
    private CustomViewerActivity open(String name) {
        MainActivity main = ComponentsTabs.open().activity;
        main.getBottomNavigation().setSelectedItemId(R.id.wallpapers);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The tab's fragment is read from MainActivity's currentFragment once the bottom bar
        // selection has been idled through.
        CustomWallpapersFragment tab = (CustomWallpapersFragment) main.currentFragment;
        ViewGroup list = tab.requireView().findViewById(R.id.recycler_view);
        // The stub list has four wallpapers, so four children means every card is bound before the
        // names are compared.
        waitFor(() -> list.getChildCount() == 4);
        for (int i = 0; i < list.getChildCount(); i++) {
            View card = list.getChildAt(i);
            if (name.equals(((TextView) card.findViewById(R.id.wallpaper_name)).getText().toString())) {
                // Every card whose name matches is clicked; with no match nothing starts and
                // started below is null.
                card.performClick();
            }
        }
        Intent started = shadowOf(main).getNextStartedActivity();
        viewer = Robolectric.buildActivity(CustomViewerActivity.class, started).setup().get();
        // A non-empty colour list means the image has loaded and its palette has been extracted,
        // which the tests below depend on.
        waitFor(() -> !viewer.getColorList().isEmpty());
        return viewer;
    }

    private void menu(int id) {
        // The viewer's actions sit on a Toolbar with the library's bottom_navigation id;
        // performIdentifierAction runs the handler a tap on that item would run.
        Toolbar actions = viewer.findViewById(dev.ralvirex.frames.R.id.bottom_navigation);
        actions.getMenu().performIdentifierAction(id, 0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private String pillText() {
        return ((TextView) viewer.findViewById(R.id.status_pill_text)).getText().toString();
    }

    @Test
    public void viewerShowsTheImageNameAndAuthorEdgeToEdge() {
        open("Red Dunes");
        Toolbar toolbar = viewer.findViewById(dev.ralvirex.frames.R.id.toolbar);
        assertEquals("Red Dunes", toolbar.getTitle().toString());
        assertEquals("Ana Ruiz", toolbar.getSubtitle().toString());
        assertTrue(server.requests.contains("/red.png"));
        // The palette's first colour is the red of the image (palette colours are quantized).
        int first = viewer.getColorList().get(0);
        assertTrue(Color.red(first) > 200 && Color.green(first) < 80 && Color.blue(first) < 80);
        // A transparent status bar and no enforced navigation bar contrast are what drawing edge
        // to edge means here.
        assertEquals(Color.TRANSPARENT, viewer.getWindow().getStatusBarColor());
        assertFalse(viewer.getWindow().isNavigationBarContrastEnforced());
    }

    @Test
    public void detailsListTheWallpaperAndAChipCopiesItsColour() {
        open("Red Dunes");
        menu(R.id.details);
        WallpaperInfoBottomSheet sheet = (WallpaperInfoBottomSheet) viewer.getSupportFragmentManager()
                .findFragmentByTag("wallpaper_info_bottom_sheet");
        View content = sheet.getContentView();
        ViewGroup details = content.findViewById(R.id.details_container);
        assertEquals("Author", ((TextView) details.getChildAt(0).findViewById(R.id.detail_title)).getText().toString());
        assertEquals("Ana Ruiz", ((TextView) details.getChildAt(0).findViewById(R.id.detail_description)).getText().toString());
        ViewGroup palette = content.findViewById(R.id.palette_container);
        TextView chip = (TextView) ((ViewGroup) palette.getChildAt(0)).getChildAt(0);
        // Masking with 0xFFFFFF drops the alpha byte, so a colour of 0xFFE53935 gives "#E53935",
        // the text the chip must show and copy.
        String hex = String.format("#%06X", viewer.getColorList().get(0) & 0xFFFFFF);
        assertEquals(hex, chip.getText().toString());
        chip.performClick();
        ClipboardManager clipboard = (ClipboardManager) viewer.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(hex, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The chip's click copies its hex text to the clipboard and confirms with a toast.
        assertEquals(viewer.getString(R.string.copied_to_clipboard), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void applyDownloadsAndSetsTheChosenScreenWithThePill() throws Exception {
        open("Green Valley");
        menu(R.id.apply);
        SetWallpaperBottomSheet sheet = (SetWallpaperBottomSheet) viewer.getSupportFragmentManager()
                .findFragmentByTag("set_wallpaper_bottom_sheet");
        // The lock option asks for the lock screen only, and the pill must switch to the
        // setting-up text at once.
        sheet.getContentView().findViewById(R.id.option_lock).performClick();
        assertEquals(viewer.getString(R.string.wallpaper_status_setting_up), pillText());
        UUID id = viewer.pendingApplyId;
        // pendingApplyId is the id of the enqueued work; marking its constraints met lets it run,
        // and waitFor waits for applyInProgress to clear.
        WorkManagerTestInitHelper.getTestDriver(viewer).setAllConstraintsMet(id);
        waitFor(() -> !viewer.applyInProgress);
        WallpaperManager manager = WallpaperManager.getInstance(viewer);
        assertNotNull(shadowOf(manager).getBitmap(WallpaperManager.FLAG_LOCK));
        assertNull(shadowOf(manager).getBitmap(WallpaperManager.FLAG_SYSTEM));
        // Only the lock wallpaper is set, and its first pixel has the stub image's colour, so the
        // downloaded image itself was applied.
        assertEquals(Color.rgb(67, 160, 71), shadowOf(manager).getBitmap(WallpaperManager.FLAG_LOCK).getPixel(0, 0));
        assertEquals(viewer.getString(R.string.wallpaper_status_done), pillText());

        // The image is gone from the server: the download fails and the viewer says so.
        server.server.removeContext("/");
        menu(R.id.apply);
        ((SetWallpaperBottomSheet) viewer.getSupportFragmentManager().findFragmentByTag("set_wallpaper_bottom_sheet"))
                .getContentView().findViewById(R.id.option_home).performClick();
        WorkManagerTestInitHelper.getTestDriver(viewer).setAllConstraintsMet(viewer.pendingApplyId);
        waitFor(() -> !viewer.applyInProgress);
        assertEquals(viewer.getString(R.string.wallpaper_apply_failed), ShadowToast.getTextOfLatestToast());
        // The failed apply leaves the home screen without a wallpaper.
        assertNull(shadowOf(manager).getBitmap(WallpaperManager.FLAG_SYSTEM));
    }

    /** MediaStore's images table, for the save to the pictures (the bytes go to a registered stream). */
    public static final class Pictures extends ContentProvider {
        /**
         * Static so the test can read what the viewer's save stored after the provider call;
         * insert copies the values and update merges later ones in, so a value set on insert and
         * changed later, such as IS_PENDING, ends with the later value.
         */
        static ContentValues saved;

        @Override public boolean onCreate() { return true; }
        @Override public Uri insert(Uri uri, ContentValues values) {
            saved = new ContentValues(values);
            // The returned row Uri ends in "1", the Uri the test registered an output stream for,
            // so the image bytes written to it land in that stream.
            return Uri.withAppendedPath(uri, "1");
        }
        @Override public int update(Uri uri, ContentValues values, String where, String[] args) {
            saved.putAll(values);
            return 1;
        }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String where, String[] args) { return 0; }
    }

    @Test
    public void downloadSavesToThePicturesWithThePillOrSaysWifiOnly() throws Exception {
        ProviderInfo info = new ProviderInfo();
        // Registering under MediaStore's authority makes resolver calls for MediaStore Uris, the
        // images table included, reach Pictures.
        info.authority = MediaStore.AUTHORITY;
        Robolectric.buildContentProvider(Pictures.class).create(info);
        ByteArrayOutputStream picture = new ByteArrayOutputStream();
        // Bytes the app writes to the images Uri with row 1 are collected in picture.
        shadowOf(ApplicationProvider.getApplicationContext().getContentResolver()).registerOutputStream(
                Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), picture);
        open("Blue Hour");
        menu(R.id.download);
        assertEquals(viewer.getString(R.string.wallpaper_status_saving), pillText());
        WorkManagerTestInitHelper.getTestDriver(viewer).setAllConstraintsMet(viewer.pendingDownloadId);
        waitFor(() -> !viewer.downloadInProgress);
        // The saved bytes must equal the stub file exactly, so the save copies the downloaded file
        // without re-encoding.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/wallpapers-server/blue.png")), picture.toByteArray());
        assertEquals("blue.png", Pictures.saved.getAsString(MediaStore.Images.Media.DISPLAY_NAME));
        assertEquals("image/png", Pictures.saved.getAsString(MediaStore.Images.Media.MIME_TYPE));
        // The saved IS_PENDING is 0, so the entry ends marked as finished.
        assertEquals(Integer.valueOf(0), Pictures.saved.getAsInteger(MediaStore.Images.Media.IS_PENDING));
        assertEquals(viewer.getString(R.string.wallpaper_status_done), pillText());

        // commit writes synchronously, so the next download already reads the wifi-only setting.
        viewer.getSharedPreferences("jfdb_confs", Context.MODE_PRIVATE).edit().putBoolean("wifi_only_downloads", true).commit();
        menu(R.id.download);
        WorkManagerTestInitHelper.getTestDriver(viewer).setAllConstraintsMet(viewer.pendingDownloadId);
        // With wifi-only on, the test waits for a toast rather than for downloadInProgress to
        // clear, and the toast must carry the wifi-only network error.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(viewer.getString(R.string.data_error_network_wifi_only), ShadowToast.getTextOfLatestToast());
    }
}
