/*
 * Feeds every grid touch to the controller's scaleDetector, both while deciding whether to
 * intercept and afterwards. Interception starts once the controller reports scaling or a second
 * pointer is down; RecyclerView then sends the later events of that gesture to onTouchEvent
 * instead of scrolling.
 */
package unnamed;

import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Gives the grid's touches to the pinch detector; once a second finger is down the grid stops
 * scrolling and the gesture belongs to the pinch.
 */
public final class ItemTouchListener implements RecyclerView.OnItemTouchListener {
    public final PinchSpanController controller;

    public ItemTouchListener(PinchSpanController controller) {
        this.controller = controller;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event) {
        controller.scaleDetector.onTouchEvent(event);
        return controller.isScaling || event.getPointerCount() > 1;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent event) {
        controller.scaleDetector.onTouchEvent(event);
    }

    /**
     * Empty, so a child's request not to intercept is ignored here.
     */
    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
