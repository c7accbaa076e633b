/*
 * Robolectric tests of two motion helpers, driven frame by frame. One is the rubber-band edge
 * effect, which shifts list children while pulled and springs them back on release. The other is
 * the icon bounce bound to taps, which must end at scale 1 even when tapped again mid-bounce. The
 * Choreographer is paused so frames advance only through idle, and each test checks a midway value
 * and the final resting one.
 */
package dev.ralvirex.kuper.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EdgeEffect;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
public class MotionHelpersTest {

    /** Animation frames come only as the test moves the clock, so a spring or bounce can be seen mid-way. */
    @Before
    public void framesFollowTheClock() {
        ShadowChoreographer.setPaused(true);
    }

    /** Moves the clock in 10 ms steps; each step lets the next frame run. */
    private static void idle(long millis) {
        for (long step = 0; step < millis; step += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    @Test
    public void releasedOverscrollSpringsBackFromWhereTheFingerLeftIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                View row = new View(parent.getContext());
                // Three rows of 100 px in a 600 px list, so all of them fit and row 0 is laid out
                // for the checks.
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new RecyclerView.ViewHolder(row) { };
            }
            @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) { }
            @Override public int getItemCount() { return 3; }
        });
        activity.setContentView(list, new FrameLayout.LayoutParams(600, 600));
        // Gives layout a few frames before the pull.
        idle(100);
        // The effect moves the list's children itself; the test never installs it on the list.
        EdgeEffect top = new RubberBandEdgeEffectFactory().createEdgeEffect(list, RecyclerView.EdgeEffectFactory.DIRECTION_TOP);

        // 0.2 of 600 px × 0.18 = 21.6 px, below the 48 px limit.
        top.onPull(0.2F);
        assertEquals(21.6F, list.getChildAt(0).getTranslationY(), 0.01F);
        top.onRelease();
        // After 50 ms the row is partway back, below the pulled offset but still above 10 px, so
        // the return is eased rather than a jump.
        idle(50);
        float easingBack = list.getChildAt(0).getTranslationY();
        assertTrue(easingBack > 10F && easingBack < 21.6F);
        idle(3000);
        // Three seconds is enough for the spring to settle within half a pixel.
        assertEquals(0F, list.getChildAt(0).getTranslationY(), 0.5F);
    }

    @Test
    public void aTapDuringABounceStillSettlesAtTheRestScale() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View icon = new View(activity);
        activity.setContentView(icon);
        IconBounceAnimationsKt.bindIconBounceOnTap(icon, icon::getScaleX);

        idle(100);
        // A synthetic ACTION_UP at (0, 0) counts as a tap for the bounce binding.
        icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // Early in the bounce, well below the rest scale, the icon is tapped again.
        idle(150);
        assertTrue(icon.getScaleX() < 0.9F);
        icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        idle(2000);
        // Both axes end at 1, so a tap mid-bounce must not leave the icon stuck below its rest
        // scale.
        assertEquals(1F, icon.getScaleX(), 0.001F);
        assertEquals(1F, icon.getScaleY(), 0.001F);
    }
}
