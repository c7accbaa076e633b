/*
 * Critical section that asks the uploader's work scheduler to schedule another upload for one
 * transport context. It passes the attempt number plus one, so the scheduler sees how many
 * attempts came before.
 */
package unnamed;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

/**
 * Schedules the next upload attempt inside a critical section.
 */
public final class UploadCriticalSection implements SynchronizationGuard.CriticalSection {
    public final Uploader uploader;
    public final TransportContext transportContext;
    public final int attemptNumber;

    public UploadCriticalSection(
            Uploader uploader, TransportContext transportContext, int attemptNumber) {
        this.uploader = uploader;
        this.transportContext = transportContext;
        this.attemptNumber = attemptNumber;
    }

    @Override
    public final Object execute() {
        // With attemptNumber 2 the scheduler receives 3; execute then returns null because the
        // section has no result.
        uploader.workScheduler.schedule(transportContext, attemptNumber + 1);
        return null;
    }
}
