package unnamed;

import java.util.concurrent.CancellationException;

public final class JobCancellationException extends CancellationException {
   /**
    * Transient, so job is dropped when the exception is serialized.
    */
   public final transient JobState job;

   public JobCancellationException(String message, DefaultJob job) {
      super(message);
      this.job = job;
   }
}
