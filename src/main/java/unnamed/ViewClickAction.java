/*
 * Forwards a view click to a two-argument function, passing the item and holder captured when the
 * listener was built.
 */
package unnamed;

import android.view.View;

import kotlin.jvm.functions.Function2;

/** Kind 3: a tap on a wallpaper card hands the wallpaper and its row to the click handler. */
public final class ViewClickAction implements View.OnClickListener {
    public final Function2 handler;
    public final Object item;
    public final Object holder;
    /**
     * onClick never reads kind, so every value calls the handler the same way.
     */
    public final byte kind;

    public ViewClickAction(Function2 handler, Object item, Object holder, byte kind) {
        this.handler = handler;
        this.item = item;
        this.holder = holder;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        // The clicked view is not passed on, and whatever the handler returns is discarded.
        this.handler.invoke(this.item, this.holder);
    }
}
