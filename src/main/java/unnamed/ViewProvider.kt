package unnamed

import android.view.View

/** Supplies a view when asked, or null. */
typealias ViewProvider = () -> View?
