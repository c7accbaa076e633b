/*
 * Holds one animation's fixed settings (id, optional interpolator, duration) and a progress value
 * that callers set. getInterpolatedProgress maps that progress through the interpolator, or
 * returns it unchanged when no interpolator was given.
 */
package unnamed;

import android.animation.TimeInterpolator;
import android.view.animation.Interpolator;

public abstract class AnimationState {

    public final int id;
    public final Interpolator interpolator;
    public final long duration;

    /**
     * Raw progress as last passed to setProgress; nothing here clamps it to a range.
     */
    public float progress;

    public AnimationState(
            int id,
            Interpolator interpolator,
            long duration) {
        this.id = id;
        this.interpolator = interpolator;
        this.duration = duration;
    }

    public float getBaseScale() {
        return 1;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public float getInterpolatedProgress() {
        float progress = this.progress;

        TimeInterpolator interpolator =
                this.interpolator;
        if (interpolator != null)
            return interpolator.getInterpolation(progress);
        else
            return progress;
    }

    public int getId() {
        return id;
    }

    public long getDuration() {
        return duration;
    }
}
