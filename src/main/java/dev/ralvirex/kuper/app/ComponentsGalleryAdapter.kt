/*
 * Feeds a RecyclerView a flat list of components, with optional KLWP and KWGT separator entries
 * placed before the first wallpaper or widget component, and keeps grid-row bookkeeping over that
 * list. Setting components or a separator flag rebuilds items, the position caches and the rows,
 * then dispatches a DiffUtil result. Changing gridSpanCount rebuilds only the rows. Favorite and
 * wallpaper changes go out as string payloads, so a bind can refresh just the checkbox or the
 * whole holder. Callers can turn fixed row and separator heights into scroll offsets with the row
 * helpers, and the fast scroller gets section names from the nearest component.
 */
package dev.ralvirex.kuper.app

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.view.postDelayed
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import dev.ralvirex.frames.extensions.context.string
import dev.ralvirex.frames.extensions.views.inflate
import dev.ralvirex.frames.extensions.views.visible
import dev.ralvirex.frames.ui.widgets.FavoriteCheckbox
import dev.ralvirex.kuper.data.models.Component
import dev.ralvirex.kuper.ui.viewholders.ComponentViewHolder
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView.SectionedAdapter as SectionNameProvider

class ComponentsGalleryAdapter(
    private val onClick: (component: Component, image: Drawable?, viewHolder: RecyclerView.ViewHolder) -> Unit,
    private val onFavoriteToggle: (component: Component, isFavorite: Boolean) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), SectionNameProvider {

    companion object {
        private const val VIEW_TYPE_COMPONENT = 0
        private const val VIEW_TYPE_SEPARATOR = 1
        /**
         * Fixed ids for the two separators, placed at the very bottom of the Long range and
         * distinct from each other, while component ids come from stableIdFor.
         */
        private const val SEPARATOR_ID_KLWP = Long.MIN_VALUE + 1
        private const val SEPARATOR_ID_KWGT = Long.MIN_VALUE
        private const val PAYLOAD_FAVORITE = "favorite"
        private const val PAYLOAD_WALLPAPER = "wallpaper"
        /**
         * Milliseconds that the favorite click waits before reading the checkbox state.
         */
        private const val FAVORITE_TOGGLE_DELAY = 100L

        // Deterministic 64-bit hash of the favorite key, used as the stable item id
        private fun stableIdFor(favoriteKey: String): Long =
            favoriteKey.fold(1_125_899_906_842_597L) { hash, char ->
                (hash * 31L) + char.code
            }

        /**
         * Formats x_templates with the product name for each type, for example the KWGT string for
         * WIDGET. UNKNOWN yields an empty title.
         */
        fun sectionTitleFor(context: Context, componentType: Component.Type): String =
            when (componentType) {
                Component.Type.KOMPONENT -> context.string(dev.ralvirex.kuper.R.string.komponents)
                Component.Type.LOCKSCREEN -> context.string(
                    dev.ralvirex.kuper.R.string.x_templates, context.string(dev.ralvirex.kuper.R.string.klck)
                )

                Component.Type.WALLPAPER -> context.string(
                    dev.ralvirex.kuper.R.string.x_templates, context.string(dev.ralvirex.kuper.R.string.klwp)
                )

                Component.Type.WIDGET -> context.string(
                    dev.ralvirex.kuper.R.string.x_templates, context.string(dev.ralvirex.kuper.R.string.kwgt)
                )

                Component.Type.UNKNOWN -> ""
            }
    }

    /**
     * The setter compares by reference, so assigning an equal but new list still rebuilds. The
     * diff then finds no changes for identical content.
     */
    var components: List<Component> = emptyList()
        set(value) {
            if (field === value) return
            field = value
            rebuildItems()
        }
    /**
     * Sends the wallpaper payload to every position. bindComponentHolder treats that payload as a
     * full rebind, and separators rebind their title.
     */
    var wallpaper: Drawable? = null
        set(value) {
            if (field !== value) {
                field = value
                if (itemCount > 0) {
                    notifyItemRangeChanged(0, itemCount, PAYLOAD_WALLPAPER)
                }
            }
        }
    /**
     * Only the keys that were added or removed get a favorite payload. For example, old {a, b} and
     * new {b, c} give changed keys {a, c}, so only those two items rebind their checkbox.
     */
    var favoriteKeys: Set<String> = emptySet()
        set(value) {
            if (field == value) return
            val changedKeys = symmetricDifference(field, value)
            field = value
            if (changedKeys.isEmpty() || items.isEmpty()) return

            items.forEachIndexed { index, item ->
                if (item is GalleryItem.ComponentItem && item.favoriteKey in changedKeys) {
                    notifyItemChanged(index, PAYLOAD_FAVORITE)
                }
            }
        }
    /**
     * Values below 1 are stored as 1. The items do not change, so the full refresh is what makes
     * the list rebind against the new row layout.
     */
    var gridSpanCount: Int = 1
        set(value) {
            val normalized = value.coerceAtLeast(1)
            if (field == normalized) return
            field = normalized
            rebuildRows()
            notifyDataSetChanged()
        }

    /**
     * The flattened list of separators and components that every position-based method reads.
     */
    private var items: List<GalleryItem> = emptyList()
    private var rows: List<GalleryRow> = emptyList()
    /**
     * Maps each adapter position to its index among components only, with -1 at separators.
     */
    private var componentIndicesByPosition: IntArray = intArrayOf()
    /**
     * Maps each adapter position to its index in rows.
     */
    private var rowIndicesByPosition: IntArray = intArrayOf()
    /**
     * Set while the adapter is attached to a RecyclerView and cleared on detach.
     */
    private var holderContext: Context? = null

    /**
     * Each separator flag change rebuilds items and diffs them against the previous list.
     */
    var showKlwpSeparator: Boolean = false
        set(value) {
            if (field == value) return
            field = value
            rebuildItems()
        }
    var showKwgtSeparator: Boolean = false
        set(value) {
            if (field == value) return
            field = value
            rebuildItems()
        }

    /**
     * PREVENT_WHEN_EMPTY holds back restoring scroll state until items exist.
     */
    init {
        setHasStableIds(true)
        stateRestorationPolicy = RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY
    }

    /**
     * A holder that is not a ComponentViewHolder is left untouched. Payloads that are not strings
     * are ignored. An empty payload list, including the one onBindViewHolder passes without
     * payloads, means a full bind.
     */
    private fun bindComponentHolder(
        viewHolder: RecyclerView.ViewHolder,
        item: GalleryItem.ComponentItem,
        payloads: List<Any>
    ) {
        val componentViewHolder = viewHolder as? ComponentViewHolder ?: return
        val changedParts = payloads
            .mapNotNull { payload -> payload as? String }
            .toSet()
        val shouldBindFullItem = payloads.isEmpty() || PAYLOAD_WALLPAPER in changedParts
        if (shouldBindFullItem) {
            componentViewHolder.bind(
                component = item.component,
                wallpaper = wallpaper,
                runClick = onClick
            )
        }
        if (shouldBindFullItem || PAYLOAD_FAVORITE in changedParts) {
            bindFavoriteButton(componentViewHolder.itemView, item.component)
        }
    }

    /**
     * Any checked-change listener is cleared before isChecked is set, so restoring the state does
     * not fire it. The click handler captures the component that was bound at this time.
     */
    private fun bindFavoriteButton(view: View, component: Component) {
        val favoriteButton = view.findViewById<FavoriteCheckbox>(R.id.fav_button) ?: return
        favoriteButton.visible()
        favoriteButton.setOnCheckedChangeListener(null)
        favoriteButton.isChecked = AssetPreferences.favoriteKey(component) in favoriteKeys
        favoriteButton.invalidate()
        favoriteButton.setOnClickListener { clickedView ->
            // Delay so the checkbox has updated its checked state before reporting it
            clickedView.postDelayed(FAVORITE_TOGGLE_DELAY) {
                onFavoriteToggle(component, favoriteButton.isChecked)
            }
        }
    }

    /**
     * A component position names its own section. For a separator or out-of-range position, it
     * uses the first component after that position, otherwise the last one before it. For items
     * [KwgtSeparator, A, B], position 0 resolves to A.
     */
    private fun componentForSection(sectionPosition: Int): Component? =
        when (val item = items.getOrNull(sectionPosition)) {
            is GalleryItem.ComponentItem -> item.component
            else -> items.asSequence()
                .drop(sectionPosition + 1)
                .firstNotNullOfOrNull { (it as? GalleryItem.ComponentItem)?.component }
                ?: items.asSequence()
                    .take(sectionPosition)
                    .lastOrNull { it is GalleryItem.ComponentItem }
                    ?.let { (it as GalleryItem.ComponentItem).component }
        }

    /**
     * Cancels any running animation and resets every transform. It runs on bind, attach and
     * recycle, so a reused view never keeps a partial alpha, offset, scale or rotation.
     */
    private fun normalizeItemViewState(view: View) {
        view.animate().cancel()
        view.alpha = 1f
        view.translationX = 0f
        view.translationY = 0f
        view.scaleX = 1f
        view.scaleY = 1f
        view.rotation = 0f
        view.rotationX = 0f
        view.rotationY = 0f
    }

    /**
     * The old list is kept for the diff that runs after items is replaced.
     */
    private fun rebuildItems() {
        val oldItems = items
        // Each separator index is that of the first component of the matching type. It is -1 when
        // the flag is off or no such component exists, and then no separator is inserted.
        val klwpSeparatorIndex = if (showKlwpSeparator) {
            components.indexOfFirst { it.type == Component.Type.WALLPAPER }
        } else -1
        val kwgtSeparatorIndex = if (showKwgtSeparator) {
            components.indexOfFirst { it.type == Component.Type.WIDGET }
        } else -1

        items = buildList {
            components.forEachIndexed { index, component ->
                if (index == kwgtSeparatorIndex) add(GalleryItem.KwgtSeparator)
                if (index == klwpSeparatorIndex) add(GalleryItem.KlwpSeparator)
                val favoriteKey = AssetPreferences.favoriteKey(component)
                add(
                    GalleryItem.ComponentItem(
                        component = component,
                        favoriteKey = favoriteKey,
                        stableId = stableIdFor(favoriteKey)
                    )
                )
            }
        }

        // For example, items [KlwpSeparator, A, B] give the cache [-1, 0, 1].
        componentIndicesByPosition = IntArray(items.size) { -1 }.also { cache ->
            var componentIndex = 0
            items.forEachIndexed { position, item ->
                if (item is GalleryItem.ComponentItem) {
                    cache[position] = componentIndex++
                }
            }
        }

        // Rows and caches are rebuilt before dispatching, so they already match the new items when
        // the diff notifications go out.
        rebuildRows()
        DiffUtil.calculateDiff(GalleryItemsDiffCallback(oldItems, items)).dispatchUpdatesTo(this)
    }

    // Groups consecutive components into rows of up to gridSpanCount items; each separator is its own row
    private fun rebuildRows() {
        val newRowIndicesByPosition = IntArray(items.size) { -1 }
        val newRows = mutableListOf<GalleryRow>()
        var position = 0
        while (position < items.size) {
            val item = items[position]
            when {
                // A separator always forms a one-item row, which also ends any run of components.
                item == GalleryItem.KlwpSeparator || item == GalleryItem.KwgtSeparator -> {
                    newRows += GalleryRow(
                        startPosition = position,
                        itemCount = 1,
                        isSeparator = true
                    )
                    newRowIndicesByPosition[position] = newRows.lastIndex
                    position += 1
                }

                // Takes up to gridSpanCount consecutive components. With a span of 2, a run of 5
                // yields rows of 2, 2 and 1, and a row never crosses a separator.
                item is GalleryItem.ComponentItem -> {
                    val rowStartPosition = position
                    var rowItemCount = 0
                    while (
                        position < items.size &&
                        items[position] is GalleryItem.ComponentItem &&
                        rowItemCount < gridSpanCount
                    ) {
                        rowItemCount += 1
                        position += 1
                    }
                    newRows += GalleryRow(
                        startPosition = rowStartPosition,
                        itemCount = rowItemCount,
                        isSeparator = false
                    )
                    val rowIndex = newRows.lastIndex
                    repeat(rowItemCount) { offset ->
                        newRowIndicesByPosition[rowStartPosition + offset] = rowIndex
                    }
                }
            }
        }
        rows = newRows
        rowIndicesByPosition = newRowIndicesByPosition
    }

    /**
     * Every component row has the same height, however many items it holds.
     */
    private fun rowHeight(row: GalleryRow, componentRowHeight: Int, separatorHeight: Int): Int =
        when {
            row.isSeparator -> separatorHeight
            else -> componentRowHeight
        }

    /**
     * Keys present in exactly one of the two sets.
     */
    private fun symmetricDifference(first: Set<String>, second: Set<String>): Set<String> =
        buildSet {
            addAll(first.subtract(second))
            addAll(second.subtract(first))
        }

    /**
     * Gives the offset within the row, clamped to the span. With a span of 3 and a row starting at
     * position 4, position 6 gives 2. Separators and unknown positions give -1.
     */
    fun columnIndex(position: Int): Int {
        val row = rows.getOrNull(rowIndex(position)) ?: return -1
        if (row.isSeparator) return -1
        return (position - row.startPosition).coerceIn(0, gridSpanCount - 1)
    }

    /**
     * Returns -1 for separators and for positions outside the items.
     */
    fun componentIndex(position: Int): Int =
        componentIndicesByPosition.getOrElse(position) { -1 }

    /**
     * True when every earlier row is a separator, so for rows [separator, components] row 1
     * counts. A row at index 0, even a separator, also returns true. Unknown positions return
     * false.
     */
    fun isFirstComponentRow(position: Int): Boolean {
        val rowIndex = rowIndex(position)
        if (rowIndex < 0) return false
        val previousRows = rows.take(rowIndex)
        return previousRows.isEmpty() || previousRows.all { it.isSeparator }
    }

    /**
     * Positions outside the items return false.
     */
    fun isSeparatorPosition(position: Int): Boolean =
        items.getOrNull(position).let { it == GalleryItem.KlwpSeparator || it == GalleryItem.KwgtSeparator }

    /**
     * Sums the heights of all rows before rowIndex. With rows [separator, component, component], a
     * separator height of 40 and a row height of 200, row 2 gives 240. An index past the end sums
     * every row.
     */
    fun heightBeforeRow(
        rowIndex: Int,
        componentRowHeight: Int,
        separatorHeight: Int
    ): Int {
        if (rowIndex <= 0) return 0
        return rows.take(rowIndex).sumOf { row ->
            rowHeight(row, componentRowHeight, separatorHeight)
        }
    }

    fun rowCount(): Int = rows.size

    fun rowIndex(position: Int): Int = rowIndicesByPosition.getOrElse(position) { -1 }

    /**
     * Subtracts row heights until the offset falls inside a row. Offsets past the total clamp to
     * the last row. With heights 40, 200, 200, offset 100 gives row 1 and offset 250 gives row 2.
     * Empty rows give -1.
     */
    fun rowIndexForScrollOffset(
        scrollOffset: Int,
        componentRowHeight: Int,
        separatorHeight: Int
    ): Int {
        if (rows.isEmpty()) return -1

        var remainingOffset = scrollOffset
        rows.forEachIndexed { rowIndex, row ->
            val rowHeight = rowHeight(row, componentRowHeight, separatorHeight)
            if (remainingOffset < rowHeight || rowIndex == rows.lastIndex) {
                return rowIndex
            }
            remainingOffset -= rowHeight
        }
        return rows.lastIndex
    }

    /**
     * Returns -1 for an index outside rows.
     */
    fun rowStartPosition(rowIndex: Int): Int = rows.getOrNull(rowIndex)?.startPosition ?: -1

    /**
     * Total scrollable height under the given row and separator heights.
     */
    fun totalRowsHeight(componentRowHeight: Int, separatorHeight: Int): Int =
        rows.sumOf { row -> rowHeight(row, componentRowHeight, separatorHeight) }

    override fun getItemCount(): Int = items.size

    /**
     * Supplies the ids required by setHasStableIds: the hashed favorite key for components, the
     * fixed constants for separators, and NO_ID out of range.
     */
    override fun getItemId(position: Int): Long = when (val item = items.getOrNull(position)) {
        is GalleryItem.ComponentItem -> item.stableId
        GalleryItem.KlwpSeparator -> SEPARATOR_ID_KLWP
        GalleryItem.KwgtSeparator -> SEPARATOR_ID_KWGT
        null -> RecyclerView.NO_ID
    }

    /**
     * Out-of-range positions fall back to the component view type.
     */
    override fun getItemViewType(position: Int): Int = when (items.getOrNull(position)) {
        is GalleryItem.ComponentItem, null -> VIEW_TYPE_COMPONENT
        GalleryItem.KlwpSeparator, GalleryItem.KwgtSeparator -> VIEW_TYPE_SEPARATOR
    }

    /**
     * Returns an empty name when there are no components. It returns the enum name when no context
     * is attached.
     */
    override fun getSectionName(sectionPosition: Int): String {
        val component = componentForSection(sectionPosition) ?: return ""
        val contextForString = holderContext ?: return component.type.name
        return sectionTitleFor(contextForString, component.type)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        holderContext = recyclerView.context
    }

    /**
     * The empty payload list makes bindComponentHolder do a full bind.
     */
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        onBindViewHolder(viewHolder, position, mutableListOf())
    }

    override fun onBindViewHolder(
        viewHolder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // Transforms are reset before every bind, including payload-only partial binds.
        normalizeItemViewState(viewHolder.itemView)
        when (val item = items.getOrNull(position)) {
            is GalleryItem.ComponentItem -> bindComponentHolder(viewHolder, item, payloads)
            GalleryItem.KlwpSeparator -> (viewHolder as? SeparatorViewHolder)?.bind(R.string.klwp_themes)
            GalleryItem.KwgtSeparator -> (viewHolder as? SeparatorViewHolder)?.bind(R.string.kwgt_widgets)
            null -> Unit
        }
    }

    /**
     * Any view type other than the separator builds a component holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        when (viewType) {
            VIEW_TYPE_SEPARATOR -> SeparatorViewHolder(
                parent.inflate(R.layout.item_components_separator)
            )

            else -> ComponentViewHolder(
                parent.inflate(dev.ralvirex.kuper.R.layout.item_component)
            )
        }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        holderContext = null
        super.onDetachedFromRecyclerView(recyclerView)
    }

    override fun onViewAttachedToWindow(viewHolder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(viewHolder)
        normalizeItemViewState(viewHolder.itemView)
    }

    override fun onViewRecycled(viewHolder: RecyclerView.ViewHolder) {
        normalizeItemViewState(viewHolder.itemView)
        super.onViewRecycled(viewHolder)
    }

    /**
     * Data classes and objects, so the diff's content check compares component, key and id by
     * equals.
     */
    sealed interface GalleryItem {
        data class ComponentItem(val component: Component, val favoriteKey: String, val stableId: Long) : GalleryItem
        data object KlwpSeparator : GalleryItem
        data object KwgtSeparator : GalleryItem
    }

    /**
     * A contiguous span of adapter positions shown as one grid row, or as a single separator.
     */
    data class GalleryRow(val startPosition: Int, val itemCount: Int, val isSeparator: Boolean)

    /**
     * Components match by stable id and separators by kind. Content equality is then checked with
     * the data-class equals.
     */
    class GalleryItemsDiffCallback(
        private val oldItems: List<GalleryItem>,
        private val newItems: List<GalleryItem>
    ) : DiffUtil.Callback() {
        override fun getOldListSize(): Int = oldItems.size
        override fun getNewListSize(): Int = newItems.size

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = oldItems[oldItemPosition]
            val newItem = newItems[newItemPosition]
            return when {
                oldItem is GalleryItem.ComponentItem && newItem is GalleryItem.ComponentItem ->
                    oldItem.stableId == newItem.stableId

                oldItem is GalleryItem.KlwpSeparator && newItem is GalleryItem.KlwpSeparator -> true
                oldItem is GalleryItem.KwgtSeparator && newItem is GalleryItem.KwgtSeparator -> true
                else -> false
            }
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
            oldItems[oldItemPosition] == newItems[newItemPosition]
    }

    /**
     * The title view is looked up once, when the holder is created.
     */
    class SeparatorViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val title: TextView = view.findViewById(R.id.separator_title)

        fun bind(@StringRes titleRes: Int) {
            title.setText(titleRes)
        }
    }
}
