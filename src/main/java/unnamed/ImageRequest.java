package unnamed;

// TEMP until the components branch is merged
public class ImageRequest {
    public android.graphics.drawable.Drawable drawable;

    public void refresh() {
    }
}
