/*
 * Test-only stand-in for a platform class of API level 36. Robolectric 4.18.1's shadow of
 * WallpaperManager names it in a method signature, so on the SDK 35 runtime, which lacks it,
 * WallpaperManager fails to load (NoClassDefFoundError) unless the class can be found. Nothing
 * calls it.
 */
package android.app.wallpaper;

/**
 * No members are needed; the class only has to be found on the test classpath.
 */
public final class WallpaperDescription {
}
