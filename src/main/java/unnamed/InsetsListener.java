/*
 * Pads the host's top by the combined top inset of the system bars and display cutout, then has
 * the activity recompute its rail margin and passes the insets on unconsumed.
 */
package unnamed;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import dev.ralvirex.kuper.app.FloatingBottomNavigationHost;
import dev.ralvirex.kuper.app.MainActivity;

/** Keeps the toolbar's glass host below the status bar and display cutout. */
public final class InsetsListener implements OnApplyWindowInsetsListener {
    private final FloatingBottomNavigationHost host;
    private final MainActivity activity;

    public InsetsListener(FloatingBottomNavigationHost host, MainActivity activity) {
        this.host = host;
        this.activity = activity;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        int top = insets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout()).top;
        // Only the top padding is replaced, and only when it differs; updateRailMargin runs on
        // every pass, after the padding step.
        if (host.getPaddingTop() != top) {
            host.setPadding(host.getPaddingLeft(), top, host.getPaddingRight(), host.getPaddingBottom());
        }
        activity.updateRailMargin();
        return insets;
    }
}
