package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import dev.ralvirex.frames.ui.widgets.FavoriteCheckbox;
import dev.ralvirex.frames.ui.widgets.PortraitImageView;

/**
 * Card holder whose child views are looked up lazily, on the first getValue call, not in the
 * constructor.
 */
public final class PhotoCardViewHolder extends BaseViewHolder {
    public final LazyView thumbnail;
    public final LazyView portraitImage;
    public final LazyView titleView;
    public final LazyView subtitleView;
    public final LazyView favoriteCheckbox;

    public PhotoCardViewHolder(View view) {
        super(view);
        this.thumbnail = new LazyView(new ViewFinder(view, (byte) 26));
        this.portraitImage = new LazyView(new ViewFinder(view, (byte) 27));
        this.titleView = new LazyView(new ViewFinder(view, (byte) 28));

        this.subtitleView = new LazyView(new ViewFinder(view, (byte) 29));

        this.favoriteCheckbox = new LazyView(new ViewFinder2(view, (byte) 0));
        new LazyView(new ViewFinder2(view, (byte) 1));
    }

    @Override
    public final void applyColors(int primaryColor, int titleColor) {
        LazyView portraitViewLazy = this.portraitImage;
        PortraitImageView imageView = (PortraitImageView) portraitViewLazy.getValue();
        if (imageView != null) {
            // Light overlay: the primary color at 15% alpha.
            imageView.setOverlayColor(ColorUtils.withAlpha(primaryColor, 0.15f));
        }
        PortraitImageView imageView2 = (PortraitImageView) portraitViewLazy.getValue();
        if (imageView2 != null) {
            // All three gradient stops are the same 90% alpha color, so the gradient draws as a
            // flat tint.
            imageView2.setGradientColors(new int[]{ColorUtils.withAlpha(primaryColor, 0.9f), ColorUtils.withAlpha(primaryColor, 0.9f), ColorUtils.withAlpha(primaryColor, 0.9f)});
        }
        TextView titleTextView = (TextView) this.titleView.getValue();
        if (titleTextView != null) {
            titleTextView.setTextColor(titleColor);
        }
        TextView subtitleView = (TextView) this.subtitleView.getValue();
        if (subtitleView != null) {
            subtitleView.setTextColor(titleColor);
        }
        FavoriteCheckbox checkbox = this.getFavoriteCheckbox();
        if (checkbox != null) {
            Drawable mutate;
            Drawable drawable = checkbox.getButtonDrawable();
            if (drawable != null) {
                // mutate() comes first so the tint changes this checkbox only, not other views
                // sharing the same drawable state.
                mutate = drawable.mutate();
                mutate.getClass();
                mutate.setTint(titleColor);
            } else {
                mutate = null;
            }
            // The drawable is set again so the checkbox draws the tinted one. With no drawable,
            // null is set.
            checkbox.setButtonDrawable(mutate);
        }
    }

    public final FavoriteCheckbox getFavoriteCheckbox() {
        return (FavoriteCheckbox) this.favoriteCheckbox.getValue();
    }
}
