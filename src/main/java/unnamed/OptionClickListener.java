/*
 * The tapped option is written to the preference's themeMode before updateOptions runs, because
 * the restyling reads the chosen theme from there. This listener shares its colours, Material You
 * flag and three OptionViews with PostBindRunnable, which draws the first state. This one passes
 * true to updateOptions for the animated change.
 */
package unnamed;

import android.view.View;

import dev.ralvirex.kuper.app.preferences.InlineThemePreference;

/**
 * A tap on one option of the inline theme picker: it becomes the chosen theme, the three options
 * are restyled with animation, the pill slides under it (Material You), and after that the
 * preference's callback gets the theme, posted on the row.
 */
public final class OptionClickListener implements View.OnClickListener {
    public final OptionViews tapped;
    public final InlineThemePreference preference;
    public final OptionViews light;
    public final OptionViews dark;
    public final OptionViews system;
    public final int selectedColor;
    public final int onSurfaceVariant;
    public final int indicatorColor;
    public final boolean materialYouEnabled;
    public final View selectedPill;
    public final View rootView;

    public OptionClickListener(OptionViews tapped, InlineThemePreference preference, OptionViews light,
            OptionViews dark, OptionViews system, int selectedColor, int onSurfaceVariant,
            int indicatorColor, boolean materialYouEnabled, View selectedPill, View rootView) {
        this.tapped = tapped;
        this.preference = preference;
        this.light = light;
        this.dark = dark;
        this.system = system;
        this.selectedColor = selectedColor;
        this.onSurfaceVariant = onSurfaceVariant;
        this.indicatorColor = indicatorColor;
        this.materialYouEnabled = materialYouEnabled;
        this.selectedPill = selectedPill;
        this.rootView = rootView;
    }

    @Override
    public void onClick(View view) {
        // Kept in a final local so the posted callback delivers this tap's theme even if themeMode
        // changes again before it runs.
        final ThemeItem theme = tapped.theme;
        preference.themeMode = theme;
        preference.updateOptions(light, dark, system, selectedColor, onSurfaceVariant, indicatorColor,
                materialYouEnabled, true);
        if (materialYouEnabled) {
            // The width is set before the slide so the pill matches the tapped option while it
            // moves; the left edge is read from the option's laid-out position.
            InlineThemePreference.setViewWidth(selectedPill, tapped.option.getWidth());
            selectedPill.animate().translationX(tapped.option.getLeft()).setDuration(220L).start();
        }
        // Posting delays the callback until this click has returned and the restyle and slide have
        // started.
        rootView.post(() -> preference.themeCallback.invoke(theme));
    }
}
