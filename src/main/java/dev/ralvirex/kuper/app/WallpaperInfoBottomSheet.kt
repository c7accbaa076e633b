/*
 * A bottom sheet that shows a wallpaper's detail rows and its palette. It reads wallpaper and
 * paletteColors once in onCreateView, so both must be set before the view is created. Each card is
 * hidden when its data is empty. Otherwise bindDetails adds one title/value row per detail, with
 * narrower dividers between rows, and bindPalette lays the colors out two per row as chips that
 * copy their hex text when tapped. Colors come from one SheetModuleColors read off the root, and
 * onStart fades and slides the content in from 28dp below.
 */
package dev.ralvirex.kuper.app

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import dev.ralvirex.frames.data.models.Wallpaper
import dev.ralvirex.frames.extensions.resources.toHexString
import dev.ralvirex.frames.ui.fragments.base.BaseBottomSheet
import kotlin.math.roundToInt
import androidx.core.graphics.ColorUtils
import androidx.interpolator.view.animation.FastOutSlowInInterpolator

class WallpaperInfoBottomSheet : BaseBottomSheet() {

    /**
     * Holds the inflated root for contentView and the entry animation in onStart; it stays null
     * until onCreateView runs.
     */
    private var sheetView: View? = null

    /**
     * Changes made after onCreateView are not bound again.
     */
    var wallpaper: Wallpaper? = null
    var paletteColors: List<Int> = emptyList()

    override val contentView: View?
        get() = sheetView

    override fun getTheme(): Int = R.style.ThemeOverlay_MyApp_SetWallpaperBottomSheetDialog

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val root = inflater.inflate(
            R.layout.bottom_sheet_wallpaper_info,
            container,
            false,
        )
        sheetView = root
        root.alpha = 0f
        root.translationY = resources.displayMetrics.density * 28f

        val detailsCard = root.findViewById<MaterialCardView>(R.id.details_card)
        val detailsContainer = root.findViewById<LinearLayout>(R.id.details_container)
        val paletteCard = root.findViewById<MaterialCardView>(R.id.palette_card)
        val paletteContainer = root.findViewById<LinearLayout>(R.id.palette_container)

        val colors = root.sheetModuleColors()
        detailsCard.applySheetModuleColors(colors)
        paletteCard.applySheetModuleColors(colors)
        root.applyPaletteHeaderColors(colors)

        val hasDetails = bindDetails(inflater, detailsContainer, colors)
        // bindDetails returns false when there is no wallpaper or the details are empty.
        detailsCard.visibility = if (hasDetails) View.VISIBLE else View.GONE

        // An empty palette hides its card and skips inflating any chips.
        if (paletteColors.isEmpty()) {
            paletteCard.visibility = View.GONE
        } else {
            bindPalette(inflater, paletteContainer)
        }

        return root
    }

    override fun onStart() {
        super.onStart()
        sheetView
            ?.animate()
            ?.cancel()
        sheetView
            ?.animate()
            ?.alpha(1f)
            ?.translationY(0f)
            ?.setDuration(300L)
            ?.setInterpolator(FastOutSlowInInterpolator())
            ?.start()
    }

    private fun bindDetails(
        inflater: LayoutInflater,
        container: LinearLayout,
        colors: SheetModuleColors,
    ): Boolean {
        // A null wallpaper and null details both become an empty list.
        val details = wallpaper?.details.orEmpty()
        if (details.isEmpty()) return false
        // Each detail splits into a string resource id for the title and the text shown beneath
        // it.
        details.forEachIndexed { index, (titleRes, value) ->
            val view = inflater.inflate(R.layout.item_wallpaper_info_detail, container, false)
            view.findViewById<TextView>(R.id.detail_title).apply {
                setText(titleRes)
                applySheetPrimaryText(colors)
            }
            view.findViewById<TextView>(R.id.detail_description).apply {
                text = value
                applySheetSecondaryText(colors)
            }
            container.addView(view)
            // Dividers go only between rows, so three details give detail, divider, detail,
            // divider, detail.
            if (index < details.size - 1) {
                container.addView(createDetailsGroupDivider(container, colors))
            }
        }
        return true
    }

    private fun bindPalette(inflater: LayoutInflater, container: LinearLayout) {
        // The same spacing is used as the gap between rows and is split between the two chips of a
        // row.
        val rowSpacing = resources.getDimensionPixelSize(R.dimen.info_sheet_palette_spacing)
        // Pairs colors into rows, e.g. five colors give rows of 2, 2 and 1.
        val rows = paletteColors.chunked(2)
        rows.forEachIndexed { rowIndex, rowColors ->
            val row = LinearLayout(container.context).apply {
                orientation = LinearLayout.HORIZONTAL
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                ).apply {
                    // The first row gets no top margin, so the spacing only separates rows.
                    if (rowIndex > 0) {
                        topMargin = rowSpacing
                    }
                }
            }

            rowColors.forEachIndexed { chipIndex, color ->
                val chip = inflater.inflate(
                    R.layout.item_wallpaper_palette_chip,
                    row,
                    false,
                ) as MaterialButton
                chip.text = color.toHexString()
                chip.backgroundTintList = ColorStateList.valueOf(color)
                // Luminance above 0.5 gets near-black text and anything else gets white, e.g. pure
                // white (1.0) gets dark text.
                chip.setTextColor(if (ColorUtils.calculateLuminance(color) > 0.5) 0xFF111111.toInt() else 0xFFFFFFFF.toInt())
                // Copies the hex label shown on this chip.
                chip.setOnClickListener { copyToClipboard(chip.text.toString()) }
                // Zero width with weight 1 makes the chips share the row equally.
                chip.layoutParams = LinearLayout.LayoutParams(
                    0,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    1f,
                ).apply {
                    // Each chip in a full row takes half the spacing on its inner side, e.g. 16 px
                    // becomes 8 + 8 (integer division drops a pixel when the spacing is odd); a
                    // lone chip gets no margin.
                    when {
                        chipIndex == 0 && rowColors.size > 1 -> marginEnd = rowSpacing / 2
                        chipIndex == 1 -> marginStart = rowSpacing / 2
                    }
                }
                row.addView(chip)
            }

            // An empty weighted spacer keeps a lone last chip at half width, lined up with the
            // chips above it.
            if (rowColors.size == 1) {
                row.addView(
                    View(row.context).apply {
                        layoutParams = LinearLayout.LayoutParams(0, 0, 1f)
                    },
                )
            }

            container.addView(row)
        }

    }

    private fun View.applyPaletteHeaderColors(colors: SheetModuleColors) {
        // Nullable lookups color each header view only when the layout contains it.
        findViewById<TextView?>(R.id.palette_title)?.applySheetPrimaryText(colors)
        findViewById<TextView?>(R.id.palette_subtitle)?.applySheetSecondaryText(colors)
    }

    /**
     * Builds a full-width frame as tall as the divider that holds a centered line, whose width is
     * set from the frame's width after layout.
     */
    private fun createDetailsGroupDivider(
        container: LinearLayout,
        colors: SheetModuleColors,
    ): View {
        val dividerHeight = resources.getDimensionPixelSize(R.dimen.info_sheet_divider_height)
        return FrameLayout(container.context).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                dividerHeight,
            )
            val divider = View(container.context).apply {
                setBackgroundColor(colors.divider)
                layoutParams = FrameLayout.LayoutParams(
                    0,
                    dividerHeight,
                    Gravity.CENTER,
                )
            }
            addView(divider)
            // The width is recomputed on each layout change, e.g. a 400 px frame gives 360 px. The
            // params are only reassigned when the value differs, so the listener does not request
            // layout again on every pass.
            addOnLayoutChangeListener { view, _, _, _, _, _, _, _, _ ->
                (divider.layoutParams as FrameLayout.LayoutParams).let { params ->
                    val dividerWidth = (view.width * DETAILS_GROUP_DIVIDER_WIDTH).roundToInt()
                    if (params.width != dividerWidth) {
                        params.width = dividerWidth
                        divider.layoutParams = params
                    }
                }
            }
        }
    }

    private fun copyToClipboard(value: String) {
        val clipboard = context?.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
        // The hex string is used as both the clip label and its text.
        clipboard?.setPrimaryClip(ClipData.newPlainText(value, value))
        Toast.makeText(requireContext(), dev.ralvirex.frames.R.string.copied_to_clipboard, Toast.LENGTH_SHORT).show()
    }

    private companion object {
        /**
         * Fraction of the frame width that each divider line spans.
         */
        const val DETAILS_GROUP_DIVIDER_WIDTH = 0.9f
    }
}
