/*
 * Stand-in for the ad network, which is not rebuilt here: it loads and shows no ad, and leaves
 * the ad layout empty.
 */
package com.TordaNo.wallpapersbackgrounds;

import android.app.Activity;
import android.widget.LinearLayout;

public class AdLoader {
    public static void loadAd(Activity activity, LinearLayout adLayout) {
    }
}
