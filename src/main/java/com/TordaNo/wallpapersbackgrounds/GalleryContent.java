package com.TordaNo.wallpapersbackgrounds;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * Detail screen of a gallery: shows the photo at the intent's index_position, full screen, under
 * the gallery's title, with Up returning to the gallery. Each GalleryNNNNNN_Content only says which
 * gallery it belongs to.
 * <p/>
 * Layout file used: photo_content.xml.
 */
public abstract class GalleryContent extends AndromoActivity
{
    /**
     * One checker serves every detail screen; it keeps no state.
     */
    private static AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();

    private final Class<? extends AndromoActivity> gallery;
    private final int titleId;
    private final int photoFilesArrayId;
    private final String assetFolder;

    protected GalleryContent(Class<? extends AndromoActivity> gallery, int titleId, int photoFilesArrayId,
        String assetFolder)
    {
        this.gallery = gallery;
        this.titleId = titleId;
        this.photoFilesArrayId = photoFilesArrayId;
        this.assetFolder = assetFolder;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setToolbarTitle(titleId);

        String[] photoFiles = getResources().getStringArray(photoFilesArrayId);
        // A missing index_position reads as 0, the first photo. An index past the array's end
        // throws. Example: index 1 gives assetFolder followed by the second entry of the array.
        String path = assetFolder + photoFiles[getIntent().getIntExtra("index_position", 0)];
        ImageView photo = (ImageView) findViewById(R.id.photo);
        // As in the galleries' adapters, the tag holds the path the view waits for.
        photo.setTag(path);
        // A cached drawable comes back at once and is shown here. Otherwise the callback shows it
        // later, but only if the tag still holds this path.
        BitmapDrawable drawable =
            ImageCache.getInstance(this).loadDrawable(path, new ImageLoadCallback(photo, path));
        if (drawable != null)
        {
            photo.setImageDrawable(drawable);
            photo.setTag(null);
        }
    }

    @Override
    protected String getActivityTitleForAnalytics()
    {
        return getString(titleId);
    }

    @Override
    protected String getActivityTypeForAnalytics()
    {
        return "Photo Detail";
    }

    @Override
    protected boolean getHandleCustomWindowColor()
    {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray()
    {
        // The gallery is the only parent, so Up always returns to it.
        return new String[] {gallery.getName()};
    }

    @Override
    protected boolean isDetailActivity()
    {
        return true;
    }

    @Override
    protected boolean isParentReachable()
    {
        // Up shows only when the activity's theme name contains "material".
        return parentChecker.isParentReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled()
    {
        return true;
    }

    @Override
    protected void setContentView()
    {
        setContentView(R.layout.photo_content);
    }
}
