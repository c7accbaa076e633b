/*
 * Wraps the app's private settings file. Getters read with fixed defaults, setters write with
 * apply, and changing the theme also applies the night mode at once.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import elementskwgt.kustom.pack.R;

/** The dashboard's settings, kept in the "jfdb_confs" preferences file. */
public class AppPreferences {
    public final SharedPreferences prefs;
    private final Context context;

    public AppPreferences(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences("jfdb_confs", Context.MODE_PRIVATE);
    }

    public SharedPreferences.Editor getPrefsEditor() {
        return prefs.edit();
    }

    public ThemeItem getCurrentTheme() {
        // Unset, the theme is FOLLOW_SYSTEM; the stored value is an index, turned back by
        // ThemeItem.fromIndex.
        return ThemeItem.fromIndex(prefs.getInt("current_theme", ThemeItem.FOLLOW_SYSTEM.index));
    }

    public void setCurrentTheme(ThemeItem theme) {
        // apply returns at once, and later reads such as getCurrentTheme already see the new
        // value.
        getPrefsEditor().putInt("current_theme", theme.index).apply();
        // The night mode follows at once; an open AppCompat activity is redrawn in it.
        CommonUtils.applyNightMode(context);
    }

    /** Off below API 31, where there are no dynamic colours; above, the pack's default until set. */
    public boolean getUseMaterialYou() {
        // byDefault counts only while the key has never been written: on API 30 it is false
        // whatever the resource says, and from API 31 on it follows
        // material_you_enabled_by_default.
        boolean byDefault = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                && CommonUtils.getBooleanSafe(context, R.bool.material_you_enabled_by_default, true);
        return prefs.getBoolean("material_you_enabled", byDefault);
    }

    public void setUseMaterialYou(boolean enabled) {
        getPrefsEditor().putBoolean("material_you_enabled", enabled).apply();
    }

    public boolean isAmoledEnabled() {
        return prefs.getBoolean("amoled_enabled", false);
    }

    public boolean wifiOnlyDownloads() {
        return prefs.getBoolean("wifi_only_downloads", false);
    }
}
