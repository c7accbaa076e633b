/*
 * Shows collections in a two-column grid, with data from a PrimaryViewModel scoped to the
 * activity, so every fragment in that activity shares one collections LiveData. onViewCreated sets
 * up the grid, observes that LiveData into updateItems, and asks for a load only when nothing is
 * loaded yet. updateItems applies the current search, and updateItemsInAdapter then receives the
 * result. A tap goes from the adapter's onClick to openCollection, which starts from the intent
 * that getTargetActivityIntent returns.
 */
package dev.ralvirex.frames.ui.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import dev.ralvirex.frames.data.models.Collection
import dev.ralvirex.frames.extensions.views.loadWallpaper
import dev.ralvirex.frames.ui.fragments.base.BaseFramesFragment
import elementskwgt.kustom.pack.R
import unnamed.PrimaryViewModel

/**
 * The collections list, from the activity's PrimaryViewModel. A tap opens [getTargetActivityIntent]
 * with the collection as "collection" and its name as "collection_name".
 */
open class CollectionsFragment : BaseFramesFragment<Collection>() {
    /**
     * The adapter is built with the fragment, before any view exists, so it keeps its items when
     * the view is recreated; its click lambda calls back into this fragment.
     */
    private val collectionsAdapter = CollectionsAdapter { openCollection(it) }

    /**
     * The launcher is registered in a field initializer because registration has to happen while
     * the fragment is being created; its result callback does nothing.
     */
    var launcher: ActivityResultLauncher<Intent>? =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {}

    /**
     * With this default of null, every tap returns early in openCollection; a subclass overrides
     * it to name the screen to open.
     */
    open fun getTargetActivityIntent(): Intent? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView?.layoutManager = GridLayoutManager(requireContext(), 2)
        recyclerView?.adapter = collectionsAdapter
        val model = viewModel()
        model.collections.observe(viewLifecycleOwner) { updateItems(it) }
        // Nothing loaded yet in this activity: the list asks for the data itself.
        if (model.collections.value == null) loadData()
    }

    /**
     * ViewModelProvider is given the activity, not the fragment, so the same instance and its
     * LiveData outlive this fragment's view and are shared with the activity's other fragments.
     */
    private fun viewModel() = ViewModelProvider(requireActivity())[PrimaryViewModel::class.java]

    override fun loadData() {
        // The result does not come back from this call; it arrives through the collections
        // LiveData observed in onViewCreated.
        viewModel().loadData(PrimaryViewModel.jsonUrl(requireContext()))
    }

    override fun updateItemsInAdapter(items: List<Collection>) {
        collectionsAdapter.items = items
        // notifyDataSetChanged rebinds every cell, because the whole list is replaced at once.
        collectionsAdapter.notifyDataSetChanged()
    }

    /**
     * The name match ignores case, and an empty query keeps every item because contains("") is
     * true.
     */
    override fun getFilteredItems(items: ArrayList<Collection>, query: String): ArrayList<Collection> =
        ArrayList(items.filter { it.name.contains(query, true) })

    private fun openCollection(item: Collection) {
        val intent = getTargetActivityIntent() ?: return
        // "collection" carries the parcelable item; the name travels as a separate extra.
        intent.putExtra("collection", item)
        intent.putExtra("collection_name", item.name)
        try {
            launcher?.launch(intent, null)
        } catch (ignored: Exception) {
        }
    }

    private class CollectionsAdapter(private val onClick: (Collection) -> Unit) :
        RecyclerView.Adapter<CollectionsAdapter.Holder>() {
        var items: List<Collection> = emptyList()

        class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val cover: ImageView = view.findViewById(R.id.collection_cover)
            val name: TextView = view.findViewById(R.id.collection_name)
            val count: TextView = view.findViewById(R.id.collection_count)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_collection, parent, false))

        override fun getItemCount() = items.size

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val item = items[position]
            // The first wallpaper serves as the cover; for an empty collection both url and
            // thumbnail passed to loadWallpaper are null.
            val cover = item.items.firstOrNull()
            holder.name.text = item.name
            // The count is formatted into the string resource; for example, a collection of 12
            // wallpapers fills it with 12.
            holder.count.text = holder.itemView.context.getString(R.string.collection_wallpapers_count, item.items.size)
            holder.cover.loadWallpaper(cover?.url, cover?.thumbnail,
                holder.itemView.context.getString(R.string.wallpapers_placeholder))
            // The listener is set on every bind and captures the current item, so a recycled
            // holder opens the collection it now shows.
            holder.itemView.setOnClickListener { onClick(item) }
        }
    }
}
