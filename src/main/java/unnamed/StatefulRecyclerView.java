/*
 * Every setter stores its value and calls updateState, which refreshes the content description and
 * invalidates, and onDraw then rebuilds the message and the drawable from the current fields on
 * each draw. The adapter observer ties item changes to the same refresh, and setAdapter moves the
 * observer from the old adapter to the new one. loading starts true, so an empty list shows the
 * loading text until setLoading(false) is called.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.color.MaterialColors;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

/**
 * A fast-scrolling list that draws its own state when it shows no items: "loading" while data
 * loads, the empty text and drawable when there is nothing, and the no-results text and drawable
 * while a search matches nothing. The state message is also the view's content description.
 */
public class StatefulRecyclerView extends FastScrollRecyclerView {
    private int emptyTextRes;
    private int emptyDrawableRes;
    private int noSearchResultsTextRes;
    private int noSearchResultsDrawableRes;
    private int loadingTextRes;
    private boolean loading = true;
    private boolean searching;
    private boolean allowFirstRunCheck;
    private StateDrawableModifier stateDrawableModifier;
    private final TextPaint textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    /**
     * Only changed, inserted and removed notifications refresh the state, since range changes and
     * moves keep the item count, which is all isEmpty looks at.
     */
    private final RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateState();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateState();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateState();
        }
    };

    public StatefulRecyclerView(Context context) {
        this(context, null);
    }

    public StatefulRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16f, getResources().getDisplayMetrics()));
        // The color is the theme's colorOnSurface, with the given ARGB value used when the
        // attribute cannot be resolved.
        textPaint.setColor(MaterialColors.getColor(this, com.google.android.material.R.attr.colorOnSurface, 0xFF1D1B20));
        // Clears the will-not-draw flag so that onDraw always runs, and without this the state
        // text might never paint.
        setWillNotDraw(false);
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        // The observer is removed from the old adapter first, so it never stays registered on an
        // adapter this view no longer shows.
        RecyclerView.Adapter old = getAdapter();
        if (old != null) {
            old.unregisterAdapterDataObserver(observer);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }
        updateState();
    }

    public void setEmptyText(int res) {
        emptyTextRes = res;
        updateState();
    }

    public void setEmptyDrawable(int res) {
        emptyDrawableRes = res;
        updateState();
    }

    public void setNoSearchResultsText(int res) {
        noSearchResultsTextRes = res;
        updateState();
    }

    public void setNoSearchResultsDrawable(int res) {
        noSearchResultsDrawableRes = res;
        updateState();
    }

    public void setLoadingText(int res) {
        loadingTextRes = res;
        updateState();
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
        updateState();
    }

    public void setSearching(boolean searching) {
        this.searching = searching;
        updateState();
    }

    /** With the check allowed, an empty list counts as still loading until data first arrives. */
    public void setAllowFirstRunCheck(boolean allow) {
        allowFirstRunCheck = allow;
        updateState();
    }

    /**
     * This setter only invalidates, because the drawable does not feed the content description.
     */
    public void setStateDrawableModifier(StateDrawableModifier modifier) {
        stateDrawableModifier = modifier;
        invalidate();
    }

    private boolean isEmpty() {
        RecyclerView.Adapter adapter = getAdapter();
        return adapter == null || adapter.getItemCount() == 0;
    }

    /** The message the list shows in place of items, or null while it shows items. */
    public String getStateMessage() {
        if (!isEmpty()) {
            return null;
        }
        // Loading or the first-run check wins over searching, and searching wins over empty. For
        // example, an empty list with loading false and searching true gives the no-results text,
        // and a zero resource id gives null.
        int res = loading || allowFirstRunCheck ? loadingTextRes : searching ? noSearchResultsTextRes : emptyTextRes;
        return res != 0 ? getContext().getString(res) : null;
    }

    private Drawable getStateDrawable() {
        // No drawable is shown while loading, so the loading state is text only.
        if (!isEmpty() || loading || allowFirstRunCheck) {
            return null;
        }
        int res = searching ? noSearchResultsDrawableRes : emptyDrawableRes;
        Drawable drawable = res != 0 ? ContextCompat.getDrawable(getContext(), res) : null;
        if (drawable != null && stateDrawableModifier != null) {
            drawable = stateDrawableModifier.modifyDrawable(drawable);
        }
        return drawable;
    }

    private void updateState() {
        setContentDescription(getStateMessage());
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String message = getStateMessage();
        if (message == null) {
            return;
        }
        // The width is at least 1, so StaticLayout gets a positive width even before layout or
        // when the padding exceeds the view's width.
        int width = Math.max(1, getWidth() - getPaddingLeft() - getPaddingRight());
        StaticLayout text = StaticLayout.Builder.obtain(message, 0, message.length(), textPaint, width)
                .setAlignment(Layout.Alignment.ALIGN_CENTER).build();
        Drawable drawable = getStateDrawable();
        // This is 96 dp in pixels, so density 2.0 gives 192.
        int drawableSize = drawable != null ? Math.round(getResources().getDisplayMetrics().density * 96) : 0;
        // Centers the drawable and the text as one block in the padded height. For example, height
        // 1000 with no padding, a drawable of 192 and text of 60 gives top 374.
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - drawableSize - text.getHeight()) / 2f;
        if (drawable != null) {
            int left = getPaddingLeft() + (width - drawableSize) / 2;
            drawable.setBounds(left, (int) top, left + drawableSize, (int) top + drawableSize);
            drawable.draw(canvas);
        }
        canvas.save();
        // The text starts below the drawable, and save and restore keep the translation from
        // leaking into later drawing.
        canvas.translate(getPaddingLeft(), top + drawableSize);
        text.draw(canvas);
        canvas.restore();
    }
}
