/*
 * Starts whichever activity the manifest names as launcher, not Dashboard by class, and checks its
 * list row by row against the five galleries' title strings. It clicks each row in turn and
 * expects the started intent to name the gallery class built from the package name and the gallery
 * number.
 */
package com.TordaNo.wallpapersbackgrounds;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's start: the manifest's launcher activity lists the galleries and opens the chosen one. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
    private static final String[] GALLERIES = {"198889", "198892", "198900", "198902", "198903"};

    @Test
    public void launcherListsTheGalleriesAndOpensTheChosenOne() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() takes the activity through create, start and resume, so the list adapter exists
        // before it is read.
        Activity dashboard = Robolectric.buildActivity(
            Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        ListView list = dashboard.findViewById(android.R.id.list);

        assertEquals(GALLERIES.length, list.getAdapter().getCount());
        for (int i = 0; i < GALLERIES.length; i++) {
            String gallery = "Gallery" + GALLERIES[i];
            // Finds the title by name, such as Gallery198892_activity_title, so this array's order
            // must match the dashboard's rows.
            int title = app.getResources().getIdentifier(gallery + "_activity_title", "string", app.getPackageName());
            assertEquals(app.getString(title), list.getAdapter().getItem(i));

            // Each click leaves one started intent, which is read and consumed before the next row
            // is clicked.
            list.performItemClick(list.getChildAt(i), i, i);
            assertEquals(app.getPackageName() + "." + gallery,
                shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
