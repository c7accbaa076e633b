/*
 * The host's path and radius are read each time the outline is asked for, so a change to either
 * only shows once the outline is computed again. On older systems, or while the path is empty, a
 * single-radius rounded rectangle over the whole view stands in.
 */
package unnamed;

import android.graphics.Outline;
import android.os.Build;
import android.view.View;
import android.view.ViewOutlineProvider;

import dev.ralvirex.kuper.app.FloatingBottomNavigationHost;

/** The host's rounded outline: its own path (separate top and bottom radii) where the system takes one. */
public final class OutlineProvider extends ViewOutlineProvider {
    private final FloatingBottomNavigationHost host;

    public OutlineProvider(FloatingBottomNavigationHost host) {
        this.host = host;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        // Path outlines are taken here only from Android 11 (R). An empty path would give no
        // shape, so it also falls back.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !host.outlinePath.isEmpty()) {
            outline.setPath(host.outlinePath);
        } else {
            outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(),
                    FloatingBottomNavigationHost.effectiveCornerRadiusOf(host));
        }
    }
}
