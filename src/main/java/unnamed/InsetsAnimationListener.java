/*
 * Watches window inset changes on a view and, when an inset type grows or shrinks, drives an
 * animated transition from the previous insets to the new ones. The last seen insets are kept in
 * lastInsets, and each type bit from 1 to 512 is compared against the incoming insets. An
 * InsetsTransition is built with an interpolator and duration chosen from the changed bits, and a
 * ValueAnimator for it is started on the next pre-draw. Every path ends the same way: the insets
 * go to the view's own handler unless the view carries the tag_on_apply_window_listener tag, in
 * which case they are returned unchanged.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.os.Build;
import android.view.View;
import android.view.WindowInsets;
import android.view.animation.Interpolator;

import elementskwgt.kustom.pack.R;

import java.util.Objects;

public final class InsetsAnimationListener implements View.OnApplyWindowInsetsListener {

    public final InsetsAnimationCallback listener;
    /**
     * Baseline for the next comparison; it is updated on every path through onApplyWindowInsets so
     * that each dispatch is compared with the one before it.
     */
    public WindowInsetsWrapper lastInsets;

    public InsetsAnimationListener(View view, InsetsAnimationCallback animCallback) {
        this.listener = animCallback;
        WindowInsetsWrapper initialInsets = ViewInsetsHelper.getRootWindowInsets(view);
        WindowInsetsWrapper updatedInsets = null;
        if (initialInsets != null) {
            int api = Build.VERSION.SDK_INT;
            // Rebuilds the root insets through the builder for the running API level; stays null
            // when the view has no root insets yet.
            updatedInsets =
                    (api >= 36
                                    ? new InsetsBuilderApi36(initialInsets)
                                    : api >= 35
                                            ? new InsetsBuilderApi35(initialInsets)
                                            : api >= 34
                                                    ? new InsetsBuilderApi34(initialInsets)
                                                    : api >= 31
                                                            ? new InsetsBuilderApi31(initialInsets)
                                                            : api >= 30
                                                                    ? new InsetsBuilderApi30(initialInsets)
                                                                    : new InsetsBuilderLegacy(initialInsets))
                            .build();
        }
        this.lastInsets = updatedInsets;
    }

    @Override
    public final WindowInsets onApplyWindowInsets(View v, WindowInsets sysInsets) {

        // Handle cases where view layout isn't ready
        if (!v.isLaidOut()) {

            // Before layout the new insets are only recorded, so no animation starts for them.
            this.lastInsets = WindowInsetsWrapper.fromWindowInsets(sysInsets, v);

            return v.getTag(R.id.tag_on_apply_window_listener) != null
                    ? sysInsets
                    : v.onApplyWindowInsets(sysInsets);
        }

        // Convert incoming insets
        WindowInsetsWrapper newInsets =
                WindowInsetsWrapper.fromWindowInsets(sysInsets, v);

        InsetsImpl implementation = newInsets.impl;
        WindowInsetsWrapper existingInsets = this.lastInsets;

        // Fall back to the view's root insets when none were recorded
        if (existingInsets == null) {
            existingInsets = ViewInsetsHelper.getRootWindowInsets(v);
            this.lastInsets = existingInsets;
        }

        // With no baseline at all there is nothing to animate from, so the new insets simply
        // become the baseline.
        if (existingInsets == null) {

            this.lastInsets = newInsets;

            return v.getTag(
                    R.id.tag_on_apply_window_listener) == null
                    ? v.onApplyWindowInsets(sysInsets)
                    : sysInsets;
        }

        // Skip insets that were already dispatched to the callback
        InsetsAnimationCallback currentListener = InsetsAnimationSupport.getCallback(v);

        // Insets equal to those the callback already received pass straight through without a
        // second animation; equality comes from WindowInsetsWrapper.equals, which compares the
        // impl objects.
        if (currentListener != null
                && Objects.equals((WindowInsetsWrapper) currentListener.dispatchedInsets, newInsets)) {

            return v.getTag(R.id.tag_on_apply_window_listener) == null
                    ? v.onApplyWindowInsets(sysInsets)
                    : sysInsets;
        }

        // Track added/removed inset types
        int[] addedTypes = new int[1];
        int[] removedTypes = new int[1];

        WindowInsetsWrapper previousInsets = this.lastInsets;

        for (int type = 1; type <= 512; type <<= 1) {

            InsetBounds newBounds = implementation.getInsets(type);
            InsetBounds oldBounds = previousInsets.impl.getInsets(type);

            int oldL = oldBounds.left, oldT = oldBounds.top,
                    oldR = oldBounds.right, oldB = oldBounds.bottom;

            int newL = newBounds.left, newT = newBounds.top,
                    newR = newBounds.right, newB = newBounds.bottom;

            // wasInside means the new bounds contain the old on every side (the type grew), and
            // nowInside means the reverse. Equal bounds make both true and mixed changes make both
            // false, so neither counts. Example: old bottom 0 and new bottom 300 for type 8 give
            // wasInside true and nowInside false, so 8 is added.
            boolean wasInside = (oldL <= newL && oldT <= newT && oldR <= newR && oldB <= newB);
            boolean nowInside = (newL <= oldL && newT <= oldT && newR <= oldR && newB <= oldB);

            if (wasInside != nowInside) {

                if (wasInside) {
                    addedTypes[0] |= type;
                } else {
                    removedTypes[0] |= type;
                }
            }
        }

        int addedMask = addedTypes[0];
        int removedMask = removedTypes[0];
        int changedMask = addedMask | removedMask;

        if (changedMask == 0) {

            this.lastInsets = newInsets;

            return v.getTag(R.id.tag_on_apply_window_listener) == null
                    ? v.onApplyWindowInsets(sysInsets)
                    : sysInsets;
        }

        Interpolator interpolator = null;

        // Bit 8 has priority and picks the IME interpolators; otherwise bits 1, 2, 4 or 512 (mask
        // 519) pick the bar interpolators, and any other change leaves the interpolator null.
        if ((addedMask & 8) != 0) {
            interpolator = InsetsAnimationSupport.SHOW_IME_INTERPOLATOR;
        } else if ((removedMask & 8) != 0) {
            interpolator = InsetsAnimationSupport.HIDE_IME_INTERPOLATOR;
        } else if ((addedMask & 519) != 0) {
            interpolator = InsetsAnimationSupport.SHOW_BARS_INTERPOLATOR;
        } else if ((removedMask & 519) != 0) {
            interpolator = InsetsAnimationSupport.HIDE_BARS_INTERPOLATOR;
        }

        // A change that includes bit 8 lasts 160 ms and any other lasts 250 ms; the animator below
        // takes its duration from the transition.
        InsetsTransition controller = new InsetsTransition(changedMask, interpolator, (changedMask & 8) != 0 ? 160L : 250L);
        InsetsTransitionImpl dispatcher = controller.impl;
        dispatcher.setFraction(0.0F);

        ValueAnimator animator = ValueAnimator.ofFloat(0.0F, 1.0F).setDuration(dispatcher.getDuration());

        InsetBounds targetBounds = implementation.getInsets(changedMask);
        InsetBounds startBounds = existingInsets.impl.getInsets(changedMask);

        // Each side spans from the smaller value to the larger, so the range is the same whether
        // insets grow or shrink: a start bottom of 300 and a target of 0 give from 0 and to 300.
        InsetBounds insetFrom = InsetBounds.of(
                Math.min(targetBounds.left, startBounds.left),
                Math.min(targetBounds.top, startBounds.top),
                Math.min(targetBounds.right, startBounds.right),
                Math.min(targetBounds.bottom, startBounds.bottom));
        InsetBounds insetTo = InsetBounds.of(
                Math.max(targetBounds.left, startBounds.left),
                Math.max(targetBounds.top, startBounds.top),
                Math.max(targetBounds.right, startBounds.right),
                Math.max(targetBounds.bottom, startBounds.bottom));

        InsetBoundsRange boundsPair = new InsetBoundsRange(insetFrom, insetTo);

        InsetsAnimationSupport.dispatchPrepare(v, controller, newInsets, false);

        animator.addUpdateListener(new InsetsUpdateListener(controller, newInsets, existingInsets, changedMask, v));

        animator.addListener(new InsetsAnimationEndListener(controller, v));

        // Prepare is dispatched immediately, but the start is deferred to the next pre-draw.
        PreDrawHelper.runOnPreDraw(v, new StartAnimationAction(v, controller, boundsPair, animator));

        this.lastInsets = newInsets;

        return v.getTag(R.id.tag_on_apply_window_listener) == null
                ? v.onApplyWindowInsets(sysInsets)
                : sysInsets;
    }
}
