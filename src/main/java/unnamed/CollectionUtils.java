package unnamed;

import android.os.Bundle;
import android.window.OnBackInvokedDispatcher;

public abstract class CollectionUtils {

    /**
     * Reads back the "collection" extra put by ActionDispatcher kind 5; the typed getParcelable
     * needs API 33.
     */
    public static Object getCollection(Bundle bundle) {
        return bundle.getParcelable("collection", CollectionItem.class);
    }

    public static void registerBackCallback(OnBackInvokedDispatcher dispatcher,
                                            BackCallback callback) {
        // PRIORITY_OVERLAY runs this callback ahead of default-priority ones.
        dispatcher.registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_OVERLAY, callback);
    }

}
