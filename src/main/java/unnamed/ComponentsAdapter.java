/*
 * Feeds a RecyclerView with a list of components split into rows, with a header row placed before
 * the first widget and before the first wallpaper when the matching flag is set. updateItems
 * rebuilds the rows, the position-to-item map and the span sections from items. It then diffs the
 * old rows against the new ones and sends batched insert, remove, move and change notices. Binding
 * reads rows and favorites, and setFavorites later refreshes only the favorite checkbox through a
 * "favorite" payload. computeOffsets turns the sections from buildSections into cumulative offsets
 * and caches them until the sections or sizes change.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import dev.ralvirex.frames.ui.widgets.FavoriteCheckbox;

import elementskwgt.kustom.pack.R;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Every position-based method reads the same rows list, so positions, ids, view types and sections
 * stay consistent only while rows is replaced through updateItems.
 */
public final class ComponentsAdapter extends ItemAdapter {
    public final DiffCallback comparator;
    public Drawable placeholder;
    public Set<String> favorites;
    /**
     * Display-order rows: ItemRow entries with the header singletons placed between them, derived
     * from items in updateItems.
     */
    public List<Row> rows;
    public int[] itemIndices;   // adapter pos -> contiguous item index (-1 if header)
    public int[] sectionIndices;   // adapter pos -> section index
    /**
     * Header sections hold one row; item sections hold up to spanCount consecutive item rows.
     */
    public List<Section> sections;
    /**
     * An empty array marks the cache as stale; buildSections resets it so computeOffsets
     * recalculates.
     */
    public int[] offsetCache;
    /**
     * The sizes offsetCache was built for, compared on each computeOffsets call.
     */
    public int cachedSpan;
    public int cachedFullSpan;
    /**
     * Largest number of item rows per item section; must stay at least 1, or buildSections never
     * advances past an item row.
     */
    public int spanCount;
    /**
     * When false, updateItems adds no wallpapers header even if wallpaper components exist.
     */
    public boolean hasWallpapers;
    public boolean hasWidgets;
    /**
     * Source list; rows, itemIndices and sections reflect it only after updateItems runs.
     */
    public List<Component> items;
    public Context context;
    public final ActionsHandler actions;

    /**
     * Starts with empty lists and spanCount 1; stable ids let RecyclerView match rows by
     * getItemId, and observers are told of the restoration policy right after it is set.
     */
    public ComponentsAdapter(DiffCallback comparator, ActionsHandler actions) {
        super();
        this.comparator = comparator;
        this.actions = actions;
        setHasStableIds(true);
        this.stateRestorationPolicy = 2;
        observable.notifyStateRestorationPolicyChanged();
        this.spanCount = 1;
        this.items = EmptyList.INSTANCE;
        this.favorites = Result.INSTANCE;
        this.rows = EmptyList.INSTANCE;
        this.itemIndices = new int[0];
        this.sectionIndices = new int[0];
        this.sections = EmptyList.INSTANCE;
        this.offsetCache = new int[0];
    }

    /** Clears any running animation and transform left on a recycled view. */
    public static void resetView(View view) {
        // Cancelling first stops a running animator from writing its values back over the resets
        // that follow.
        view.animate().cancel();
        view.setAlpha(1.0f);
        view.setTranslationX(0.0f);
        view.setTranslationY(0.0f);
        view.setScaleX(1.0f);
        view.setScaleY(1.0f);
        view.setRotation(0.0f);
        view.setRotationX(0.0f);
        view.setRotationY(0.0f);
    }

    @Override
    public final int getItemCount() {
        return rows.size();
    }

    @Override
    public final long getItemId(int position) {
        // Item rows use the hash built in updateItems; the wallpapers header gets Long.MIN_VALUE +
        // 1, the widgets header Long.MIN_VALUE, and a position with no row gets -1.
        Row row = (Row) ListUtils.getOrNull(position, rows);
        if (row instanceof ItemRow) {
            return ((ItemRow) row).id;
        } else if (DbUtils.areEqual(row, WallpapersHeader.INSTANCE)) {
            return -9223372036854775807L;
        } else if (DbUtils.areEqual(row, WidgetsHeader.INSTANCE)) {
            return Long.MIN_VALUE;
        } else if (row == null) {
            return -1L;
        } else {
            Unreachable.fail();
            return 0L;
        }
    }

    @Override
    public final int getItemViewType(int position) {
        // Type 1 selects the separator layout in onCreateViewHolder; items and positions with no
        // row both use type 0.
        Row row = (Row) ListUtils.getOrNull(position, rows);
        if (DbUtils.areEqual(row, WallpapersHeader.INSTANCE) || DbUtils.areEqual(row, WidgetsHeader.INSTANCE)) {
            return 1;
        } else if (row instanceof ItemRow) {
            return 0;
        } else if (row == null) {
            return 0;
        } else {
            Unreachable.fail();
            return 0;
        }
    }

    @Override
    public final void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Kept for getHeaderTitle, which falls back to enum names while this is null.
        this.context = recyclerView.getContext();
    }

    @Override
    public final void onBindViewHolder(ComponentHolder holder, int position) {
        // An empty payload list makes the payload-aware bind do a full bind.
        onBindViewHolderWithPayloads(holder, position, new ArrayList<>());
    }

    @Override
    public final void onBindViewHolderWithPayloads(ComponentHolder holder, int position, List payloads) {
        payloads.getClass();
        // Recycled holders may still carry transforms from earlier animations, so these are
        // cleared before any binding.
        resetView(holder.itemView);
        Row row = (Row) ListUtils.getOrNull(position, rows);
        if (row instanceof ItemRow) {
            ItemRow itemRow = (ItemRow) row;
            Component component = itemRow.component;
            String str = component.name;
            ComponentViewHolder componentViewHolder = holder instanceof ComponentViewHolder ? (ComponentViewHolder) holder : null;
            if (componentViewHolder != null) {
                View itemView = componentViewHolder.itemView;
                boolean fullBind;
                List<String> payloadStrings = new ArrayList<>();
                for (Object payload : payloads) {
                    if (payload instanceof String) {
                        payloadStrings.add((String) payload);
                    }
                }
                // Non-string payloads are dropped, so only the "wallpaper" and "favorite" strings
                // affect which parts are rebound.
                Set<String> stringPayloads = ListUtils.toSet(payloadStrings);
                // No payloads or a "wallpaper" payload means the whole item is rebound
                fullBind = false;
                if (payloads.isEmpty() || stringPayloads.contains("wallpaper")) {
                    fullBind = true;
                }

                if (fullBind) {
                    componentViewHolder.bind(component, placeholder, comparator);
                    // The accessibility label joins the open label with the name, underscores
                    // turned to spaces, so "my_widget" reads as the open label followed by "my
                    // widget".
                    View button = itemView.findViewById(R.id.launch_app_button);
                    if (button != null) {
                        String openLabel = itemView.getContext().getString(R.string.open);
                        String displayName = str.replace('_', ' ');
                        displayName.getClass();
                        button.setContentDescription(openLabel + " " + displayName);
                    }
                    itemView.setOnContextClickListener(new ContextClickListener(itemRow, this));
                }

                // A "favorite" payload, as sent by setFavorites, refreshes only the checkbox and
                // leaves the rest of the item as it was bound.
                if (fullBind || stringPayloads.contains("favorite")) {
                    FavoriteCheckbox favButton = (FavoriteCheckbox) itemView.findViewById(R.id.fav_button);
                    if (favButton != null) {
                        DbUtils.setVisible(favButton, true);
                        // The listener is detached before setChecked so that restoring the state
                        // does not fire a listener left from an earlier bind.
                        favButton.setOnCheckedChangeListener(null);
                        // The TYPE|id key format matches ItemRow.key built in updateItems and the
                        // keys compared in setFavorites.
                        favButton.setChecked(this.favorites.contains(component.type.name() + "|" + component.id));
                        String displayName = str.replace('_', ' ');
                        displayName.getClass();
                        favButton.setContentDescription(displayName);
                        favButton.invalidate();
                        CheckClickListener listener = new CheckClickListener(favButton, this, component, (byte) 2);
                        favButton.setOnClickListener(listener);
                    }
                }
            }
        } else if (DbUtils.areEqual(row, WallpapersHeader.INSTANCE)) {
            HeaderViewHolder headerViewHolder = holder instanceof HeaderViewHolder ? (HeaderViewHolder) holder : null;
            if (headerViewHolder != null) {
                headerViewHolder.title.setText(R.string.klwp_themes);
            }
        } else if (DbUtils.areEqual(row, WidgetsHeader.INSTANCE)) {
            HeaderViewHolder headerViewHolder = holder instanceof HeaderViewHolder ? (HeaderViewHolder) holder : null;
            if (headerViewHolder != null) {
                headerViewHolder.title.setText(R.string.kwgt_widgets);
            }
        } else if (row == null) {
        } else {
            Unreachable.fail();
        }


    }

    @Override
    public final ComponentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 1 comes only from header rows in getItemViewType; any other type gets the
        // component layout.
        if (viewType == 1) {
            View inflated = DbUtils.inflate(parent, R.layout.item_components_separator);
            return new HeaderViewHolder(inflated);
        }
        View inflated = DbUtils.inflate(parent, R.layout.item_component);
        return new ComponentViewHolder(inflated);
    }

    @Override
    public final void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        // Dropped so a detached adapter holds no context; getHeaderTitle then returns type names.
        this.context = null;
    }

    @Override
    public final void onViewAttachedToWindow(ComponentHolder holder) {
        resetView(holder.itemView);
    }

    @Override
    public final void onViewRecycled(ComponentHolder holder) {
        holder.getClass();
        resetView(holder.itemView);
    }

    /**
     * Picks a component for the position: the row's own component, else the nearest item after it,
     * else the nearest item before it, and maps its type to a label. For example, a header at 3
     * followed by an item at 4 takes its title from row 4's type. With no item row at all, the
     * result is an empty string.
     */
    public final String getHeaderTitle(int position) {
        Row target = (Row) ListUtils.getOrNull(position, rows);
        Component component;
        if (target instanceof ItemRow) {
            component = ((ItemRow) target).component;
        } else {
            // The forward search runs first, so a header takes the title of the section it
            // introduces.
            int startIdx = position + 1;
            if (startIdx < 0) startIdx = 0;
            int totalRows = rows.size();
            search:
            {
                for (int i = startIdx; i < totalRows; i++) {
                    Row row = rows.get(i);
                    if (row instanceof ItemRow) {
                        component = ((ItemRow) row).component;
                        break search;
                    }
                }
                List<Row> currentRows = rows;
                currentRows.getClass();
                // The clamp keeps the backward scan inside rows when the position lies beyond the
                // end.
                int endIdx = Math.min(position - 1, currentRows.size() - 1);
                while (-1 < endIdx) {
                    Row row = rows.get(endIdx);
                    if (row instanceof ItemRow) {
                        component = ((ItemRow) row).component;
                        break search;
                    }
                    endIdx--;
                }
                component = null;
            }
        }
        if (component != null) {
            ComponentType type = component.type;
            Context ctx = context;
            // Without an attached context the enum name is returned; ordinals 1 to 3 share one
            // format string filled with a different label.
            return ctx == null ? type.name() :
                    switch (type.ordinal()) {
                        case 0 -> ColorUtils.getString(ctx, R.string.komponents);
                        case 1 -> ColorUtils.getFormattedString(ctx, R.string.x_templates, ColorUtils.getString(ctx, R.string.klwp));
                        case 2 -> ColorUtils.getFormattedString(ctx, R.string.x_templates, ColorUtils.getString(ctx, R.string.kwgt));
                        case 3 -> ColorUtils.getFormattedString(ctx, R.string.x_templates, ColorUtils.getString(ctx, R.string.klck));
                        case 4 -> "";
                        default -> {
                            Unreachable.fail();
                            yield null;
                        }
                    };
        }
        return "";
    }

    /**
     * True only for the two header rows; positions with no row give false.
     */
    public final boolean isSeparatorPosition(int i) {
        Row row = (Row) ListUtils.getOrNull(i, rows);
        return DbUtils.areEqual(row, WallpapersHeader.INSTANCE) || DbUtils.areEqual(row, WidgetsHeader.INSTANCE);
    }

    /**
     * Replaces rows, itemIndices and sections, then runs a Myers-style diff between the previous
     * and new rows and dispatches the result to observers. State is replaced before any notice
     * goes out, so observers querying the adapter see the new rows.
     */
    public final void updateItems() {
        List<Row> oldRows = this.rows;

        // Determine header positions before building the new array
        int widgetHeaderPos = -1;
        // Each header goes before the first component of its type, by index into items. For
        // example, items KOMP, WIDGET, WALLPAPER with both flags set give the rows item, widgets
        // header, item, wallpapers header, item.
        if (hasWidgets) {
            int idx = 0;
            for (Component c : items) {
                if (c.type == ComponentType.WIDGET) {
                    widgetHeaderPos = idx;
                    break;
                }
                idx++;
            }
        }
        int wallpaperHeaderPos = -1;
        if (hasWallpapers) {
            int idx = 0;
            for (Component c : items) {
                if (c.type == ComponentType.WALLPAPER) {
                    wallpaperHeaderPos = idx;
                    break;
                }
                idx++;
            }
        }

        GrowableList builder = ListBuilders.newBuilder();
        int index = 0;
        for (Object item : items) {
            // Guards against the int index wrapping past Integer.MAX_VALUE.
            if (index < 0) {
                Indexes.throwIndexOverflow();
                throw null;
            }
            Component component = (Component) item;
            if (index == widgetHeaderPos) builder.add(WidgetsHeader.INSTANCE);
            if (index == wallpaperHeaderPos) builder.add(WallpapersHeader.INSTANCE);
            component.getClass();
            String key = component.type.name() + "|" + component.id;
            // Stable id: polynomial string hash with a fixed seed
            long stableId = 1125899906842597L;
            // Multiplying by 31 wraps on overflow; equal keys always give the same id across
            // rebuilds, so RecyclerView keeps the holders of unchanged components.
            for (int ch = 0; ch < key.length(); ch++) {
                stableId = stableId * 31L + key.charAt(ch);
            }
            builder.add(new ItemRow(component, key, stableId));
            index++;
        }
        GrowableList entries = ListBuilders.build(builder);
        this.rows = entries;

        // Build position → contiguous item index map
        this.itemIndices = new int[entries.count()];
        Arrays.fill(this.itemIndices, -1);
        int itemIdx = 0;
        int posIdx = 0;
        for (Object entry : this.rows) {
            if (posIdx < 0) {
                Indexes.throwIndexOverflow();
                throw null;
            }
            Row row = (Row) entry;
            if (row instanceof ItemRow) {
                this.itemIndices[posIdx] = itemIdx++;
            }
            posIdx++;
        }

        // Needs the new rows and the current spanCount, and also empties offsetCache.
        buildSections();

        List<Row> newRows = this.rows;
        // Old and new rows are compared through areItemsTheSame during the snake search.
        DiffList diffList = new DiffList(oldRows, newRows);
        int oldSize = oldRows.size();
        int newSize = newRows.size();
        ArrayList<Diagonal> diagonals = new ArrayList<>();
        ArrayList<Range> rangeStack = new ArrayList<>();
        Range range = new Range();
        range.oldStart = 0;
        range.oldEnd = oldSize;
        range.newStart = 0;
        range.newEnd = newSize;
        rangeStack.add(range);
        // The forward and backward arrays hold the furthest x reached on each diagonal k at index
        // center + k, and a size of 2 * max + 1 covers k from -max to max. For example, 3 old and
        // 4 new rows give max 4 and arrays of 9.
        int max = (oldSize + newSize + 1) / 2;
        int[] forward = new int[1 + (max << 1)];
        int center = max;
        int[] backward = new int[(max << 1) + 1];
        ArrayList<Range> pool = new ArrayList<>();
        // Each popped range is split at its middle snake into a before part and an after part, and
        // both are pushed back; a range with an empty side yields no midpoint and goes to pool for
        // reuse.
        while (!rangeStack.isEmpty()) {
            Range range2 = (Range) rangeStack.remove(rangeStack.size() - 1);
            Midpoint midpoint = null;
            if (range2.oldSize() >= 1 && range2.newSize() >= 1) {
                int oldLength = range2.oldSize();
                int maxD = (range2.newSize() + oldLength + 1) / 2;
                // Seeds the k = 1 slot, so the first step at d = 0 starts from oldStart in the
                // forward pass and from oldEnd in the backward pass.
                int origin = 1 + max;
                forward[origin] = range2.oldStart;
                backward[origin] = range2.oldEnd;
                for (int d = 0; d < maxD; d++) {
                    // With an odd size difference the paths can meet only after a forward step, so
                    // overlap is checked here; an even difference is checked in the backward pass.
                    boolean checkForward = Math.abs(range2.oldSize() - range2.newSize()) % 2 == 1;
                    int delta = range2.oldSize() - range2.newSize();
                    int minusD = -d;
                    int k = minusD;
                    while (true) {
                        if (k > d) break;
                        int startX;
                        int x;
                        // Continues from the neighbouring diagonal that got further: from k + 1
                        // keeping x (a step down, an insertion) or from k - 1 with x + 1 (a step
                        // right, a removal).
                        if (k == minusD || (k != d && forward[center + k + 1] > forward[(center + k) - 1])) {
                            startX = forward[center + k + 1];
                            x = startX;
                        } else {
                            startX = forward[(center + k) - 1];
                            x = startX + 1;
                        }
                        int y = x - range2.oldStart + range2.newStart - k;
                        int startY = y;
                        if (d != 0 && x == startX) {
                            startY = y - 1;
                        }
                        while (x < range2.oldEnd && y < range2.newEnd && diffList.areItemsTheSame(x, y)) {
                            x++;
                            y++;
                        }
                        forward[center + k] = x;
                        if (checkForward) {
                            int backwardK = delta - k;
                            // The paths overlap when the backward reach on the mirrored diagonal
                            // is at or left of x, which makes this forward snake the middle snake.
                            if (backwardK >= minusD + 1 && backwardK <= d - 1 && backward[center + backwardK] <= x) {
                                midpoint = new Midpoint();
                                midpoint.startX = startX;
                                midpoint.startY = startY;
                                midpoint.endX = x;
                                midpoint.endY = y;
                                midpoint.reverse = false;
                                break;
                            }
                        }
                        k += 2;
                    }
                    if (midpoint != null) break;
                    boolean checkBackward = (range2.oldSize() - range2.newSize()) % 2 == 0;
                    int backDelta = range2.oldSize() - range2.newSize();
                    k = minusD;
                    while (true) {
                        if (k > d) break;
                        int startX;
                        int x;
                        // Mirror of the forward step: the backward pass moves left or up from
                        // oldEnd and newEnd.
                        if (k == minusD || (k != d && backward[center + k + 1] < backward[(center + k) - 1])) {
                            startX = backward[center + k + 1];
                            x = startX;
                        } else {
                            startX = backward[(center + k) - 1];
                            x = startX - 1;
                        }
                        int y = range2.newEnd - ((range2.oldEnd - x) - k);
                        int startY = y;
                        if (d != 0 && x == startX) {
                            startY = y + 1;
                        }
                        while (x > range2.oldStart && y > range2.newStart && diffList.areItemsTheSame(x - 1, y - 1)) {
                            x--;
                            y--;
                        }
                        backward[center + k] = x;
                        if (checkBackward) {
                            int forwardK = backDelta - k;
                            if (forwardK >= minusD && forwardK <= d && forward[center + forwardK] >= x) {
                                midpoint = new Midpoint();
                                midpoint.startX = x;
                                midpoint.startY = y;
                                midpoint.endX = startX;
                                midpoint.endY = startY;
                                midpoint.reverse = true;
                                break;
                            }
                        }
                        k += 2;
                    }
                    if (midpoint != null) break;
                }
            }
            if (midpoint != null) {
                if (midpoint.diagonalSize() > 0) {
                    // A snake made entirely of matches is used whole. A reversed snake already
                    // begins at its matching run. Otherwise the one non-matching step is skipped,
                    // on the new side when dy exceeds dx and on the old side when dx exceeds dy.
                    Diagonal diagonal = midpoint.endY - midpoint.startY == midpoint.endX - midpoint.startX
                            ? new Diagonal(midpoint.startX, midpoint.startY, midpoint.endX - midpoint.startX)
                            : midpoint.reverse ? new Diagonal(midpoint.startX, midpoint.startY, midpoint.diagonalSize())
                            : midpoint.endY - midpoint.startY > midpoint.endX - midpoint.startX
                            ? new Diagonal(midpoint.startX, midpoint.startY + 1, midpoint.diagonalSize())
                            : new Diagonal(midpoint.startX + 1, midpoint.startY, midpoint.diagonalSize());
                    diagonals.add(diagonal);
                }
                // Reuses a pooled Range when one is available, instead of allocating a new one.
                Range range3 = pool.isEmpty() ? new Range() : pool.remove(pool.size() - 1);
                range3.oldStart = range2.oldStart;
                range3.newStart = range2.newStart;
                range3.oldEnd = midpoint.startX;
                range3.newEnd = midpoint.startY;
                rangeStack.add(range3);
                range2.oldEnd = range2.oldEnd;
                range2.newEnd = range2.newEnd;
                range2.oldStart = midpoint.endX;
                range2.newStart = midpoint.endY;
                rangeStack.add(range2);
            } else {
                pool.add(range2);
            }
        }
        // The diagonals come out in split order, so they are sorted before the walk below.
        Collections.sort(diagonals, ColorUtils.DIAGONAL_COMPARATOR);

        DiffResult diffResult = new DiffResult(diffList, diagonals, forward, backward);
        Callback listUpdateCallback = new Callback(this, (byte) 5);
        BatchingCallback batchingCallback = new BatchingCallback(listUpdateCallback);
        ArrayDeque<PendingMove> pendingUpdates = new ArrayDeque<>();
        int currentSize = diffResult.oldSize;
        int posNew = diffResult.newSize;
        int posOld = currentSize;
        // Walks the diagonals from last to first, starting posOld and posNew at the list ends, so
        // each notice touches positions at or after those not yet processed and earlier positions
        // stay valid.
        for (int diagonalIdx = diagonals.size() - 1; diagonalIdx >= 0; diagonalIdx--) {
            Diagonal diagonal2 = (Diagonal) diagonals.get(diagonalIdx);
            int startX = diagonal2.x;
            int startY = diagonal2.y;
            int diagonalSize = diagonal2.size;
            int endX = startX + diagonalSize;
            int endY = startY + diagonalSize;
            while (posOld > endX) {
                posOld--;
                int status = forward[posOld];
                // Flag bits 4 and 8 mark a moved row, and status >> 4 is its partner position. A
                // move is emitted when its partner is already pending; otherwise this row is
                // queued.
                if ((status & 12) != 0) {
                    PendingMove pending = DiffResult.findPendingMove(pendingUpdates, status >> 4, false);
                    if (pending != null) {
                        // Pending positions are stored as distances from the end, so currentSize -
                        // currentPos - 1 turns one back into a position under the current size.
                        int movedTo = (currentSize - pending.currentPos) - 1;
                        batchingCallback.onMoved(posOld, movedTo);
                        if ((status & 4) != 0) {
                            batchingCallback.onChanged(movedTo, 1);
                        }
                    } else {
                        pendingUpdates.add(new PendingMove(posOld, currentSize - posOld - 1, true));
                    }
                } else {
                    // A plain removal is merged into a pending remove batch (type 2) when it is
                    // adjacent, so consecutive removals become one range notice.
                    int lastType = batchingCallback.lastEventType;
                    int lastPos;
                    if (lastType != 2 || (lastPos = batchingCallback.lastEventPosition) < posOld || lastPos > posOld + 1) {
                        batchingCallback.dispatchLastEvent();
                        batchingCallback.lastEventPosition = posOld;
                        batchingCallback.lastEventCount = 1;
                        batchingCallback.lastEventType = 2;
                    } else {
                        batchingCallback.lastEventCount++;
                        batchingCallback.lastEventPosition = posOld;
                    }
                    currentSize--;
                }
            }
            while (posNew > endY) {
                posNew--;
                int status = diffResult.newStatuses[posNew];
                if ((status & 12) != 0) {
                    PendingMove pending = DiffResult.findPendingMove(pendingUpdates, status >> 4, true);
                    if (pending == null) {
                        pendingUpdates.add(new PendingMove(posNew, currentSize - posOld, false));
                    } else {
                        batchingCallback.onMoved(currentSize - pending.currentPos - 1, posOld);
                        if ((status & 4) != 0) {
                            batchingCallback.onChanged(posOld, 1);
                        }
                    }
                } else {
                    // A plain insertion at posOld is merged into a pending insert batch (type 1)
                    // when it falls inside or next to that batch.
                    int lastType = batchingCallback.lastEventType;
                    int lastPos;
                    if (lastType != 1 || posOld < (lastPos = batchingCallback.lastEventPosition) || posOld > lastPos + batchingCallback.lastEventCount) {
                        batchingCallback.dispatchLastEvent();
                        batchingCallback.lastEventPosition = posOld;
                        batchingCallback.lastEventCount = 1;
                        batchingCallback.lastEventType = 1;
                    } else {
                        batchingCallback.lastEventCount++;
                        batchingCallback.lastEventPosition = Math.min(posOld, lastPos);
                    }
                    currentSize++;
                }
            }
            int pos = startX;
            // Rows inside a diagonal match by identity; a status of 2 marks one whose contents
            // differ, and it gets a change notice.
            for (int step = 0; step < diagonalSize; step++) {
                if ((forward[pos] & 15) == 2) {
                    batchingCallback.onChanged(pos, 1);
                }
                pos++;
            }
            posOld = startX;
            posNew = startY;
        }
        // Flushes the last merged insert or remove batch.
        batchingCallback.dispatchLastEvent();
    }

    /**
     * Header rows each become a one-row section, and runs of item rows are cut every spanCount
     * items. For example, with spanCount 3, a header, 4 items, a header and 1 item give sections
     * of 1, 3, 1, 1 and 1 rows starting at 0, 1, 4, 5 and 6.
     */
    public final void buildSections() {
        this.sectionIndices = new int[this.rows.size()];
        Arrays.fill(this.sectionIndices, -1);
        GrowableList entries = ListBuilders.newBuilder();
        int i = 0;
        while (i < this.rows.size()) {
            Row row = (Row) this.rows.get(i);
            if (DbUtils.areEqual(row, WallpapersHeader.INSTANCE) || DbUtils.areEqual(row, WidgetsHeader.INSTANCE)) {
                entries.add(new Section(i, 1, true));
                this.sectionIndices[i] = entries.count() - 1;
                i++;
            } else if (row instanceof ItemRow) {
                int start = i;
                int runLength = 0;
                // A run stops at a header or after spanCount items, whichever comes first.
                while (i < this.rows.size() && this.rows.get(i) instanceof ItemRow && runLength < this.spanCount) {
                    runLength++;
                    i++;
                }
                entries.add(new Section(start, runLength, false));
                int sectionIdx = entries.count() - 1;
                for (int j = 0; j < runLength; j++) {
                    this.sectionIndices[start + j] = sectionIdx;
                }
            } else {
                Unreachable.fail();
                return;
            }
        }
        this.sections = ListBuilders.build(entries);
        // An empty cache forces computeOffsets to rebuild, since its length can no longer equal
        // sections.size() + 1.
        this.offsetCache = new int[0];
    }

    /** Returns cumulative offsets per section boundary, cached while the sections and both sizes stay the same. */
    public final int[] computeOffsets(int spanPx, int fullSpanPx) {
        if (offsetCache.length == sections.size() + 1 && cachedSpan == spanPx && cachedFullSpan == fullSpanPx)
            return offsetCache;
        int[] result = new int[sections.size() + 1];
        int idx = 0;
        for (Object obj : sections) {
            if (idx < 0) {
                Indexes.throwIndexOverflow();
                throw null;
            }
            Section section = (Section) obj;
            // Each section adds fullSpanPx if it is a header and spanPx otherwise. For example,
            // header, item, item with fullSpanPx 40 and spanPx 100 give 0, 40, 140, 240.
            result[idx + 1] = result[idx] + (section.isHeader ? fullSpanPx : spanPx);
            idx++;
        }
        offsetCache = result;
        cachedSpan = spanPx;
        cachedFullSpan = fullSpanPx;
        return result;
    }

    /**
     * Replaces the favorite keys and sends a "favorite" payload change for each row whose key was
     * added or removed, so only its checkbox rebinds. Keys follow the TYPE|id format used in
     * updateItems.
     */
    public final void setFavorites(Set<String> newFavorites) {
        newFavorites.getClass();
        // Equal sets need no notices.
        if (DbUtils.areEqual(this.favorites, newFavorites))
            return;
        Set<String> prev = this.favorites;
        Set<String> removed = SetUtils.minus(prev, newFavorites);
        Set<String> added = SetUtils.minus(newFavorites, prev);
        // Symmetric difference: the keys found in only one of the old and new sets.
        Set<String> changed = new LinkedHashSet<>(MapUtils.mapCapacity(removed.size() + added.size()));
        changed.addAll((Collection) removed);
        CollectionUtils.addAll(added, changed);
        // Stored before the notices so that any bind they trigger reads the new set.
        this.favorites = newFavorites;
        if (!changed.isEmpty() && !this.rows.isEmpty()) {
            int idx2 = 0;
            for (Object obj : this.rows) {
                if (idx2 < 0) {
                    Indexes.throwIndexOverflow();
                    throw null;
                }
                Row payloadRow = (Row) obj;
                if (payloadRow instanceof ItemRow && changed.contains(((ItemRow) payloadRow).key)) {
                    observable.notifyItemRangeChanged(idx2, 1, "favorite");
                }
                idx2++;
            }
        }
    }
}
