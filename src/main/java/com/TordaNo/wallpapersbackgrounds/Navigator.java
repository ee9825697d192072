/*
 * Gives the screens one place to start another activity, and only calls startActivity.
 */
package com.TordaNo.wallpapersbackgrounds;

import android.app.Activity;
import android.content.Intent;

/** Moves between the app's screens. */
public final class Navigator
{
    public static void navigate(Activity activity, Intent intent)
    {
        activity.startActivity(intent);
    }
}
