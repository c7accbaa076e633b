package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationException;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

import java.util.Objects;

/** TaskRunnable's other kind: the data-transport uploader's runnable (a library's, nothing here calls it). */
public final class TaskRunnableOtherKinds implements Runnable {
    public final byte kind;

    public final Object param_1;
    public final Object param_2;
    public final Object param_3;
    public final int value;

    public TaskRunnableOtherKinds(Uploader param_1, TransportContext param_2, int value, Runnable param_3){
        super();
        this.kind = 1;
        this.param_1 = param_1;
        this.param_2 = param_2;
        this.value = value;
        this.param_3 = param_3;
    }

    @Override
    public final void run() {
        switch (kind) {
            default:
                Uploader uploader = (Uploader) param_1;
                TransportContext transporter = (TransportContext) param_2;
                int attemptNumber = value;
                Runnable callback = (Runnable) param_3;
                SynchronizationGuard guard = uploader.f;

                try {
                    EventStore eventStore = uploader.c;
                    Objects.requireNonNull(eventStore);
                    StoreAction storeAction = new StoreAction(eventStore, (byte)12);

                    // The event store action runs through the guard before connectivity is
                    // checked.
                    guard.a(storeAction);

                    Context context = uploader.a;

                    String connectivityService = "connectivity";
                    ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(connectivityService);

                    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

                    // With a connected network the upload runs now. Otherwise the critical section
                    // runs under the guard instead.
                    if (networkInfo != null && networkInfo.isConnected()) {
                        uploader.a(transporter, attemptNumber);
                    } else {
                        UploadCriticalSection criticalSection = new UploadCriticalSection(uploader, transporter, attemptNumber);

                        guard.a(criticalSection);
                    }
                } catch (SynchronizationException exception) {
                    WorkScheduler scheduler = uploader.d;
                    scheduler.a(transporter, attemptNumber + 1);
                } finally {
                    // Runs in finally, so the callback fires whether the upload ran, was
                    // rescheduled or threw.
                    callback.run();
                }
        }
    }
}
