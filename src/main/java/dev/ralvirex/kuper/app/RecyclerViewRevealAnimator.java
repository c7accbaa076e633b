/*
 * Reveals the children of a RecyclerView by hiding each one and animating it back to full opacity
 * and rest position, with a staggered start. animate posts the work so it runs after pending
 * layout. If the list is attached but empty, a pre-draw listener waits for the first frame with
 * children and then removes itself. Each child's animator listener restores alpha and translation
 * on end or cancel, so a child is never left hidden or offset.
 */
package dev.ralvirex.kuper.app;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;

import androidx.core.view.ViewGroupKt;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Iterator;

import kotlin.collections.CollectionsKt;

/**
 * Fades and slides the visible children of a RecyclerView into place with a staggered start,
 * waiting for the first layout pass when no children exist yet.
 */
public final class RecyclerViewRevealAnimator {

    public static final RecyclerViewRevealAnimator INSTANCE = new RecyclerViewRevealAnimator();

    private static final long ITEM_DURATION_MS = 280L;
    private static final long ITEM_STAGGER_MS = 24L;

    private RecyclerViewRevealAnimator() {
    }

    public static void animate(final RecyclerView view, final int travelPx) {
        view.getClass();
        view.post(new Runnable() {
            @Override
            public void run() {
                RecyclerViewRevealAnimator.animateWhenAttached(view, travelPx);
            }
        });
    }

    public static void animateWhenAttached(RecyclerView view, int travelPx) {
        animateAttachedView(view, travelPx);
    }

    private static final void animateAttachedView(RecyclerView view, int travelPx) {
        // A detached view is skipped entirely, with no listener added.
        if (!view.isAttachedToWindow()) {
            return;
        } else if (view.getChildCount() > 0) {
            INSTANCE.animateChildren(view, travelPx);
            return;
        } else {
            final ViewTreeObserver observer = view.getViewTreeObserver();
            if (observer.isAlive()) {
                // The listener stays registered across frames while the child count is zero. It is
                // removed only once the view detaches or the animation starts. Returning true
                // always lets the frame draw.
                observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        if (!observer.isAlive()) {
                            return true;
                        }

                        if (!view.isAttachedToWindow()) {
                            observer.removeOnPreDrawListener(this);
                            return true;
                        }

                        if (view.getChildCount() == 0) {
                            return true;
                        }

                        observer.removeOnPreDrawListener(this);
                        RecyclerViewRevealAnimator.INSTANCE.animateChildren(view, travelPx);
                        return true;
                    }
                });
            }
            return;
        }
    }

    final void animateChildren(RecyclerView view, int travelPx) {
        Iterator iterator = ViewGroupKt.iterator(view);
        int index = 0;
        while (iterator.hasNext()) {
            Object item = iterator.next();
            int nextIndex = index + 1;
            // Kotlin indexed-iteration guard that throws if the counter wraps past
            // Integer.MAX_VALUE.
            if (index < 0) {
                CollectionsKt.throwIndexOverflow();
                throw null;
            }

            final View child = (View) item;
            RecyclerViewRevealAnimator.INSTANCE.prepareChild(child, travelPx);
            child.animate()
                .alpha(1f)
                .translationY(0f)
                .setStartDelay((long) index * ITEM_STAGGER_MS)
                .setDuration(ITEM_DURATION_MS)
                .setInterpolator(new DecelerateInterpolator())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationCancel(Animator animation) {
                        animation.getClass();
                        RecyclerViewRevealAnimator.INSTANCE.resetChild(child);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        animation.getClass();
                        RecyclerViewRevealAnimator.INSTANCE.resetChild(child);
                    }
                })
                .start();
            index = nextIndex;
        }
    }

    private final void prepareChild(View child, int travelPx) {
        // Cancelling first fires any earlier listener's reset before the child is hidden; in the
        // reverse order that reset would make it visible again.
        child.animate().cancel();
        child.setAlpha(0f);
        child.setTranslationY((float) travelPx);
    }

    final void resetChild(View child) {
        // The view's property animator is reused by later animate() calls, so the listener is
        // cleared to keep it from firing for them.
        child.animate().setListener(null);
        child.setAlpha(1f);
        child.setTranslationY(0f);
    }
}
