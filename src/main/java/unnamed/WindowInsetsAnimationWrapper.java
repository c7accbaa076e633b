/*
 * Adapts the platform's WindowInsetsAnimation to AnimationState, reading alpha, duration,
 * interpolated fraction and type mask from the wrapped animation and writing progress back as its
 * fraction.
 */
package unnamed;

import android.view.WindowInsetsAnimation;

public final class WindowInsetsAnimationWrapper extends AnimationState {
    public final WindowInsetsAnimation animation;

    public WindowInsetsAnimationWrapper(WindowInsetsAnimation animation) {
        // The base class gets fixed values because each overridden getter reads from the wrapped
        // animation.
        super(0, null, 0L);
        this.animation = animation;
    }

    @Override
    public final float getBaseScale() {
        return animation.getAlpha();
    }

    @Override
    public final long getDuration() {
        return animation.getDurationMillis();
    }

    @Override
    public final float getInterpolatedProgress() {
        return animation.getInterpolatedFraction();
    }

    @Override
    public final int getId() {
        return animation.getTypeMask();
    }

    @Override
    public final void setProgress(float progress) {
        animation.setFraction(progress);
    }
}
