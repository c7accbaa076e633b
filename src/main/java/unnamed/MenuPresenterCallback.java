/*
 * One class serves as a toolbar menu presenter callback and as a bottom sheet insets listener,
 * depending on the constructor. The menu methods cast owner to ToolbarHolder and forward open and
 * close events to its window callback. The insets method casts owner to BottomSheetBehavior, so an
 * instance must only be used through the interface matching its owner. For the toolbar, isClosing
 * blocks re-entry during a close. For the sheet, it decides whether a second inset group is stored
 * and whether owner.T is called.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.appcompat.widget.ActionMenuView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.ArrayList;
import java.util.Collections;

public final class MenuPresenterCallback implements MenuCallbacks , InsetsCallbacks {
   public final Object owner;
    public boolean isClosing;

    public MenuPresenterCallback(BottomSheetBehavior owner, boolean isClosing) {
        this.owner = owner;
        this.isClosing = isClosing;
    }

    public MenuPresenterCallback() {
        this.isClosing = true;
        this.owner = Collections.singletonList(null);
    }

    public MenuPresenterCallback(ArrayList ownerList) {
        this.isClosing = false;
        this.owner = ownerList;
    }

    /**
     * isClosing keeps its default of false here, so the first close goes ahead.
     */
    public MenuPresenterCallback(ToolbarHolder toolbarHolder) {
        this.owner = toolbarHolder;
    }

    @Override
    public final void onCloseMenu(MenuBuilder menuBuilder, boolean allMenusAreClosing) {
        ToolbarHolder toolbarHolder = (ToolbarHolder) this.owner;
        // A close that arrives while another close is still running returns at once; the flag is
        // reset only after the window callback returns.
        if (this.isClosing) {
            return;
        }
        this.isClosing = true;
        MenuHolder menuContainer = toolbarHolder.menuHolder;
        ActionMenuView actionMenuView = menuContainer.menuContainer.menuView;
        // Each step in the chain may be null and is skipped if so. The popup is dismissed only
        // while it is showing.
        if (actionMenuView != null) {
            ActionView actionView = actionMenuView.v;
            if (actionView != null) {
                actionView.collapse();
                PopupHolder popup = actionView.popup;
                if (popup != null && popup.isShowing()) {
                    popup.menuPopup.dismiss();
                }
            }
        }

        Window.Callback callback = toolbarHolder.callback;
        callback.onPanelClosed(108, menuBuilder);
        this.isClosing = false;
    }

    @Override
    public final boolean onOpenSubMenu(MenuBuilder menuBuilder) {
        ToolbarHolder toolbarHolder = (ToolbarHolder) this.owner;
        Window.Callback callback = toolbarHolder.callback;

        // After notifying the window callback, the method always returns true.
        callback.onMenuOpened(108, menuBuilder);
        return true;
    }

    @Override
    public final InsetsCompat applyBottomSheetInsets(View view, InsetsCompat insets, PaddingInfo paddingInfo) {
        InsetsTypes systemBarsInsets = insets.types;
        int computedPadding = 519;
        InsetsValue bars = systemBarsInsets.get(computedPadding);
        int insetType = 32;
        InsetsValue ime = systemBarsInsets.get(insetType);
        BottomSheetBehavior owner = (BottomSheetBehavior) this.owner;
        boolean paddingBottomSystemWindowInsets = owner.p;
        boolean marginLeftSystemWindowInsets = owner.t;
        boolean marginRightSystemWindowInsets = owner.u;
        // Despite their names, these locals hold the top, right and left insets of the 519 group;
        // the top value is also stored in owner.x.
        int imeInsetBottom = bars.top;
        int barInsetBottom = bars.right;
        int barInsetRight = bars.left;
        owner.x = imeInsetBottom;
        boolean paddingLeftSystemWindowInsets = owner.q;
        int layoutDirection = view.getLayoutDirection();
        int rootViewLayoutDirection = 1;
        // isRtlOn is 1 for View.LAYOUT_DIRECTION_RTL and 0 otherwise; it swaps which saved padding
        // is used for the left and right sides.
        int isRtlOn = layoutDirection == rootViewLayoutDirection ? rootViewLayoutDirection : 0;
        // Padding starts from the view's current values, and each side is replaced only when its
        // flag is set.
        int initialPaddingBottom = view.getPaddingBottom();
        int initialPaddingLeft = view.getPaddingLeft();
        int initialPaddingRight = view.getPaddingRight();
        // Bottom padding is the saved bottom padding plus the insets' bottom, passed through
        // owner.w. For example, 16 plus 48 gives 64.
        if (paddingBottomSystemWindowInsets) {
            insetType = insets.getBottom();
            owner.w = insetType;
            insetType = owner.w;
            initialPaddingBottom = paddingInfo.bottomPadding + insetType;
        }
        // The left side uses end padding in RTL and start padding otherwise, plus the left inset,
        // so start 8, end 12 and inset 24 give 32 in RTL. The right side mirrors this with the
        // right inset.
        if (paddingLeftSystemWindowInsets) {
            insetType = isRtlOn != 0 ? paddingInfo.endPadding : paddingInfo.startPadding;
            initialPaddingLeft = insetType + barInsetRight;
        }
        boolean paddingRightSystemWindowInsets = owner.r;
        if (paddingRightSystemWindowInsets) {
            insetType = isRtlOn != 0 ? paddingInfo.startPadding : paddingInfo.endPadding;
            initialPaddingRight = insetType + barInsetBottom;
        }
        ViewGroup.MarginLayoutParams marginsLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        boolean isChanged = false;
        // setLayoutParams is called only when a margin actually changed, which avoids a layout
        // pass when the insets repeat.
        if (marginLeftSystemWindowInsets) {
            int currentLeftMargin = marginsLayoutParams.leftMargin;
            if (currentLeftMargin != barInsetRight) {
                marginsLayoutParams.leftMargin = barInsetRight;
                isChanged = true;
            }
        }
        if (marginRightSystemWindowInsets) {
            int currentRightMargin = marginsLayoutParams.rightMargin;
            if (currentRightMargin != barInsetBottom) {
                marginsLayoutParams.rightMargin = barInsetBottom;
                isChanged = true;
            }
        }
        boolean marginTopSystemWindowInsets = owner.v;
        if (marginTopSystemWindowInsets) {
            int currentTopMargin = marginsLayoutParams.topMargin;
            int b = bars.top;
            if (currentTopMargin != b) {
                marginsLayoutParams.topMargin = b;
                isChanged = true;
            }
        }
        if (isChanged) {
            view.setLayoutParams(marginsLayoutParams);
        }
        int paddingTop = view.getPaddingTop();
        view.setPadding(initialPaddingLeft, paddingTop, initialPaddingRight, initialPaddingBottom);
        boolean isClosing = this.isClosing;
        // When isClosing is set, the bottom of the 32 group is stored in owner.n.
        if (isClosing) {
            barInsetBottom = ime.bottom;
            owner.n = barInsetBottom;
        }
        if (paddingBottomSystemWindowInsets || isClosing) {
            owner.T();
        }
        // The insets are returned exactly as received.
        return insets;
    }
}
