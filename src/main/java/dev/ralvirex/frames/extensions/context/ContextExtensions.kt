/*
 * Resource and app-info lookups on a Context that give a fallback instead of failing. Most hand
 * off to CommonUtils, while color and dimenPixelSize catch any exception from a missing or wrong
 * resource and return the fallback.
 */
package dev.ralvirex.frames.extensions.context

import android.content.Context
import androidx.core.content.ContextCompat
import com.google.android.material.color.MaterialColors
import unnamed.AppPreferences
import unnamed.CommonUtils

fun Context.string(res: Int, vararg args: Any?): String = CommonUtils.getStringSafe(this, res, *args)

fun Context.color(res: Int, fallback: Int = 0): Int =
    try { ContextCompat.getColor(this, res) } catch (e: Exception) { fallback }

/**
 * MaterialColors returns the fallback when the theme does not define attr.
 */
fun Context.resolveColor(attr: Int, fallback: Int = 0): Int = MaterialColors.getColor(this, attr, fallback)

fun Context.integer(res: Int, fallback: Int = 0): Int = CommonUtils.getIntegerSafe(this, res, fallback)

fun Context.boolean(res: Int, fallback: Boolean = false): Boolean = CommonUtils.getBooleanSafe(this, res, fallback)

fun Context.dimenPixelSize(res: Int, fallback: Int = 0): Int =
    try { resources.getDimensionPixelSize(res) } catch (e: Exception) { fallback }

val Context.appName: String
    get() = CommonUtils.getAppName(this)

val Context.currentVersionName: String?
    get() = CommonUtils.getAppVersionName(this)

val Context.currentVersionCode: Long
    get() = CommonUtils.getAppVersionCode(this)

val Context.preferences: AppPreferences
    get() = CommonUtils.getPreferences(this)
