/*
 * A WorkManager coroutine worker whose doWork delegates to SuspendTask, with two helpers for the
 * I/O. openInputStream picks a source by URL prefix, and saveImage writes a stream into a new
 * MediaStore image on the IO dispatcher. From Android Q the image goes to Pictures/<app name> and
 * stays pending until every byte is written. A failed copy deletes the half-made entry.
 */
package dev.ralvirex.kuper.app

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import unnamed.SuspendTask

/**
 * Saves a wallpaper to the device's pictures through MediaStore. Input: "download_url" and
 * "download_is_local" (a file:// url).
 */
class ScopedWallpaperSaveWorker(@JvmField val context: Context, @JvmField val parameters: WorkerParameters) :
    CoroutineWorker(context, parameters) {

    /**
     * The worker's outcome is whatever SuspendTask's invokeSuspend returns, cast to Result.
     */
    override suspend fun doWork(): Result = SuspendTask(this, 10.toByte()).invokeSuspend() as Result

    /** Opens a file:///android_asset/, file:// or http(s) url. */
    fun openInputStream(url: String): InputStream = when {
        url.startsWith(ASSET_PREFIX) -> context.assets.open(url.removePrefix(ASSET_PREFIX))
        // A file URL without a path becomes an empty path, which fails when opened; any other URL,
        // http(s) included, is opened through java.net.URL.
        url.startsWith("file://") -> File(Uri.parse(url).path.orEmpty()).inputStream()
        else -> URL(url).openStream()
    }

    /** Copies [stream] into a new picture named [displayName]; pending until the copy is whole. */
    suspend fun saveImage(stream: InputStream, displayName: String, mimeType: String) = withContext(Dispatchers.IO) {
        // withContext moves the work onto Dispatchers.IO whatever thread the caller is on.
        val resolver = context.contentResolver
        val values = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, displayName)
            put(MediaStore.Images.Media.MIME_TYPE, mimeType)
            // RELATIVE_PATH and IS_PENDING exist only from Q onward, so below it neither is set
            // and the image is not held pending.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + context.getString(R.string.app_name))
                put(MediaStore.Images.Media.IS_PENDING, 1)
            }
        }
        // insert returns null when the provider declines, and that is turned into an IOException.
        val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
            ?: throw IOException("MediaStore refused $displayName")
        try {
            val out = resolver.openOutputStream(uri) ?: throw IOException("No stream for $uri")
            // use closes the output stream even when the copy fails; the input stream is left open
            // for the caller.
            out.use { stream.copyTo(it) }
        } catch (e: Throwable) {
            // Any failure deletes the entry, so no partial or empty image stays in the media
            // store, and the error is rethrown.
            resolver.delete(uri, null, null)
            throw e
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Clearing IS_PENDING makes the finished image visible to other apps.
            resolver.update(uri, ContentValues().apply { put(MediaStore.Images.Media.IS_PENDING, 0) }, null, null)
        }
    }

    private companion object {
        const val ASSET_PREFIX = "file:///android_asset/"
    }
}
