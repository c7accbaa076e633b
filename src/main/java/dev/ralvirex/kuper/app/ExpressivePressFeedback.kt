/*
 * Gives a view a press response. On touch down, it runs the optional callback, plays a key haptic
 * and shrinks the view to pressScale in 110 ms. On release or cancel, the view springs back to
 * full size over 430 ms with a slight overshoot.
 */
package dev.ralvirex.kuper.app

import android.view.HapticFeedbackConstants
import android.view.MotionEvent
import android.view.View
import android.view.animation.OvershootInterpolator

import androidx.interpolator.view.animation.FastOutSlowInInterpolator

fun View.bindExpressivePressFeedback(
    pressScale: Float = 0.97f,
    onPress: ((View) -> Unit)? = null
) {
    setOnTouchListener { view, event ->
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                onPress?.invoke(view)
                view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
                view.animate().cancel()
                view.animate()
                    .scaleX(pressScale)
                    .scaleY(pressScale)
                    .setDuration(110)
                    .setInterpolator(FastOutSlowInInterpolator())
                    .start()
            }
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                view.animate().cancel()
                view.animate()
                    .scaleX(1f)
                    .scaleY(1f)
                    .setDuration(430)
                    .setInterpolator(OvershootInterpolator(0.72f))
                    .start()
            }
        }
        // Returning false leaves the event unconsumed, so the view's own click and press handling
        // still runs.
        false
    }
}
