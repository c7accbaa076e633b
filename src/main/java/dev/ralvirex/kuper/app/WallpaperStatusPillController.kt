/*
 * Shows a small tinted status pill inside the given container and moves it in and out with view
 * property animations. show and its three wrappers set the icon, text and colors, cancel any
 * pending hide, and animate the pill in. hideAfterDelay schedules hideNow through one runnable
 * posted on the pill, so a later show or hide call replaces an earlier pending hide. The bottom
 * margin is recomputed on every show so the pill sits above whatever view the anchor provider
 * returns.
 */
package dev.ralvirex.kuper.app

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.google.android.material.animation.AnimationUtils
import com.google.android.material.card.MaterialCardView
import androidx.core.graphics.ColorUtils
import unnamed.ViewProvider

class WallpaperStatusPillController(
    private val root: ViewGroup,
    private val anchorProvider: ViewProvider
) {
    /**
     * Inflated with attachToRoot false so the init block can add it itself; the cast requires the
     * layout's root to be a MaterialCardView.
     */
    private val pillView = LayoutInflater.from(root.context)
        .inflate(R.layout.view_wallpaper_status_pill, root, false) as MaterialCardView
    private val iconView: ImageView = pillView.findViewById(R.id.status_pill_icon)
    private val textView: TextView = pillView.findViewById(R.id.status_pill_text)
    /**
     * Kept as one instance so removeCallbacks can cancel exactly the pending delayed hide.
     */
    private val hideRunnable = Runnable { hideNow() }

    init {
        // Clipping is turned off so the pill is not cut off while it is scaled or translated
        // downward.
        root.clipChildren = false
        root.clipToPadding = false
        root.addView(pillView)
    }

    /**
     * Removing before reposting restarts the countdown instead of stacking hides; calls at 0 ms
     * and 500 ms hide at 1500 ms.
     */
    fun hideAfterDelay(delayMillis: Long = 1_000L) {
        pillView.removeCallbacks(hideRunnable)
        pillView.postDelayed(hideRunnable, delayMillis)
    }

    fun hideNow() {
        pillView.removeCallbacks(hideRunnable)
        if (pillView.visibility != View.VISIBLE) {
            return
        }

        // Cancelling first lets the fade-out start from wherever a running show animation left the
        // pill.
        pillView.animate().cancel()
        pillView.animate()
            .alpha(0f)
            .scaleX(0.96f)
            .scaleY(0.96f)
            .translationY(dp(10f))
            .setDuration(180L)
            .setInterpolator(AnimationUtils.FAST_OUT_LINEAR_IN_INTERPOLATOR)
            .withEndAction { pillView.visibility = View.GONE }
            .start()
    }

    fun showDone(accentColor: Int) {
        show(R.drawable.ic_status_done, R.string.wallpaper_status_done, accentColor)
    }

    fun showSaving(accentColor: Int) {
        show(dev.ralvirex.frames.R.drawable.ic_download, R.string.wallpaper_status_saving, accentColor)
    }

    fun showSettingUp(accentColor: Int) {
        show(R.drawable.ic_status_setting, R.string.wallpaper_status_setting_up, accentColor)
    }

    fun show(iconRes: Int, textRes: Int, accentColor: Int) {
        pillView.removeCallbacks(hideRunnable)
        updateBottomMargin()
        // Alpha 212 of 255 makes the background about 83% opaque.
        val backgroundColor = ColorUtils.setAlphaComponent(accentColor, 212)
        // Dark foreground on light accents, white otherwise
        val foregroundColor = if (ColorUtils.calculateLuminance(accentColor) > 0.5) Color.parseColor("#101417") else Color.WHITE
        pillView.setCardBackgroundColor(backgroundColor)
        iconView.setImageResource(iconRes)
        iconView.imageTintList = ColorStateList.valueOf(foregroundColor)
        textView.setText(textRes)
        textView.setTextColor(foregroundColor)

        // A pill caught mid-hide is still VISIBLE, so it animates back from its current values;
        // withEndAction does not run on cancel, so it is not set to GONE.
        val shouldAnimateIn = pillView.visibility != View.VISIBLE
        pillView.animate().cancel()
        if (shouldAnimateIn) {
            pillView.visibility = View.VISIBLE
            pillView.alpha = 0f
            pillView.scaleX = 0.94f
            pillView.scaleY = 0.94f
            pillView.translationY = dp(14f)
        }
        pillView.animate()
            .alpha(1f)
            .scaleX(1f)
            .scaleY(1f)
            .translationY(0f)
            .setDuration(220L)
            .setInterpolator(AnimationUtils.FAST_OUT_SLOW_IN_INTERPOLATOR)
            .start()
    }

    private fun updateBottomMargin() {
        val params = pillView.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        // A null anchor counts as zero height, leaving only the dimension margin.
        val navigationHeight = anchorProvider.invoke()?.height ?: 0
        params.bottomMargin = root.resources.getDimensionPixelSize(R.dimen.wallpaper_status_pill_margin_bottom) + navigationHeight
        pillView.layoutParams = params
    }

    /**
     * For example, 10 dp at density 2.75 gives 27.5 px.
     */
    private fun dp(value: Float): Float {
        return value * pillView.resources.displayMetrics.density
    }
}
