/*
 * Sets item offsets for a gallery grid whose adapter mixes separator rows with component cells.
 * Only ComponentsGalleryAdapter adapters are decorated. Separators get zero offsets. Component
 * cells get horizontal spacing split by column index, so every column keeps the same content
 * width.
 */
package dev.ralvirex.kuper.app;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ComponentsGridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final boolean includeEdge;
    private final int spanCount;
    private final int spacing;

    public ComponentsGridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    public ComponentsGridSpacingItemDecoration(int spanCount, int spacing) {
        this(spanCount, spacing, false, 4, null);
    }

    /**
     * Kotlin default-argument bridge: bit 4 in the mask means includeEdge was omitted and becomes
     * true, so the two-argument constructor yields includeEdge true even though it passes false.
     */
    public ComponentsGridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge, int defaultsMask, DefaultConstructorMarker marker) {
        this(spanCount, spacing, (defaultsMask & 4) != 0 ? true : includeEdge);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.getClass();
        view.getClass();
        parent.getClass();
        state.getClass();
        int position = parent.getChildAdapterPosition(view);
        // Negative positions, such as views being removed, get no offsets.
        if (position < 0) {
            return;
        }

        RecyclerView.Adapter adapter = parent.getAdapter();
        ComponentsGalleryAdapter galleryAdapter = null;
        if (adapter instanceof ComponentsGalleryAdapter) {
            galleryAdapter = (ComponentsGalleryAdapter) adapter;
        }

        if (galleryAdapter == null) {
            return;
        }

        if (galleryAdapter.isSeparatorPosition(position)) {
            outRect.set(0, 0, 0, 0);
        } else if (galleryAdapter.componentIndex(position) >= 0) {
            int columnIndex = galleryAdapter.columnIndex(position);
            if (columnIndex < 0) {
                return;
            }
            if (includeEdge) {
                // With edges, spanCount 3 and spacing 12 give left/right 12/4, 8/8 and 4/12 for
                // columns 0 to 2, so every outer edge and every inner gap is 12.
                outRect.left = spacing - ((columnIndex * spacing) / spanCount);
                outRect.right = ((columnIndex + 1) * spacing) / spanCount;
                if (galleryAdapter.isFirstComponentRow(position)) {
                    outRect.top = spacing;
                }

                outRect.bottom = spacing;
            } else {
                // Without edges, the same numbers give 0/8, 4/4 and 8/0, so only inner gaps get
                // spacing, and rows after the first get a top gap.
                outRect.left = (columnIndex * spacing) / spanCount;
                outRect.right = spacing - (((columnIndex + 1) * spacing) / spanCount);
                if (!galleryAdapter.isFirstComponentRow(position)) {
                    outRect.top = spacing;
                }

                outRect.bottom = 0;
            }
        }
    }
}
