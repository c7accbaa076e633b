/*
 * Maps a time to an alpha: zero before startTime, a fade-in ramp capped at 0.5, then a second ramp
 * from endTime on.
 */
package unnamed;

import androidx.core.math.MathUtils;

public final class FadeState {
    public long pausedAt;
    public short fadeInDuration;
    public int fadeOutDuration;
    public long startTime;
    public long endTime;
    public short cycleDuration;
    public float startValue;
    public float endValue;
    public float finalAlpha;

    public final float alphaAt(long time) {
        if (time < this.startTime) {
            return 0.0F;
        }
        
        // A negative endTime turns this branch off; here alpha runs from 1 - finalAlpha up to 1,
        // so finalAlpha 0.4 halfway through the fade-out gives 0.8.
        if (this.endTime >= 0L && time >= this.endTime) {
            float fadeOutProgress = MathUtils.clamp(
                (float)(time - this.endTime) / (float)this.fadeOutDuration, 
                0.0F, 
                1.0F
            );
            return (1.0F - this.finalAlpha) + this.finalAlpha * fadeOutProgress;
        }
        
        // With startTime 100, fadeInDuration 200 and time 200 this gives 0.5 * 0.5 = 0.25.
        return 0.5F * MathUtils.clamp(
            (float)(time - this.startTime) / (float)this.fadeInDuration, 
            0.0F, 
            1.0F
        );
    }
}
