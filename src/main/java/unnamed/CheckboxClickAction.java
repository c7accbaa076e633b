/*
 * Holds a handler and an item, and on each click calls the handler with the clicked button's
 * checked state, already toggled by CompoundButton, followed by the item.
 */
package unnamed;

import android.view.View;
import android.widget.CompoundButton;

import kotlin.jvm.functions.Function2;

/** Kind 9: a tap on a card's heart hands its new checked state and the wallpaper to the handler. */
public final class CheckboxClickAction implements View.OnClickListener {
    public final Function2 handler;
    public final Object item;
    public final byte kind;

    public CheckboxClickAction(Function2 handler, Object item, byte kind) {
        this.handler = handler;
        this.item = item;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        // The cast requires a CompoundButton; attached to any other view, a click throws
        // ClassCastException.
        this.handler.invoke(((CompoundButton) view).isChecked(), this.item);
    }
}
