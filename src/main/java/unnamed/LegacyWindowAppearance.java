/*
 * Implements the appearance controller for one window by setting or clearing bits in its decor
 * view's system UI visibility, adjusting window flags first when an option is switched on.
 */
package unnamed;

import android.view.View;
import android.view.Window;

public final class LegacyWindowAppearance extends AppearanceController {
    public final Window window;

    public LegacyWindowAppearance(Window window2, PopupMenuController popupMenuController) {
        this.window = window2;
    }

    /**
     * ORs the bits in, keeping every flag already set.
     */
    public final void addSystemUiFlags(int i) {
        Window window2 = this.window;
        View decorView = window2.getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | i);
    }

    public final void clearSystemUiFlags(int i) {
        Window window2 = this.window;
        View decorView = window2.getDecorView();
        // ~i clears only the bits in i; for example, visibility 8208 with i 16 leaves 8192.
        decorView.setSystemUiVisibility((~i) & decorView.getSystemUiVisibility());
    }

    @Override
    public final boolean isLightStatusBar() {
        return (this.window.getDecorView().getSystemUiVisibility() & 8192) != 0;
    }

    @Override
    public final void setLightNavigationBar(boolean z) {
        // Switching on also changes two window flags before setting the bit; switching off clears
        // only the bit and leaves the window flags as they were.
        if (z) {
            Window window2 = this.window;
            window2.clearFlags(134217728);
            window2.addFlags(Integer.MIN_VALUE);
            addSystemUiFlags(16);
            return;
        }
        clearSystemUiFlags(16);
    }

    @Override
    public final void setLightStatusBar(boolean z) {
        if (z) {
            Window window2 = this.window;
            window2.clearFlags(67108864);
            window2.addFlags(Integer.MIN_VALUE);
            addSystemUiFlags(8192);
            return;
        }
        clearSystemUiFlags(8192);
    }
}
