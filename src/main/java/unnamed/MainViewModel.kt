/*
 * Finds which preset-opening apps are missing and publishes them through one lazily made LiveData.
 * loadRequiredApps does the asset and package checks on the IO dispatcher, then sets the result
 * back on the caller's context, so it must be called from the main thread, where LiveData allows
 * setValue. An app is listed only when its assets folder has presets and its package is not
 * installed.
 */
package unnamed

import android.app.Application
import android.content.pm.PackageManager
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import elementskwgt.kustom.pack.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The main screen's data: the Kustom apps the pack's presets need that are not installed. */
class MainViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Lazy, so the LiveData exists only once first read; it holds null until the first load
     * finishes.
     */
    @JvmField
    val dataSource: Lazy<MutableLiveData<ArrayList<StoreLinkRequest>>> = lazy { MutableLiveData() }

    suspend fun loadRequiredApps() {
        val apps = withContext(Dispatchers.IO) { findRequiredApps() }
        dataSource.value.value = apps
    }

    private fun findRequiredApps(): ArrayList<StoreLinkRequest> {
        val context = getApplication<Application>()
        val apps = ArrayList<StoreLinkRequest>()
        // Each entry is destructured as folder, package, name id and reason id, and the result
        // keeps the list's order.
        for ((folder, packageName, name, reason) in KUSTOM_APPS) {
            // A missing or unreadable folder counts as empty, so its app is never required.
            val presets = try { context.assets.list(folder).orEmpty() } catch (e: Exception) { emptyArray() }
            // Example: presets in widgets and wallpapers with only the first app installed yields
            // one request, for the second.
            if (presets.isNotEmpty() && !isInstalled(context.packageManager, packageName)) {
                apps.add(StoreLinkRequest(packageName, context.getString(name), context.getString(reason)))
            }
        }
        return apps
    }

    /**
     * getPackageInfo throws NameNotFoundException for an absent package; only that exception means
     * not installed, and any other propagates.
     */
    private fun isInstalled(manager: PackageManager, packageName: String): Boolean = try {
        manager.getPackageInfo(packageName, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    private data class KustomApp(val folder: String, val packageName: String, val name: Int, val reason: Int)

    private companion object {
        /** Each assets folder of presets and the Kustom app that opens them. */
        val KUSTOM_APPS = listOf(
            KustomApp("widgets", "org.kustom.widget", R.string.kwgt_app_name, R.string.kwgt_app_reason),
            KustomApp("wallpapers", "org.kustom.wallpaper", R.string.klwp_app_name, R.string.klwp_app_reason),
            KustomApp("lockscreens", "org.kustom.lockscreen", R.string.klck_app_name, R.string.klck_app_reason),
        )
    }
}
