package com.TordaNo.wallpapersbackgrounds;

import android.os.Build;

/** What the platform the app runs on can do. */
public final class DeviceCapabilities
{
    /** WallpaperManager came with API level 5. */
    public static boolean isWallpaperUnsupported()
    {
        // ECLAIR is API level 5, so this is true only below it.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR;
    }
}
