package unnamed

import dev.ralvirex.frames.data.workers.WallpaperApplier
import java.io.File

class ApplyWallpaperWork(
    val applier: WallpaperApplier,
    continuation: Continuation<Unit>?
) : SuspendLambda(2, continuation), CoroutineFunction {
    var outputFile: File? = null
    var applyOption = 0
    var started = false

    override fun create(completion: Continuation<*>, value: Any?): Continuation<*> =
        ApplyWallpaperWork(applier, completion as Continuation<Unit>)

    override fun invoke(p1: Any?, p2: Any?): Any? =
        (create(p2 as Continuation<*>, p1) as ApplyWallpaperWork).invokeSuspend(Unit)

    override fun invokeSuspend(result: Any?): Any? {
        val workerParams = applier.mWorkerParams
        // Set once the wallpaper was applied; the file is then kept for the output data
        var applied = false
        val option: Int
        val targetFile: File
        var downloadResult = result
        if (started) {
            option = applyOption
            targetFile = outputFile!!
            try {
                Base64Tables.check(downloadResult)
            } catch (e: Throwable) {
                targetFile.delete()
                throw e
            }
        } else {
            Base64Tables.check(downloadResult)
            val downloadUrl = workerParams.mInputData.getString("download_url").orEmpty()
            val defaultApplyOption = -1
            // A missing or non-Int value falls back to -1, which the range check rejects. Valid
            // options are 0 to 2.
            option = workerParams.mInputData.mValues["apply_option_key"] as? Int ?: defaultApplyOption
            // Fails before any file is created, so there is nothing to clean up.
            if (!CommonUtils.isValidUrl(downloadUrl) || option < 0 || option >= 3) {
                return FailureResult()
            }
            // Query and fragment are stripped before taking the last path segment, e.g.
            // "a/b.jpg?w=1#t" gives "b.jpg", extension ".jpg". No dot gives no extension.
            val cleanUrl = StringUtils.substringBeforeChar(StringUtils.substringBeforeChar(downloadUrl, '?'), '#')
            val fileName = StringUtils.substringAfterLastChar(cleanUrl, '/', cleanUrl)
            val dotIndex = StringUtils.indexOfChar(fileName, '.', 0, 6)
            val extension = if (dotIndex >= 0) fileName.substring(dotIndex) else ""
            // Named by the work id, so concurrent jobs never share a cache file.
            targetFile = File(applier.mAppContext.cacheDir, "to-apply-${workerParams.mId}$extension")
            try {
                // Saved before the download so a resumed call has the same file and option. Any
                // throw deletes the partial file.
                outputFile = targetFile
                applyOption = option
                started = true
                downloadResult = applier.g(downloadUrl, targetFile, this)
            } catch (e: Throwable) {
                targetFile.delete()
                throw e
            }
            if (downloadResult === CoroutineSingletons.COROUTINE_SUSPENDED) {
                return downloadResult
            }
        }
        val workResult = try {
            val downloaded = downloadResult as Boolean
            if (!downloaded) {
                FailureResult()
            } else {
                // A cancellation here is caught below, so the downloaded file is removed before
                // rethrowing.
                CoroutineChecks.ensureActive(callContext)
                val entries = arrayOf(
                    ValuePair("download_path", targetFile.absolutePath),
                    ValuePair("apply_option_key", option)
                )
                val builder = WorkDataBuilder(0)
                for (entry in entries) {
                    builder.put(entry.second, entry.first as String)
                }
                val outputData = builder.build()
                // The file is kept only when applying succeeds, since its path goes into the
                // output data.
                if (applier.d(targetFile.absolutePath, option)) {
                    applied = true
                    SuccessResult(outputData)
                } else {
                    FailureResult()
                }
            }
        } catch (e: Throwable) {
            if (!applied) {
                targetFile.delete()
            }
            throw e
        }
        // Every non-success result, including a failed download, removes the cached file.
        if (!applied) {
            targetFile.delete()
        }
        return workResult
    }
}
