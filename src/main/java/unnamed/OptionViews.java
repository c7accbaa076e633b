/*
 * Keeping the views of one option with its ThemeItem lets the listeners restyle it and read its
 * theme without lookups. Three of these (light, dark, system) always travel together into
 * updateOptions.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/** The views of one option of the inline theme picker and the theme it stands for. */
public final class OptionViews {
    public final View option;
    public final TextView label;
    public final ImageView icon;
    public final View indicator;
    public final ThemeItem theme;

    public OptionViews(View option, TextView label, ImageView icon, View indicator, ThemeItem theme) {
        this.option = option;
        this.label = label;
        this.icon = icon;
        this.indicator = indicator;
        this.theme = theme;
    }
}
