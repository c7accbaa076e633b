package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.google.android.material.card.MaterialCardView;

import dev.ralvirex.frames.ui.widgets.FavoriteCheckbox;
import dev.ralvirex.frames.ui.widgets.PortraitImageView;

import elementskwgt.kustom.pack.R;

import java.util.List;

/**
 * Binds wallpaper records to photo cards. Items start as the empty list, so nothing is shown until
 * a list is assigned.
 */
public final class WallpaperAdapter extends BaseListAdapter {

    public final boolean selectionEnabled;

    public List items = EmptyList.INSTANCE;

    public boolean canCheck;
    public CoroutineFunction clickHandler;
    public CoroutineFunction disabledClickHandler;

    public WallpaperAdapter(final boolean selectionEnabled, boolean canCheck) {
        super();
        final DefaultHandlerFunction clickHandlerDef = new DefaultHandlerFunction((byte)13);
        DefaultHandlerFunction disabledClickHandlerDef = new DefaultHandlerFunction((byte)14);

        this.selectionEnabled = selectionEnabled;
        this.canCheck = canCheck;
        this.clickHandler = clickHandlerDef;
        this.disabledClickHandler = disabledClickHandlerDef;
    }

    @Override
    public final void onBindViewHolder(final BaseViewHolder viewHolder, int position) {
        final PhotoCardViewHolder holder = (PhotoCardViewHolder) viewHolder;
        final LazyView labelLazy = holder.labelLazy;
        WorkInfoRecord item = (WorkInfoRecord) this.items.get(position);
        // The fields are read once here, so the listeners built below keep the handlers that were
        // set when this row was bound.
        boolean canCheck = this.canCheck;
        CoroutineFunction clickHandler = this.clickHandler;
        CoroutineFunction disabledClickHandler = this.disabledClickHandler;
        // Throws NullPointerException if the list holds null at this position, before any view is
        // touched.
        item.getClass();
        String label = item.label;
        if (this.selectionEnabled) {
            FavoriteCheckbox favoriteCheckbox = holder.getFavoriteCheckbox();

            // The old listener is removed before setChecked, so restoring a recycled row's
            // favourite state does not fire a listener from an earlier binding.
            if (favoriteCheckbox != null) {
                favoriteCheckbox.setOnCheckedChangeListener(null);
            }

            FavoriteCheckbox favoriteCheckbox2 = holder.getFavoriteCheckbox();

            if (favoriteCheckbox2 != null) {
                favoriteCheckbox2.setChecked(item.favorite);
            }

            View favoriteCheckbox3 = holder.getFavoriteCheckbox();
            if (favoriteCheckbox3 != null) {
                ((CompoundButton) favoriteCheckbox3).invalidate();
            }

            FavoriteCheckbox checkbox = holder.getFavoriteCheckbox();

            if (checkbox != null) {
                checkbox.setCanCheck$library(canCheck);
            }

            View checkbox2 = holder.getFavoriteCheckbox();
            if (checkbox2 != null) {
                CheckboxClickAction listener = new CheckboxClickAction(disabledClickHandler, item, (byte) 9);
                ((View) checkbox2).setOnClickListener(listener);
            }

            FavoriteCheckbox checkbox3 = holder.getFavoriteCheckbox();
            if (checkbox3 != null) {
                checkbox3.setOnDisabledClickListener$library(new DisabledClickAction(disabledClickHandler, item, (byte) 9));
            }

            FavoriteCheckbox checkbox4 = holder.getFavoriteCheckbox();
            if (checkbox4 != null) {
                ViewSupport.showViewAnimated((View) checkbox4, false);
            }
        } else {
            // Visibility 8 is View.GONE, so the checkbox takes no space when selection is off.
            View favoriteCheckbox = holder.getFavoriteCheckbox();
            if (favoriteCheckbox != null) {
                ((View)favoriteCheckbox).setVisibility(8);
            }
        }

        View wallpaperCard = (MaterialCardView) holder.cardLazy.getValue();


        if (wallpaperCard != null) {
            wallpaperCard.setTransitionName("wallpaper_transition_container");
        }

        TextView textView = (TextView) holder.titleLazy.getValue();
        if (textView != null) {
            textView.setText(item.title);
        }

        TextView textView2 = (TextView) labelLazy.getValue();
        if (textView2 != null) {
            textView2.setText(label);
        }

        TextView textView3 = (TextView) labelLazy.getValue();
        if (textView3 != null) {
            boolean hasLabel = ByteStringUtils.hasContent(label);
            ViewSupport.hideView(textView3, hasLabel);
        }

        // A new click listener is set on every bind, so a recycled row never keeps the previous
        // item.
        holder.itemView.setOnClickListener(
                new ViewClickAction(clickHandler, item, holder, (byte)3)
        );

        PortraitImageView imgWallpaper = (PortraitImageView) holder.imageLazy.getValue();
        if (imgWallpaper != null) {
            CommonExtensions.loadWallpaper(
                    imgWallpaper,
                    item.url,
                    item.thumbnailUrl,
                    IntentUtils.getString(ByteStringUtils.getContext(holder), R.string.wallpapers_placeholder),
                    (Mapper) holder.loadOptionsLazy.getValue()
            );
        }
    }

    @Override
    public final BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = ViewSupport.inflateView(viewGroup, R.layout.item_wallpaper);

        return new PhotoCardViewHolder(itemView);
    }

    /**
     * Ids follow positions, not items. Inserting an item shifts the id of every item after it.
     */
    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    /**
     * Every position reports its own view type, so no two positions share a type.
     */
    @Override
    public final int getItemViewType(int position) {
        return position;
    }
}
