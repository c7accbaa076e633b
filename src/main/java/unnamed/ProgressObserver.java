/*
 * The observer reacts only at two points. A retried enqueue shows the Wi-Fi-only message and
 * leaves the observer attached. A finished state detaches it, clears the activity's download
 * fields so another save can start, then shows done or failure. All other states, and null values,
 * are ignored.
 */
package unnamed;

import android.widget.Toast;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.work.WorkInfo;

import dev.ralvirex.kuper.app.CustomViewerActivity;

import elementskwgt.kustom.pack.R;

/**
 * Kind 1: follows the viewer's save to the pictures. Done shows in the pill; a failure hides it and
 * says so; a retry (the Wi-Fi-only setting without Wi-Fi) hides it and shows that setting's message
 * while the save waits for Wi-Fi.
 */
public final class ProgressObserver implements Observer<WorkInfo> {
    public final LiveData liveData;
    public final CustomViewerActivity activity;
    public final int color;
    public final byte kind;

    public ProgressObserver(LiveData liveData, CustomViewerActivity activity, int color, byte kind) {
        this.liveData = liveData;
        this.activity = activity;
        this.color = color;
        this.kind = kind;
    }

    @Override
    public void onChanged(WorkInfo info) {
        if (info == null) {
            return;
        }
        WorkInfo.State state = info.getState();
        // A run attempt count above 0 on an enqueued work means it already ran and was put back. A
        // first enqueue has count 0 and passes through.
        if (state == WorkInfo.State.ENQUEUED && info.getRunAttemptCount() > 0) {
            activity.getStatusNotifier().hideNow();
            Toast.makeText(activity, R.string.data_error_network_wifi_only, Toast.LENGTH_LONG).show();
            return;
        }
        // Running, blocked and first-time enqueued states need no reaction.
        if (!state.isFinished()) {
            return;
        }
        // Detaching first keeps later emissions for the same work from repeating the pill or the
        // toast.
        liveData.removeObserver(this);
        activity.downloadInProgress = false;
        activity.pendingDownloadId = null;
        if (state == WorkInfo.State.SUCCEEDED) {
            activity.getStatusNotifier().showDone(color);
            // The done state stays visible for 1000 ms before the pill hides.
            activity.getStatusNotifier().hideAfterDelay(1000L);
        } else {
            activity.getStatusNotifier().hideNow();
            Toast.makeText(activity, R.string.wallpaper_save_failed, Toast.LENGTH_SHORT).show();
        }
    }
}
