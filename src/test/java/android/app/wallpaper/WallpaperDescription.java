package android.app.wallpaper;

/**
 * Host stand-in: Robolectric 4.18.1's shadow of WallpaperManager names this SDK 36 class in its
 * methods, and the SDK 35 framework jar lacks it, so the shadow would not load. Nothing uses it.
 */
public final class WallpaperDescription {
}
