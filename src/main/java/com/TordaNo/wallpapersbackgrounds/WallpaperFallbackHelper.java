package com.TordaNo.wallpapersbackgrounds;

import android.app.Activity;
import android.content.Intent;

/**
 * This app's wallpaper settings: below API level 9 the wallpaper is set directly rather than
 * through the "Set as" chooser, and there is no fallback screen, so the galleries set the
 * wallpaper themselves when no app takes "Set as".
 */
public final class WallpaperFallbackHelper
{
    public static boolean forcesChooser()
    {
        return false;
    }

    public static boolean hasFallback()
    {
        return false;
    }

    /** Opens the system's wallpaper picker. */
    public static void runFallback(Activity activity)
    {
        // startActivity throws ActivityNotFoundException when no app handles ACTION_SET_WALLPAPER.
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
