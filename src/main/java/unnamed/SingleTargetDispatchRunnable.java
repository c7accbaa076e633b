/*
 * Packs many small posted actions into one Runnable type: each instance pairs a target with a kind
 * byte, and run() casts the target and performs that kind's action, mostly on views, animators and
 * menus. Kind 15 instead drains a task queue on the calling thread under the queue's lock and logs
 * timings when FINE is enabled. The instance keeps no state besides its two final fields; the
 * state lives on the targets, and kind 0 reposts itself to loop across animation frames.
 */
package unnamed;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import androidx.appcompat.widget.SearchView$SearchAutoComplete;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceGroup;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.simplecityapps.recyclerview_fastscroll.views.FastScroller;

import java.util.WeakHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * One Runnable for many posted actions. kind picks the action, and target must be of the type that
 * case casts to, or run() throws ClassCastException. Kinds above 17 all reach the default case.
 */
public final class SingleTargetDispatchRunnable implements Runnable {
    /**
     * kind selects the branch in run() and target is cast by that branch, and both are final, so a
     * posted instance always repeats the same action.
     */
    public final byte kind;
    public final Object target;

    public SingleTargetDispatchRunnable(Object target, byte kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Runs tasks from the queue in target one after another on the calling thread, until nextTask
     * returns null. While a task runs, the thread carries its name; the old name is restored on
     * every exit.
     */
    private final void drainQueue() {
        try {
            QueuedTask qtask;
            TaskQueue queue = (TaskQueue) this.target;
            synchronized (queue) {
                // runCount is updated under the queue's lock, the same lock held for every
                // nextTask and finishTask call.
                queue.runCount++;
                // The first task is taken before any renaming, so an empty queue returns at once
                // and the thread's name is never touched.
                qtask = queue.nextTask();
            }
            if (qtask == null) {
                return;
            }
            Thread currentThread = Thread.currentThread();
            String oldName = currentThread.getName();
            Throwable failure;
            while (true) {
                Logger logger;
                TaskOwner owner;
                boolean logElapsed;
                long startTime;
                try {
                    currentThread.setName(qtask.name);
                    logger = ((TaskQueue) this.target).logger;
                    owner = qtask.owner;
                    // A null owner makes getClass() throw NullPointerException, which the catch
                    // turns into the failure before the task runs.
                    owner.getClass();
                    // logElapsed is read once per task, so a level change during a task cannot
                    // produce a start message without its finish.
                    logElapsed = logger.isLoggable(Level.FINE);
                    // Timing and the start and finish messages happen only when FINE is enabled.
                    // In that case startTime is read; otherwise it stays -1 and is never used.
                    if (logElapsed) {
                        startTime = System.nanoTime();
                        ByteStringUtils.log(logger, qtask, owner, "starting");
                    } else {
                        startTime = -1L;
                    }
                } catch (Throwable th) {
                    failure = th;
                    break;
                }
                long delay;
                try {
                    // runOnce returns the delay handed to finishTask. A throw goes to the failure
                    // path, after a failed message when FINE is on.
                    delay = qtask.runOnce();
                } catch (Throwable th) {
                    if (logElapsed) {
                        try {
                            // The failure message is timed from the same startTime, and if logging
                            // throws here, that error replaces the task's own.
                            ByteStringUtils.log(logger, qtask, owner, "failed a run in " + ByteStringUtils.formatDuration(System.nanoTime() - startTime));
                        } catch (Throwable th2) {
                            failure = th2;
                            break;
                        }
                    }
                    failure = th;
                    break;
                }
                if (logElapsed) {
                    try {
                        ByteStringUtils.log(logger, qtask, owner, "finished run in " + ByteStringUtils.formatDuration(System.nanoTime() - startTime));
                    } catch (Throwable th) {
                        failure = th;
                        break;
                    }
                }
                QueuedTask next;
                try {
                    TaskQueue queuez = (TaskQueue) this.target;
                    synchronized (queuez) {
                        // Finishing one task and taking the next happen in one locked block, so no
                        // other thread sees the queue between them.
                        queuez.finishTask(qtask, delay, true);
                        next = queuez.nextTask();
                    }
                } catch (Throwable th) {
                    failure = th;
                    break;
                }
                // An empty queue ends the loop normally, and this exit restores the name itself
                // because it lies outside the finally below.
                if (next == null) {
                    currentThread.setName(oldName);
                    return;
                }
                qtask = next;
            }
            // A failed task is finished with delay -1 and false. The error is then rethrown,
            // except an InterruptedException, which only restores the thread's interrupt flag.
            try {
                TaskQueue queue2 = (TaskQueue) this.target;
                synchronized (queue2) {
                    queue2.finishTask(qtask, -1L, false);
                }
                if (!(failure instanceof InterruptedException)) {
                    throw failure;
                }
                // The InterruptedException is not rethrown, but resetting the flag lets later
                // blocking calls on this thread still see the interrupt.
                Thread.currentThread().interrupt();
            } finally {
                currentThread.setName(oldName);
            }
        } catch (Throwable th) {
            // Every Throwable, checked or not, leaves through rethrowUnchecked, so run() needs no
            // throws clause.
            throw rethrowUnchecked(th);
        }
    }

    @Override
    public final void run() {
        // b is read once from kind, and every case ends in a return or a throw, so no case falls
        // through into the next.
        byte b = this.kind;
        Animatable iter = null;
        // offsetX starts at 1 and iter at null, and only cases 4 and 8 use them.
        int offsetX = 1;
        switch (b) {
            case 0: {
                boolean stillRunning;
                EdgeScroller scroller = (EdgeScroller) this.target;
                // view, state and the list all come from the scroller, which carries every flag
                // this loop reads and clears.
                SwipeView view = scroller.view;
                FadeState state = scroller.state;
                // A cleared animating flag stops the loop here, and later reposts then return at
                // once.
                if (!scroller.animating) {
                    return;
                }
                // needsStart makes the first frame stamp the start time, and endTime -1 keeps the
                // run-on test below true until an end time is set.
                if (scroller.needsStart) {
                    scroller.needsStart = false;
                    // AnimationUtils time is used for the start, the end and the frame deltas, so
                    // all timing shares one clock, while the cancel event uses uptimeMillis as
                    // MotionEvent expects.
                    state.startTime = AnimationUtils.currentAnimationTimeMillis();
                    state.endTime = -1;
                    state.pausedAt = state.startTime;
                    state.finalAlpha = 0.5f;
                }
                // Keeps running while no end time is set (endTime <= 0), or until fadeOutDuration
                // ms after endTime.
                if (state.endTime <= 0 || AnimationUtils.currentAnimationTimeMillis() <= state.endTime + state.fadeOutDuration) {
                    stillRunning = true;
                } else {
                    stillRunning = false;
                }
                // It also stops when canScroll reports false, clearing animating so that later
                // posts return at once.
                if (!stillRunning || !scroller.canScroll()) {
                    scroller.animating = false;
                    return;
                }
                // A synthetic cancel event (action 3) is sent to the view, and needsCancel is
                // cleared so it goes out once.
                if (scroller.needsCancel) {
                    scroller.needsCancel = false;
                    long now = SystemClock.uptimeMillis();
                    // Down time and event time are both now with zero coordinates, and recycle
                    // hands the event back to the pool once the view has handled it.
                    MotionEvent e = MotionEvent.obtain(now, now, 3, 0.0f, 0.0f, 0);
                    view.onTouchEvent(e);
                    e.recycle();
                }
                if (!(state.pausedAt == 0)) {
                    long now2 = AnimationUtils.currentAnimationTimeMillis();
                    float alpha = state.alphaAt(now2);
                    // delta is the time since the last frame, and pausedAt moves to now so that
                    // the next frame measures from here.
                    long delta = now2 - state.pausedAt;
                    state.pausedAt = now2;
                    // The factor 4a(1-a) is 0 at alpha 0 and 1, and peaks at 1 when alpha is 0.5.
                    // Example: alpha 0.5, 16 ms since the last frame and endValue 2 give 1 * 16 *
                    // 2 = 32.
                    int distance = (int) ((((-4.0f * alpha) * alpha) + (alpha * 4.0f)) * ((float) delta) * ((float) state.endValue));
                    // The int cast truncates toward zero: alpha 0.01, 16 ms and endValue 2 give
                    // 0.0396 × 16 × 2 ≈ 1.27, so a distance of 1.
                    scroller.list.scrollListBy(distance);
                    WeakHashMap viewMap = ViewCompatHelper.viewMap;
                    // Reposts itself for the next animation frame. The loop ends only through the
                    // checks above.
                    view.postOnAnimation(this);
                    return;
                }
                // pausedAt is zero only if the start block never ran, since that block sets it to
                // the start time.
                throw new RuntimeException("Cannot compute scroll delta before calling start()");
            }
            case 1: {
                DismissibleDialog dialog = (DismissibleDialog) this.target;
                dialog.dismissListener.onDismiss(dialog.shownDialog);
                return;
            }
            case 2: {
                SwipeView view2 = (SwipeView) this.target;
                // pendingRunnable is cleared first, so the view sees no pending post while it
                // refreshes its drawable state.
                view2.pendingRunnable = null;
                view2.drawableStateChanged();
                return;
            }
            case 3: {
                ((ListFragment) this.target).runPending();
                return;
            }
            case 4: {
                // Every access casts target again, and all of them reach the same FastScroller.
                FastScroller scroller2 = (FastScroller) this.target;
                // The animator is started only while o is false.
                if (!scroller2.o) {
                    FastScroller scroller45 = (FastScroller) this.target;
                    // Any running animator is cancelled before p is replaced, so two animations
                    // never drive offsetX at once.
                    Animator animator = scroller45.p;
                    if (animator != null) {
                        animator.cancel();
                    }
                    FastScroller scroller46 = (FastScroller) this.target;
                    if (CollectionUtils.isRtl(scroller46.a.getResources())) {
                        // In right-to-left layouts the target offset is negated.
                        offsetX = -1;
                    }
                    FastScroller scroller47 = (FastScroller) this.target;
                    // Animates offsetX to the larger of g and d, times the direction sign, over
                    // 200 ms.
                    scroller47.p = ObjectAnimator.ofInt(scroller47, "offsetX", new int[]{offsetX * Math.max(((FastScroller) this.target).g, ((FastScroller) this.target).d)});
                    FastScroller scroller48 = (FastScroller) this.target;
                    Animator a = scroller48.p;
                    a.setInterpolator(new Interpolator2((byte) 0));
                    a.setDuration(200);
                    // p keeps the new animator so that the next run can cancel it.
                    a.start();
                    return;
                }
                return;
            }
            case 5: {
                FadeAnimatorHolder holder = (FadeAnimatorHolder) this.target;
                final ValueAnimator animator2 = holder.animator;
                int state2 = holder.animationState;

                // Only states 1 and 2 start a fade; any other state is left as is.
                if (state2 != 1 && state2 != 2) {

                } else {

                    if (state2 == 1) {

                        // In state 1 the animator is cancelled before it is reused.
                        animator2.cancel();
                    }

                    // State 3 is set before the restart, so a repeat of this kind during the fade
                    // finds state 3 and does nothing.
                    holder.animationState = 3;

                    // Fades from the current animated value to 0 over 500 ms. The cast needs
                    // getAnimatedValue to return a Float, so the animator must animate floats.
                    animator2.setFloatValues(new float[]{(Float) animator2.getAnimatedValue(), 0.0f});

                    animator2.setDuration(500);

                    animator2.start();

                }
                return;
            }
            case 6: {
                ComponentHost this_ = (ComponentHost) this.target;
                // onViewAvailable runs only once rootView is set, so with a null rootView this
                // post does nothing.
                if (this_.rootView != null) {
                    this_.onViewAvailable();
                }
                return;
            }
            case 7: {
                ((Refreshable) this.target).refresh(true);
                return;
            }
            case 8: {
                Drawable drawable = ((ImageView) this.target).getDrawable();
                // Only an Animatable drawable is started, and any other drawable, or null, leaves
                // the image as it is.
                if (drawable instanceof Animatable) {
                    iter = (Animatable) drawable;
                }
                if (iter != null) {
                    iter.start();
                    return;
                }
                return;
            }
            case 9: {
                Object state = null;
                // pending is read and reset to NOT_SET under the lock; setValue runs after the
                // lock is released.
                synchronized (((LazyValueHolder) this.target).lock) {
                    state = ((LazyValueHolder) this.target).pending;
                    ((LazyValueHolder) this.target).pending = LazyValueHolder.NOT_SET;
                }
                ((LazyValueHolder) this.target).setValue(state);
                return;
            }
            case 10:
                ViewGroup viewGroup = ((ViewHost) this.target).container;
                // The container offers itself as the focusable view that became available.
                viewGroup.focusableViewAvailable(viewGroup);
                return;
            case 11: {
                synchronized (this) {
                    ((PreferenceGroup) this.target).P.clear();
                    return;
                }
            }
            case 12:
                ((Presenter) this.target).update();
                return;
            case 13:
                SearchView$SearchAutoComplete searchAutoComplete = (SearchView$SearchAutoComplete) this.target;
                // The keyboard is requested only while i is set. Clearing i afterwards means one
                // request per set.
                if (searchAutoComplete.i) {
                    // "input_method" is the value of Context.INPUT_METHOD_SERVICE.
                    Object systemService = searchAutoComplete.getContext().getSystemService("input_method");
                    ((InputMethodManager) systemService).showSoftInput(searchAutoComplete, 0);
                    searchAutoComplete.i = false;
                }
                return;
            case 14: {
                ((StaggeredGridLayoutManager) this.target).G0();
                return;
            }
            case 15:
                // The queue work runs on whichever thread executes this runnable and holds it
                // until the queue empties or a task fails.
                drainQueue();
                return;
            case 16: {
                ((Toolbar) this.target).v();
                return;
            }
            case 17: {
                MenuHost host = (MenuHost) this.target;
                Window.Callback callback = host.windowCallback;
                Menu menu = host.getMenu();
                // Only a ToolbarMenu can suspend updates, and other Menu types are refilled
                // without that step.
                ToolbarMenu toolbarMenu = menu instanceof ToolbarMenu ? (ToolbarMenu) menu : null;
                if (toolbarMenu != null) {
                    // Updates are suspended while the menu is cleared and refilled. They are
                    // resumed on both normal and exceptional exit.
                    toolbarMenu.suspendUpdates();
                }
                try {
                    // The menu is cleared first so that onCreatePanelMenu fills an empty menu, and
                    // feature id 0 is the options panel.
                    menu.clear();
                    // If creating or preparing the panel returns false, the menu is left empty.
                    if (!(callback.onCreatePanelMenu(0, menu) && callback.onPreparePanel(0, null, menu))) {
                        menu.clear();
                    }
                    if (toolbarMenu != null) {
                        toolbarMenu.resumeUpdates();
                        return;
                    }
                    return;
                } catch (Throwable th) {
                    if (toolbarMenu != null) {
                        toolbarMenu.resumeUpdates();
                    }
                    throw th;
                }
            }
            // Any kind not listed, negative bytes included, treats target as a ListAdapter.
            default: {
                ((ListAdapter) this.target).dispatchUpdate(0);
                return;
            }
        }
    }

    // Lets a checked Throwable leave run() unchanged.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast to T is erased, so the Throwable is thrown unchanged, and the RuntimeException
        // return type only lets callers write throw.
        throw (T) thrown;
    }
}
