/*
 * Fragment that shows wallpapers in a grid whose span offset is kept across saved state and view
 * recreation. onViewCreated restores the offset, replaces attach and scroll listeners, swaps edge
 * spacing for grid spacing and builds a new PinchSpanController. onItemsLoaded asks the host
 * activity to restore scroll and posts a one-time reveal. onDestroyView saves the offset and
 * undoes what onViewCreated added, so a later view starts clean.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dev.ralvirex.kuper.app.CustomViewerActivity;
import dev.ralvirex.kuper.app.MainActivity;

import elementskwgt.kustom.pack.R;

import java.util.ArrayList;
import java.util.List;

public final class WallpaperGridFragment extends BaseFragment {
    /**
     * Null while no view exists; when present, its spanOffset is the live value and zoomOffset is
     * the stored copy.
     */
    public PinchSpanController zoomController;
    public int zoomOffset;
    public ScrollListener scrollListener;
    public AttachListener attachListener;

    // Set until the first non-empty item load, so the reveal offset is
    // applied only once per created view.
    public boolean revealPending = true;
    /**
     * One listener instance is shared by every child view.
     */
    public final ContextClickListener contextClickListener =
        new ContextClickListener();

    @Override
    public final void onSaveInstanceState(final Bundle bundle) {
        final PinchSpanController zoom = this.zoomController;
        // The live controller value is preferred, with a fallback to the last stored offset once
        // the view is gone.
        this.zoomOffset = zoom != null ? zoom.spanOffset : this.zoomOffset;
        bundle.putInt("wallpapers_grid_zoom_offset", this.zoomOffset);
    }

    @Override
    public final void onViewCreated(final View view,
                                    final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The saved value wins; the current field serves as the default when the key is missing.
        this.zoomOffset = savedInstanceState != null
            ? savedInstanceState.getInt(
                "wallpapers_grid_zoom_offset", this.zoomOffset)
            : this.zoomOffset;
        this.revealPending = true;
        final StatefulRecyclerView rv = this.recyclerView;
        if (rv == null) {
            return;
        }
        // A listener left by an earlier call is handed to j0 before a new one takes its place in
        // the field; onDestroyView passes the stored listener to the same j0 call.
        final AttachListener staleAttach = this.attachListener;
        if (staleAttach != null) {
            rv.j0(staleAttach);
        }
        final AttachListener attach = new AttachListener(
            this, (byte) 1);
        rv.k(attach);
        this.attachListener = attach;
        rv.setHasFixedSize(true);
        rv.setItemAnimator(null);
        final ScrollListener scroll = new ScrollListener(this);
        // The list E is created on first use; onDestroyView removes this same scroll listener
        // instance from it.
        ArrayList scrollList = rv.E;
        if (scrollList == null) {
            scrollList = new ArrayList();
            rv.E = scrollList;
        }
        scrollList.add(scroll);
        this.scrollListener = scroll;
        // Only children that exist right now get the context-click listener.
        for (int i = 0; i < rv.getChildCount(); i++) {
            View child = rv.getChildAt(i);
            child.setOnContextClickListener(this.contextClickListener);
        }
        final RecyclerView.LayoutManager lm = rv.getLayoutManager();
        final GridLayoutManager glm =
            lm instanceof GridLayoutManager ? (GridLayoutManager) lm : null;
        // Without a GridLayoutManager, the spacing and zoom setup is skipped, and so is the
        // scroll-restore request at the end.
        if (glm == null) {
            return;
        }
        final GridLayoutManager gridLm = glm;
        final int spacing = this.requireContext().getResources()
            .getDimensionPixelSize(R.dimen.grids_spacing);
        // Indices run from count-1 down to 0, e.g. 2, 1, 0 for three decorations, with each bound
        // checked against the current count; every EdgeSpacingDecoration found is handed to i0.
        for (int i = rv.getItemDecorationCount() - 1; i > -1; i--) {
            int count = rv.getItemDecorationCount();
            if (i < 0 || i >= count) {
                throw new IndexOutOfBoundsException(
                    i + " is an invalid index for size " + count);
            }
            RecyclerView.ItemDecoration item =
                (RecyclerView.ItemDecoration) rv.r.get(i);
            if (item instanceof EdgeSpacingDecoration) {
                rv.i0(item);
            }
        }
        final GridSpacingDecoration gdi =
            new GridSpacingDecoration(gridLm.F, spacing, (byte) 0);
        rv.j(gdi);
        // Any earlier controller is detached before it is replaced, so only one is bound to the
        // view.
        final PinchSpanController oldZc = this.zoomController;
        if (oldZc != null) {
            oldZc.detach();
        }
        final PinchSpanController zc = new PinchSpanController(
            rv, this.zoomOffset,
            new SpanCallback(gridLm, gdi, rv, (byte) 2));
        this.zoomController = zc;
        this.updateZoom();
        FragmentActivity act = this.getActivity();
        final MainActivity host =
            act instanceof MainActivity ? (MainActivity) act : null;
        if (host != null) {
            // Scroll restore is requested here and again on every onItemsLoaded.
            host.scheduleScrollRestore(this);
        }
    }

    @Override
    public final void onItemsLoaded(final List items) {
        super.onItemsLoaded(items);
        FragmentActivity act = this.getActivity();
        final MainActivity host =
            act instanceof MainActivity ? (MainActivity) act : null;
        if (host != null) {
            host.scheduleScrollRestore(this);
        }
        final StatefulRecyclerView rv = this.recyclerView;
        // The reveal fires for the first non-empty load after view creation; empty loads leave the
        // flag set so a later load can trigger it.
        if (rv != null && this.revealPending && !items.isEmpty()) {
            this.revealPending = false;
            final int offset = this.getResources().getDimensionPixelSize(
                R.dimen.list_reveal_offset);
            // Posted to the view's queue instead of run immediately.
            rv.post(new RevealRunnable(rv, offset, (byte) 0));
        }
    }

    @Override
    public final Intent createViewerIntent() {
        return new Intent(
            this.getActivity(), CustomViewerActivity.class);
    }

    @Override
    public final void onDestroyView() {
        final PinchSpanController zc = this.zoomController;
        // The live offset is captured before detach, so saved state and the next view both receive
        // it.
        this.zoomOffset = zc != null ? zc.spanOffset : this.zoomOffset;
        if (zc != null) {
            zc.detach();
        }
        this.zoomController = null;
        final AttachListener attach = this.attachListener;
        if (attach != null) {
            RecyclerView rv = this.recyclerView;
            if (rv != null) {
                rv.j0(attach);
            }
        }
        this.attachListener = null;
        final ScrollListener scroll = this.scrollListener;
        if (scroll != null) {
            RecyclerView rv = this.recyclerView;
            if (rv != null) {
                ArrayList scrollList = rv.E;
                if (scrollList != null) {
                    // Removes the instance added in onViewCreated; a null list means nothing was
                    // ever added.
                    scrollList.remove(scroll);
                }
            }
        }
        this.scrollListener = null;
        // mCalled is the flag the Fragment framework checks after lifecycle callbacks; setting it
        // satisfies that check without a super call.
        this.mCalled = true;
    }
}
