/*
 * Drives the settings and about screens the way a user reaches them, through MainActivity's
 * options menu, and checks what each choice writes to the "jfdb_confs" preferences and to
 * AppCompatDelegate's global night mode and locales. Each test builds the target activity from the
 * intent the menu item started, finds a preference's row in the settings RecyclerView, clicks a
 * view in it and idles the main looper so work the click posted runs before the assertions. Night
 * mode and application locales are process-wide, so resetGlobals puts both back after every test.
 */
package dev.ralvirex.kuper.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.os.LocaleListCompat;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroupAdapter;
import androidx.preference.SwitchPreferenceCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import elementskwgt.kustom.pack.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import unnamed.ChoiceOptionView;

/**
 * The tall h1200dp screen lets the list lay out every row, so row finds a view holder for any key;
 * on a short screen an off-screen row has no holder and row fails with a NullPointerException.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class SettingsAndAboutTest {

    /**
     * The same preferences file the settings screen writes, read directly to see what a click
     * stored; the tests read it with defaults unlike the expected value (-1, or the opposite
     * boolean) so an unwritten key fails the assertion.
     */
    private final SharedPreferences prefs = ApplicationProvider.<Context>getApplicationContext()
            .getSharedPreferences("jfdb_confs", Context.MODE_PRIVATE);

    /**
     * Runs after every test, failing ones included, so a test that chose dark mode or English does
     * not leave that state for the next test in the same process.
     */
    @After
    public void resetGlobals() {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        AppCompatDelegate.setApplicationLocales(LocaleListCompat.getEmptyLocaleList());
    }

    /** The intent MainActivity's options menu starts for the item. */
    private static Intent fromMenu(int itemId) {
        // Each call launches a new MainActivity, so every settings or about screen comes from a
        // fresh main screen.
        MainActivity main = MainActivityTest.launch();
        main.onOptionsItemSelected(new RoboMenuItem(itemId));
        // The menu item only starts an activity; the tests hand this intent to Robolectric to
        // build the screen, so any extras the menu sets reach it too.
        return shadowOf(main).getNextStartedActivity();
    }

    private static AppSettingsFragment openSettings() {
        AppSettingsActivity activity = Robolectric.buildActivity(AppSettingsActivity.class, fromMenu(R.id.settings)).setup().get();
        // Idling runs the posted fragment work so the preference list is bound before
        // findFragmentById and row look at it.
        shadowOf(Looper.getMainLooper()).idle();
        return (AppSettingsFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.settings_container);
    }

    /** The settings row of key (the tall screen lays every row out). */
    private static View row(AppSettingsFragment fragment, String key) {
        RecyclerView list = fragment.getListView();
        // The adapter maps a preference key to its adapter position;
        // findViewHolderForAdapterPosition returns null for a position with no laid-out holder.
        int position = ((PreferenceGroupAdapter) list.getAdapter()).getPreferenceAdapterPosition(key);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void click(View view) {
        view.performClick();
        // Idling after the click lets listeners' posted work, such as writing preferences or
        // showing a dialog, finish before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void themePickerStoresThemeAndNightModeFollows() {
        AppSettingsFragment fragment = openSettings();
        // Choosing the dark option must store 1 as current_theme and switch the global night mode
        // to MODE_NIGHT_YES.
        click(row(fragment, "app_theme").findViewById(R.id.option_dark));
        assertEquals(1, prefs.getInt("current_theme", -1));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());

        // The second choice is made on a newly opened settings screen, and the light option must
        // store 0 and set MODE_NIGHT_NO.
        click(row(openSettings(), "app_theme").findViewById(R.id.option_light));
        assertEquals(0, prefs.getInt("current_theme", -1));
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    public void materialYouSwitchStoresFlag() {
        AppSettingsFragment fragment = openSettings();
        SwitchPreferenceCompat materialYou = fragment.findPreference("use_material_you");
        // On the default SDK the switch starts checked; materialYouIsOffByDefaultBelowApi31 covers
        // the other case.
        assertTrue(materialYou.isChecked());
        click(row(fragment, "use_material_you"));
        assertFalse(materialYou.isChecked());
        assertFalse(prefs.getBoolean("material_you_enabled", true));
        // With the switch off, the theme row's selected pill is hidden.
        assertEquals(View.GONE, row(fragment, "app_theme").findViewById(R.id.theme_selected_pill).getVisibility());
    }

    @Test
    public void languageChoiceAppliesTheLocale() {
        AppSettingsFragment fragment = openSettings();
        click(row(fragment, "app_language"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The options are children of language_options_container, and the first child is expected
        // to be English.
        ChoiceOptionView english = (ChoiceOptionView) ((android.view.ViewGroup)
                dialog.findViewById(R.id.language_options_container)).getChildAt(0);
        assertEquals("English", english.getText().toString());
        click(english);
        // The locale is checked only after the OK button, and the dialog must be closed by then.
        click(dialog.findViewById(R.id.language_ok_button));
        assertEquals("en", AppCompatDelegate.getApplicationLocales().toLanguageTags());
        assertFalse(dialog.isShowing());
        // The language preference's summary follows the applied choice.
        assertEquals("English", fragment.findPreference("app_language").getSummary().toString());
    }

    @Test
    public void wallpaperPreviewSwitchStoresFlag() {
        AppSettingsFragment fragment = openSettings();
        // The switch starts off: the first click stores true and the second stores false.
        click(row(fragment, "assets_preview_with_wallpaper"));
        assertTrue(prefs.getBoolean("assets_preview_with_wallpaper", false));
        click(row(fragment, "assets_preview_with_wallpaper"));
        assertFalse(prefs.getBoolean("assets_preview_with_wallpaper", true));
    }

    @Test
    public void versionsShow() {
        AppSettingsFragment fragment = openSettings();
        Preference app = fragment.findPreference("app_version");
        // The version preference's parent group must be visible, not only the preference itself.
        assertTrue(app.getParent().isVisible());
        assertEquals("Elements KWGT", app.getTitle().toString());
        assertEquals("1.0 (1)", app.getSummary().toString());
        View row = row(fragment, "app_version");
        // The summary is checked both on the Preference and on the bound row's summary TextView,
        // so it is set and also rendered.
        assertEquals("1.0 (1)", ((TextView) row.findViewById(android.R.id.summary)).getText().toString());
    }

    @Test
    public void aboutShowsNameAndVersion() {
        // The about screen is built from the intent the about menu item started, the same path a
        // user takes.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, fromMenu(R.id.about)).setup().get();
        assertEquals("Elements KWGT", ((TextView) about.findViewById(R.id.about_app_name)).getText().toString());
        assertEquals("Version 1.0 (1)", ((TextView) about.findViewById(R.id.about_app_version)).getText().toString());
    }

    @Test
    public void materialYouIsOffByDefaultBelowApi31() {
        // Robolectric code reads Build.VERSION.SDK_INT as a static field, so setting it to 30
        // makes the settings screen opened next take its below-API-31 path.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 30);
        try {
            AppSettingsFragment fragment = openSettings();
            assertFalse(((SwitchPreferenceCompat) fragment.findPreference("use_material_you")).isChecked());
            assertEquals(View.GONE, row(fragment, "app_theme").findViewById(R.id.theme_selected_pill).getVisibility());
        } finally {
            // The finally block puts the value back even when an assertion fails, so the check
            // below and later tests see 35.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
        // A screen opened after the restore shows the pill again, so the default follows the SDK
        // level read when the screen opens.
        assertEquals(View.VISIBLE, row(openSettings(), "app_theme").findViewById(R.id.theme_selected_pill).getVisibility());
    }
}
