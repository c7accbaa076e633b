package android.app.wallpaper;

/**
 * Robolectric 4.18's WallpaperManager shadow names this SDK 36 class in its methods; the SDK 35
 * host lacks it, so WallpaperManager could not load in tests without this empty stand-in.
 */
public final class WallpaperDescription {
}
