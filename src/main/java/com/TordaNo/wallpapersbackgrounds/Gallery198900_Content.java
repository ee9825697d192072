package com.TordaNo.wallpapersbackgrounds;

/** Detail screen of Gallery198900: one of its photos. */
public class Gallery198900_Content extends GalleryContent
{
    public Gallery198900_Content()
    {
        // The folder must end in "/", because photo file names are appended directly.
        super(Gallery198900.class, R.string.Gallery198900_activity_title, R.array.Gallery198900_photo_files,
            "Gallery198900/gallery_952639_605259_198900/");
    }
}
