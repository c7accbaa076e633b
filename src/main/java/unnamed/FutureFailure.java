/*
 * Wraps a Throwable as a failure value; calling getClass makes a null argument throw
 * NullPointerException.
 */
package unnamed;

public final class FutureFailure {
   public final Throwable exception;

   static {
      new FutureFailure(new FailureException("Failure occurred while trying to finish a future.", (byte) 0));
   }

   public FutureFailure(Throwable exception) {
      boolean enabled = Config.ENABLED;
      exception.getClass();
      this.exception = exception;
   }
}
