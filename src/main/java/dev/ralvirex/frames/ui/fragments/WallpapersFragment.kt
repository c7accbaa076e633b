/*
 * Builds a wallpapers grid whose column count and spacing come from resources. Its data comes from
 * the activity-scoped PrimaryViewModel, through either the favorites or the wallpapers LiveData.
 * When the host activity is a CollectionsHost, it observes neither list, and updateItems is fed
 * from outside. The adapter's clickHandler routes taps to openWallpaper, and its
 * disabledClickHandler calls setFavorite with the checked flag. GridSpacingDecoration divides the
 * spacing so that every column gets the same width.
 */
package dev.ralvirex.frames.ui.fragments

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import dev.ralvirex.frames.data.models.Wallpaper
import dev.ralvirex.frames.ui.fragments.base.BaseFramesFragment
import unnamed.CollectionsHost
import unnamed.PrimaryViewModel
import unnamed.WallpaperAdapter

/**
 * The wallpapers grid. Its list comes from the activity's PrimaryViewModel: the wallpapers, or the
 * favourites when [forFavs]; inside a collection screen the screen hands it the collection's items.
 */
open class WallpapersFragment : BaseFramesFragment<Wallpaper>() {
    var forFavs: Boolean = false
    /**
     * This flag is read once, when the lazy adapter is built; later changes go through
     * notifyCanModifyFavorites, which also pushes the flag into the adapter.
     */
    private var canModifyFavorites: Boolean = true

    /** The grid's spacing, whose span count follows the grid's. */
    var gridSpacing: GridSpacingDecoration? = null
        /**
         * Null before onViewCreated, and replaced by a new decoration each time the view is
         * created.
         */
        private set

    /**
     * Lazy, so the adapter starts with whatever canModifyFavorites holds at its first use. The
     * handlers take untyped arguments and cast them.
     */
    private val wallpapersAdapter: WallpaperAdapter by lazy {
        WallpaperAdapter(true, canModifyFavorites).apply {
            // The second argument is ignored, and the first is cast to Wallpaper, so the adapter
            // has to pass one.
            clickHandler = { wallpaper: Any?, _: Any? -> openWallpaper(wallpaper as Wallpaper) }
            disabledClickHandler = { checked: Any?, wallpaper: Any? ->
                activity?.let { viewModel.setFavorite(wallpaper as Wallpaper, checked as Boolean) }
            }
        }
    }

    private val launcher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {}

    /**
     * A getter rather than a stored field: every access asks ViewModelProvider for the
     * activity-scoped instance.
     */
    val viewModel: PrimaryViewModel
        get() = ViewModelProvider(requireActivity())[PrimaryViewModel::class.java]

    /** The screen a tapped wallpaper opens, with the wallpaper as its "wallpaper" extra. */
    open fun getTargetActivityIntent(): Intent? = null

    fun notifyCanModifyFavorites(canModify: Boolean) {
        canModifyFavorites = canModify
        // Touching wallpapersAdapter here builds it if needed, and a full rebind pushes the flag
        // to every visible cell.
        wallpapersAdapter.canCheck = canModify
        wallpapersAdapter.notifyDataSetChanged()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val columns = resources.getInteger(dev.ralvirex.frames.R.integer.wallpapers_columns_count)
        val spacing = GridSpacingDecoration(columns, resources.getDimensionPixelSize(dev.ralvirex.frames.R.dimen.grids_spacing))
        gridSpacing = spacing
        recyclerView?.layoutManager = GridLayoutManager(requireContext(), columns)
        recyclerView?.addItemDecoration(spacing)
        recyclerView?.adapter = wallpapersAdapter
        val model = viewModel
        model.error.observe(viewLifecycleOwner) { message ->
            if (message != null) {
                Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show()
                // Resetting the error after the toast keeps it from showing again when a new
                // observer receives the last value, for example after the view is recreated.
                model.error.value = null
            }
        }
        // A collections host supplies the items itself, so observing the shared lists here would
        // overwrite them.
        if (activity !is CollectionsHost) {
            (if (forFavs) model.favorites else model.wallpapers).observe(viewLifecycleOwner) { updateItems(it) }
        }
    }

    override fun loadData() {
        viewModel.loadData(PrimaryViewModel.jsonUrl(requireContext()))
    }

    override fun updateItemsInAdapter(items: List<Wallpaper>) {
        wallpapersAdapter.items = items
        wallpapersAdapter.notifyDataSetChanged()
    }

    override fun getFilteredItems(items: ArrayList<Wallpaper>, query: String): ArrayList<Wallpaper> =
        ArrayList(items.filter {
            // A wallpaper matches when its name or its author contains the query, ignoring case; a
            // missing author counts as an empty string.
            it.name.contains(query, true) || it.author.orEmpty().contains(query, true)
        })

    private fun openWallpaper(wallpaper: Wallpaper) {
        // When there is no target intent, the tap does nothing.
        val intent = getTargetActivityIntent() ?: return
        intent.putExtra("wallpaper", wallpaper)
        launcher.launch(intent)
    }
}

/** Even gaps between the cells of a grid and around it. */
class GridSpacingDecoration(var spanCount: Int, private val spacing: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Offsets come from the adapter position, so each cell's place in the grid fixes its gaps.
        val position = parent.getChildAdapterPosition(view)
        // A view that has no adapter position, such as one being removed, gets no offsets here.
        if (position == RecyclerView.NO_POSITION) return
        // This column calculation assumes every item takes a single span.
        val column = position % spanCount
        // Worked example with 3 columns and 12px spacing: the lefts are 12, 8 and 4 and the rights
        // are 4, 8 and 12. That gives each cell 16px of padding, 12px between neighbours and 12px
        // at both edges.
        outRect.left = spacing - column * spacing / spanCount
        outRect.right = (column + 1) * spacing / spanCount
        // Only the first row gets a top gap; further down, each row's bottom gap alone separates
        // it from the next.
        outRect.top = if (position < spanCount) spacing else 0
        outRect.bottom = spacing
    }
}
