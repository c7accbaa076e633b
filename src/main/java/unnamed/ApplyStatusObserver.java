/*
 * Watches one WorkInfo LiveData until the work reaches a finished state. It then detaches itself,
 * frees the activity for another apply and reports the outcome through the activity's status
 * notifier or a toast; color is the shade given to the done state.
 */
package unnamed;

import android.widget.Toast;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.work.WorkInfo;

import dev.ralvirex.kuper.app.CustomViewerActivity;

import elementskwgt.kustom.pack.R;

/**
 * Kind 0: follows the viewer's apply work. Done shows in the pill; a failed download or apply
 * hides the pill and says so. Either way the viewer may apply again.
 */
public final class ApplyStatusObserver implements Observer<WorkInfo> {
    public final LiveData liveData;
    public final CustomViewerActivity activity;
    public final int color;
    public final byte kind;

    public ApplyStatusObserver(LiveData liveData, CustomViewerActivity activity, int color, byte kind) {
        this.liveData = liveData;
        this.activity = activity;
        this.color = color;
        this.kind = kind;
    }

    @Override
    public void onChanged(WorkInfo info) {
        // Null and unfinished states are ignored, so only the first finished update is acted on.
        if (info == null || !info.getState().isFinished()) {
            return;
        }
        liveData.removeObserver(this);
        activity.applyInProgress = false;
        activity.pendingApplyId = null;
        // Failed and cancelled both count as failure.
        if (info.getState() == WorkInfo.State.SUCCEEDED) {
            activity.getStatusNotifier().showDone(color);
            // The pill stays for one second (1000 ms) before hiding.
            activity.getStatusNotifier().hideAfterDelay(1000L);
        } else {
            activity.getStatusNotifier().hideNow();
            Toast.makeText(activity, R.string.wallpaper_apply_failed, Toast.LENGTH_SHORT).show();
        }
    }
}
