package android.app.wallpaper;

/**
 * Stand-in for the host's API 36 class that Robolectric 4.18.1's wallpaper shadow refers to but
 * the SDK 35 runtime lacks; its presence lets WallpaperManager run under the tests.
 */
public class WallpaperDescription {
}
