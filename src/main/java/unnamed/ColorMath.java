package unnamed;

import androidx.core.graphics.ColorUtils;

/** Colour arithmetic, on androidx's ColorUtils. */
public final class ColorMath {
    private ColorMath() {
    }

    public static int withAlpha(int color, int alpha) {
        return ColorUtils.setAlphaComponent(color, alpha);
    }

    public static double luminance(int color) {
        return ColorUtils.calculateLuminance(color);
    }

    public static int blend(int color1, int color2, float ratio) {
        return ColorUtils.blendARGB(color1, color2, ratio);
    }

    public static double contrastRatio(int foreground, int background) {
        return ColorUtils.calculateContrast(foreground, background);
    }
}
