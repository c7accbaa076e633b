/*
 * Writes each animator duration-scale change into the owner's scale state, which onChanged casts
 * to AnimatorScaleState before storing the new scale.
 */
package unnamed;

import android.animation.ValueAnimator;

public final class DurationScaleListener implements ValueAnimator.DurationScaleChangeListener {
    public final ScaleOwner owner;

    public DurationScaleListener(ScaleOwner owner) {
        this.owner = owner;

    }

    @Override public final void onChanged(float scale) {
        ((AnimatorScaleState) owner.scaleState).durationScale = scale;
    }
}
