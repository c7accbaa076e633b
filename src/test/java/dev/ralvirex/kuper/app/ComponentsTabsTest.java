/*
 * Robolectric tests of each job of the widgets and favourites tabs: listing presets under type
 * separators, drawing cards over the user wallpaper or a flat colour, opening or offering to
 * install the matching app on a tap, and toggling favourites that both tabs share through the
 * favorite_assets preference. Tests seed preferences, the wallpaper and fake packages before
 * ComponentsTabs.open, so the first load already sees them.
 */
package dev.ralvirex.kuper.app;

import static dev.ralvirex.kuper.app.ComponentsTabs.card;
import static dev.ralvirex.kuper.app.ComponentsTabs.filter;
import static dev.ralvirex.kuper.app.ComponentsTabs.labels;
import static dev.ralvirex.kuper.app.ComponentsTabs.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.test.core.app.ApplicationProvider;

import dev.ralvirex.kuper.data.models.Component;

import elementskwgt.kustom.pack.R;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The jobs of the widgets and favourites tabs, one test a job. */
@RunWith(RobolectricTestRunner.class)
public class ComponentsTabsTest {
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = ApplicationProvider.getApplicationContext();
        prefs = app.getSharedPreferences("jfdb_confs", Context.MODE_PRIVATE);
    }

    @Test
    public void widgetsTabListsThePresetsByTypeThenNameUnderSeparatorsAndNamesSectionsInThePopup() {
        ComponentsGalleryFragment widgets = ComponentsTabs.open().widgets();

        // Five rows: two separators, each followed by the presets of its type, with names ordered
        // within a type.
        assertEquals(Arrays.asList("KWGT widgets", "Clock Big", "Weather Card", "KLWP themes", "Minimal Home"), labels(widgets));
        // The scroll popup text at the top and at the bottom of the list is each section's own
        // title, which differs from its separator title.
        assertEquals("KWGT templates", widgets.recyclerView.scrollToPositionAtProgress(0f));
        assertEquals("KLWP templates", widgets.recyclerView.scrollToPositionAtProgress(1f));
    }

    @Test
    public void cardsShowThePreviewOverTheUserWallpaperWhenTheSettingIsOnElseOverTheFlatColour() throws Exception {
        prefs.edit().putBoolean("assets_preview_with_wallpaper", true).commit();
        // A 20 by 30 bitmap, so the width check below tells it apart from any other drawable.
        WallpaperManager.getInstance(app).setBitmap(Bitmap.createBitmap(20, 30, Bitmap.Config.ARGB_8888), null, true, WallpaperManager.FLAG_SYSTEM);
        ComponentsGalleryFragment widgets = ComponentsTabs.open().widgets();
        ImageView wallpaper = card(widgets, 1).findViewById(R.id.wallpaper);

        // Position 1 is the first card, after the separator at 0.
        assertEquals(20, ((BitmapDrawable) wallpaper.getDrawable()).getBitmap().getWidth());
        // The card's preview is the preset's thumbnail (Coil shows it; it decodes with native graphics only).
        File preview = ((ComponentsGalleryAdapter) widgets.recyclerView.getAdapter()).getComponents().get(0).getPreview();
        assertEquals(BitmapFactory.decodeFile(preview.getPath()).getHeight(), 160);

        prefs.edit().putBoolean("assets_preview_with_wallpaper", false).commit();
        // After the preference changes, the fragment is asked to re-read the wallpaper, and the
        // card is fetched again so its rebound view is the one checked.
        widgets.updateDeviceWallpaper();
        settle();
        wallpaper = card(widgets, 1).findViewById(R.id.wallpaper);
        assertEquals(app.getColor(R.color.kuper_preview_background), ((ColorDrawable) wallpaper.getDrawable()).getColor());
    }

    @Test
    public void tappingAComponentOpensItsKustomAppOrOffersToInstallItAndAKomponentExplainsItself() {
        // Only the widget app is present, with a launcher entry, so tapping a widget starts it;
        // the wallpaper app is absent.
        ComponentName kwgt = new ComponentName("org.kustom.widget", "org.kustom.widget.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(kwgt);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(kwgt, filter(Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER, null));
        // A market-scheme VIEW handler, so the install offer opens the store app rather than the
        // web page.
        ComponentName store = new ComponentName("com.example.store", "com.example.store.Details");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(store);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(store, filter(Intent.ACTION_VIEW, Intent.CATEGORY_DEFAULT, "market"));
        shadowOf(app).checkActivities(true);
        ComponentsTabs tabs = ComponentsTabs.open();

        card(tabs.widgets(), 1).performClick();
        assertEquals("org.kustom.widget", shadowOf(tabs.activity).getNextStartedActivity().getPackage());

        // Position 4 is the wallpaper preset, after its own separator at 3, and its app is not
        // installed.
        card(tabs.widgets(), 4).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("KLWP is needed to open this. Install it?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("market://details?id=org.kustom.wallpaper", shadowOf(tabs.activity).getNextStartedActivity().getDataString());

        // A KOMPONENT is passed straight to onClick because no list row holds one; it answers with
        // an explanatory dialog rather than a launch.
        tabs.widgets().onClick(new Component(Component.Type.KOMPONENT, "Badge", "komponents/Badge.komp", null));
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.open_komponents), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void theHeartFavoritesAComponentOnBothTabsAndTheFavoritesTabShowsOnlyFavorites() {
        ComponentsTabs tabs = ComponentsTabs.open();
        // Nothing is favourited yet, so the tab has no rows and its list shows the empty-state
        // text.
        assertEquals(Collections.emptyList(), labels(tabs.favorites()));
        assertEquals("No favourites yet", tabs.favorites().recyclerView.getStateMessage());

        card(tabs.widgets(), 1).findViewById(R.id.fav_button).performClick();
        settle();
        // A favourite is stored as TYPE|path in the string set.
        assertEquals(Collections.singleton("WIDGET|widgets/Clock_Big.kwgt"), prefs.getStringSet("favorite_assets", null));
        assertEquals(Arrays.asList("KWGT widgets", "Clock Big"), labels(tabs.favorites()));
        // The favourites list keeps the separator-then-card layout, so the card is again at 1 and
        // its heart shows checked.
        assertTrue(((android.widget.CheckBox) card(tabs.favorites(), 1).findViewById(R.id.fav_button)).isChecked());

        // Unfavouriting from the favourites tab empties that tab and also clears the heart on the
        // widgets tab.
        card(tabs.favorites(), 1).findViewById(R.id.fav_button).performClick();
        settle();
        assertEquals(Collections.emptyList(), labels(tabs.favorites()));
        assertEquals("No favourites yet", tabs.favorites().recyclerView.getStateMessage());
        assertFalse(((android.widget.CheckBox) card(tabs.widgets(), 1).findViewById(R.id.fav_button)).isChecked());
    }
}
