/*
 * Runs one upload attempt for a transport context, doing all guarded work through the uploader's
 * synchronization guard. It first passes an event-store action to the guard, then reads the active
 * network: when connected it calls the uploader with the context and attempt number at once,
 * otherwise it hands an UploadCriticalSection built from the same three values to the guard. The
 * constructor stores its arguments in four generic slots, and run casts them back, so the two must
 * stay paired. A SynchronizationException from either guard call sends the context to the
 * uploader's scheduler with the next attempt number.
 */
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
    /**
     * Only the constructor sets kind, always to 1, and run has just a default branch, so every
     * value takes the same path.
     */
    public final byte kind;

    /**
     * owner holds the Uploader, subject the TransportContext, argument the callback Runnable and
     * value the attempt number; the casts in run rely on this pairing.
     */
    public final Object owner;
    public final Object subject;
    public final Object argument;
    public final int value;

    public TaskRunnableOtherKinds(Uploader uploader, TransportContext transportContext, int value, Runnable callback){
        super();
        this.kind = 1;
        this.owner = uploader;
        this.subject = transportContext;
        this.value = value;
        this.argument = callback;
    }

    @Override
    public final void run() {
        switch (kind) {
            default:
                Uploader uploader = (Uploader) owner;
                TransportContext transporter = (TransportContext) subject;
                // Example: a task built with value 3 reschedules attempt 4 if a guard call throws
                // SynchronizationException.
                int attemptNumber = value;
                Runnable callback = (Runnable) argument;
                SynchronizationGuard guard = uploader.f;

                try {
                    EventStore eventStore = uploader.c;
                    // A null event store throws NullPointerException here, which the catch below
                    // does not take, so it leaves run after the callback has run.
                    Objects.requireNonNull(eventStore);
                    StoreAction storeAction = new StoreAction(eventStore, (byte)12);

                    // The event store action runs through the guard before connectivity is
                    // checked.
                    guard.a(storeAction);

                    Context context = uploader.a;

                    String connectivityService = "connectivity";
                    ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(connectivityService);

                    // getActiveNetworkInfo returns null when there is no active network, and the
                    // null check sends that case to the guarded branch.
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
