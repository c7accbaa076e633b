/*
 * Gives cards the user's home screen wallpaper as a drawable, decoding the file WallpaperManager
 * returns with this context's resources; catching Throwable turns any error into null.
 */
package dev.ralvirex.kuper.extensions

import android.app.WallpaperManager
import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable

/**
 * The image the user set as the home screen wallpaper, or null when there is none (a live or the
 * default wallpaper) or it cannot be read (the storage permission is missing).
 */
fun Context.getUserWallpaper(): Drawable? = try {
    WallpaperManager.getInstance(this).getWallpaperFile(WallpaperManager.FLAG_SYSTEM)?.use { file ->
        BitmapFactory.decodeFileDescriptor(file.fileDescriptor)?.let { BitmapDrawable(resources, it) }
    }
} catch (e: Throwable) {
    null
}
