package dev.ralvirex.kuper.app

import android.os.Bundle
import androidx.core.content.IntentCompat
import dev.ralvirex.frames.data.models.Wallpaper
import unnamed.ThemedActivity

/** The wallpaper viewer, opened with the tapped wallpaper as its "wallpaper" extra. */
class CustomViewerActivity : ThemedActivity() {
    @JvmField
    var wallpaper: Wallpaper? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        wallpaper = IntentCompat.getParcelableExtra(intent, "wallpaper", Wallpaper::class.java)
        title = wallpaper?.name
    }
}
