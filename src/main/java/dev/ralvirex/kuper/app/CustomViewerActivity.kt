/*
 * Keeps the viewer's state in public fields that the handlers it creates read and write:
 * MultiActionHandler receives the bottom menu clicks, and SwitchCallback performs an apply.
 * onCreate reads the wallpaper, sets up both toolbars and loads the image with Coil. When the load
 * succeeds, Palette swatches are extracted into colors for getColorList. WorkManager and the
 * status pill are exposed through getters for those handlers.
 */
package dev.ralvirex.kuper.app

import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.IntentCompat
import androidx.palette.graphics.Palette
import androidx.work.WorkManager
import coil3.load
import coil3.request.allowHardware
import coil3.toBitmap
import dev.ralvirex.frames.data.models.Wallpaper
import java.util.UUID
import unnamed.MultiActionHandler
import unnamed.SwitchCallback
import unnamed.ThemedActivity

/**
 * The wallpaper viewer, opened with the tapped wallpaper as its "wallpaper" extra: the image edge to
 * edge, its name and author, and the download, apply and details actions (MultiActionHandler).
 */
class CustomViewerActivity : ThemedActivity() {
    /**
     * Null when the intent carried no wallpaper; the toolbar then shows no title and the handler
     * receives null.
     */
    @JvmField
    var wallpaper: Wallpaper? = null

    // The save to the pictures (MultiActionHandler): running, its work id and its pill colour.
    @JvmField
    var downloadInProgress = false

    @JvmField
    var pendingDownloadId: UUID? = null

    @JvmField
    var pendingColor = 0

    // The apply (SwitchCallback kind 3): the wallpaper the sheet applies, running, its work id.
    @JvmField
    var pendingItem: Wallpaper? = null

    @JvmField
    var applyInProgress = false

    @JvmField
    var pendingApplyId: UUID? = null

    /**
     * Replaced only in the image load's success listener.
     */
    private var colors: List<Int> = emptyList()

    /**
     * Lazy because the views exist only after setContentView; the bottom bar is handed over as a
     * lambda rather than as a view.
     */
    private val pill by lazy {
        WallpaperStatusPillController(findViewById<ViewGroup>(R.id.viewer_root)) {
            findViewById(dev.ralvirex.frames.R.id.bottom_navigation)
        }
    }

    /** The image's palette colours, the dominant first; empty until the image has loaded. */
    fun getColorList(): List<Int> = colors

    /**
     * WorkManager.getInstance returns the process-wide instance.
     */
    fun getWorkManager(): WorkManager = WorkManager.getInstance(this)

    fun getStatusNotifier(): WallpaperStatusPillController = pill

    /** The apply sheet's choice: 0 home screen, 1 lock screen, 2 both. */
    fun applyPendingWallpaper(option: Int) {
        // The chosen option is passed along with whatever pendingItem holds at that moment.
        SwitchCallback(this, pendingItem, 3.toByte()).invoke(option)
    }

    /** Stops following an earlier apply before a new one starts. */
    fun cancelPendingApply() {
        // The earlier work is cancelled in WorkManager, and clearing the id turns a repeated call
        // into a no-op.
        pendingApplyId?.let { getWorkManager().cancelWorkById(it) }
        pendingApplyId = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // IntentCompat picks the right getParcelableExtra variant for the API level; it is read
        // before the layout because the views below use it.
        wallpaper = IntentCompat.getParcelableExtra(intent, "wallpaper", Wallpaper::class.java)
        setContentView(R.layout.activity_viewer)
        applyViewerEdgeToEdge()
        findViewById<Toolbar>(dev.ralvirex.frames.R.id.toolbar).apply {
            title = wallpaper?.name
            subtitle = wallpaper?.author
            setNavigationOnClickListener { finish() }
        }
        findViewById<Toolbar>(dev.ralvirex.frames.R.id.bottom_navigation).apply {
            inflateMenu(R.menu.wallpaper_viewer)
            // A single handler serves every menu item and receives the activity and the wallpaper.
            setOnMenuItemClickListener(MultiActionHandler(this@CustomViewerActivity, wallpaper, 0.toByte()))
        }
        findViewById<ImageView>(R.id.viewer_image).load(wallpaper?.url) {
            // Palette has to read pixels, and hardware bitmaps cannot be read that way, so they
            // are turned off.
            allowHardware(false)
            // Swatches are collected in a fixed order with the dominant one first; missing
            // swatches are dropped and repeated colours removed, so a dominant colour that is also
            // the vibrant one appears once.
            listener(onSuccess = { _, result ->
                val palette = Palette.from(result.image.toBitmap()).generate()
                colors = listOfNotNull(
                    palette.dominantSwatch, palette.vibrantSwatch, palette.darkVibrantSwatch,
                    palette.lightVibrantSwatch, palette.mutedSwatch, palette.darkMutedSwatch,
                    palette.lightMutedSwatch,
                ).map { it.rgb }.distinct()
            })
        }
    }
}
