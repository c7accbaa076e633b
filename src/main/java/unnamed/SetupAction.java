/*
 * Serves two roles through one class. invoke() is a fragment factory in which only kind 1 returns
 * a value. run() ignores kind and always syncs the rail before posting follow-up work to the
 * toolbar.
 */
package unnamed;

import android.view.View;

import dev.ralvirex.kuper.app.MainActivity;

import kotlin.jvm.functions.Function0;

/**
 * The setup tab's parts: kind 1 makes its fragment; kind 2 runs after the setup tab was removed
 * and brings the rail and the title in line with the bar.
 */
public final class SetupAction implements Function0<Object>, Runnable {
    private final MainActivity activity;
    private final byte kind;

    public SetupAction(MainActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        if (kind == 1) {
            return new RequiredAppsFragment();
        }
        throw new IllegalStateException("SetupAction kind " + kind + " makes no value");
    }

    @Override
    public void run() {
        activity.syncRailMenuVisibility();
        activity.syncRailSelection();
        View toolbar = (View) activity.toolbarLazy.getValue();
        if (toolbar != null) {
            // Posting defers kind 11 to a later turn of the toolbar's message queue, and a null
            // toolbar skips it.
            toolbar.post(new DeferredAction(activity, toolbar, (byte) 11));
        }
    }
}
