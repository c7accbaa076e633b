/*
 * Wraps two platform calls, both of which need API 33 or newer: reading the "collection"
 * Parcelable from a Bundle as a typed Collection, and registering a back callback at overlay
 * priority.
 */
package unnamed;

import android.os.Bundle;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import dev.ralvirex.frames.data.models.Collection;

public abstract class CollectionUtils {

    public static Object getCollection(Bundle bundle) {
        return bundle.getParcelable("collection", Collection.class);
    }

    public static void registerBackCallback(OnBackInvokedDispatcher dispatcher,
                                            OnBackInvokedCallback callback) {
        dispatcher.registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_OVERLAY, callback);
    }

}
