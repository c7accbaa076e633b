/*
 * The name is fixed and the context argument is never read, so every caller gets the same file.
 */
package unnamed;

import android.content.Context;

/** The preferences file of the dashboard's settings (see {@link AppPreferences}). */
public final class PreferenceNames {
    private PreferenceNames() {
    }

    public static String preferencesName(Context context) {
        return "jfdb_confs";
    }
}
