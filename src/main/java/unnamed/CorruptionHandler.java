/*
 * Adapts the platform's database corruption callback to a CorruptionCallback, handing it a
 * DatabaseWrapper cached in a shared DatabaseHolder.
 */
package unnamed;

import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

public final class CorruptionHandler implements DatabaseErrorHandler {

    public final CorruptionCallback callback;
    public final DatabaseHolder holder;

    public CorruptionHandler(final CorruptionCallback callback, final DatabaseHolder holder) {
        this.callback = callback;
        this.holder = holder;
    }

    @Override
    public final void onCorruption(final SQLiteDatabase database) {
        if(database == null) throw new NullPointerException();

        DatabaseHolder h = this.holder;
        DatabaseWrapper wrapper = (DatabaseWrapper) h.wrapper;
        // The cached wrapper is reused only when it wraps this same database; otherwise a new
        // wrapper replaces it in the holder, so later readers of the holder see the current one.
        if(wrapper == null || !(wrapper.database.equals(database))) {
            wrapper = new DatabaseWrapper(database);
            h.wrapper = wrapper;
        }

        this.callback.onCorruption(wrapper);
    }
}
