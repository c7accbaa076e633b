/*
 * Holds the views of one photo card and recolors them for a given primary and title color. Each
 * view is resolved lazily on first use. applyColors tints the image overlay and gradient from the
 * primary color, and the texts and favorite checkbox icon with the title color. It skips any view
 * that resolves to null.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import dev.ralvirex.frames.ui.widgets.FavoriteCheckbox;
import dev.ralvirex.frames.ui.widgets.PortraitImageView;

import androidx.core.graphics.ColorUtils;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class PhotoCardViewHolder extends BaseViewHolder {
    public final Lazy cardLazy;
    public final Lazy imageLazy;
    public final Lazy titleLazy;
    public final Lazy labelLazy;
    public final Lazy favoriteCheckboxLazy;

    public PhotoCardViewHolder(View view) {
        super(view);
        // LazyKt.lazy runs each finder only on the first getValue and caches the result for later
        // calls.
        this.cardLazy = LazyKt.lazy(new ViewFinder(view, (byte) 26));
        this.imageLazy = LazyKt.lazy(new ViewFinder(view, (byte) 27));
        this.titleLazy = LazyKt.lazy(new ViewFinder(view, (byte) 28));

        this.labelLazy = LazyKt.lazy(new ViewFinder(view, (byte) 29));

        this.favoriteCheckboxLazy = LazyKt.lazy(new GuardedViewFinder(view, (byte) 0));
        LazyKt.lazy(new GuardedViewFinder(view, (byte) 1));
    }

    @Override
    public final void applyColors(int primaryColor, int titleColor) {
        Lazy portraitViewLazy = this.imageLazy;
        PortraitImageView imageView = (PortraitImageView) portraitViewLazy.getValue();
        if (imageView != null) {
            // The overlay alpha is (int) (0.15f * 255), which truncates 38.25 to 38.
            imageView.setOverlayColor(ColorUtils.setAlphaComponent(primaryColor, (int) (0.15f * 255)));
        }
        // This reads the same lazy as above, so overlay and gradient are set on one view.
        PortraitImageView gradientView = (PortraitImageView) portraitViewLazy.getValue();
        if (gradientView != null) {
            // Alpha (int) (0.9f * 255) is 229; three equal stops make the gradient a flat tint.
            int tint = ColorUtils.setAlphaComponent(primaryColor, (int) (0.9f * 255));
            gradientView.setGradientColors(new int[]{tint, tint, tint});
        }
        TextView titleTextView = (TextView) this.titleLazy.getValue();
        if (titleTextView != null) {
            titleTextView.setTextColor(titleColor);
        }
        TextView subtitleView = (TextView) this.labelLazy.getValue();
        if (subtitleView != null) {
            subtitleView.setTextColor(titleColor);
        }
        FavoriteCheckbox checkbox = this.getFavoriteCheckbox();
        if (checkbox != null) {
            Drawable mutated;
            Drawable drawable = checkbox.getButtonDrawable();
            if (drawable != null) {
                // The mutated drawable is tinted so the change does not spread to other views
                // sharing the same drawable state.
                mutated = drawable.mutate();
                mutated.getClass();
                mutated.setTint(titleColor);
            } else {
                // With no drawable, the checkbox's button drawable is set to null.
                mutated = null;
            }
            checkbox.setButtonDrawable(mutated);
        }
    }

    public final FavoriteCheckbox getFavoriteCheckbox() {
        return (FavoriteCheckbox) this.favoriteCheckboxLazy.getValue();
    }
}
