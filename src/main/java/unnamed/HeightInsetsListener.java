/*
 * Sizes its view to baseHeight plus the navigation bar's bottom inset and pads its bottom by that
 * same inset, so the content keeps its height above the bar.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

/** Grows the bottom bar's host by the navigation bar's height, so the bar sits above it. */
public final class HeightInsetsListener implements OnApplyWindowInsetsListener {
    private final int baseHeight;

    public HeightInsetsListener(int baseHeight) {
        this.baseHeight = baseHeight;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        int bottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Example: baseHeight 160 and a 48 px bar give height 208. Params are written back only on
        // change, so repeated inset passes do not request new layouts.
        if (params != null && params.height != baseHeight + bottom) {
            params.height = baseHeight + bottom;
            view.setLayoutParams(params);
        }
        if (view.getPaddingBottom() != bottom) {
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), bottom);
        }
        // Returned unconsumed, so children still receive the insets.
        return insets;
    }
}
