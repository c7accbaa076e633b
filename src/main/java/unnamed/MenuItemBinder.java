/*
 * Gives a touch-forwarding helper a popup lookup and two actions for one of two views, chosen by
 * kind. The constructor that was called fixes kind: 0 for an action menu item view and 1 for an
 * overflow button. Each override switches on kind.
 */
package unnamed;

import android.view.View;

import androidx.appcompat.view.menu.ActionMenuItemView;

public final class MenuItemBinder extends TouchForwarder {

    public final byte kind;
    public final View view;

    public MenuItemBinder(ActionMenuItemView view) {
        super(view);
        this.kind = 0;
        this.view = view;
    }

    /**
     * The superclass is built with source, while the popup and menu calls below go through button,
     * so the two may differ.
     */
    public MenuItemBinder(OverflowButton button, OverflowButton source) {
        super(source);
        this.kind = 1;
        this.view = button;
    }

    @Override
    public final PopupCallback getPopup() {
        // Starting from null means a missing provider or helper yields null rather than an
        // exception.
        ActionPopup popup = null;
        switch (this.kind) {
            case 0:
                {
                    final ItemPopupProvider provider = ((ActionMenuItemView) this.view).mPopupCallback;
                    if (provider != null) {
                        // The provider must be an ActionButtonPopupCallback, or this cast throws
                        // ClassCastException.
                        final PopupHelper helper = ((ActionButtonPopupCallback) provider).owner.actionButtonPopup;
                        if (helper != null) {
                            popup = helper.getPopup();
                        }
                    }
                    return popup;
                }
            default:
                {
                    final PopupHelper helper = ((OverflowButton) this.view).actionView.overflowPopup;
                    return helper != null ? helper.getPopup() : popup;
                }
        }
    }

    @Override
    public final boolean invoke() {
        switch (this.kind) {
            case 0:
                {
                    final ActionMenuItemView actionMenuItemView = (ActionMenuItemView) this.view;
                    final InvokeChecker invoker = actionMenuItemView.mItemInvoker;
                    // This returns true only when the invoker accepts the item and the popup from
                    // getPopup is showing afterwards.
                    if (invoker != null && invoker.invokeItem(actionMenuItemView.mItemData)) {
                        final PopupCallback popup = this.getPopup();
                        if (popup != null && popup.isShowing()) {
                            return true;
                        }
                    }
                    return false;
                }
            default:
                {
                    ((OverflowButton) this.view).actionView.showOverflowMenu();
                    return true;
                }
        }
    }

    @Override
    public final boolean expandActionView() {
        switch (this.kind) {
            case 1:
                {
                    final ActionView actionView = ((OverflowButton) this.view).actionView;
                    boolean b;
                    // With a pending overflow in place, nothing is hidden and false is returned;
                    // otherwise the menu is hidden and true is returned.
                    if (actionView.pendingOverflow != null) {
                        b = false;
                    } else {
                        actionView.hideOverflowMenu();
                        b = true;
                    }
                    return b;
                }
            default:
                // Kind 0 keeps the superclass behaviour.
                return super.expandActionView();
        }
    }
}
