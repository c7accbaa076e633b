/*
 * Looks up one view under root on every invoke, with kind choosing the id. Any exception from the
 * lookup is caught, including the NullPointerException a null root would raise, so the caller only
 * ever sees a view or null.
 */
package unnamed;

import android.view.View;

import kotlin.jvm.functions.Function0;

import elementskwgt.kustom.pack.R;

/**
 * kind 0 finds fav_button, and any other kind finds wallpaper_details_background. An exception
 * during lookup gives null, the same as a missing view.
 */
public final class GuardedViewFinder implements Function0<Object> {
    public final View root;
    public final byte kind;

    public GuardedViewFinder(View view, byte kind) {
        this.kind = kind;
        this.root = view;
    }

    @Override 
    public final Object invoke() {
        // Only 0 selects the heart; any other byte, such as 1 or 7, selects the background.
        switch (this.kind) {
            case 0:
                try {
                    return this.root.findViewById(R.id.fav_button);
                } catch (Exception e) {
                    return null;
                }
            default:
                try {
                    return this.root.findViewById(R.id.wallpaper_details_background);
                } catch (Exception e) {
                    return null;
                }
        }
    }
}
