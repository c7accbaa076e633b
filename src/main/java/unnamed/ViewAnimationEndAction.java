/*
 * Cleans up a bottom sheet view when its animation ends, with kind choosing the branch. Kind 0
 * resets translation, hides the sheet, drops the animator and the transition listener, and asks
 * the root view to reapply insets. Any other kind only drops the animator and requests a new
 * layout.
 */
package unnamed;

import android.view.View;

import java.util.WeakHashMap;

public final class ViewAnimationEndAction extends ColorSpace{
   public final byte kind;
   public final BottomSheetView sheet;

    public ViewAnimationEndAction(BottomSheetView sheet, byte kind) {
        super();
        this.kind = kind;
        this.sheet = sheet;
    }

    @Override
    public final void onAnimationEnd() {
        byte kind = this.kind;
        BottomSheetView sheet = this.sheet;
        switch (kind) {
            case 0: {
                // The anchor and the sheet are moved back to 0 only when the sheet was translating
                // and an anchor exists.
                if (sheet.isTranslating) {
                    View anchor = sheet.anchor;
                    if (anchor != null) {
                        anchor.setTranslationY(0.0F);
                        sheet.sheetView.setTranslationY(0.0F);
                    }
                }
                sheet.sheetView.setVisibility(View.GONE);
                sheet.sheetView.setTransitioning(false);
                sheet.animator = null;
                Transition transition = sheet.transition;
                // The listener is removed before both references are nulled, so the finished
                // transition no longer calls back into this sheet.
                if (transition != null) {
                    transition.removeListener(sheet.transitionListener);
                    sheet.transitionListener = null;
                    sheet.transition = null;
                }
                View rootView = sheet.rootView;
                if (rootView != null) {
                    WeakHashMap tags = ViewCompat.tags;
                    rootView.requestApplyInsets();
                    return;
                }
                return;
            }

            // Clearing the animator before requestLayout leaves the sheet with no animator
            // reference while it lays out again.
            default: {
                sheet.animator = null;
                sheet.sheetView.requestLayout();
                return;
            }
        }
    }
}
