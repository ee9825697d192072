package com.TordaNo.wallpapersbackgrounds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Each of the five galleries, started as the app starts it. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class GalleryTest {
    @Parameters(name = "Gallery{0}")
    public static List<Object[]> galleries() {
        return Arrays.asList(new Object[][] {{"198889"}, {"198892"}, {"198900"}, {"198902"}, {"198903"}});
    }

    private final String gallery;
    private final Application app = RuntimeEnvironment.getApplication();

    public GalleryTest(String number) {
        gallery = "Gallery" + number;
    }

    private int resource(String name, String type) {
        return app.getResources().getIdentifier(gallery + name, type, app.getPackageName());
    }

    private String[] photoFiles(String array) {
        return app.getResources().getStringArray(resource(array, "array"));
    }

    private String assetPath(String file) {
        return gallery + "/gallery_952639_605259_" + gallery.substring(7) + "/" + file;
    }

    private Class<? extends Activity> activityClass(String suffix) throws ClassNotFoundException {
        return Class.forName(app.getPackageName() + "." + gallery + suffix).asSubclass(Activity.class);
    }

    private static void idleUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
    }

    /** Asserts that the drawable shows the asset: its centre has the asset's colour, within what JPEG decoders differ by. */
    private void assertShows(String assetPath, Drawable drawable) throws IOException {
        BufferedImage expected;
        try (InputStream in = app.getAssets().open(assetPath)) {
            expected = ImageIO.read(in);
        }
        int want = expected.getRGB(expected.getWidth() / 2, expected.getHeight() / 2);
        android.graphics.Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        int got = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        for (int shift = 0; shift <= 16; shift += 8)
            assertTrue(assetPath + ": " + Integer.toHexString(got) + " vs " + Integer.toHexString(want),
                Math.abs(((got >> shift) & 0xff) - ((want >> shift) & 0xff)) <= 8);
    }

    @Test
    public void opensWithTitleAndOneLoadedThumbnailPerPhoto() throws Exception {
        Activity activity = Robolectric.buildActivity(activityClass("")).setup().get();
        assertEquals(app.getString(resource("_activity_title", "string")), activity.getTitle().toString());
        assertTrue((activity.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);

        GridView grid = activity.findViewById(R.id.recycler);
        String[] thumbnails = photoFiles("_photo_index_files");
        assertEquals(thumbnails.length, grid.getAdapter().getCount());
        assertEquals(thumbnails.length, grid.getChildCount());
        for (int i = 0; i < thumbnails.length; i++) {
            ImageView thumbnail = grid.getChildAt(i).findViewById(R.id.thumbnail);
            idleUntil(() -> thumbnail.getDrawable() != null);
            assertShows(assetPath(thumbnails[i]), thumbnail.getDrawable());
        }
    }

    @Test
    public void upReturnsToTheDashboard() throws Exception {
        Activity activity = Robolectric.buildActivity(activityClass("")).setup().get();
        assertTrue(shadowOf(activity).clickMenuItem(android.R.id.home));
        Intent up = shadowOf(activity).getNextStartedActivity();
        assertEquals(Dashboard.class.getName(), up.getComponent().getClassName());
        assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void tapOpensThePhotoDetailWhoseUpReturnsToTheGallery() throws Exception {
        Activity activity = Robolectric.buildActivity(activityClass("")).setup().get();
        GridView grid = activity.findViewById(R.id.recycler);
        assertTrue(grid.getChildAt(1).performClick());

        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(activityClass("_Content").getName(), detail.getComponent().getClassName());
        assertEquals(1, detail.getIntExtra("index_position", -1));

        Activity content = Robolectric.buildActivity(activityClass("_Content"), detail).setup().get();
        assertEquals(activity.getTitle(), content.getTitle());
        ImageView photo = content.findViewById(R.id.photo);
        idleUntil(() -> photo.getDrawable() != null);
        assertShows(assetPath(photoFiles("_photo_files")[1]), photo.getDrawable());

        assertTrue(shadowOf(content).clickMenuItem(android.R.id.home));
        assertEquals(activity.getClass().getName(),
            shadowOf(content).getNextStartedActivity().getComponent().getClassName());
    }
}
