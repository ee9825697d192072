package com.TordaNo.wallpapersbackgrounds;

/** Detail screen of Gallery198903: one of its photos. */
public class Gallery198903_Content extends GalleryContent
{
    public Gallery198903_Content()
    {
        // The folder must end in "/", because photo file names are appended directly.
        super(Gallery198903.class, R.string.Gallery198903_activity_title, R.array.Gallery198903_photo_files,
            "Gallery198903/gallery_952639_605259_198903/");
    }
}
