/*
 * Maps each ImageView.ScaleType ordinal to a fixed case number from 1 to 7, for switch statements
 * over scale types.
 */
package unnamed;

import android.widget.ImageView;

public abstract class ScaleTypeSwitchMap {
    public static final int[] $SwitchMap$android$widget$ImageView$ScaleType;

    static {
        // The array is sized by the runtime enum, so any constant not set below keeps the default
        // 0 and matches no case.
        int[] caseNumbers = new int[ImageView.ScaleType.values().length];
        // Each lookup has its own try, so a constant absent at runtime throws NoSuchFieldError
        // that is skipped, and the remaining entries are still filled.
        try {
            caseNumbers[ImageView.ScaleType.CENTER.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            caseNumbers[ImageView.ScaleType.CENTER_CROP.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            caseNumbers[ImageView.ScaleType.CENTER_INSIDE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            caseNumbers[ImageView.ScaleType.FIT_CENTER.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            caseNumbers[ImageView.ScaleType.FIT_START.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            caseNumbers[ImageView.ScaleType.FIT_END.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            caseNumbers[ImageView.ScaleType.FIT_XY.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$android$widget$ImageView$ScaleType = caseNumbers;
    }
}
