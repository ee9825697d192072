package com.TordaNo.wallpapersbackgrounds;

/** Detail screen of Gallery198902: one of its photos. */
public class Gallery198902_Content extends GalleryContent
{
    public Gallery198902_Content()
    {
        // The folder must end in "/", because photo file names are appended directly.
        super(Gallery198902.class, R.string.Gallery198902_activity_title, R.array.Gallery198902_photo_files,
            "Gallery198902/gallery_952639_605259_198902/");
    }
}
