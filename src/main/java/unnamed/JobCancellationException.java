/*
 * CancellationException carrying its Job; the transient job field is skipped when the exception is
 * serialized.
 */
package unnamed;

import java.util.concurrent.CancellationException;

import kotlinx.coroutines.Job;

public final class JobCancellationException extends CancellationException {
   public final transient Job job;

   public JobCancellationException(String message, Job job) {
      super(message);
      this.job = job;
   }
}
