/*
 * A data model for one preset, plus a table of its types. Type holds, for each kind, the asset
 * folder, file extension, thumbnail entry and package name. getIntent uses only the package to
 * build a launch intent and returns null for types that have none.
 */
package dev.ralvirex.kuper.data.models

import android.content.Context
import android.content.Intent
import java.io.File

/**
 * One preset the pack ships in its assets: [path] is its asset path ("widgets/Clock.kwgt"), [name]
 * its file name without the extension, [preview] its thumbnail once extracted.
 */
data class Component(
    val type: Type,
    val name: String,
    val path: String,
    val preview: File? = null
) {
    /**
     * The intent that opens the Kustom app for this type. When that app is missing it still names
     * the app's package, so starting it fails. Komponents open in no app of their own: null.
     */
    fun getIntent(context: Context): Intent? {
        // KOMPONENT and UNKNOWN have no package, so both return null here.
        val packageName = type.packageName ?: return null
        // getLaunchIntentForPackage returns null when the package is not installed or has no
        // launcher activity; the fallback is then a bare ACTION_MAIN aimed at that package.
        return context.packageManager.getLaunchIntentForPackage(packageName)
            ?: Intent(Intent.ACTION_MAIN).setPackage(packageName)
    }

    /** Each type's asset folder, file extension, preview entry inside the preset and Kustom app. */
    enum class Type(
        val folder: String?,
        val extension: String?,
        val thumbnail: String?,
        val packageName: String?
    ) {
        /**
         * The only type with its own thumbnail entry and no package.
         */
        KOMPONENT("komponents", "komp", "komponent_thumb.jpg", null),
        WALLPAPER("wallpapers", "klwp", "preset_thumb_portrait.jpg", "org.kustom.wallpaper"),
        WIDGET("widgets", "kwgt", "preset_thumb_portrait.jpg", "org.kustom.widget"),
        LOCKSCREEN("lockscreens", "klck", "preset_thumb_portrait.jpg", "org.kustom.lockscreen"),
        /**
         * Every field is null, so getIntent returns null for it.
         */
        UNKNOWN(null, null, null, null)
    }
}
