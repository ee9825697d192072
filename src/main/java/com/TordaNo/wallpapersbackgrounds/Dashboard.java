/*
 * Shows each gallery's title in a plain list and starts the matching gallery when a row is tapped.
 * The row position indexes two parallel arrays, so their order is the only thing that ties a title
 * to its screen.
 */
package com.TordaNo.wallpapersbackgrounds;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/** The launcher screen: lists the galleries by title and opens the chosen one. */
public class Dashboard extends ListActivity
{
    /**
     * Indexed by list position, so it must keep the same length and order as GALLERY_TITLES.
     */
    private static final Class<?>[] GALLERIES = {
        Gallery198889.class, Gallery198892.class, Gallery198900.class, Gallery198902.class, Gallery198903.class};
    private static final int[] GALLERY_TITLES = {
        R.string.Gallery198889_activity_title, R.string.Gallery198892_activity_title,
        R.string.Gallery198900_activity_title, R.string.Gallery198902_activity_title,
        R.string.Gallery198903_activity_title};

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        String[] titles = new String[GALLERY_TITLES.length];
        for (int i = 0; i < titles.length; i++)
            titles[i] = getString(GALLERY_TITLES[i]);
        setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
    }

    @Override
    protected void onListItemClick(ListView list, View view, int position, long id)
    {
        // Tapping row 2 starts Gallery198900, whose title that row shows.
        Navigator.navigate(this, new Intent(this, GALLERIES[position]));
    }
}
