/*
 * Runs one deferred view action picked by kind, with param as the object to act on and value as
 * its single number. The first constructor fixes kind 0, keeps the holder as param and does not
 * store the ProgressTarget; the second takes any kind. Kind 1 sizes a button's icon, kind 2
 * scrolls a list, kind 3 hands value to a side sheet's referenced view, and any other kind moves a
 * snackbar host's bottom offset and its anchor's bottom margin to value. param must match the cast
 * of the branch that kind selects, or run throws ClassCastException.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.sidesheet.SideSheetBehavior;

import java.lang.ref.Reference;

public final class DeferredActionOtherKinds implements Runnable {

    /**
     * Only 0 to 3 have their own branch; every other byte, such as 4 or -1, takes the default
     * snackbar branch.
     */
    public final byte kind;
    public final Object param;
    public final int value;

    /**
     * Always builds a kind 0 action, whatever the holder holds.
     */
    public DeferredActionOtherKinds(ProgressTarget param, ProgressHolder ho, int value) {
        super();

        this.kind = 0;
        this.param = ho;
        this.value = value;
    }

    /**
     * kind is stored unchecked, so an unlisted value silently means the snackbar branch.
     */
    public DeferredActionOtherKinds(Object param, int value, byte kind) {
        super();

        this.kind = kind;
        this.param = param;
        this.value = value;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                final ProgressHolder finalViewHolder = (ProgressHolder) param;
                int new_progress = Math.round(finalViewHolder.current * 1.0F / this.value);
                return;

            case 1:
                final MaterialButton button = (MaterialButton) param;
                int[] states = MaterialButton.Q;
                // value goes straight to setIconSize, which takes pixels, so the caller must
                // convert any dp size first.
                button.setIconSize(this.value);
                return;

            case 2:
                RecyclerView recyclerView = (RecyclerView) param;
                // Acts only when u is true.
                if (recyclerView.u) {
                    // With children already laid out it scrolls now. Otherwise it waits for the
                    // next pre-draw pass.
                    if ((recyclerView.getChildCount() > 0)) {
                        // value is handed on unchanged as the position to scroll to.
                        ByteStringUtils.scrollToPosition(recyclerView, value);
                    } else {
                        final ViewTreeObserver treeObserver = recyclerView.getViewTreeObserver();

                        // A dead observer cannot take listeners, so in that case the scroll is
                        // skipped.
                        if (treeObserver.isAlive()) {
                            // PreDrawScroller is given this same observer together with the list
                            // and value, so the scroll happens from the pre-draw callback instead
                            // of now.
                            final PreDrawScroller observer = new PreDrawScroller(treeObserver, recyclerView, value);
                            treeObserver.addOnPreDrawListener(observer);
                        }
                    }
                }
                return;

            case 3:
                SideSheetBehavior sideSheet = (SideSheetBehavior)param;
                // r may be null or may hold a cleared reference; both leave refView null.
                Reference reference = sideSheet.r;
                View refView = null;
                if (reference != null)
                    refView = (View) reference.get();

                // If the referenced view is gone, nothing happens.
                if (refView != null) {
                    // The live view, value and false are passed to A in that order.
                    sideSheet.A(refView, this.value, false);
                    return;
                } else return;

            default:
                final SnackbarHost host = (SnackbarHost) param;
                // The offset call comes first, and the anchor's margin below is set to the same
                // value, so both move together.
                ViewSupport.setBottomOffset(host, this.value, 8);

                View view = host.anchorView;
                if (view != null) {
                    ViewGroup.LayoutParams layout_params = view.getLayoutParams();
                    ViewGroup.MarginLayoutParams params_2;
                    // Only margin layout params carry a bottom margin. Other params are left
                    // untouched.
                    if (layout_params instanceof ViewGroup.MarginLayoutParams)
                        params_2 = (ViewGroup.MarginLayoutParams) layout_params;
                    else
                        params_2 = null;

                    if (params_2 != null) {
                        ViewGroup.MarginLayoutParams params_3 = params_2;
                        // Example: margins 16, 8, 16, 0 with value 48 become 16, 8, 16, 48.
                        int array[] = new int[4];

                        array[0] = params_2.leftMargin;
                        array[1] = params_2.topMargin;
                        array[2] = params_2.rightMargin;
                        // Left, top and right margins are kept. Only the bottom margin is set to
                        // value.
                        array[3] = this.value;


                        params_3.setMargins(array[0], array[1], array[2], array[3]);
                    }
                }
                return;
        }
    }

}
