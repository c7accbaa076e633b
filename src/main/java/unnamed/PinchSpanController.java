/*
 * Turns the RecyclerView's width and pinch scaling into a column count, which it reports through a
 * callback. The constructor registers touch, layout and generic motion listeners and posts a first
 * width measurement; detach unregisters them again. The width sets a base count (maxSpanCount) and
 * onScale shifts a signed offset (spanOffset) from it. The reported value is their sum clamped to
 * 1..8, and the callback fires only when that value differs from the last one reported.
 */
package unnamed;

import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.core.math.MathUtils;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Attaches itself to a RecyclerView and manages pinch-to-zoom and width based
 * span count adjustments
 */
public final class PinchSpanController {

    public final RecyclerView recyclerView;
    public final Function1<Integer, Unit> callback;

    public final ScaleGestureDetector scaleDetector;
    public final ItemTouchListener itemTouchListener;
    public final View.OnLayoutChangeListener layoutChangeListener;

    /**
     * Last column count passed to the callback; it starts at 0, and the clamp never yields less
     * than 1, so the first computed count is always reported.
     */
    public int position;

    /** Span count detected from the view width */
    public int maxSpanCount;

    /** The current offset of the span zoom */
    public int spanOffset;

    /** Accumulated pinch scale since the last span change */
    public float scaleFactor;

    public long lastTimestamp;

    public int activePointerId;
    public boolean isScaling;


    public PinchSpanController(
            final RecyclerView recyclerView,
            final int initialSpanOffset,
            final Function1<Integer, Unit> callback
    ) {
        if(recyclerView == null) throw new NullPointerException();

        this.recyclerView = recyclerView;
        this.callback = callback;
        this.maxSpanCount = 2;
        this.spanOffset = initialSpanOffset;
        this.scaleFactor = 1F;
        this.lastTimestamp = Long.MIN_VALUE;
        this.activePointerId = -1;
        final ScaleGestureDetector scaleDetector = new ScaleGestureDetector(
                recyclerView.getContext(),
                new ScaleListener(this, (byte) 0)
        );
        scaleDetector.setQuickScaleEnabled(false);
        this.scaleDetector = scaleDetector;
        this.itemTouchListener = new ItemTouchListener(this);
        this.layoutChangeListener = (v, l, t, r, b, ol, ot, or, ob) -> updateSpanCountFromWidth();

        this.recyclerView.addOnItemTouchListener(this.itemTouchListener);
        this.recyclerView.addOnLayoutChangeListener(this.layoutChangeListener);
        this.recyclerView.setOnGenericMotionListener(new MotionListener(this));

        // The measurement is posted so it runs after the current pass; after that, the layout
        // listener re-measures on each layout change.
        this.recyclerView.post(this::updateSpanCountFromWidth);
    }

    public final void onScale(final float factor) {
        this.scaleFactor *= factor;

        // A step needs about 20% of accumulated scale: factors 1.1 then 1.1 give 1.21, which
        // crosses 1.2, so zooming in removes one column and the accumulator resets to 1.
        if(this.scaleFactor >= 1.2F) {
            PinchSpanController.this.shiftColumn(-1);
            PinchSpanController.this.scaleFactor = 1F;
        }
        else if(this.scaleFactor <= 1F / 1.2F) {
            PinchSpanController.this.shiftColumn(1);
            PinchSpanController.this.scaleFactor = 1F;
        }
    }

    /**
     * To change the column of the current span
     */
    public final void shiftColumn(final int delta) {
        int nextBase = this.spanOffset + delta;
        // The offset is bounded so that maxSpanCount + offset stays within 1..8; for example, with
        // maxSpanCount 3 the offset ranges from -2 to 5.
        this.spanOffset = MathUtils.clamp(nextBase, 1 - this.maxSpanCount, 8 - this.maxSpanCount);

        final int nextPosition = MathUtils.clamp(this.maxSpanCount + this.spanOffset, 1, 8);
        if(nextPosition == this.position) return;
        this.position = nextPosition;

        this.callback.invoke(nextPosition);
    }

    // Lifecycle

    public final void detach() {
        final RecyclerView rv = this.recyclerView;

        // Also clears it as the active delegate if it is one.
        rv.removeOnItemTouchListener(itemTouchListener);

        rv.removeOnLayoutChangeListener(this.layoutChangeListener);
        rv.setOnGenericMotionListener(null);
    }

    /**
     * Calculate the maxSpanCount based on the width of the RecyclerView.
     */
    public final void updateSpanCountFromWidth() {
        final View v = this.recyclerView;
        final int widthPx = v.getWidth();
        // A width of zero or less leaves all state unchanged and fires no callback.
        if(widthPx <= 0) return;

        final float density = v.getResources().getDisplayMetrics().density;

        // One column per 220dp of width, kept between 2 and 8
        int calculated = (int) Math.floor((widthPx / density) / 220f);
        // Example: 1080px at density 2.75 is about 393dp, and floor(393 / 220) = 1, which is
        // raised here to 2.
        if(calculated < 2) calculated = 2;
        if(calculated > 8) calculated = 8;

        this.maxSpanCount = calculated;

        // The offset is not re-bounded when the width changes, so the sum can fall outside 1..8;
        // this clamp absorbs that.
        final int nextPosition = MathUtils.clamp(this.maxSpanCount + this.spanOffset, 1, 8);
        if(nextPosition == this.position) return;
        this.position = nextPosition;

        this.callback.invoke(nextPosition);
    }
}
