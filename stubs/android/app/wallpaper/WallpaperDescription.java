package android.app.wallpaper;

/**
 * Stand-in for an Android 16 (API 36) class that Robolectric 4.18.1's WallpaperManager shadow names
 * in its method signatures; the SDK 35 android-all the host runs lacks it, so WallpaperManager
 * could not load. Nothing calls it at SDK 35. On a device the system's own class is used.
 */
public final class WallpaperDescription {
}
