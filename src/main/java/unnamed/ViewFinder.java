/*
 * Looks up one child of a root view as a Kotlin no-argument function. Each invoke calls
 * findViewById afresh, so the result follows the current view tree rather than a cached lookup.
 */
package unnamed;

import android.view.View;

import elementskwgt.kustom.pack.R;

import kotlin.jvm.functions.Function0;

/**
 * Finds one view of a wallpaper card, by kind: 26 the card, 27 the image, 28 the name, 29 the
 * author. A missing view gives null.
 */
public final class ViewFinder implements Function0<Object> {
    public final View root;
    public final byte kind;

    public ViewFinder(View view, byte kind) {
        this.root = view;
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 26:
                return this.root.findViewById(R.id.wallpaper_card);
            case 27:
                return this.root.findViewById(R.id.wallpaper_image);
            case 28:
                return this.root.findViewById(R.id.wallpaper_name);
            // Every kind other than 26, 27 and 28 lands here, not only 29.
            default:
                return this.root.findViewById(R.id.wallpaper_author);
        }
    }
}
