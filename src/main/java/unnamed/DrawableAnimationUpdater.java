/*
 * Animator listener that, on each frame, takes the animated float, updates the ring state first
 * and then applies the frame to the drawable.
 */
package unnamed;

import android.animation.ValueAnimator;

public final class DrawableAnimationUpdater implements ValueAnimator.AnimatorUpdateListener {
    public final SpinnerDrawable drawable;
    public final SpinnerRing state;

    public DrawableAnimationUpdater(SpinnerDrawable drawable, SpinnerRing state) {
        this.drawable = drawable;
        this.state = state;
    }

    @Override  // android.animation.ValueAnimator$AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        float progress = (Float) valueAnimator.getAnimatedValue();
        SpinnerDrawable.updateRing(progress, state);
        drawable.applyFrame(progress, state, false);
        // Requests a redraw so the frame just applied is shown.
        drawable.invalidateSelf();
    }
}
