/*
 * An animator listener that reads each frame's animated value as an Integer colour and applies it
 * to an option's label text and icon tint.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.content.res.ColorStateList;

/** Kind 0 (the only one): paints an option's label and icon with the animated colour. */
public final class ColorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final OptionViews option;

    public ColorUpdateListener(OptionViews option, byte kind) {
        this.option = option;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The cast assumes the animator produces Integer values, as an ofArgb or ofInt animator
        // does.
        int color = (Integer) animation.getAnimatedValue();
        option.label.setTextColor(color);
        option.icon.setImageTintList(ColorStateList.valueOf(color));
    }
}
