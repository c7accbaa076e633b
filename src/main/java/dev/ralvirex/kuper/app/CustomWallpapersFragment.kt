package dev.ralvirex.kuper.app

import android.content.Intent
import android.os.Bundle
import android.view.View

import dev.ralvirex.frames.data.models.Wallpaper
import dev.ralvirex.frames.ui.fragments.WallpapersFragment

class CustomWallpapersFragment : WallpapersFragment() {

    private var shouldAnimateContentReveal = true

    override fun getTargetActivityIntent(): Intent? {
        return Intent(activity, CustomViewerActivity::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Reset on every view creation, so a recreated view plays the reveal again on its first
        // non-empty load.
        shouldAnimateContentReveal = true
        recyclerView?.apply {
            setHasFixedSize(true)
            itemAnimator = null
        }
        loadData()
    }

    override fun updateItemsInAdapter(items: List<Wallpaper>) {
        super.updateItemsInAdapter(items)
        // When called from create() before any view exists, this returns here, so the reveal is
        // not used up early.
        val rv = recyclerView ?: return
        // An empty list leaves the flag set, so the reveal waits for the first load that actually
        // has items.
        if (shouldAnimateContentReveal && items.isNotEmpty()) {
            shouldAnimateContentReveal = false
            RecyclerViewRevealAnimator.animate(
                rv,
                resources.getDimensionPixelSize(R.dimen.list_reveal_offset)
            )
        }
    }

    companion object {
        @JvmStatic
        fun create(
            items: ArrayList<Wallpaper> = arrayListOf(),
            canModifyFavs: Boolean = true
        ): CustomWallpapersFragment {
            val fragment = CustomWallpapersFragment()
            fragment.forFavs = false
            fragment.notifyCanModifyFavorites(canModifyFavs)
            // The items go to the adapter before the fragment is attached; the reveal is skipped
            // because there is no list view yet.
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
