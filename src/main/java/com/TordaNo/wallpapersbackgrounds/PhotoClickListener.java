package com.TordaNo.wallpapersbackgrounds;

/** Told which photo of a gallery was tapped. */
public interface PhotoClickListener
{
    /**
     * position counts from 0 in the gallery's photo list.
     */
    void onPhotoSelected(int position);
}
