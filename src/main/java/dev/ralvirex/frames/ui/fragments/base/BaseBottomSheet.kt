/*
 * A base class for bottom-sheet dialog fragments that, on every start, skips the collapsed state
 * and sets the sheet's behaviour to expanded.
 */
package dev.ralvirex.frames.ui.fragments.base

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/** A bottom sheet that opens fully expanded, showing its [contentView] whole. */
open class BaseBottomSheet : BottomSheetDialogFragment() {
    /**
     * Null here; subclasses override it to supply their view.
     */
    open val contentView: View?
        get() = null

    override fun onStart() {
        super.onStart()
        (dialog as? BottomSheetDialog)?.behavior?.apply {
            // Without skipCollapsed, dragging down would stop at the collapsed height instead of
            // dismissing.
            skipCollapsed = true
            // This is set in onStart because the dialog exists by then, and it runs on every
            // start, so the sheet opens expanded again after the app returns.
            state = BottomSheetBehavior.STATE_EXPANDED
        }
    }
}
