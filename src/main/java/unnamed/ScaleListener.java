/*
 * Each pinch starts with isScaling set and scaleFactor reset to 1. Each step passes on the
 * detector's factor since the previous event, and the end clears isScaling. All state lives in the
 * controller.
 */
package unnamed;

import android.view.ScaleGestureDetector;

/** Kind 0: a two-finger pinch on the grid feeds its scale steps to the span controller. */
public final class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    public final PinchSpanController controller;
    public final byte kind;

    public ScaleListener(PinchSpanController controller, byte kind) {
        this.controller = controller;
        this.kind = kind;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        controller.isScaling = true;
        controller.scaleFactor = 1f;
        // Returning true makes the detector go on with this gesture; false would drop it.
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        controller.onScale(detector.getScaleFactor());
        // true marks the factor as used, so the next one is measured from this event.
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        controller.isScaling = false;
    }
}
