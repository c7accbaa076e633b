package dev.ralvirex.kuper.app;

import android.app.Application;

import dev.ralvirex.kuper.data.models.Component;

import java.util.Set;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

/**
 * Emits the current set of favourite asset keys (see [AssetPreferences.favoriteKey]) and toggles
 * favourites. The source of truth is [AssetPreferences]; the flag is persisted there and the emitted
 * set is the authoritative view the UI should render.
 */
public final class AssetFavoritesViewModel extends AndroidViewModel {

    private final MutableLiveData<Set<String>> favoritesData;
    private final LiveData<Set<String>> favoriteKeys;

    public AssetFavoritesViewModel(Application application) {
        super(application);
        // Reads the stored keys once, at construction; afterwards only setFavorite updates this
        // value, so writes made directly through AssetPreferences are not seen here.
        favoritesData = new MutableLiveData<>(AssetPreferences.INSTANCE.getFavoriteKeys(application));
        favoriteKeys = favoritesData;
    }

    public LiveData<Set<String>> getFavoriteKeys() {
        return favoriteKeys;
    }

    /**
     * Writes the flag first, then publishes the set that was persisted, so observers see what is
     * stored rather than a locally patched copy.
     */
    public void setFavorite(Component component, boolean favorite) {
        component.getClass();
        favoritesData.setValue(AssetPreferences.INSTANCE.setFavorite(getApplication(), component, favorite));
    }
}
