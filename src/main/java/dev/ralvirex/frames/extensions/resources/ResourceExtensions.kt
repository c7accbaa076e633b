package dev.ralvirex.frames.extensions.resources

import java.util.Locale

/** Lower case by the root locale, so comparisons are the same on every device. */
fun String.lower(): String = lowercase(Locale.ROOT)

/** A colour as "#RRGGBB". */
fun Int.toHexString(): String = String.format(Locale.ROOT, "#%06X", 0xFFFFFF and this)
