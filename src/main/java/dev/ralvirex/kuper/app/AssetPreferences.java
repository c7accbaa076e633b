/*
 * Keeps favourite asset keys as a string set in a private preferences file, and reads a
 * wallpaper-preview switch from the settings preferences file. Each favourite key joins a
 * component's type name and path. setFavorite reads the stored set, copies it, adds or removes one
 * key, writes the copy back and returns it, so callers get the new set without reading it again.
 * Reads fall back to an empty set when nothing is stored.
 */
package dev.ralvirex.kuper.app;

import android.content.Context;
import android.content.SharedPreferences;

import dev.ralvirex.kuper.data.models.Component;

import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;

import unnamed.PreferenceNames;

public final class AssetPreferences {

    public static final AssetPreferences INSTANCE = new AssetPreferences();

    private static final String favoriteAssetsKey = "favorite_assets";
    public static final String previewWithWallpaperKey = "assets_preview_with_wallpaper";
    private static final String prefsName = "jfdb_confs";

    private AssetPreferences() {
    }

    /**
     * A component with type name X and path p gets the key X|p, so two components that match in
     * both share one favourite flag.
     */
    public static String favoriteKey(Component component) {
        return component.getType().name() + "|" + component.getPath();
    }

    public boolean isFavorite(Context context, Component component) {
        return getFavoriteKeys(context).contains(favoriteKey(component));
    }

    public Set<String> setFavorite(Context context, Component component, boolean favorite) {
        // Works on a mutable copy; adding a key already present or removing an absent one leaves
        // it unchanged, but it is still written back.
        Set keys = CollectionsKt.toMutableSet(getFavoriteKeys(context));
        String key = favoriteKey(component);
        if (favorite) {
            keys.add(key);
        } else {
            keys.remove(key);
        }
        // apply writes asynchronously, and the returned set already reflects the change.
        prefs(context).edit().putStringSet(favoriteAssetsKey, keys).apply();
        return keys;
    }

    /**
     * Reads the settings' preferences file, where the settings screen writes the switch.
     */
    public static boolean usesWallpaperPreview(Context context) {
        return context.getSharedPreferences(PreferenceNames.preferencesName(context), Context.MODE_PRIVATE)
            .getBoolean(previewWithWallpaperKey, false);
    }

    private SharedPreferences prefs(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        prefs.getClass();
        return prefs;
    }

    public Set<String> getFavoriteKeys(Context context) {
        SharedPreferences prefs = prefs(context);
        Set empty = SetsKt.emptySet();
        Set<String> stored = prefs.getStringSet(favoriteAssetsKey, empty);
        // Falls back to the empty default if the stored value comes back null.
        return CollectionsKt.toSet(stored != null ? stored : empty);
    }
}
