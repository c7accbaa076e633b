package unnamed;

import androidx.core.graphics.ColorUtils;

/** Colour arithmetic on packed ARGB ints, by way of androidx ColorUtils. */
public final class ColorMath {
    private ColorMath() {
    }

    /** The colour with its alpha replaced by alpha (0 to 255). */
    public static int withAlpha(int color, int alpha) {
        return ColorUtils.setAlphaComponent(color, alpha);
    }

    /** Relative luminance, 0 for black to 1 for white. */
    public static double luminance(int color) {
        return ColorUtils.calculateLuminance(color);
    }

    /** from mixed towards to by ratio (0 gives from, 1 gives to). */
    public static int blend(int from, int to, float ratio) {
        return ColorUtils.blendARGB(from, to, ratio);
    }

    /** WCAG contrast ratio of foreground over an opaque background, 1 to 21. */
    public static double contrastRatio(int foreground, int background) {
        return ColorUtils.calculateContrast(foreground, background);
    }
}
