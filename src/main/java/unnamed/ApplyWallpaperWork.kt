/*
 * Reads a download URL and an apply option from the worker input, downloads the file into the
 * cache, applies it, and on success reports the file path and option as output data. The cache
 * file is named from the work id and the URL's extension. It is deleted on every other path: a
 * failed or throwing download, cancellation, or an apply that returns false or throws. Only a
 * successful apply leaves the file behind for the output data.
 */
package unnamed

import androidx.work.ListenableWorker
import androidx.work.workDataOf
import dev.ralvirex.frames.data.workers.WallpaperApplier
import java.io.File
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.ensureActive

/** The body of WallpaperApplier.doWork: downloads the wallpaper to the cache, then applies it. */
internal suspend fun WallpaperApplier.applyWallpaperWork(): ListenableWorker.Result {
        // Set once the wallpaper was applied; the file is then kept for the output data
        var applied = false
        val option: Int
        val targetFile: File
            val downloadUrl = inputData.getString("download_url").orEmpty()
            val defaultApplyOption = -1
            // A missing key or a non-Int value becomes -1, so the range check below rejects it;
            // only options 0, 1 and 2 pass.
            option = inputData.keyValueMap["apply_option_key"] as? Int ?: defaultApplyOption
            if (!CommonUtils.isValidUrl(downloadUrl) || option < 0 || option >= 3) {
                return ListenableWorker.Result.failure()
            }
            // A URL ending in /photo.v2.png?s=1 gives the name photo.v2.png and, from its first
            // dot, the extension .v2.png. A name with no dot gets no extension.
            val cleanUrl = downloadUrl.substringBefore('?').substringBefore('#')
            val fileName = cleanUrl.substringAfterLast('/', cleanUrl)
            val dotIndex = fileName.indexOf('.')
            val extension = if (dotIndex >= 0) fileName.substring(dotIndex) else ""
            targetFile = File(applicationContext.cacheDir, "to-apply-${id}$extension")
            val downloadResult = try {
                // Any throw deletes the partial file.
                download(downloadUrl, targetFile)
            } catch (e: Throwable) {
                targetFile.delete()
                throw e
            }
        val workResult = try {
            if (!downloadResult) {
                ListenableWorker.Result.failure()
            } else {
                // A cancellation here throws; the catch below then deletes the downloaded file.
                coroutineContext.ensureActive()
                val outputData = workDataOf(
                    "download_path" to targetFile.absolutePath,
                    "apply_option_key" to option
                )
                if (apply(targetFile.absolutePath, option)) {
                    applied = true
                    ListenableWorker.Result.success(outputData)
                } else {
                    ListenableWorker.Result.failure()
                }
            }
        } catch (e: Throwable) {
            if (!applied) {
                targetFile.delete()
            }
            throw e
        }
        if (!applied) {
            targetFile.delete()
        }
        return workResult
}
