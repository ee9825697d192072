/*
 * Checks two rules under Robolectric: an image callback fills an ImageView only while the view's
 * tag still names the path it was made for, then clears the tag; and a gallery's parent is
 * reachable for one theme family name but not another.
 */
package com.TordaNo.wallpapersbackgrounds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the galleries rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    @Test
    public void aLateImageOnlyGoesToAViewStillWaitingForIt() {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        // Any small bitmap will do, because the test compares drawables by identity.
        BitmapDrawable image = new BitmapDrawable(view.getResources(), Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));

        view.setTag("b.jpg"); // bound to another photo since a.jpg was asked for
        new ImageLoadCallback(view, "a.jpg").onImageLoaded(image);
        // A late callback leaves the view untouched and keeps the newer tag, so the newer
        // request's own callback still matches.
        assertNull(view.getDrawable());
        assertEquals("b.jpg", view.getTag());

        new ImageLoadCallback(view, "b.jpg").onImageLoaded(image);
        assertSame(image, view.getDrawable());
        // Delivery clears the tag, so the view no longer waits for any path.
        assertNull(view.getTag());
    }

    @Test
    public void upIsReachableOnlyInTheNamedThemeFamily() {
        // setup() runs the activity through creation before the check.
        Gallery198889 gallery = Robolectric.buildActivity(Gallery198889.class).setup().get();
        AndromoActivity.ParentChecker checker = new AndromoActivity.ParentChecker();
        assertTrue(checker.isParentReachable(gallery, "Material"));
        assertFalse(checker.isParentReachable(gallery, "holo"));
    }
}
