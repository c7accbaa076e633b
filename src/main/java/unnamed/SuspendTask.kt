package unnamed

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.Uri
import android.webkit.MimeTypeMap
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import dev.ralvirex.frames.extensions.context.preferences
import dev.ralvirex.kuper.app.ScopedWallpaperSaveWorker
import java.io.InputStream
import java.util.Locale
import java.util.concurrent.CancellationException

/**
 * Coroutine body shared by several suspend lambdas; [caseId] selects which one runs. Case 10 (the
 * body of ScopedWallpaperSaveWorker) is in the build; the other cases are in SuspendTaskOtherCases.kt,
 * out of the build.
 */
class SuspendTask(val payload: Any?, val caseId: Byte) {
    /**
     * Holds per-case state, so its type depends on [caseId].
     */
    var slot: Any? = null
    var invoked: Boolean = false

    suspend fun invokeSuspend(): Any? {
        when (caseId.toInt()) {
            10 -> {
                var fileName = ""
                val worker = payload as ScopedWallpaperSaveWorker
                val context: Context = worker.context
                val parameters: WorkerParameters = worker.parameters
                val stream: InputStream
                var failure: Throwable? = null
                    var url: String? = parameters.inputData.getString("download_url")
                    // A blank url is treated like a missing one and yields a failure.
                    if (url != null && url.isBlank()) {
                        url = null
                    }
                    if (url == null) {
                        return ListenableWorker.Result.failure()
                    }
                    val isLocal = parameters.inputData.getBoolean("download_is_local", false)
                    val preferences = context.preferences
                    // The wi-fi check applies only to non-local downloads when the preference is
                    // set.
                    if (!isLocal && preferences.wifiOnlyDownloads()) {
                        var manager: ConnectivityManager? = null
                        try {
                            // Looked up by class first, then by the "connectivity" name; any
                            // failure leaves it null.
                            manager = context.getSystemService(ConnectivityManager::class.java)
                        } catch (e: Exception) {
                        }
                        if (manager == null) {
                            try {
                                val systemService = context.getSystemService("connectivity")
                                manager = if (systemService is ConnectivityManager) systemService else null
                            } catch (e: Exception) {
                            }
                        }
                        // No manager, no active network, no capabilities or any exception all
                        // count as no wi-fi, giving a retry.
                        val hasTransport: Boolean = if (manager != null) {
                            try {
                                val activeNetwork: Network? = manager.activeNetwork
                                if (activeNetwork != null) {
                                    val networkCapabilities: NetworkCapabilities? =
                                        manager.getNetworkCapabilities(activeNetwork)
                                    if (networkCapabilities != null) {
                                        networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                                    } else {
                                        false
                                    }
                                } else {
                                    false
                                }
                            } catch (e: Exception) {
                                false
                            }
                        } else {
                            false
                        }
                        if (!hasTransport) {
                            return ListenableWorker.Result.retry()
                        }
                    }
                    val extension = url.substringBefore('?').substringAfterLast('.', "")
                    val locale = Locale.US
                    // Locale.US keeps the lowercasing independent of the device locale, so the
                    // extension lookup gives the same answer everywhere.
                    val lowerExtension = extension.lowercase(locale)
                    var mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(lowerExtension)
                    // MimeTypeMap returns null for unknown extensions; image/jpeg is the fallback.
                    if (mimeType == null) {
                        mimeType = "image/jpeg"
                    }
                    if (url.startsWith("file:///android_asset/")) {
                        // For asset urls the name comes from the asset path; other urls use the
                        // last Uri path segment, and without one fileName stays as initialised.
                        val assetPath = url.removePrefix("file:///android_asset/")
                        fileName = assetPath.substringAfterLast('/', assetPath)
                    } else if (url.startsWith("file://")) {
                        val lastPathSegment = Uri.parse(url).lastPathSegment
                        if (lastPathSegment != null) {
                            fileName = lastPathSegment
                        }
                    } else {
                        val lastPathSegment = Uri.parse(url).lastPathSegment
                        if (lastPathSegment != null) {
                            fileName = lastPathSegment
                        }
                    }
                    var displayName = fileName.substringBefore('?')
                    if (displayName.isBlank()) {
                        displayName = "wallpaper"
                    }
                    // A name lacking '.' gets an extension from the mime type, or
                    // ".jpg" when MimeTypeMap knows none.
                    if (!displayName.contains('.')) {
                        val extensionFromMimeType = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType)
                        val suffix = if (extensionFromMimeType != null) {
                            ".".plus(extensionFromMimeType.lowercase(locale))
                        } else {
                            ".jpg"
                        }
                        displayName = displayName.plus(suffix)
                    }
                    stream = try {
                        worker.openInputStream(url)
                    } catch (e: CancellationException) {
                        throw e
                    } catch (e: Exception) {
                        return ListenableWorker.Result.failure()
                    }
                    try {
                        // Stored before saving, with the stream kept for closing below.
                        slot = stream
                        invoked = true
                        worker.saveImage(stream, displayName, mimeType)
                    } catch (e: Throwable) {
                        // Failures are deferred so the stream is always closed before the outcome
                        // is decided.
                        failure = e
                    }
                val error = failure
                if (error != null) {
                    try {
                        // The stream is closed with the failure, which is then rethrown:
                        // CancellationException propagates, any other Exception becomes a failure,
                        // and a non-Exception Throwable escapes.
                        try {
                            stream.close()
                        } catch (closeError: Throwable) {
                            error.addSuppressed(closeError)
                        }
                        throw error
                    } catch (e: CancellationException) {
                        throw e
                    } catch (e: Exception) {
                        return ListenableWorker.Result.failure()
                    }
                }
                // Success is reported only after the stream is closed; an Exception thrown there
                // still yields a failure.
                return try {
                    stream.close()
                    ListenableWorker.Result.success(Data.EMPTY)
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    ListenableWorker.Result.failure()
                }
            }
        }
        return null
    }
}
