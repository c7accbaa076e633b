package dev.ralvirex.kuper.app

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.MotionEvent
import android.view.View
import android.view.animation.OvershootInterpolator

/**
 * Bounces a view's scale like popping a ballon and letting it bounce back.
 *
 * The view squashes down quickly (compression), then springs past [restScale]
 * before settling back on it.
 *
 * Uses the view's current X scale as the rest scale by default.
 */
private fun View.animateBouncyIconPress(restScale: Float = scaleX): AnimatorSet {
    animate().cancel()

    // With restScale 1.0, the icon squashes to 0.76, peaks at 1.12 and settles back at 1.0.
    val compressedScale = restScale * 0.76f
    val bouncedScale = restScale * 1.12f

    val pressDown = AnimatorSet().apply {
        playTogether(
            ObjectAnimator.ofFloat(this@animateBouncyIconPress, View.SCALE_X, scaleX, compressedScale),
            ObjectAnimator.ofFloat(this@animateBouncyIconPress, View.SCALE_Y, scaleY, compressedScale)
        )
        duration = 105
    }

    val release = AnimatorSet().apply {
        playTogether(
            ObjectAnimator.ofFloat(this@animateBouncyIconPress, View.SCALE_X, compressedScale, bouncedScale, restScale),
            ObjectAnimator.ofFloat(this@animateBouncyIconPress, View.SCALE_Y, compressedScale, bouncedScale, restScale)
        )
        duration = 645
        // The overshoot applies to the whole keyframe path, so the peak can go past bouncedScale.
        interpolator = OvershootInterpolator(1.55f)
    }

    return AnimatorSet().apply {
        // Press then release run back to back, 105 + 645 = 750 ms in total.
        playSequentially(pressDown, release)
        start()
    }
}

/**
 * Triggers the bounce animation when this view is tapped.
 *
 * @param onPerform lazy scale accessor invoked when the bounce starts, giving
 *   the rest scale the view returns to.
 */
fun View.bindIconBounceOnTap(onPerform: () -> Float = { scaleX }) {
    var bounce: AnimatorSet? = null
    var restScale = scaleX
    // Only ACTION_UP triggers the bounce, and false keeps the tap reaching the click listener.
    setOnTouchListener { view, event ->
        if (event.actionMasked == MotionEvent.ACTION_UP) {
            // Posted so the bounce starts after this touch event is handled. onPerform is read at
            // that moment unless a bounce is still running: that one is cancelled, and the new
            // bounce returns to its rest scale.
            view.post {
                if (bounce?.isRunning != true) restScale = onPerform()
                bounce?.cancel()
                bounce = animateBouncyIconPress(restScale)
            }
        }
        false
    }
}
