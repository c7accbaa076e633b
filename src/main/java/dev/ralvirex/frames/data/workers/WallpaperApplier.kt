/*
 * A background worker whose doWork returns applyWallpaperWork's result. download copies an image
 * into a file on the IO dispatcher, and apply decodes a file and sets it on the screens chosen by
 * an option number.
 */
package dev.ralvirex.frames.data.workers

import android.app.WallpaperManager
import android.content.Context
import android.graphics.BitmapFactory
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import java.io.File
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import unnamed.applyWallpaperWork

/**
 * Downloads a wallpaper and sets it through WallpaperManager. Input: "download_url" and
 * "apply_option_key" (0 home screen, 1 lock screen, 2 both); output adds "download_path".
 */
class WallpaperApplier(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {

    override suspend fun doWork(): Result = applyWallpaperWork()

    /** Copies the image at [url] (http(s), file:// or file:///android_asset/) into [target]. */
    suspend fun download(url: String, target: File): Boolean = withContext(Dispatchers.IO) {
        val input = if (url.startsWith(ASSET_PREFIX)) {
            applicationContext.assets.open(url.removePrefix(ASSET_PREFIX))
        } else {
            URL(url).openStream()
        }
        input.use { source -> target.outputStream().use { source.copyTo(it) } }
        // Success means the copy produced a non-empty file.
        target.length() > 0
    }

    /** Sets the downloaded file as the wallpaper of the screens that [option] names. */
    fun apply(path: String, option: Int): Boolean {
        val bitmap = BitmapFactory.decodeFile(path) ?: return false
        // Any option other than 0 or 1 sets both screens.
        val which = when (option) {
            0 -> WallpaperManager.FLAG_SYSTEM
            1 -> WallpaperManager.FLAG_LOCK
            else -> WallpaperManager.FLAG_SYSTEM or WallpaperManager.FLAG_LOCK
        }
        // setBitmap returns 0 when it could not set the wallpaper.
        return WallpaperManager.getInstance(applicationContext).setBitmap(bitmap, null, true, which) != 0
    }

    companion object {
        private const val ASSET_PREFIX = "file:///android_asset/"
    }
}
