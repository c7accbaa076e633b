/*
 * updateOptions runs first with animation off, so the options show the stored theme without a
 * transition. Then, with Material You, the pill is placed with no slide. The pill reads each
 * option's width and left edge, which only hold real values after layout. That is why this runs
 * once the picker is laid out rather than during binding. The colour set and the three OptionViews
 * are the same ones OptionClickListener uses for later taps.
 */
package unnamed;

import android.view.View;

import androidx.preference.PreferenceViewHolder;

import dev.ralvirex.kuper.app.preferences.InlineThemePreference;

/**
 * Runs once the inline theme picker is laid out: styles the options for the current theme at once
 * and, with Material You, sizes and places the pill under the chosen option. The bound holder is
 * not needed for that.
 */
public final class PostBindRunnable implements Runnable {
    public final InlineThemePreference preference;
    public final OptionViews light;
    public final OptionViews dark;
    public final OptionViews system;
    public final int selectedColor;
    public final int onSurfaceVariant;
    public final int indicatorColor;
    public final boolean materialYouEnabled;
    public final View selectedPill;

    public PostBindRunnable(PreferenceViewHolder holder, InlineThemePreference preference, OptionViews light,
            OptionViews dark, OptionViews system, int selectedColor, int onSurfaceVariant,
            int indicatorColor, boolean materialYouEnabled, View selectedPill) {
        this.preference = preference;
        this.light = light;
        this.dark = dark;
        this.system = system;
        this.selectedColor = selectedColor;
        this.onSurfaceVariant = onSurfaceVariant;
        this.indicatorColor = indicatorColor;
        this.materialYouEnabled = materialYouEnabled;
        this.selectedPill = selectedPill;
    }

    @Override
    public void run() {
        preference.updateOptions(light, dark, system, selectedColor, onSurfaceVariant, indicatorColor,
                materialYouEnabled, false);
        if (materialYouEnabled) {
            ThemeItem theme = preference.themeMode;
            // Any value other than LIGHT or DARK, null included, puts the pill under the system
            // option.
            OptionViews chosen = theme == ThemeItem.LIGHT ? light : theme == ThemeItem.DARK ? dark : system;
            InlineThemePreference.setViewWidth(selectedPill, chosen.option.getWidth());
            // Set directly rather than animated, so the pill starts in place instead of sliding in
            // from zero.
            selectedPill.setTranslationX(chosen.option.getLeft());
        }
    }
}
