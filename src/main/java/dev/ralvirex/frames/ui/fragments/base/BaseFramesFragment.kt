/*
 * A generic base class that maps StatefulRecyclerFragment's untyped hooks onto typed abstract
 * methods: filterItems goes to getFilteredItems, showItems to updateItemsInAdapter and refreshData
 * to loadData. Subclasses supply the loading, the filtering and the display. The empty-state
 * drawable and text default to shared resources and can be overridden.
 */
package dev.ralvirex.frames.ui.fragments.base

import elementskwgt.kustom.pack.R
import unnamed.StatefulRecyclerFragment

/**
 * The list screens' base in the frames names: it keeps the unfiltered items, filters them for the
 * current search and hands the result to the subclass's adapter, over StatefulRecyclerFragment.
 */
abstract class BaseFramesFragment<T> : StatefulRecyclerFragment<T>() {
    open val emptyDrawable: Int
        get() = R.drawable.ic_empty_section

    open val emptyText: Int
        get() = R.string.nothing_found

    abstract fun getFilteredItems(items: ArrayList<T>, query: String): ArrayList<T>

    /** Loads the list's data; also the pull-to-refresh action. */
    abstract fun loadData()

    abstract fun updateItemsInAdapter(items: List<T>)

    /** Stores [items] as the full list and shows them through the current search. */
    fun updateItems(items: List<T>) {
        // submitItems is handed this fragment together with the new list.
        submitItems(this, items)
        // A blank query skips filtering; otherwise the new data goes through applySearch again,
        // with false as its second argument.
        if (searchQuery.isNotBlank()) applySearch(searchQuery, false)
    }

    /**
     * The cast is unchecked and assumes the lists handed back hold T.
     */
    @Suppress("UNCHECKED_CAST")
    override fun filterItems(query: String, items: ArrayList<*>): ArrayList<*> =
        getFilteredItems(items as ArrayList<T>, query)

    override fun refreshData() = loadData()

    @Suppress("UNCHECKED_CAST")
    override fun showItems(items: List<*>) = updateItemsInAdapter(items as List<T>)

    override fun getEmptyDrawableRes(): Int = emptyDrawable

    override fun getEmptyTextRes(): Int = emptyText
}
