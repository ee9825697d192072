package com.TordaNo.wallpapersbackgrounds;

/** Detail screen of Gallery198892: one of its photos. */
public class Gallery198892_Content extends GalleryContent
{
    public Gallery198892_Content()
    {
        // The folder must end in "/", because photo file names are appended directly.
        super(Gallery198892.class, R.string.Gallery198892_activity_title, R.array.Gallery198892_photo_files,
            "Gallery198892/gallery_952639_605259_198892/");
    }
}
