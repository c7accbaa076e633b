/*
 * Replaces RecyclerView's overscroll glow with a rubber-band shift: pulls and flings at an edge
 * move every attached child by the same translationY, and release springs them back to 0. The
 * first child's translation stands for the whole list's offset, and isFinished reports done once
 * it is within half a pixel of rest. Offsets are clamped to maxTranslation, which scales with the
 * list height.
 */
package dev.ralvirex.kuper.app

import android.graphics.Canvas
import android.widget.EdgeEffect

import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.SpringAnimation
import androidx.dynamicanimation.animation.SpringForce
import androidx.recyclerview.widget.RecyclerView

import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

import androidx.core.view.children

class RubberBandEdgeEffectFactory : RecyclerView.EdgeEffectFactory() {

    override fun createEdgeEffect(view: RecyclerView, direction: Int): EdgeEffect {
        return object : EdgeEffect(view.context) {
            /**
             * Bottom-edge pulls move the children up (negative); any other direction moves them
             * down (positive).
             */
            private val sign = if (direction == RecyclerView.EdgeEffectFactory.DIRECTION_BOTTOM) -1 else 1

            override fun onPull(deltaDistance: Float) {
                handlePull(deltaDistance)
            }

            /**
             * The displacement along the edge is ignored; only the pull distance matters.
             */
            override fun onPull(deltaDistance: Float, displacement: Float) {
                handlePull(deltaDistance)
            }

            override fun onRelease() {
                // Offsets under half a pixel are left as they are, which matches the isFinished
                // threshold.
                if (abs(currentChildrenTranslation()) > 0.5f) {
                    // The spring starts from the current offset, so the children ease back to rest.
                    animateChildrenTo(0f, startValue = currentChildrenTranslation())
                }
            }

            override fun onAbsorb(velocity: Int) {
                // Example: a 4000 px/s fling gives 4000 × 0.00025 = 1 px of kick before the spring
                // brings it back.
                val impulse = sign * velocity * FLING_TRANSLATION_MAGNITUDE
                val target = (currentChildrenTranslation() + impulse)
                    .coerceIn(-maxTranslation(view), maxTranslation(view))
                applyTranslationToChildren(target)
                // The spring starts from the clamped target, which keeps the current offset.
                animateChildrenTo(0f, startValue = target)
            }

            override fun isFinished(): Boolean = abs(currentChildrenTranslation()) < 0.5f

            // Don't draw the default glow — we translate children instead
            override fun draw(canvas: Canvas): Boolean = false

            private fun handlePull(deltaDistance: Float) {
                val current = currentChildrenTranslation()
                // deltaDistance is a fraction of the height, so a 0.1 pull on a 600 px list adds
                // 0.1 × 600 × 0.18 = 10.8 px.
                val offset = sign * deltaDistance * view.height * OVERSCROLL_TRANSLATION_MAGNITUDE
                applyTranslationToChildren(
                    (current + offset).coerceIn(-maxTranslation(view), maxTranslation(view))
                )
            }

            /**
             * Eight percent of the height, held between 18 and 72 px: a 600 px list allows 48 px,
             * a 2000 px list allows 72 px, and a 100 px list allows 18 px.
             */
            private fun maxTranslation(view: RecyclerView): Float =
                max(MIN_TRANSLATION_PX, min(view.height * MAX_TRANSLATION_FRACTION, MAX_TRANSLATION_PX))

            // -- helpers --

            // Translation of the first child, or 0 when there are no children
            private fun currentChildrenTranslation(): Float {
                val iterator = view.children.iterator()
                val child = if (iterator.hasNext()) iterator.next() else null
                return child?.translationY ?: 0f
            }

            private fun applyTranslationToChildren(translationY: Float) {
                val iterator = view.children.iterator()
                while (iterator.hasNext()) {
                    val child = iterator.next()
                    // A running ViewPropertyAnimator is cancelled so it can't override the value
                    // set here.
                    child.animate().cancel()
                    child.translationY = translationY
                }
            }

            private fun animateChildrenTo(
                targetTranslation: Float,
                startValue: Float = 0f
            ) {
                var index = 0
                while (index < view.childCount) {
                    // Each child gets its own no-bounce, low-stiffness spring from the same start
                    // value, so all the children move back together.
                    val child = view.getChildAt(index++) ?: throw IndexOutOfBoundsException()
                    child.animate().cancel()
                    SpringAnimation(child, DynamicAnimation.TRANSLATION_Y).apply {
                        setStartValue(startValue)
                        spring = SpringForce(targetTranslation).apply {
                            dampingRatio = SpringForce.DAMPING_RATIO_NO_BOUNCY
                            stiffness = SpringForce.STIFFNESS_LOW
                        }
                        start()
                    }
                }
            }
        }
    }

    companion object {
        private const val OVERSCROLL_TRANSLATION_MAGNITUDE = 0.18f
        private const val FLING_TRANSLATION_MAGNITUDE = 0.00025f
        private const val MAX_TRANSLATION_FRACTION = 0.08f
        private const val MIN_TRANSLATION_PX = 18f
        private const val MAX_TRANSLATION_PX = 72f
    }
}
