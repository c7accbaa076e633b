/*
 * Turns Ctrl plus a pointer's vertical scroll into a one-column step on the controller, sharing
 * its lastTimestamp to space the steps out.
 */
package unnamed;

import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

/**
 * Ctrl + mouse wheel zooms the grid like a pinch: up removes a column, down adds one, at most one
 * step every 150 ms.
 */
public final class MotionListener implements View.OnGenericMotionListener {
    public final PinchSpanController controller;

    public MotionListener(PinchSpanController controller) {
        this.controller = controller;
    }

    @Override
    public boolean onGenericMotion(View view, MotionEvent event) {
        // Events it does not handle return false, so the view can process them normally.
        if (!event.isFromSource(InputDevice.SOURCE_CLASS_POINTER)
                || event.getActionMasked() != MotionEvent.ACTION_SCROLL
                || (event.getMetaState() & KeyEvent.META_CTRL_ON) == 0) {
            return false;
        }
        float scroll = event.getAxisValue(MotionEvent.AXIS_VSCROLL);
        long time = event.getEventTime();
        // Long.MIN_VALUE marks that no step was taken yet. Example: steps at 1000 ms and 1100 ms,
        // the second is ignored; at 1150 ms it goes through. A zero or throttled scroll is still
        // consumed.
        if (scroll != 0f && (controller.lastTimestamp == Long.MIN_VALUE || time - controller.lastTimestamp >= 150L)) {
            controller.lastTimestamp = time;
            controller.shiftColumn(scroll > 0f ? -1 : 1);
        }
        return true;
    }
}
