/*
 * When run, hands the two-argument handler the item's favorite field first and the item itself
 * second. item must be a Wallpaper, or the cast throws ClassCastException.
 */
package unnamed;

import dev.ralvirex.frames.data.models.Wallpaper;

import kotlin.jvm.functions.Function2;

/**
 * Kind 9: a tap on a heart that may not change; the handler gets the wallpaper's unchanged
 * favourite state.
 */
public final class DisabledClickAction implements Runnable {
    public final Function2 handler;
    public final Object item;
    public final byte kind;

    public DisabledClickAction(Function2 handler, Object item, byte kind) {
        this.handler = handler;
        this.item = item;
        this.kind = kind;
    }

    @Override
    public final void run() {
        this.handler.invoke(((Wallpaper) this.item).favorite, this.item);
    }
}
