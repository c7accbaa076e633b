/*
 * Pending scroll request applied to a RecyclerView. A target position takes priority and is
 * consumed by a jump. Otherwise, once marked changed, a positive duration starts a smooth scroll
 * by dx/dy through the view's f0 helper, and invalid durations are reported as errors. updateCount
 * tracks back-to-back applied updates and is reset by a call with nothing pending.
 */
package unnamed;

import android.util.Log;
import android.view.animation.BaseInterpolator;

import androidx.recyclerview.widget.RecyclerView;

public final class SmoothScrollAction {

    public int dx;

    public int dy;

    public int duration;

    public BaseInterpolator interpolator;

    public int targetPosition;

    public boolean changed;

    public int updateCount;

    public final void performOn(final RecyclerView recyclerView) {
        if (this.targetPosition >= 0) {
            final int position = this.targetPosition;
            // Reset to -1 before the jump, so each position is used only once.
            this.targetPosition = -1;
            recyclerView.V(position);
            this.changed = false;
            return;
        }
        if (this.changed) {
            final BaseInterpolator actionInterpolator = this.interpolator;
            // An interpolator requires a duration of at least 1; changed stays true on this error,
            // so it is reported again on every call until fixed.
            if (actionInterpolator != null
                    && this.duration < 1) {
                ErrorReporter.reportError(
                    "If you provide an interpolator, you must set a "
                        + "positive duration");
                return;
            }
            if (this.duration >= 1) {
                recyclerView.f0
                    .c(
                        this.dx,
                        this.dy,
                        this.duration,
                        this.interpolator);
                ++this.updateCount;
                // An 11th consecutive update without an idle call in between only logs a warning;
                // the scroll still runs.
                if (this.updateCount > 10) {
                    Log.e(
                        "RecyclerView",
                        "Smooth Scroll action is being updated too "
                            + "frequently. Make sure you are not changing "
                            + "it unless necessary");
                }
                this.changed = false;
                return;
            }
            ErrorReporter.reportError(
                "Scroll duration must be a positive number");
            return;
        }
        // Reached only when nothing is pending, so the counter measures back-to-back updates only.
        this.updateCount = 0;
    }
}
