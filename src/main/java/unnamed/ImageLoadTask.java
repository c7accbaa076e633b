/*
 * Holds every argument of an image load so the load can run later as an Action. run passes them on
 * unchanged to RunnableTask.loadImage and returns Unit.INSTANCE.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.AppCompatImageView;

public final class ImageLoadTask implements Action {

    public final AppCompatImageView imageView;
    public final String url;
    public final Drawable placeholder;
    public final boolean animate;
    public final boolean useCache;
    public final CompletionCallback callback;

    public ImageLoadTask(AppCompatImageView imageView, String url, Drawable placeholder,
                         boolean animate, boolean useCache, CompletionCallback callback) {
        this.imageView = imageView;
        this.url = url;
        this.placeholder = placeholder;
        this.animate = animate;
        this.useCache = useCache;
        this.callback = callback;
    }

    @Override
    public final Object run() {
        // The sixth argument is always null here; the callback goes in the last slot.
        RunnableTask.loadImage(imageView, url, placeholder, animate, useCache, null, callback);
        return Unit.INSTANCE;
    }
}
