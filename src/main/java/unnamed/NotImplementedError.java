/*
 * Error thrown with either a fixed not-implemented message or a given message.
 */
package unnamed;

public final class NotImplementedError extends Error {

    public NotImplementedError(int unused) {
        super("An operation is not implemented.");
    }

    public NotImplementedError(String message) {
        super(message);
    }
}
