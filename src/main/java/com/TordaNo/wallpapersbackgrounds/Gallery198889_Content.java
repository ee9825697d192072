package com.TordaNo.wallpapersbackgrounds;

/** Detail screen of Gallery198889: one of its photos. */
public class Gallery198889_Content extends GalleryContent
{
    public Gallery198889_Content()
    {
        // The folder must end in "/", because photo file names are appended directly.
        super(Gallery198889.class, R.string.Gallery198889_activity_title, R.array.Gallery198889_photo_files,
            "Gallery198889/gallery_952639_605259_198889/");
    }
}
