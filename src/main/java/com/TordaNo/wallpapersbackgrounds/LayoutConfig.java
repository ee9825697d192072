package com.TordaNo.wallpapersbackgrounds;

import android.content.Context;
import android.content.res.Configuration;

/** The screen's layout settings. */
public final class LayoutConfig
{
    /** The screen's size class, one of Configuration.SCREENLAYOUT_SIZE_*. */
    public static int computeSizeMode(Context context)
    {
        // The mask keeps only the size bits of screenLayout and drops the other flags packed into
        // it.
        return context.getResources().getConfiguration().screenLayout
            & Configuration.SCREENLAYOUT_SIZE_MASK;
    }
}
