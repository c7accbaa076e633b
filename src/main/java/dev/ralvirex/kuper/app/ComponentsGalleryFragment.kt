/*
 * Shows a grid of the app's components, sorted by type then name, and can narrow it to the user's
 * favorites when the fragment is made through createFavoritesOnly. Data flows from the shared
 * ComponentsViewModel into lastLoadedComponents, through the favorites filter in
 * updateVisibleItems, and into the adapter through updateItemsInAdapter. Favorite keys come from a
 * second activity-scoped view model and reach both that filter and the adapter. onViewCreated sets
 * up the layout, spacing, separators and wallpaper before the first restore or load. onResume
 * reattaches the adapter and refreshes styling and wallpaper.
 */
package dev.ralvirex.kuper.app

import android.app.WallpaperManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.util.TypedValue
import android.view.View

import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.GridLayoutManager

import com.google.android.material.dialog.MaterialAlertDialogBuilder

import dev.ralvirex.frames.extensions.context.color
import dev.ralvirex.frames.extensions.context.dimenPixelSize
import dev.ralvirex.frames.extensions.context.integer
import dev.ralvirex.frames.extensions.context.resolveColor
import dev.ralvirex.frames.extensions.resources.lower
import dev.ralvirex.frames.ui.fragments.base.BaseFramesFragment
import dev.ralvirex.kuper.data.models.Component
import dev.ralvirex.kuper.data.viewmodels.ComponentsViewModel
import dev.ralvirex.kuper.extensions.getUserWallpaper

class ComponentsGalleryFragment : BaseFramesFragment<Component>() {
    private val componentsViewModel: ComponentsViewModel by activityViewModels()
    private val assetFavoritesViewModel: AssetFavoritesViewModel by activityViewModels()
    /**
     * Built once per fragment, not per view, so it survives view recreation. Clicks route to
     * onClick and favorite toggles go straight to the favorites view model.
     */
    private val componentsAdapter: ComponentsGalleryAdapter by lazy { createComponentsAdapter(this) }
    /**
     * Full sorted list, before the favorites filter. It is kept so the filter can be reapplied
     * when favorites change without reloading.
     */
    private var lastLoadedComponents = emptyList<Component>()
    private var favoriteKeys = emptySet<String>()
    /**
     * Stops loadData from asking the view model again while a load is pending; the components
     * observer clears it.
     */
    private var isLoadingComponents = false
    /**
     * Set from the packaged asset folders in onViewCreated, then combined with the item types in
     * updateItemsInAdapter.
     */
    private var hasKlwpThemes = false
    private var hasKwgtWidgets = false
    /**
     * Kept so a new decoration replaces the old one instead of stacking spacing.
     */
    private var gridSpacingDecoration: ComponentsGridSpacingItemDecoration? = null
    /**
     * Reset on each new view, so the reveal plays at most once per view and only when there are
     * items.
     */
    private var shouldAnimateContentReveal = true
    /**
     * Read from the arguments on every access; it is true only for instances made by
     * createFavoritesOnly.
     */
    private val showFavoritesOnly: Boolean
        get() = arguments?.getBoolean(ARG_SHOW_FAVORITES_ONLY, false) == true

    private fun animateContentRevealIfNeeded(hasItems: Boolean) {
        val rv = recyclerView ?: return
        if (!shouldAnimateContentReveal || !hasItems) return
        shouldAnimateContentReveal = false
        val revealOffset = resources.getDimensionPixelSize(R.dimen.list_reveal_offset)
        RecyclerViewRevealAnimator.animate(rv, revealOffset)
    }

    /**
     * Uses the theme's secondary container colors when resolvable, otherwise the app's accent
     * colors. The 16sp text size is converted to pixels, e.g. about 32 px at a scaled density of
     * 2.
     */
    private fun applyFastScrollPopupStyling() {
        val rv = recyclerView ?: return
        val context = rv.context
        val popupBg = context.resolveColor(com.google.android.material.R.attr.colorSecondaryContainer, context.color(R.color.accent))
        val popupText = context.resolveColor(com.google.android.material.R.attr.colorOnSecondaryContainer, context.color(R.color.onAccent))
        rv.setPopupBgColor(popupBg)
        rv.setPopupTextColor(popupText)
        rv.setPopupTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16f, rv.resources.displayMetrics).toInt())
    }

    /**
     * Without an activity, this returns null, or a color drawable if a color is known. With
     * previews turned off, it returns the plain preview color. Otherwise it prefers the user's
     * chosen wallpaper, then the system wallpaper, then the color, or null when that color is 0.
     */
    private fun getWallpaper(): Drawable? {
        val fallbackColor = activity?.color(R.color.kuper_preview_background) ?: 0
        val hostActivity = activity ?: return fallbackColor.takeIf { it != 0 }?.let(::ColorDrawable)
        if (!AssetPreferences.usesWallpaperPreview(hostActivity)) return ColorDrawable(fallbackColor)
        val userWallpaper = hostActivity.getUserWallpaper()
        if (userWallpaper == null) {
            val systemWallpaper = resolveSystemWallpaper(hostActivity)
            if (systemWallpaper == null) return fallbackColor.takeIf { it != 0 }?.let(::ColorDrawable)
            return systemWallpaper
        }
        return userWallpaper
    }

    /**
     * Any failure while listing the folder counts as having no assets.
     */
    private fun hasKlwpThemeAssets(): Boolean {
        return try {
            val names = requireContext().assets.list("wallpapers")
            names?.isNotEmpty() == true
        } catch (_: Throwable) {
            false
        }
    }

    private fun hasWidgetAssets(): Boolean {
        return try {
            val names = requireContext().assets.list("widgets")
            names?.isNotEmpty() == true
        } catch (_: Throwable) {
            false
        }
    }

    /**
     * Falls back to 8dp in pixels, e.g. 22 px at density 2.75, when the dimension cannot be read.
     * The previous decoration is removed first.
     */
    private fun installGridSpacingDecoration(spanCount: Int) {
        val rv = recyclerView ?: return
        val fallback = (8 * Resources.getSystem().displayMetrics.density).toInt()
        val spacing = context?.dimenPixelSize(dev.ralvirex.frames.R.dimen.grids_spacing, fallback) ?: fallback
        gridSpacingDecoration?.let(rv::removeItemDecoration)
        val decoration = ComponentsGridSpacingItemDecoration(spanCount, spacing)
        rv.addItemDecoration(decoration)
        gridSpacingDecoration = decoration
    }

    /**
     * A component with an intent is launched directly. If launching throws and the type maps to a
     * required package, an install prompt is shown instead. Any other case falls through, and only
     * komponents get the informational dialog.
     */
    fun onClick(component: Component) {
        val ctx = context ?: return
        val intent = component.getIntent(ctx)
        if (intent != null) {
            @Suppress("TooGenericExceptionCaught", "SwallowedException")
            try {
                return startActivity(intent)
            } catch (@Suppress("UNUSED_PARAMETER") e: Exception) {
                val pkg = requiredPackageFor(component.type)
                if (pkg != null) {
                    return showRequiredAppDialog(component, pkg)
                }
            }
        }

        if (component.type == Component.Type.KOMPONENT) {
            showKomponentsDialog()
        }
    }

    private fun openStore(packageName: String) {
        context ?: return
        // Tries the store app link first and uses the web page only when no activity handles it.
        val market = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName"))
        val web = Intent(
            Intent.ACTION_VIEW,
            Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
        )
        @Suppress("TooGenericExceptionCaught", "SwallowedException")
        try {
            startActivity(market)
        } catch (_: ActivityNotFoundException) {
            startActivity(web)
        }
    }

    private fun refreshGridSpacing() {
        val rv = recyclerView
        (rv?.layoutManager as? GridLayoutManager)?.spanSizeLookup?.invalidateSpanIndexCache()
        // Posted so decorations are recomputed after the adapter has applied the new list.
        rv?.post { recyclerView?.invalidateItemDecorations() }
    }

    /**
     * Komponents and unknown types need no companion app, so they yield null and get no install
     * dialog.
     */
    private fun requiredPackageFor(type: Component.Type): String? = when (type) {
        Component.Type.WIDGET -> "org.kustom.widget"
        Component.Type.LOCKSCREEN -> "org.kustom.lockscreen"
        Component.Type.WALLPAPER -> "org.kustom.wallpaper"
        else -> null
    }

    private fun resolveSystemWallpaper(context: Context): Drawable? {
        val wm = WallpaperManager.getInstance(context.applicationContext)
        return try {
            // Reading the system wallpaper can throw, e.g. without permission; that case falls
            // back to null.
            wm.drawable
        } catch (_: Throwable) {
            null
        }
    }

    /**
     * Prefers the list already held, then the view model's cached data, sorted on the way in. With
     * neither, it does nothing, so the caller decides whether to load.
     */
    private fun restoreComponentsIfAvailable() {
        val components = when {
            lastLoadedComponents.isNotEmpty() -> lastLoadedComponents
            componentsViewModel.components.isNotEmpty() -> sortedComponents(componentsViewModel.components)
            else -> emptyList()
        }
        if (components.isEmpty()) return
        lastLoadedComponents = components
        updateVisibleItems()
    }

    private fun showKomponentsDialog() {
        val context = context ?: return
        MaterialAlertDialogBuilder(context)
            .setTitle(dev.ralvirex.kuper.R.string.komponents)
            .setMessage(dev.ralvirex.kuper.R.string.open_komponents)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    private fun showRequiredAppDialog(component: Component, packageName: String) {
        val context = context ?: return
        val typeName = when (component.type) {
            Component.Type.WIDGET -> "KWGT"
            Component.Type.LOCKSCREEN -> "KLCK"
            Component.Type.WALLPAPER -> "KLWP"
            else -> ""
        }
        MaterialAlertDialogBuilder(context)
            .setTitle(dev.ralvirex.kuper.R.string.required_apps)
            .setMessage(getString(dev.ralvirex.kuper.R.string.x_app_required, typeName))
            .setPositiveButton(dev.ralvirex.kuper.R.string.install) { _, _ -> openStore(packageName) }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    /**
     * Orders by typeRank, then by lowercased name. For example, widget "beta" (rank 1) precedes
     * lockscreen "Alpha" (rank 2), and "alpha" and "Beta" keep that order within one type.
     */
    private fun sortedComponents(components: List<Component>): List<Component> {
        val typeComparator = compareBy<Component> { typeRank(it.type) }
        return components.sortedWith(typeComparator.thenBy { it.name.lower() })
    }

    private fun typeRank(type: Component.Type): Int = when (type) {
        Component.Type.KOMPONENT -> 0
        Component.Type.WIDGET -> 1
        Component.Type.LOCKSCREEN -> 2
        Component.Type.WALLPAPER -> 3
        Component.Type.UNKNOWN -> 4
    }

    /**
     * In favorites mode, only components whose favorite key is in the current set are passed on.
     * An empty key set gives an empty grid with the favorites empty state.
     */
    private fun updateVisibleItems() {
        val visible = if (showFavoritesOnly) {
            lastLoadedComponents.filter { component ->
                favoriteKeys.contains(AssetPreferences.favoriteKey(component))
            }
        } else {
            lastLoadedComponents
        }
        updateItems(visible)
    }

    override val emptyDrawable: Int
        get() = if (showFavoritesOnly) {
            dev.ralvirex.frames.R.drawable.ic_empty_favorites
        } else {
            super.emptyDrawable
        }

    override val emptyText: Int
        get() = if (showFavoritesOnly) {
            R.string.no_favorite_assets_found
        } else {
            super.emptyText
        }

    /**
     * Matching is case-insensitive because both sides are lowercased.
     */
    override fun getFilteredItems(items: ArrayList<Component>, query: String): ArrayList<Component> =
        ArrayList(items.filter { it.name.lower().contains(query.lower()) })

    /**
     * Cached view model data is shown at once. Only when it is empty does this mark loading, show
     * the spinner and request a load, whose result arrives through the observer in onCreate.
     */
    override fun loadData() {
        if (isLoadingComponents) return
        if (componentsViewModel.components.isNotEmpty()) {
            lastLoadedComponents = sortedComponents(componentsViewModel.components)
            updateVisibleItems()
            return
        }
        isLoadingComponents = true
        recyclerView?.setLoading(true)
        componentsViewModel.loadComponents()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered in onCreate with the fragment as owner, so results that arrive while no view
        // exists still update lastLoadedComponents for the next restore.
        componentsViewModel.observe(this) { data ->
            val comps = sortedComponents(data)
            isLoadingComponents = false
            lastLoadedComponents = comps
            updateVisibleItems()
        }
        assetFavoritesViewModel.favoriteKeys.observe(this) { keys ->
            favoriteKeys = keys
            componentsAdapter.favoriteKeys = keys
            updateVisibleItems()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the observe call in onCreate.
        componentsViewModel.destroy(this)
    }

    override fun onDestroyView() {
        // The adapter outlives the view, so it is detached before the view reference is dropped.
        recyclerView?.adapter = null
        recyclerView = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        applyFastScrollPopupStyling()
        updateDeviceWallpaper()
        // Reattaches only when needed, avoiding a needless adapter swap when the same adapter is
        // already set.
        if (recyclerView?.adapter !== componentsAdapter) {
            recyclerView?.adapter = componentsAdapter
        }
        componentsAdapter.favoriteKeys = favoriteKeys
        restoreComponentsIfAvailable()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A recreated view gets its reveal animation again.
        shouldAnimateContentReveal = true
        recyclerView?.apply {
            setFastScrollEnabled(true)
            setHasFixedSize(true)
            itemAnimator = null
            applyFastScrollPopupStyling()
        }
        val gridSpanCount = context?.integer(dev.ralvirex.frames.R.integer.wallpapers_columns_count, 2) ?: 2
        componentsAdapter.gridSpanCount = gridSpanCount
        recyclerView?.layoutManager = GridLayoutManager(context, gridSpanCount).apply {
            // Separator rows span the full width; every other item takes one column.
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int =
                    if (componentsAdapter.isSeparatorPosition(position)) gridSpanCount else 1
            }
        }
        installGridSpacingDecoration(gridSpanCount)
        hasKlwpThemes = hasKlwpThemeAssets()
        hasKwgtWidgets = hasWidgetAssets()
        // Initial values, based only on whether assets exist. updateItemsInAdapter narrows them to
        // the item types actually shown.
        componentsAdapter.showKwgtSeparator = hasKwgtWidgets
        componentsAdapter.showKlwpSeparator = hasKlwpThemes
        componentsAdapter.wallpaper = getWallpaper()
        componentsAdapter.favoriteKeys = favoriteKeys
        recyclerView?.adapter = componentsAdapter
        restoreComponentsIfAvailable()
        // A load is requested only when neither the fragment nor the view model already holds
        // components.
        if (lastLoadedComponents.isNotEmpty() || componentsViewModel.components.isNotEmpty()) return
        loadData()
    }

    fun updateDeviceWallpaper() {
        // Skipped when not attached, since getWallpaper needs the host activity.
        if (!isAdded) return
        componentsAdapter.wallpaper = getWallpaper()
    }

    /**
     * Each separator shows only when its assets exist and at least one matching item is visible.
     * Spacing is then refreshed, the spinner is cleared and the reveal may run.
     */
    override fun updateItemsInAdapter(items: List<Component>) {
        componentsAdapter.showKwgtSeparator = hasKwgtWidgets && items.any { it.type == Component.Type.WIDGET }
        componentsAdapter.showKlwpSeparator = hasKlwpThemes && items.any { it.type == Component.Type.WALLPAPER }
        componentsAdapter.favoriteKeys = favoriteKeys
        componentsAdapter.components = items
        refreshGridSpacing()
        recyclerView?.setLoading(false)
        animateContentRevealIfNeeded(items.isNotEmpty())
    }

    companion object {
        private const val ARG_SHOW_FAVORITES_ONLY = "show_favorites_only"

        fun create(): ComponentsGalleryFragment = ComponentsGalleryFragment()

        /**
         * Marks the instance with the favorites flag that showFavoritesOnly reads, which also
         * switches the empty-state drawable and text.
         */
        fun createFavoritesOnly(): ComponentsGalleryFragment = ComponentsGalleryFragment().apply {
            arguments = Bundle().apply {
                putBoolean(ARG_SHOW_FAVORITES_ONLY, true)
            }
        }

        private fun createComponentsAdapter(fragment: ComponentsGalleryFragment): ComponentsGalleryAdapter =
            ComponentsGalleryAdapter({ component, _, _ -> fragment.onClick(component) }, fragment.assetFavoritesViewModel::setFavorite)
    }
}
