/*
 * A bottom sheet that offers three wallpaper targets and a cancel action, and reports the chosen
 * option through onOptionSelected. onCreateView inflates the layout, places it hidden below its
 * resting spot, colors the card, dividers and buttons from one SheetModuleColors, and wires the
 * clicks. onStart then fades and slides the content into place. A choice dismisses the sheet and
 * passes 0, 1 or 2, so callers may receive both onOptionSelected and onDismissed for one pick.
 */
package dev.ralvirex.kuper.app

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import dev.ralvirex.frames.ui.fragments.base.BaseBottomSheet
import androidx.interpolator.view.animation.FastOutSlowInInterpolator

class SetWallpaperBottomSheet : BaseBottomSheet() {

    /**
     * Holds the inflated root for contentView and onStart; it stays null until onCreateView runs.
     */
    private var sheetView: View? = null
    /**
     * Receives 0 for home, 1 for lock or 2 for both; when unset, a choice only closes the sheet.
     */
    var onOptionSelected: ((Int) -> Unit)? = null
    /**
     * Fired from onDismiss on every dismissal, whether it comes from an option, cancel or any
     * other close.
     */
    var onDismissed: (() -> Unit)? = null

    override val contentView: View?
        get() = sheetView

    override fun getTheme(): Int = R.style.ThemeOverlay_MyApp_SetWallpaperBottomSheetDialog

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val root = inflater.inflate(
            R.layout.bottom_sheet_set_wallpaper,
            container,
            false,
        )
        sheetView = root
        // Starts invisible and 28dp lower, e.g. 28 × 2.75 = 77 px at density 2.75; onStart
        // animates both values back to rest.
        root.alpha = 0f
        root.translationY = resources.displayMetrics.density * 28f

        val homeButton = root.findViewById<MaterialButton>(R.id.option_home)
        val lockButton = root.findViewById<MaterialButton>(R.id.option_lock)
        val bothButton = root.findViewById<MaterialButton>(R.id.option_both)
        val cancelButton = root.findViewById<MaterialButton>(R.id.cancel_button)

        // The colors are read once and shared by the card, both dividers and all four buttons.
        val colors = root.sheetModuleColors()
        root.findViewById<MaterialCardView>(R.id.set_wallpaper_options_card).applySheetModuleColors(colors)
        root.findViewById<View>(R.id.option_divider_lock_home).setBackgroundColor(colors.divider)
        root.findViewById<View>(R.id.option_divider_home_both).setBackgroundColor(colors.divider)

        homeButton.setOnClickListener { onOptionClicked(0) }
        lockButton.setOnClickListener { onOptionClicked(1) }
        bothButton.setOnClickListener { onOptionClicked(2) }
        homeButton.applySheetOptionColors(colors)
        lockButton.applySheetOptionColors(colors)
        bothButton.applySheetOptionColors(colors)
        cancelButton.applySheetActionColors(colors)

        // Option rows pass a 0.985 press value, while cancel uses the default of
        // bindExpressivePressFeedback.
        homeButton.bindExpressivePressFeedback(0.985f)
        lockButton.bindExpressivePressFeedback(0.985f)
        bothButton.bindExpressivePressFeedback(0.985f)
        cancelButton.bindExpressivePressFeedback()

        // Cancel closes the sheet without a choice, so only onDismissed fires.
        cancelButton.setOnClickListener { dismissAllowingStateLoss() }

        return root
    }

    override fun onDismiss(dialog: DialogInterface) {
        // The listener runs after the base class has handled the dismissal.
        super.onDismiss(dialog)
        onDismissed?.invoke()
    }

    override fun onStart() {
        super.onStart()
        // Cancelling first makes a repeated onStart start again from the current alpha and offset
        // instead of continuing an older run.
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

    // option: 0 = home screen, 1 = lock screen, 2 = both
    private fun onOptionClicked(option: Int) {
        // Dismissing with state loss allowed avoids an exception when the state has already been
        // saved; the option is reported after the dismiss request.
        dismissAllowingStateLoss()
        onOptionSelected?.invoke(option)
    }
}
