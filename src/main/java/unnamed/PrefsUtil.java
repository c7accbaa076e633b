package unnamed;

import android.content.Context;

import com.google.android.material.color.MaterialColors;

/** Theme colour look-ups. */
public final class PrefsUtil {
    private PrefsUtil() {
    }

    /** The colour the theme gives attr, or null when the theme does not set it. */
    public static Integer resolveColor(Context context, int attr) {
        return MaterialColors.getColorOrNull(context, attr);
    }
}
