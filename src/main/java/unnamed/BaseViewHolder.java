/*
 * A RecyclerView row base whose subclasses must implement applyColors, taking a primary colour and
 * a title colour.
 */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** A list row that can take the colours of its loaded image. */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder {
    public BaseViewHolder(View view) {
        super(view);
    }

    public abstract void applyColors(int primaryColor, int titleColor);
}
