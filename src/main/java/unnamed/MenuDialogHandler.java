/*
 * Links a dialog that lists a menu to that menu and its presenter. A click turns the list position
 * into a menu item through the presenter's adapter, a full Menu or Back key press closes the menu
 * and dismisses the dialog, other keys are tried as menu shortcuts, and dismissal tells the
 * presenter the menu closed. The dialog, menu and presenter fields must all be set before the
 * dialog delivers events, since onClick, onDismiss and onKey use them without null checks.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

public final class MenuDialogHandler implements DialogInterface.OnKeyListener, DialogInterface.OnClickListener, DialogInterface.OnDismissListener, MenuCallback {
    public AlertPopup dialog;
    public ToolbarMenu menu;
    public MenuListPresenter presenter;

    @Override
    public final void onCloseMenu(ToolbarMenu closedMenu, boolean allMenusAreClosing) {
        // Dismisses only when every menu is closing or when the closed menu is this dialog's own,
        // so a submenu closing on its own leaves the dialog up.
        if(allMenusAreClosing || closedMenu == this.menu) {
            CompatDialog popup = this.dialog;
            if(popup != null) {
                popup.dismiss();
            }
        }
    }

    @Override  // android.content.DialogInterface$OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        ToolbarMenu menu = this.menu;
        MenuListPresenter presenter = this.presenter;
        MenuListAdapter adapter = presenter.adapter;
        // Builds the adapter lazily and stores it on the presenter, so later clicks and the
        // presenter share one instance.
        if(adapter == null) {
            adapter = new MenuListAdapter(presenter);
            presenter.adapter = adapter;
        }
        menu.performItemAction(adapter.getItem(which), null, 0);
    }

    @Override  // android.content.DialogInterface$OnDismissListener
    public final void onDismiss(DialogInterface dialogInterface) {
        this.presenter.onMenuClosed(this.menu, true);
    }

    @Override  // android.content.DialogInterface$OnKeyListener
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        ToolbarMenu menu = this.menu;
        KeyEvent.DispatcherState dispatcherState = null;
        // Key codes 82 and 4 are KEYCODE_MENU and KEYCODE_BACK.
        if((keyCode == 82 || keyCode == 4)) {
            // A first key-down (action 0, repeat count 0) starts tracking on the decor view's
            // dispatcher state, so the matching key-up can be recognized as a full press.
            if(event.getAction() == 0 && event.getRepeatCount() == 0) {
                Window window = this.dialog.getWindow();
                if(window != null) {
                    View decorView = window.getDecorView();
                    if(decorView != null) {
                        dispatcherState = decorView.getKeyDispatcherState();
                    }
                }
                if(dispatcherState != null) {
                    dispatcherState.startTracking(event, this);
                    return true;
                }
            }
            else if(event.getAction() == 1 && !event.isCanceled()) {
                Window window = this.dialog.getWindow();
                if(window != null) {
                    View decorView = window.getDecorView();
                    if(decorView != null) {
                        dispatcherState = decorView.getKeyDispatcherState();
                    }
                }
                if(dispatcherState != null && dispatcherState.isTracking(event)) {
                    menu.close(true);
                    dialogInterface.dismiss();
                    return true;
                }
            }
        }
        // Any key not consumed above, including untracked Menu or Back events, is offered to the
        // menu as a shortcut.
        return menu.performShortcut(keyCode, event, 0);
    }

    @Override
    public final boolean onOpenSubMenu(ToolbarMenu subMenu) {
        return false;
    }
}
