/*
 * The default method returns the drawable unchanged, so implementers override it only to alter it.
 */
package unnamed;

import android.graphics.drawable.Drawable;

/** Lets a list screen change the drawable its StatefulRecyclerView shows for an empty state. */
public interface StateDrawableModifier {
    default Drawable modifyDrawable(Drawable drawable) {
        return drawable;
    }
}
