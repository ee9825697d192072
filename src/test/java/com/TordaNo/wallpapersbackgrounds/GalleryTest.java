/*
 * Runs every test once for each gallery number and builds that gallery's activity by name with
 * Robolectric. The tests check the title and Up button, the loaded thumbnails, Up and detail
 * navigation, the long-press menu, saving a photo for Set as, the storage permission flow, the
 * wallpaper fallback and sharing through the asset provider. Helpers derive resource ids, asset
 * paths and class names from the gallery name. idleUntil drains the main looper while a background
 * thread decodes images. Images are compared by the colour of their centre pixel, not by their
 * bytes.
 */
package com.TordaNo.wallpapersbackgrounds;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActionBar;
import android.app.Activity;
import android.app.Application;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ContextThemeWrapper;
import android.view.MenuItem;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import java.awt.image.BufferedImage;
import javax.imageio.ImageIO;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Each of the five galleries, started as the app starts it. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class GalleryTest {
    @Parameters(name = "Gallery{0}")
    public static List<Object[]> galleries() {
        return Arrays.asList(new Object[][] {{"198889"}, {"198892"}, {"198900"}, {"198902"}, {"198903"}});
    }

    /**
     * Set for each run, such as Gallery198900; every resource name, asset path and class name
     * below is derived from it.
     */
    private final String gallery;
    private final Application app = RuntimeEnvironment.getApplication();

    public GalleryTest(String number) {
        gallery = "Gallery" + number;
    }

    /**
     * Resolves a name with the gallery as prefix, so _photo_files of type array gives
     * Gallery198889_photo_files; an unknown name gives 0.
     */
    private int resource(String name, String type) {
        return app.getResources().getIdentifier(gallery + name, type, app.getPackageName());
    }

    private String[] photoFiles(String array) {
        return app.getResources().getStringArray(resource(array, "array"));
    }

    /**
     * substring(7) drops the seven letters of "Gallery", leaving the number, such as 198902, that
     * ends the asset folder's name.
     */
    private String assetPath(String file) {
        return gallery + "/gallery_952639_605259_" + gallery.substring(7) + "/" + file;
    }

    /**
     * The suffix "" gives the gallery screen and "_Content" its detail screen, both in the app's
     * package.
     */
    private Class<? extends Activity> activityClass(String suffix) throws ClassNotFoundException {
        return Class.forName(app.getPackageName() + "." + gallery + suffix).asSubclass(Activity.class);
    }

    /**
     * Built with no intent of its own and taken through create, start and resume.
     */
    private Activity gallery() throws Exception {
        return Robolectric.buildActivity(activityClass("")).setup().get();
    }

    /**
     * Raw asset bytes, compared byte for byte with the files that are saved or streamed.
     */
    private byte[] assetBytes(String assetPath) throws IOException {
        try (InputStream in = app.getAssets().open(assetPath)) {
            return in.readAllBytes();
        }
    }

    /** The long-press menu of the thumbnail at the position, as the platform builds it. */
    private static ContextMenuBuilder longPressMenu(Activity activity, int position) {
        // The child view fills the menu through the same context-menu callbacks a long press runs,
        // without any touch event.
        ContextMenuBuilder menu = new ContextMenuBuilder(activity);
        ((GridView) activity.findViewById(R.id.recycler)).getChildAt(position).createContextMenu(menu);
        return menu;
    }

    private static MenuItem setAsWallpaper(Activity activity, int position) {
        // Item 0 is the Set as wallpaper entry, as longPressBuildsThePhotoMenu asserts.
        return longPressMenu(activity, position).getItem(0);
    }

    private static File wallpaperFile(String name) {
        return new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
            "Girly Wallpapers"), name);
    }

    private static void idleUntil(BooleanSupplier condition) {
        // Images decode on a real background thread, so the test only idles the main looper, where
        // results are posted, and yields so the decoder can progress; after ten seconds of
        // wall-clock time it fails instead of looping forever.
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
    }

    /** Asserts that the image shows the asset: its centre has the asset's colour, give or take what JPEG decoders differ by. */
    private void assertShows(String assetPath, Drawable drawable) throws IOException {
        assertShows(assetPath, ((BitmapDrawable) drawable).getBitmap());
    }

    private void assertShows(String assetPath, Bitmap bitmap) throws IOException {
        BufferedImage expected;
        try (InputStream in = app.getAssets().open(assetPath)) {
            expected = ImageIO.read(in);
        }
        // getRGB and getPixel both return ARGB ints, so the same shifts pick out the same channels
        // in both values.
        int want = expected.getRGB(expected.getWidth() / 2, expected.getHeight() / 2);
        int got = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        // Checks blue (shift 0), green (8) and red (16) one at a time and ignores alpha; each
        // channel may differ by at most 8. For example, 0x1a2b3c against 0x1d2b3a passes, since
        // the differences are 3, 0 and 2.
        for (int shift = 0; shift <= 16; shift += 8)
            assertTrue(assetPath + ": " + Integer.toHexString(got) + " vs " + Integer.toHexString(want),
                Math.abs(((got >> shift) & 0xff) - ((want >> shift) & 0xff)) <= 8);
    }

    @Test
    public void opensWithTitleAndOneLoadedThumbnailPerPhoto() throws Exception {
        Activity activity = gallery();
        assertEquals(app.getString(resource("_activity_title", "string")), activity.getTitle().toString());
        assertTrue((activity.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);

        GridView grid = activity.findViewById(R.id.recycler);
        String[] thumbnails = photoFiles("_photo_index_files");
        // There is one adapter item and one laid-out child for each entry of _photo_index_files,
        // so every thumbnail is on screen after setup.
        assertEquals(thumbnails.length, grid.getAdapter().getCount());
        assertEquals(thumbnails.length, grid.getChildCount());
        for (int i = 0; i < thumbnails.length; i++) {
            ImageView thumbnail = grid.getChildAt(i).findViewById(R.id.thumbnail);
            // Thumbnails arrive asynchronously, so the test waits for each drawable before it
            // checks the colour.
            idleUntil(() -> thumbnail.getDrawable() != null);
            assertShows(assetPath(thumbnails[i]), thumbnail.getDrawable());
        }
    }

    @Test
    public void upReturnsToTheDashboard() throws Exception {
        Activity activity = gallery();
        assertTrue(shadowOf(activity).clickMenuItem(android.R.id.home));
        Intent up = shadowOf(activity).getNextStartedActivity();
        // A gallery's parent is the dashboard, and it is opened with CLEAR_TOP so an existing
        // dashboard is brought back rather than stacked again.
        assertEquals(Dashboard.class.getName(), up.getComponent().getClassName());
        assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void tapOpensThePhotoDetailWhoseUpReturnsToTheGallery() throws Exception {
        Activity activity = gallery();
        GridView grid = activity.findViewById(R.id.recycler);
        assertTrue(grid.getChildAt(1).performClick());

        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(activityClass("_Content").getName(), detail.getComponent().getClassName());
        // Tapping the second thumbnail must pass its position as index_position.
        assertEquals(1, detail.getIntExtra("index_position", -1));

        // Built from the captured intent, so the detail screen reads the same index_position.
        Activity content = Robolectric.buildActivity(activityClass("_Content"), detail).setup().get();
        assertEquals(activity.getTitle(), content.getTitle());
        ImageView photo = content.findViewById(R.id.photo);
        idleUntil(() -> photo.getDrawable() != null);
        // The detail photo comes from _photo_files, not from the thumbnails' _photo_index_files.
        assertShows(assetPath(photoFiles("_photo_files")[1]), photo.getDrawable());

        // Up from the detail screen must start this gallery's own class.
        assertTrue(shadowOf(content).clickMenuItem(android.R.id.home));
        assertEquals(activity.getClass().getName(),
            shadowOf(content).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void longPressBuildsThePhotoMenu() throws Exception {
        ContextMenuBuilder menu = longPressMenu(gallery(), 2);
        assertEquals(app.getString(R.string.photo_context_menu_title), menu.getHeaderTitle().toString());
        assertEquals(2, menu.size());
        assertEquals(app.getString(R.string.photo_context_menu_wallpaper), menu.getItem(0).getTitle().toString());
        assertEquals(1, menu.getItem(0).getGroupId());
        assertEquals(app.getString(R.string.photo_context_menu_share), menu.getItem(1).getTitle().toString());
        assertEquals(3, menu.getItem(1).getGroupId());
        // Both items have item id 2 and differ only in group id, so item id alone cannot tell them
        // apart.
        assertEquals(2, menu.getItem(0).getItemId());
        assertEquals(2, menu.getItem(1).getItemId());
    }

    @Test
    public void setAsWallpaperSavesThePhotoAndOffersItToSetAs() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity activity = gallery();
        assertTrue(activity.onContextItemSelected(setAsWallpaper(activity, 1)));

        File saved = wallpaperFile("wallpaper.jpg");
        // The saved file holds the asset's exact bytes, not a re-encoded image.
        assertArrayEquals(assetBytes(assetPath(photoFiles("_photo_files")[1])), Files.readAllBytes(saved.toPath()));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent setAs = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        // Set as receives a MediaStore image URI; with its id removed, it is the external images
        // collection, and the inserted row's DATA column points at the saved file.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentUris.removeId(setAs.getData()));
        assertEquals(saved.getAbsolutePath(), shadowOf(app.getContentResolver()).getInsertStatements().get(0)
            .getContentValues().getAsString(MediaStore.MediaColumns.DATA));

        // A second save keeps the first file and writes the numbered name wallpaper1.jpg.
        activity.onContextItemSelected(setAsWallpaper(activity, 1));
        assertTrue(wallpaperFile("wallpaper1.jpg").exists());
    }

    @Test
    public void withoutThePermissionSetAsWallpaperAsksForIt() throws Exception {
        Activity activity = gallery();
        activity.onContextItemSelected(setAsWallpaper(activity, 1));
        // Without a grant the save waits: the request uses code 2 for write storage, and nothing
        // is written yet.
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
            shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertFalse(wallpaperFile("wallpaper.jpg").exists());

        // Where the platform says a rationale is due, it comes first, and only its positive button asks.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(
            Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        activity = gallery();
        activity.onContextItemSelected(setAsWallpaper(activity, 1));
        AlertDialog rationale = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(rationale.isShowing());
        assertEquals(app.getString(R.string.file_save_permission_request),
            shadowOf(rationale).getMessage().toString());
        // The negative button only dismisses the dialog; idling runs any posted work before the
        // check that nothing was requested.
        assertTrue(rationale.getButton(AlertDialog.BUTTON_NEGATIVE).performClick());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, shadowOf(activity).getLastRequestedPermission());

        activity.onContextItemSelected(setAsWallpaper(activity, 1));
        // Choosing the item again shows the rationale again, and its positive button leads to the
        // request.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void permissionResultResumesTheSamePhotoOnlyOnAGrant() throws Exception {
        Activity activity = gallery();
        activity.onContextItemSelected(setAsWallpaper(activity, 2));
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        shadowOf(activity).clearNextStartedActivities(); // the platform's permission dialog

        // Neither an empty result array nor a denial may start anything or write a file.
        activity.onRequestPermissionsResult(2, asked, new int[0]);
        activity.onRequestPermissionsResult(2, asked, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        assertFalse(wallpaperFile("wallpaper.jpg").exists());

        // The shadow application is granted the permission as well, so a save that checks it again
        // passes.
        shadowOf(app).grantPermissions(asked);
        activity.onRequestPermissionsResult(2, asked, new int[] {PackageManager.PERMISSION_GRANTED});
        // The resumed save uses photo 2, the one chosen before the request.
        assertArrayEquals(assetBytes(assetPath(photoFiles("_photo_files")[2])),
            Files.readAllBytes(wallpaperFile("wallpaper.jpg").toPath()));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void withNoAppForSetAsTheGallerySetsTheWallpaperItself() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // checkActivities makes startActivity throw when no activity resolves the intent, so Set
        // as finds no app, and the test expects the gallery to set the wallpaper itself.
        shadowOf(app).checkActivities(true);
        Activity activity = gallery();
        activity.onContextItemSelected(setAsWallpaper(activity, 1));

        assertShows(assetPath(photoFiles("_photo_files")[1]),
            shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        // Two change broadcasts must still produce only one success toast.
        for (int i = 0; i < 2; i++) {
            app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(app.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEmptyPhotoEntryIsNeitherSharedNorSaved() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity activity = gallery();
        // The second photo's entry is empty, read as the platform reads it: a new string, not the literal "".
        Resources shipped = activity.getResources();
        // Replaces the Resources in the field that ContextThemeWrapper reads, so calls made
        // through the activity see the altered array.
        ReflectionHelpers.setField(ContextThemeWrapper.class, activity, "mResources",
            new Resources(shipped.getAssets(), shipped.getDisplayMetrics(), shipped.getConfiguration()) {
                @Override
                public String[] getStringArray(int id) {
                    String[] entries = super.getStringArray(id);
                    if (id == resource("_photo_files", "array"))
                        entries[1] = new String();
                    return entries;
                }
            });

        // First Share and then Set as on the empty entry; the checks below expect neither to start
        // an activity or write a file.
        activity.onContextItemSelected(longPressMenu(activity, 1).getItem(1));
        activity.onContextItemSelected(setAsWallpaper(activity, 1));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        assertFalse(wallpaperFile("wallpaper.jpg").exists());
    }

    @Test
    public void shareStreamsThePhotoThroughTheAssetProvider() throws Exception {
        Activity activity = gallery();
        assertTrue(activity.onContextItemSelected(longPressMenu(activity, 1).getItem(1)));

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String photo = assetPath(photoFiles("_photo_files")[1]);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The provider's authority followed by the asset path; the provider turns this back into
        // the asset by dropping the leading slash.
        assertEquals(Uri.parse("content://com.TordaNo.wallpapersbackgrounds.provider.FileAssetProvider/" + photo), stream);

        ContentResolver resolver = app.getContentResolver();
        // The type comes from the .jpg name, and the stream's bytes come straight from the asset.
        assertEquals("image/jpeg", resolver.getType(stream));
        try (InputStream in = resolver.openInputStream(stream)) {
            assertArrayEquals(assetBytes(photo), in.readAllBytes());
        }
        // Appending missing.jpg gives a path with no asset behind it, so opening it must fail with
        // FileNotFoundException.
        assertThrows(FileNotFoundException.class,
            () -> resolver.openInputStream(Uri.withAppendedPath(stream, "missing.jpg")));
    }
}
