/*
 * Runs one of many small deferred actions, chosen by a byte tag that is fixed when the object is
 * built and read once per call to run. Each branch casts the two stored objects to the types it
 * expects and calls into them. The actions include finishing a sequential executor step,
 * cancelling work, emitting constraint states, animating a button press, reporting a download
 * result and notifying listeners. The object holds no state of its own beyond those three final
 * fields, so the same instance can be posted and run more than once.
 */
package unnamed;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.job.JobParameters;
import android.graphics.Typeface;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.impl.WorkDatabase;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import com.google.android.material.button.MaterialButton;

import dev.ralvirex.kuper.app.FloatingBottomNavigationHost;
import dev.ralvirex.kuper.app.MainActivity;
import dev.ralvirex.kuper.app.preferences.InlineThemePreference;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public final class DispatchRunnable implements Runnable {
    /**
     * Selects the branch in run; first and second are only meaningful together with this value,
     * and a mismatched pair fails with a ClassCastException at run time.
     */
    public final byte kind;
    public final Object first;
    public final Object second;

    public DispatchRunnable(Object obj, Object obj2, byte b) {
        this.kind = b;
        this.first = obj;
        this.second = obj2;
    }

    /**
     * Tags the pair as kind 17, so run executes the runnable and then advances the executor.
     */
    public DispatchRunnable(Runnable runnable, SequentialExecutor executor) {
        this.kind = (byte) 17;
        this.second = runnable;
        this.first = executor;
    }

    @Override
    public final void run() {
        LinearLayoutManager linearLayoutManager;
        switch (this.kind) {
            case 0:
                // Kinds 0 and 17 do the same work.
                SequentialExecutor executor = (SequentialExecutor) this.first;
                Runnable runnable = (Runnable) this.second;
                // The finally block makes the executor move on to its next task even when the
                // runnable throws, so one failing task cannot stall the queue.
                try {
                    runnable.run();
                } finally {
                    executor.scheduleNext();
                }
                return;
            case 1:
                updateBottomPadding((View) this.first, (ItemUtils) this.second);
                return;
            case 2:
                WorkController workController = (WorkController) this.first;
                String uuid = ((UUID) this.second).toString();
                // Cancels the single piece of work whose UUID, as a string, was stored in second.
                WorkCancellation.cancel(workController, uuid);
                return;
            case 3:
                WorkDatabase workDatabase = (WorkDatabase) this.first;
                WorkController workController2 = (WorkController) this.second;
                // Fetches the list of work ids from the database, cancels each one, and only then
                // records the current wall-clock time under "last_cancel_all_time_ms".
                List list = (List) ByteComparator.execute(workDatabase.x().a, true, false, new DbTaskFunction((byte) 28));
                Iterator it = list.iterator();
                while (it.hasNext()) {
                    WorkCancellation.cancel(workController2, (String) it.next());
                }
                Object obj = workController2.config.clock;
                long currentTimeMillis = System.currentTimeMillis();
                PreferenceEntry preferenceEntry = new PreferenceEntry("last_cancel_all_time_ms", currentTimeMillis);
                workDatabase.t().b(preferenceEntry);
                return;
            case 4:
                HostActivity hostActivity = (HostActivity) this.first;
                PendingAction pendingAction = (PendingAction) this.second;
                // Wraps the pending action with its host in a callback and registers it on the
                // host's callback list; nothing is run here.
                hostActivity.callbacks.register(new PendingActionCallback(pendingAction, hostActivity));
                return;
            case 5:
                Iterable iterable = (List) this.first;
                ConstraintTracker tracker = (ConstraintTracker) this.second;
                // For each pair, emits ConstraintsNotMet carrying the controller's reason when the
                // tracker's current state constrains it, otherwise the shared ConstraintsMet
                // instance.
                for (Object obj2 : iterable) {
                    ValuePair pair = (ValuePair) obj2;
                    Object obj3 = tracker.currentState;
                    ConstraintController controller = pair.constraint;
                    ConstraintsState state = controller.isConstrained(obj3) ? new ConstraintsNotMet(controller.getReason()) : ConstraintsMet.INSTANCE;
                    ConstraintSink constraintSink = pair.sink;
                    constraintSink.emit(state);
                }
                return;
            case 6:
                ((AbstractContinuation) this.first).handle((Completion) this.second);
                return;
            case 7:
                final AppCompatImageButton appCompatImageButton = (AppCompatImageButton) this.first;
                ValueProvider scaleProvider = (ValueProvider) this.second;
                // The target scale is read afresh on every press. With a target of 1.0 the button
                // shrinks to 0.76, then moves through 1.12 and settles back at 1.0.
                float floatValue = ((Number) scaleProvider.invoke()).floatValue();
                // Cancels any running view-property animation first, so it does not fight the new
                // scale animators.
                appCompatImageButton.animate().cancel();
                float f = 0.76f * floatValue;
                float f2 = 1.12f * floatValue;
                ObjectAnimator ofFloat = ObjectAnimator.ofFloat(appCompatImageButton, View.SCALE_X, appCompatImageButton.getScaleX(), f);
                ObjectAnimator ofFloat2 = ObjectAnimator.ofFloat(appCompatImageButton, View.SCALE_Y, appCompatImageButton.getScaleY(), f);
                ObjectAnimator ofFloat3 = ObjectAnimator.ofFloat(appCompatImageButton, View.SCALE_X, f, f2, floatValue);
                ObjectAnimator ofFloat4 = ObjectAnimator.ofFloat(appCompatImageButton, View.SCALE_Y, f, f2, floatValue);
                // quick shrink, then an overshooting bounce back to the target scale
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(ofFloat, ofFloat2);
                // The shrink takes 105 ms and the bounce takes 645 ms. Tension 1.55 makes the
                // bounce pass its end value before settling.
                animatorSet.setDuration(105L);
                AnimatorSet animatorSet2 = new AnimatorSet();
                animatorSet2.playTogether(ofFloat3, ofFloat4);
                animatorSet2.setDuration(645L);
                animatorSet2.setInterpolator(new OvershootInterpolator(1.55f));
                AnimatorSet animatorSet3 = new AnimatorSet();
                animatorSet3.playSequentially(animatorSet, animatorSet2);
                animatorSet3.start();
                return;
            case 8:
                InlineThemePreference inlineThemePreference = (InlineThemePreference) this.first;
                OptionHolder optionHolder = (OptionHolder) this.second;
                ThemeController themeController = inlineThemePreference.themeChangeListener;
                // If no listener is set, the chosen option is dropped silently.
                if (themeController != null) {
                    themeController.onThemeSelected(optionHolder.value);
                }
                return;
            case 9:
                JobInfoSchedulerService jobInfoSchedulerService = (JobInfoSchedulerService) this.first;
                JobParameters jobParameters = (JobParameters) this.second;
                int i = JobInfoSchedulerService.c;
                // Passing false to jobFinished tells the job scheduler not to reschedule this job.
                jobInfoSchedulerService.jobFinished(jobParameters, false);
                return;
            case 10:
                String str = (String) this.first;
                DownloadTask downloadTask = (DownloadTask) this.second;
                // Success is judged only by whether a file now exists at the path; no size or
                // content check is made.
                if (new File(str).exists()) {
                    downloadTask.downloader.onSuccess(str);
                } else {
                    downloadTask.downloader.onError(new Exception("File was not saved successfully!"));
                }
                return;
            case 13:
                MaterialButton materialButton = (MaterialButton) this.first;
                Runnable runnable2 = (Runnable) this.second;
                int[] iArr = MaterialButton.Q;
                // The callback runs before any layout change.
                runnable2.run();
                LinearLayout.LayoutParams layoutParams = materialButton.F;
                // When F is non-null it is applied as the button's layout params and then cleared
                // together with C. A layout pass is requested either way.
                if (layoutParams != null) {
                    materialButton.setLayoutParams(layoutParams);
                    materialButton.F = null;
                    materialButton.C = -2.14748365E9f;
                }
                materialButton.requestLayout();
                return;
            case 14:
                ListenerRegistry registry = (ListenerRegistry) this.first;
                WorkKey workKey = (WorkKey) this.second;
                ArrayList arrayList;
                // notify a snapshot of the listeners so that none are held under the lock
                synchronized (registry.lock) {
                    arrayList = new ArrayList(registry.listeners);
                }
                int size = arrayList.size();
                for (int i3 = 0; i3 < size; i3++) {
                    ((ExecutionListener) arrayList.get(i3)).onExecuted(workKey, false);
                }
                return;
            case 15:
                ((GraphicsHelper) this.first).applyTypeface((Typeface) this.second);
                return;
            case 16:
                ProcessorHolder holder = (ProcessorHolder) this.first;
                ((WorkStopper) holder.target).stop((RunToken) this.second, 3);
                return;
            case 17:
                Runnable runnable3 = (Runnable) this.second;
                SequentialExecutor executor2 = (SequentialExecutor) this.first;
                try {
                    runnable3.run();
                } finally {
                    executor2.scheduleNext();
                }
                return;
            default:
                // Any kind without its own case, including 11 and 12, lands here. Two database
                // tasks run on the same context in order: a fixed one first, then one that applies
                // the given list through the updater.
                ListUpdater listUpdater = (ListUpdater) this.first;
                List list2 = (List) this.second;
                ContextHolder contextHolder = listUpdater.context;
                ByteComparator.execute(contextHolder, false, true, new DbTaskFunction((byte) 25));
                ByteComparator.execute(contextHolder, false, true, new SwitchCallback(listUpdater, list2, (byte) 11));
                return;
        }
    }

    /**
     * Sets the view's bottom-related padding to the measured height of the host's bottom
     * navigation. The value falls back to 0 when the host is not a BaseMainActivity or has no
     * navigation view. The height is only valid after that view has been measured.
     */
    private void updateBottomPadding(View view, ItemUtils itemUtils) {
        BaseMainActivity baseMainActivity;
        HostActivity hostActivity = itemUtils.getHostActivity();
        if (hostActivity instanceof BaseMainActivity) {
            baseMainActivity = (BaseMainActivity) hostActivity;
        } else {
            baseMainActivity = null;
        }
        int i = 0;
        if (baseMainActivity != null) {
            View bottomNavigation = baseMainActivity.getBottomNavigation();
            if (bottomNavigation != null) {
                i = bottomNavigation.getMeasuredHeight();
            }
        }
        ViewSupport.setPaddingFlags(view, i, 8);
    }
}
