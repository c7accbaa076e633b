/*
 * Builds a fresh tab fragment on every invoke, with kind choosing which, so a caller can defer
 * creation until the tab is needed. Kinds 18 and 19 read the activity's wallpaper view model and
 * need the two-argument constructor. The one-argument form leaves activity null and suits only the
 * kinds that never touch it.
 */
package unnamed;

import androidx.lifecycle.LiveData;

import dev.ralvirex.frames.data.models.Wallpaper;
import dev.ralvirex.kuper.app.ComponentsGalleryFragment;
import dev.ralvirex.kuper.app.CustomCollectionsFragment;
import dev.ralvirex.kuper.app.CustomWallpapersFragment;
import dev.ralvirex.kuper.app.MainActivity;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function0;

/**
 * The main screen's tab fragments, made on first use: 15 and 16 the widgets, 17 the favourite
 * widgets, 18 the favourite wallpapers, 19 the wallpapers, 20 the collections.
 */
public final class Getter implements Function0<Object> {
    private final MainActivity activity;
    private final byte kind;

    public Getter(byte kind) {
        // activity stays null, so kinds 18 and 19 built this way throw NullPointerException when
        // invoked.
        this(null, kind);
    }

    public Getter(MainActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    /** The wallpapers the activity's view model already holds, so a new tab starts with them. */
    private static ArrayList<Wallpaper> loaded(LiveData<List<Wallpaper>> liveData) {
        // Copies the current list so the fragment does not share the LiveData's list; a LiveData
        // with no value yet gives an empty list.
        return liveData.getValue() != null ? new ArrayList<>(liveData.getValue()) : new ArrayList<>();
    }

    @Override
    public Object invoke() {
        switch (kind) {
            case 15:
            case 16:
                // 15 and 16 produce identical fragments.
                return ComponentsGalleryFragment.Companion.create();
            case 17:
                return ComponentsGalleryFragment.Companion.createFavoritesOnly();
            case 18:
                return CustomWallpapersFragment.createForFavs(loaded(activity.getWallpapersViewModel().getFavorites()), true);
            case 19:
                return CustomWallpapersFragment.create(loaded(activity.getWallpapersViewModel().getWallpapers()), true);
            default:
                // Kind 20 and any unlisted kind end here, always starting from an empty list.
                return CustomCollectionsFragment.create(new ArrayList<>());
        }
    }
}
