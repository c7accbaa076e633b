/*
 * Passes a frame content velocity to a NestedScrollView, silently ignoring a LinkageError if the
 * method cannot be linked at runtime.
 */
package unnamed;

import androidx.core.widget.NestedScrollView;

public abstract class NestedScrollUtils {
    public static void setContentVelocity(NestedScrollView scrollView, float velocity) {
        try {
            scrollView.setFrameContentVelocity(velocity);
        } catch(LinkageError unused) {
        }
    }

}
