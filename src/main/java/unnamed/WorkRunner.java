/*
 * Single-method hook that runs work against a future's completer and returns an object.
 */
package unnamed;

import androidx.concurrent.futures.CallbackToFutureAdapter;

public interface WorkRunner {
    Object runWork(CallbackToFutureAdapter.Completer completer);
}
