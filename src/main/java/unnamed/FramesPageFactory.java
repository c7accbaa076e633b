/*
 * Builds one of four page fragments for the frames activity, chosen by the kind byte given at
 * construction. Each create call returns a new grid, wallpaper list, collection or favourites
 * fragment. List pages get the view model's current data, or an empty list when the state holds
 * null, plus the activity's search setting.
 */
package unnamed;

import dev.ralvirex.frames.ui.activities.FramesActivity;

import java.util.ArrayList;
import java.util.List;

public final class FramesPageFactory implements FragmentFactory {
    public final byte kind;
    public final FramesActivity activity;

    public FramesPageFactory(FramesActivity framesActivity, byte b) {
        this.kind = b;
        this.activity = framesActivity;
    }

    @Override
    public final Object create() {
        // Fallback used when a state flow currently holds no list.
        List list = EmptyList.INSTANCE;
        FramesActivity framesActivity = this.activity;
        switch (this.kind) {
            case 0:
                return new FramesGridFragment(framesActivity);
            case 1:
                List list2 = (List) ((StateFlowHolder) framesActivity.getViewModel().wallpapersData.getValue()).getValue();
                // Copying into a new ArrayList gives the fragment its own list object, separate
                // from the one held by the view model.
                ArrayList arrayList = new ArrayList(list2 != null ? list2 : list);
                boolean isSearchEnabled = framesActivity.isSearchEnabled();
                FramesListFragment framesListFragment = new FramesListFragment();
                framesListFragment.favoritesMode = false;
                framesListFragment.setSearchEnabled(isSearchEnabled);
                framesListFragment.updateItems(arrayList);
                return framesListFragment;
            case 2:
                ArrayList arrayList2 = new ArrayList(framesActivity.getViewModel().getCollections());
                FramesCollectionFragment framesCollectionFragment = new FramesCollectionFragment();
                framesCollectionFragment.updateItems(arrayList2);
                return framesCollectionFragment;
            // Any kind other than 0, 1 or 2 gives the favourites list, built the same way as case
            // 1 but with favoritesMode set to true.
            default:
                List list3 = (List) ((StateFlowHolder) framesActivity.getViewModel().favoritesData.getValue()).getValue();
                ArrayList arrayList3 = new ArrayList(list3 != null ? list3 : list);
                boolean isSearchEnabled2 = framesActivity.isSearchEnabled();
                FramesListFragment framesListFragment2 = new FramesListFragment();
                framesListFragment2.favoritesMode = true;
                framesListFragment2.setSearchEnabled(isSearchEnabled2);
                framesListFragment2.updateItems(arrayList3);
                return framesListFragment2;
        }
    }
}
