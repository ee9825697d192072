package com.TordaNo.wallpapersbackgrounds;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Puts a loaded image into the view that asked for it, unless the view has since been bound to
 * another image: the view's tag holds the path it still waits for.
 */
public final class ImageLoadCallback
{
    private final ImageView view;
    private final String assetPath;

    public ImageLoadCallback(ImageView view, String assetPath)
    {
        this.view = view;
        this.assetPath = assetPath;
    }

    void onImageLoaded(BitmapDrawable drawable)
    {
        // The comparison uses equals, so a view rebound to another path, or already cleared to
        // null, ignores this result.
        if (assetPath.equals(view.getTag()))
        {
            view.setImageDrawable(drawable);
            // Clearing the tag marks the view as no longer waiting, so a later result for it is
            // dropped.
            view.setTag(null);
        }
    }
}
