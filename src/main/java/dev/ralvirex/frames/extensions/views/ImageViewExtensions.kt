/*
 * JvmName makes Java callers see these as ImageViewExtensions methods. loadWallpaper prefers a
 * non-blank thumbnail over the url and uses one placeholder image both while loading and on error,
 * or none when the name finds no drawable.
 */
@file:JvmName("ImageViewExtensions")

package dev.ralvirex.frames.extensions.views

import android.widget.ImageView
import coil3.asImage
import coil3.load
import coil3.request.crossfade
import unnamed.CommonUtils

/**
 * Loads a wallpaper's thumbnail (its url when it has none) through the app's Coil loader; the
 * drawable named [placeholderName] shows while loading and on failure.
 */
fun ImageView.loadWallpaper(url: String?, thumbnailUrl: String?, placeholderName: String?) {
    val placeholder = CommonUtils.getDrawableByName(context, placeholderName)?.asImage()
    load(thumbnailUrl?.takeIf { it.isNotBlank() } ?: url) {
        placeholder(placeholder)
        error(placeholder)
        crossfade(true)
    }
}
