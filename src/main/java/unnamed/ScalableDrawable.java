/*
 * Abstract Drawable base that adds only a constant and a static offset helper.
 */
package unnamed;

import android.graphics.drawable.Drawable;

public abstract class ScalableDrawable extends Drawable {
    public static final int DEFAULT_VALUE = 0;

    public static float scaledOffset(float value, float offsetScale,
                                     boolean inverse) {
        // For example, value 2 with offsetScale 10 gives 3.0, or about 5.929 when inverse is true.
        float result = value * 1.5F;
        if (inverse) {
            result = (float) (0.2928932188134524 * offsetScale + result);
        }
        return result;
    }
}
