/*
 * Robolectric tests of three edge rules behind the component tabs: how favourites are keyed in
 * shared preferences, the card background when the wallpaper preview is on but no wallpaper can be
 * read, and the web fallback when no store app takes the install link. Each test opens
 * MainActivity afresh through ComponentsTabs and reads results from the tab's adapter, its views
 * or the activities it started.
 */
package dev.ralvirex.kuper.app;

import static dev.ralvirex.kuper.app.ComponentsTabs.card;
import static dev.ralvirex.kuper.app.ComponentsTabs.filter;
import static dev.ralvirex.kuper.app.ComponentsTabs.labels;
import static dev.ralvirex.kuper.app.ComponentsTabs.settle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.test.core.app.ApplicationProvider;

import elementskwgt.kustom.pack.R;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The rules the widgets and favourites tabs rest on. */
@RunWith(RobolectricTestRunner.class)
public class ComponentsRulesTest {
    private Application app;

    @Before
    public void setUp() {
        app = ApplicationProvider.getApplicationContext();
    }

    @Test
    public void aFavoriteKeyIsTypeAndPathSoTheSamePathUnderAnotherTypeIsNoFavorite() {
        // Both keys carry the WALLPAPER type, one on a widget path and one on a wallpaper path.
        // Only the second shows, under its separator, so a favourite needs both halves to match.
        app.getSharedPreferences("jfdb_confs", Context.MODE_PRIVATE).edit()
                .putStringSet("favorite_assets", new HashSet<>(Arrays.asList("WALLPAPER|widgets/Clock_Big.kwgt", "WALLPAPER|wallpapers/Minimal_Home.klwp")))
                .commit();

        assertEquals(Arrays.asList("KLWP themes", "Minimal Home"), labels(ComponentsTabs.open().favorites()));
    }

    @Test
    public void withThePreviewOnButNoWallpaperToReadACardFallsBackToTheFlatColour() {
        // No wallpaper bitmap is set in this test, so the preview has nothing to draw.
        app.getSharedPreferences("jfdb_confs", Context.MODE_PRIVATE).edit().putBoolean("assets_preview_with_wallpaper", true).commit();

        ImageView wallpaper = card(ComponentsTabs.open().widgets(), 1).findViewById(R.id.wallpaper);
        assertEquals(app.getColor(R.color.kuper_preview_background), ((ColorDrawable) wallpaper.getDrawable()).getColor());
    }

    @Test
    public void withoutAStoreAppInstallOpensTheStoresWebPage() {
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Main");
        // Only an https VIEW handler is registered, so the install intent must fall back to the
        // store's web page.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, filter(Intent.ACTION_VIEW, Intent.CATEGORY_DEFAULT, "https"));
        // Starting an activity that nothing resolves now fails, so the started intent must be one
        // a registered activity handles.
        shadowOf(app).checkActivities(true);
        ComponentsTabs tabs = ComponentsTabs.open();

        card(tabs.widgets(), 1).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("https://play.google.com/store/apps/details?id=org.kustom.widget", shadowOf(tabs.activity).getNextStartedActivity().getDataString());
    }
}
