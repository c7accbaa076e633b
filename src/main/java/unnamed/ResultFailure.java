/*
 * Carries a Throwable as a plain value, so a failure can be passed around and told apart by type.
 */
package unnamed;

/** A failed result holding its exception. */
public final class ResultFailure {
    public final Throwable exception;

    public ResultFailure(Throwable exception) {
        this.exception = exception;
    }
}
