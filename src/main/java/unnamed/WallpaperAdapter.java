/*
 * RecyclerView adapter that shows the Wallpaper items in a replaceable list as cards with an
 * image, a name and an author. It binds them into PhotoCardViewHolder views inflated from
 * item_wallpaper. When selectionEnabled is set at construction, each card shows a favorite
 * checkbox whose checkability follows canCheck; otherwise the checkbox is hidden. Card taps go to
 * clickHandler. Both handlers default to no-ops and are public fields that can be replaced.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;

import dev.ralvirex.frames.data.models.Wallpaper;
import dev.ralvirex.frames.extensions.views.ImageViewExtensions;

import dev.ralvirex.frames.ui.widgets.FavoriteCheckbox;
import dev.ralvirex.frames.ui.widgets.PortraitImageView;

import elementskwgt.kustom.pack.R;

import java.util.Collections;
import java.util.List;

import kotlin.Lazy;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class WallpaperAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    public final boolean selectionEnabled;

    /**
     * Starts as an empty immutable list, and getItemCount reads its size; after replacing it, the
     * adapter must be notified for the view to change.
     */
    public List items = Collections.emptyList();

    /**
     * canCheck and both handlers are read on each bind, so a change applies to rows bound
     * afterwards.
     */
    public boolean canCheck;
    public Function2 clickHandler;
    public Function2 disabledClickHandler;

    public WallpaperAdapter(final boolean selectionEnabled, boolean canCheck) {
        super();
        final Function2 clickHandlerDef = (item, holder) -> Unit.INSTANCE;
        Function2 disabledClickHandlerDef = (checked, item) -> Unit.INSTANCE;

        this.selectionEnabled = selectionEnabled;
        this.canCheck = canCheck;
        this.clickHandler = clickHandlerDef;
        this.disabledClickHandler = disabledClickHandlerDef;
    }

    @Override
    public final void onBindViewHolder(final BaseViewHolder viewHolder, int position) {
        final PhotoCardViewHolder holder = (PhotoCardViewHolder) viewHolder;
        final Lazy labelLazy = holder.labelLazy;
        Wallpaper item = (Wallpaper) this.items.get(position);
        boolean canCheck = this.canCheck;
        Function2 clickHandler = this.clickHandler;
        Function2 disabledClickHandler = this.disabledClickHandler;
        item.getClass();
        String label = item.author;
        if (this.selectionEnabled) {
            FavoriteCheckbox favoriteCheckbox = holder.getFavoriteCheckbox();

            if (favoriteCheckbox != null) {
                // The old listener is removed before setChecked, so setting this item's favorite
                // state is not reported to a listener left from an earlier bind.
                favoriteCheckbox.setOnCheckedChangeListener(null);
            }

            FavoriteCheckbox stateCheckbox = holder.getFavoriteCheckbox();

            if (stateCheckbox != null) {
                stateCheckbox.setChecked(item.favorite);
            }

            // The checkbox is fetched and null-checked at every step, so a layout without it still
            // binds.
            View redrawnCheckbox = holder.getFavoriteCheckbox();
            if (redrawnCheckbox != null) {
                redrawnCheckbox.invalidate();
            }

            FavoriteCheckbox checkbox = holder.getFavoriteCheckbox();

            if (checkbox != null) {
                checkbox.setCanCheck(canCheck);
            }

            View clickCheckbox = holder.getFavoriteCheckbox();
            if (clickCheckbox != null) {
                // Both ordinary and disabled clicks go to disabledClickHandler with this item;
                // clickHandler is used only for the card.
                clickCheckbox.setOnClickListener(new CheckboxClickAction(disabledClickHandler, item, (byte) 9));
            }

            FavoriteCheckbox disabledClickCheckbox = holder.getFavoriteCheckbox();
            if (disabledClickCheckbox != null) {
                disabledClickCheckbox.setOnDisabledClickListener(new DisabledClickAction(disabledClickHandler, item, (byte) 9));
            }

            FavoriteCheckbox shownCheckbox = holder.getFavoriteCheckbox();
            if (shownCheckbox != null) {
                shownCheckbox.setVisibility(View.VISIBLE);
            }
        } else {
            // Hidden with GONE, so the checkbox takes no space when selection is off.
            View favoriteCheckbox = holder.getFavoriteCheckbox();
            if (favoriteCheckbox != null) {
                favoriteCheckbox.setVisibility(View.GONE);
            }
        }

        View wallpaperCard = (MaterialCardView) holder.cardLazy.getValue();


        if (wallpaperCard != null) {
            // Every card gets the same transition name.
            wallpaperCard.setTransitionName("wallpaper_transition_container");
        }

        TextView titleView = (TextView) holder.titleLazy.getValue();
        if (titleView != null) {
            titleView.setText(item.name);
        }

        TextView labelView = (TextView) labelLazy.getValue();
        if (labelView != null) {
            labelView.setText(label);
        }

        TextView shownLabelView = (TextView) labelLazy.getValue();
        if (shownLabelView != null) {
            // The author label shows only when it has text: "Jane" shows it, while null, "" or "
            // " hide it with GONE.
            boolean hasLabel = label != null && !label.isBlank();
            shownLabelView.setVisibility(hasLabel ? View.VISIBLE : View.GONE);
        }

        holder.itemView.setOnClickListener(
                new ViewClickAction(clickHandler, item, holder, (byte)3)
        );

        PortraitImageView imgWallpaper = (PortraitImageView) holder.imageLazy.getValue();
        if (imgWallpaper != null) {
            ImageViewExtensions.loadWallpaper(
                    imgWallpaper,
                    item.url,
                    item.thumbnail,
                    holder.itemView.getContext().getString(R.string.wallpapers_placeholder)
            );
        }
    }

    @Override
    public final BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_wallpaper, viewGroup, false);

        return new PhotoCardViewHolder(itemView);
    }

    @Override
    public final long getItemId(int position) {
        // Ids are positions, so the same wallpaper moved to a new index gets a new id.
        return position;
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final int getItemViewType(int position) {
        // With the view type equal to the position, every row has its own type, so a recycled
        // holder is reused only at the same position. onCreateViewHolder ignores the type and
        // always inflates the same layout.
        return position;
    }
}
