/*
 * Shows a small floating card with an icon and a label at the bottom of a parent view group,
 * tinted from a caller's color and raised above an anchor view. The constructor inflates the card
 * once and keeps it attached, so show and hide only restyle and animate it. Both first drop
 * pending hideRunnable callbacks and cancel the running animation, so the latest call decides the
 * end state.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.card.MaterialCardView;

import elementskwgt.kustom.pack.R;

public final class WallpaperStatusPill {
    public final DelayedHider hideRunnable;
    public final Interpolator2 hideInterpolator;
    public final ImageView icon;
    public final TextView label;
    public final MaterialCardView pill;
    public final ViewGroup parent;
    /**
     * Supplies the view the pill must sit above; a null result counts as zero height.
     */
    public final ViewSupplier anchorProvider;
    public final Interpolator2 showInterpolator;

    public WallpaperStatusPill(ViewGroup viewGroup, ViewSupplier viewSupplier) {
        this.parent = viewGroup;
        this.anchorProvider = viewSupplier;
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_wallpaper_status_pill, viewGroup, false);
        inflate.getClass();
        this.pill = (MaterialCardView) inflate;
        View findViewById = this.pill.findViewById(R.id.status_pill_icon);
        findViewById.getClass();
        this.icon = (ImageView) findViewById;
        View findViewById2 = this.pill.findViewById(R.id.status_pill_text);
        findViewById2.getClass();
        this.label = (TextView) findViewById2;
        this.hideRunnable = new DelayedHider(this, (byte) 1);
        this.hideInterpolator = new Interpolator2((byte) 0);
        this.showInterpolator = new Interpolator2((byte) 1);
        // Clipping is turned off so the pill's scale and slide animations are drawn even beyond
        // the parent's padding.
        viewGroup.setClipChildren(false);
        viewGroup.setClipToPadding(false);
        viewGroup.addView(this.pill);
    }

    public final void hide() {
        MaterialCardView materialCardView = this.pill;
        materialCardView.removeCallbacks(this.hideRunnable);
        // A pill that is invisible or gone has nothing to fade, so only the pending callbacks are
        // dropped.
        if (materialCardView.getVisibility() != View.VISIBLE) {
            return;
        }
        materialCardView.animate().cancel();
        // Fades out over 180 ms while shrinking to 96% and sliding 10 dp down; density converts dp
        // to pixels, so 10 dp at density 3 is 30 px.
        materialCardView.animate().alpha(0.0f).scaleX(0.96f).scaleY(0.96f).translationY(materialCardView.getResources().getDisplayMetrics().density * 10.0f).setDuration(180L).setInterpolator(this.hideInterpolator).withEndAction(new DelayedHider(this, (byte) 0)).start();
    }

    public final void show(int i, int i2, int i3) {
        int luminance;
        MaterialCardView materialCardView = this.pill;
        materialCardView.removeCallbacks(this.hideRunnable);
        ViewGroup.LayoutParams layoutParams = materialCardView.getLayoutParams();
        ViewGroup.MarginLayoutParams marginLayoutParams = layoutParams instanceof ViewGroup.MarginLayoutParams ? (ViewGroup.MarginLayoutParams) layoutParams : null;
        // The bottom margin is recomputed on every show from the dimen plus the anchor's current
        // height, for example 16 px + 56 px = 72 px; layout params without margins leave the
        // position unchanged.
        if (marginLayoutParams != null) {
            View view = (View) this.anchorProvider.get();
            int height = view != null ? view.getHeight() : 0;
            marginLayoutParams.bottomMargin = this.parent.getResources().getDimensionPixelSize(R.dimen.wallpaper_status_pill_margin_bottom) + height;
            materialCardView.setLayoutParams(marginLayoutParams);
        }
        // The background keeps the color at alpha 212 of 255. Icon and text take the fixed dark
        // color on backgrounds with luminance above 0.5 and opaque white (-1) otherwise.
        int withAlpha = ColorUtils.withAlpha(i3, 212);
        boolean z = ColorUtils.luminance(i3) > 0.5d;
        if (z) {
            luminance = Color.parseColor("#101417");
        } else {
            luminance = -1;
        }
        materialCardView.setCardBackgroundColor(withAlpha);
        ImageView imageView = this.icon;
        imageView.setImageResource(i);
        imageView.setImageTintList(ColorStateList.valueOf(luminance));
        TextView textView = this.label;
        textView.setText(i2);
        textView.setTextColor(luminance);
        // Visibility is read before the animation is cancelled. Only a hidden pill is reset to
        // alpha 0, 94% scale and 14 dp down, while a visible one, even mid-fade, animates on from
        // its current values.
        boolean z2 = materialCardView.getVisibility() != View.VISIBLE;
        materialCardView.animate().cancel();
        if (z2) {
            materialCardView.setVisibility(View.VISIBLE);
            materialCardView.setAlpha(0.0f);
            materialCardView.setScaleX(0.94f);
            materialCardView.setScaleY(0.94f);
            materialCardView.setTranslationY(materialCardView.getResources().getDisplayMetrics().density * 14.0f);
        }
        // Eases to full alpha, full size and rest position over 220 ms.
        materialCardView.animate().alpha(1.0f).scaleX(1.0f).scaleY(1.0f).translationY(0.0f).setDuration(220L).setInterpolator(this.showInterpolator).start();
    }
}
