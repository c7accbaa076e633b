/*
 * Timeout hook for a socket. When the AsyncTimeout fires, timedOut closes the socket and logs any
 * failure to close it. newTimeoutException turns an underlying IOException into a
 * SocketTimeoutException that keeps it as the cause.
 */
package unnamed;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.logging.Level;

public final class SocketTimeout extends AsyncTimeout {

    public final Socket socket;

    public SocketTimeout(final Socket socket) {
        this.socket = socket;
    }

    @Override
    public final void timedOut() {
        final Socket socket = this.socket;

        try {
            socket.close();
        }
        catch (Exception e) {
            Util.LOGGER.log(Level.WARNING, "Failed to close timed out socket " + socket, e);
        }
        catch (AssertionError e) {
            // Assertion errors are rethrown unless Util classifies them as ignorable; ignorable
            // ones are logged like other close failures.
            if(!Util.isIgnorableAssertion(e)) throw e;

            Util.LOGGER.log(Level.WARNING, "Failed to close timed out socket " + socket, e);
        }
    }

    public final IOException newTimeoutException(final IOException cause) {
        final SocketTimeoutException e = new SocketTimeoutException("timeout");
        if(cause != null) e.initCause(cause);

        return e;
    }
}
