/*
 * Shows a wallpaper grid that opens items in CustomViewerActivity, adds pinch-to-zoom of the
 * column count, and plays a reveal animation the first time a view gets non-empty items. While no
 * view exists, the zoom is kept in zoomOffset; while a view exists, it is kept in the
 * PinchSpanController. onSaveInstanceState and onDestroyView copy it back from the controller, and
 * onCreate and onViewCreated read it from saved state. Each new view gets a fresh controller, and
 * its callback sets the span count of both the grid and the spacing.
 */
package dev.ralvirex.kuper.app

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager

import dev.ralvirex.frames.data.models.Wallpaper
import dev.ralvirex.frames.ui.fragments.WallpapersFragment
import unnamed.PinchSpanController

class CustomWallpapersFragment : WallpapersFragment() {

    /**
     * Set back to true on every onViewCreated and cleared once the reveal runs, so the animation
     * plays at most once per view.
     */
    private var shouldAnimateContentReveal = true

    // The pinch zoom of the grid: the controller of the current view, and its column offset, kept
    // across view recreation and saved state.
    private var zoomController: PinchSpanController? = null
    private var zoomOffset = 0

    override fun getTargetActivityIntent(): Intent? {
        return Intent(activity, CustomViewerActivity::class.java)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Prefer the live controller's offset; with no view, the last stored offset is the one
        // saved.
        zoomOffset = zoomController?.spanOffset ?: zoomOffset
        outState.putInt(ZOOM_OFFSET_KEY, zoomOffset)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read here too, so a fragment whose view is never made saves the offset it was given.
        zoomOffset = savedInstanceState?.getInt(ZOOM_OFFSET_KEY, zoomOffset) ?: zoomOffset
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        zoomOffset = savedInstanceState?.getInt(ZOOM_OFFSET_KEY, zoomOffset) ?: zoomOffset
        shouldAnimateContentReveal = true
        recyclerView?.apply {
            setHasFixedSize(true)
            itemAnimator = null
        }
        val rv = recyclerView
        // Zoom is wired up only when the list uses a GridLayoutManager; otherwise no controller is
        // made and zoomOffset stays as read.
        val grid = rv?.layoutManager as? GridLayoutManager
        if (rv != null && grid != null) {
            // Any controller left from an earlier view is detached before it is replaced.
            zoomController?.detach()
            zoomController = PinchSpanController(rv, zoomOffset) { span ->
                grid.spanCount = span
                gridSpacing?.spanCount = span
                // Spacing depends on the span count, so the decorations are invalidated to be laid
                // out again at the new span.
                rv.invalidateItemDecorations()
            }
        }
        (activity as? MainActivity)?.scheduleScrollRestore(this)
        loadData()
    }

    override fun onDestroyView() {
        // Read the offset before detaching, so the next onViewCreated rebuilds the grid at the
        // same zoom.
        zoomOffset = zoomController?.spanOffset ?: zoomOffset
        zoomController?.detach()
        zoomController = null
        super.onDestroyView()
    }

    override fun updateItemsInAdapter(items: List<Wallpaper>) {
        super.updateItemsInAdapter(items)
        (activity as? MainActivity)?.scheduleScrollRestore(this)
        val rv = recyclerView ?: return
        // An empty result does not use up the reveal; it waits for the first non-empty list.
        if (shouldAnimateContentReveal && items.isNotEmpty()) {
            shouldAnimateContentReveal = false
            RecyclerViewRevealAnimator.animate(
                rv,
                resources.getDimensionPixelSize(R.dimen.list_reveal_offset)
            )
        }
    }

    companion object {
        private const val ZOOM_OFFSET_KEY = "wallpapers_grid_zoom_offset"

        @JvmStatic
        fun create(
            items: ArrayList<Wallpaper> = arrayListOf(),
            canModifyFavs: Boolean = true
        ): CustomWallpapersFragment {
            val fragment = CustomWallpapersFragment()
            fragment.forFavs = false
            fragment.notifyCanModifyFavorites(canModifyFavs)
            fragment.updateItemsInAdapter(items)
            return fragment
        }

        @JvmStatic
        fun createForFavs(
            items: ArrayList<Wallpaper> = arrayListOf(),
            canModifyFavs: Boolean = true
        ): CustomWallpapersFragment {
            val fragment = CustomWallpapersFragment()
            fragment.forFavs = true
            fragment.notifyCanModifyFavorites(canModifyFavs)
            fragment.updateItemsInAdapter(items)
            return fragment
        }
    }

}
