/*
 * Wraps an in-memory bitmap as a fetch result marked DataSourceKind.MEMORY, and returns it at once
 * without using the continuation.
 */
package unnamed;

import android.graphics.Bitmap;

public final class BitmapLoader implements ImageFetcher {
    public final Bitmap bitmap;

    public BitmapLoader(Bitmap bitmap) {
        super();
        this.bitmap = bitmap;
    }

    @Override
    public final Object load(SuspendContinuation continuation) {
        Bitmap bitmap = this.bitmap;
        DrawableFetchResult result = new DrawableFetchResult(new BitmapDrawableSource(bitmap), false, DataSourceKind.MEMORY);
        return result;
    }
}
