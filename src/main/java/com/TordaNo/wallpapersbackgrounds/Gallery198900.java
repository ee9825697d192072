/*
 * Shows a grid of photo thumbnails bundled as app assets and lets the user open a photo, set it as
 * wallpaper or share it. PhotoAdapter binds each name from the index array to a square thumbnail
 * loaded through ImageCache, and ThumbnailViewHolder sends taps to onPhotoSelected and long
 * presses to a context menu. onContextItemSelected reads the menu's group id (1 wallpaper, 3
 * share) and item id (adapter position) back. A wallpaper request first gets the storage
 * permission, keeping the position in pendingItemPosition until onRequestPermissionsResult.
 * setAsWallpaper then either writes the asset stream to WallpaperManager or exports a copy to
 * public storage and offers it through an ATTACH_DATA chooser. wallpaperPending links a direct
 * write to the WallpaperChangeReceiver, which onCreate registers and onDestroy unregisters.
 */
package com.TordaNo.wallpapersbackgrounds;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Photo index activity showing the gallery's thumbnails.
 */
public class Gallery198900 extends AndromoActivity implements PhotoClickListener {

    /**
     * Evaluated once when the class loads. It decides whether the wallpaper menu entry is added,
     * whether holders get a context-menu listener, and whether setAsWallpaper does anything.
     */
    private static boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();

    /**
     * Initialised true, so holders always get a context menu and the share entry is always added.
     */
    private static boolean shareEnabled = true;

    private static AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();
    /**
     * -1 marks the value as not yet computed; onCreate fills it once from LayoutConfig.
     */
    int sizeMode = -1;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    PhotoAdapter photoAdapter;
    private int selectedPosition = -1;
    /**
     * True only between a direct WallpaperManager write and the next wallpaper-changed broadcast.
     * The receiver shows the success toast only while this is set, then clears it.
     */
    private boolean wallpaperPending = false;
    /**
     * Created once with the instance so that the same object is registered in onCreate and
     * unregistered in onDestroy.
     */
    private final BroadcastReceiver wallpaperChangedReceiver = new WallpaperChangeReceiver();
    private int thumbnailSize = 0;
    private int columnCount = 0;
    /**
     * 1 selects a grid with columnCount columns; 0 or any other value selects a single-column
     * list.
     */
    private int layoutType = 1;

    /**
     * Set to 2 before the rationale dialog can request the permission, so the result reaches case
     * 2 of onRequestPermissionsResult.
     */
    int storageRequestCode;
    /**
     * Holds the tapped position while the permission request is in progress, because the grant
     * arrives in a later callback.
     */
    private int pendingItemPosition;

    /**
     * Retrieves the path for the photo with the specified position.
     *
     * @param position the index position of the photo to retrieve
     * @return the path for the given photo
     */
    private String getPhotoAssetPath(int position) {

        // Retrieve the paths to each photo in the gallery
        Resources res = getResources();
        // Positions come from the adapter, which counts entries of a different array (the index
        // array), so the two arrays must have the same length and order. A position outside this
        // array throws ArrayIndexOutOfBoundsException.
        String[] photoFiles = res.getStringArray(R.array.Gallery198900_photo_files);

        String photoPath = "";

        // An empty entry from the array leaves the path empty, which callers take as no photo.
        if (!"".equals(photoFiles[position])) {
            // The entry is joined to the gallery's asset folder; for example, entry "a.jpg"
            // becomes that folder path followed by "/a.jpg". The adapter builds thumbnail paths
            // with the same prefix.
            photoPath = "Gallery198900/gallery_952639_605259_198900/" + photoFiles[position];
        }

        return photoPath;
    }

    /**
     * Handles user interaction with a list item.
     *
     * @param position the index position of the selected item
     */
    @Override
    public final void onPhotoSelected(int position) {

        try {
            // The detail activity is looked up by name at runtime; if the class cannot be loaded,
            // the tap has no effect.
            Class<?> cls = Class.forName("com.TordaNo.wallpapersbackgrounds.Gallery198900_Content");
            Intent intent = new Intent(Gallery198900.this, cls);
            // CLEAR_TOP reuses an instance of the detail activity already in the task and removes
            // the activities above it, instead of stacking a new copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The tapped adapter position travels under the key index_position.
            intent.putExtra("index_position", position);
            Navigator.navigate(Gallery198900.this, intent);
        } catch (ClassNotFoundException cnfe) {
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery198900_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        return parentChecker.isParentReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem menuItem) {

        // The item id is the adapter position that onCreateContextMenu stored. -1 means the holder
        // had no position when the menu was built, so the base class handles the item.
        int position = menuItem.getItemId();

        if (position == -1) {
            return super.onContextItemSelected(menuItem);
        }

        // Group ids match onCreateContextMenu: 1 is set-as-wallpaper and 3 is share. Group 2 is
        // accepted but does nothing, and unknown groups go to the base class.
        switch (menuItem.getGroupId()) {
            case 1:
                if (wallpaperEnabled) {

                    // Request permission to write external storage if necessary
                    storageRequestCode = 2;
                    // Saved before any permission request, because onRequestPermissionsResult has
                    // no other way to know which photo was chosen.
                    pendingItemPosition = position;

                    final int permissionCheck = ContextCompat
                            .checkSelfPermission(Gallery198900.this,
                                                 Manifest.permission.WRITE_EXTERNAL_STORAGE);

                    // If the permission is already granted, this block is skipped and the
                    // wallpaper is set right away below.
                    if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                        // A true result means the user denied the permission earlier. An
                        // explanation is shown first, and only its OK button actually requests the
                        // permission.
                        if (ActivityCompat
                                .shouldShowRequestPermissionRationale(Gallery198900.this,
                                                                      Manifest.permission
                                                                              .WRITE_EXTERNAL_STORAGE)) {

                            String alertMessage = getString(
                                    R.string.file_save_permission_request);

                            DialogInterface.OnClickListener alertListener
                                    = new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface alert, int which) {

                                    // Cancel or dismissing the dialog requests nothing, so no
                                    // wallpaper is set for this tap.
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            ActivityCompat.requestPermissions(Gallery198900.this,
                                                                              new String[]{
                                                                                      Manifest.permission
                                                                                              .WRITE_EXTERNAL_STORAGE},
                                                                              storageRequestCode);
                                            break;

                                        default:
                                            break;
                                    }
                                }
                            };

                            android.support.v7.app.AlertDialog.Builder alertBuilder =
                                    new android.support.v7.app.AlertDialog.Builder(Gallery198900.this)
                                            .setMessage(alertMessage)
                                            .setPositiveButton(android.R.string.ok, alertListener)
                                            .setNegativeButton(android.R.string.cancel, alertListener);

                            alertBuilder.create().show();

                            // The menu event counts as handled now; the wallpaper is set later,
                            // only if the grant comes back through onRequestPermissionsResult.
                            return true;

                        } else {
                            // The literal 2 has the same value as storageRequestCode, so this
                            // request also reaches case 2 of the result handler.
                            ActivityCompat.requestPermissions(Gallery198900.this,
                                                              new String[]{
                                                                      Manifest.permission
                                                                              .WRITE_EXTERNAL_STORAGE},
                                                              2);
                            return true;
                        }
                    }

                    // Reached only when the permission was already held.
                    setAsWallpaper(position);
                }
                break;

            case 2:
                break;

            case 3:
                if (shareEnabled) {
                    Intent shareIntent = null;

                    if (shareEnabled) {
                        shareIntent = new Intent(Intent.ACTION_SEND);
                        // The MIME type is always image/jpeg, whatever the asset's extension.
                        shareIntent.setType("image/jpeg");

                        String photoPath = getPhotoAssetPath(position);

                        if (photoPath != "") {
                            // The shared URI is the app's provider authority followed by the asset
                            // path. The receiving app reads the photo through that provider rather
                            // than from a file.
                            shareIntent.putExtra(
                                    Intent.EXTRA_STREAM,
                                    Uri.parse(
                                            "content://com.TordaNo.wallpapersbackgrounds.provider.FileAssetProvider/" +
                                                    photoPath));
                            // Wrapping the intent in a chooser makes the system show the app
                            // picker every time, with the share_using title.
                            shareIntent = Intent.createChooser(
                                    shareIntent, getString(R.string.share_using));
                        } else {
                            shareIntent = null;
                        }
                    }

                    // If the path was empty, nothing starts; the break below still reports the
                    // event as handled.
                    if (shareIntent != null) {
                        startActivity(shareIntent);
                        return true;
                    }
                }
                break;

            default:
                return super.onContextItemSelected(menuItem);
        }

        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        IntentFilter changeFilter =
                new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);

        // Stays registered for the whole life of the activity; onDestroy removes it.
        registerReceiver(wallpaperChangedReceiver, changeFilter);

        // Computed once per instance; later calls on the same instance keep the first value.
        if (sizeMode == -1) {
            sizeMode = LayoutConfig.computeSizeMode(this);
        }

        setToolbarTitle(R.string.Gallery198900_activity_title);

        recyclerView = (RecyclerView) findViewById(R.id.recycler);

        if (recyclerView != null) {
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay();

            // Use at least 3 columns and stretch the thumbnails to fill the screen width
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            // Continuing the example: 1080 / 360 gives 3 columns. On a 1920x1080 landscape screen
            // the size is min(640, 360) = 360, and 1920 / 360 gives 5.
            columnCount = display.getWidth() / thumbnailSize;

            // Comparing the truncated quotient with the exact one rounds the column count up when
            // the width is not an exact multiple. Landscape: 5 < 5.33, so there are 6 columns,
            // while portrait stays at 3.
            if (columnCount < ((double) display.getWidth() / thumbnailSize)) {
                ++columnCount;
            }

            // The size is recomputed so the columns span the width, with an integer remainder of
            // at most a few pixels: landscape gives 1920 / 6 = 320 and portrait stays 360.
            thumbnailSize = display.getWidth() / columnCount;

            // Tells the RecyclerView that adapter changes do not alter its own size, so they don't
            // trigger a full relayout.
            recyclerView.setHasFixedSize(true);

            switch (layoutType) {

                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;

                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;

                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }

            recyclerView.setLayoutManager(layoutManager);

            // The activity passes itself as the click listener, so thumbnail taps arrive at
            // onPhotoSelected.
            photoAdapter = new PhotoAdapter(this, thumbnailSize, this);

            if (layoutType == 1) {
                // Spacing is added only to the grid, matching the layoutType that chose
                // GridLayoutManager.
                recyclerView.addItemDecoration(
                        new GridSpacingDecoration(this, 4.0F));
            }

            recyclerView.setAdapter(photoAdapter);
        }

        // The same ad slot is filled again in onDelayedAdLoad.
        LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, adLayout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, adLayout);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the single registration in onCreate, so the receiver does not outlive the
        // activity.
        unregisterReceiver(wallpaperChangedReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {

        switch (requestCode) {
            // Both request paths in onContextItemSelected use code 2.
            case 2: {

                // If request is cancelled, the result arrays are empty
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Uses the position saved in onContextItemSelected before the request was
                    // made.
                    setAsWallpaper(pendingItemPosition);
                }

                break;
            }

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void setContentView() {
        // onCreate looks up R.id.recycler in this layout and skips all list setup if it is absent.
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Sets the photo at the given index position as wallpaper.
     *
     * @param position the index position of the photo to set as wallpaper
     */
    private void setAsWallpaper(int position) {
        if (!wallpaperEnabled) {
            return;
        }

        // Below Gingerbread, and unless WallpaperFallbackHelper.forcesChooser() says otherwise, the asset
        // stream is written straight to WallpaperManager. Otherwise the photo is exported to a
        // file and offered to other apps with ATTACH_DATA.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD &&
                !WallpaperFallbackHelper.forcesChooser()) {
            // Direct path: the asset stream is handed to WallpaperManager with no intermediate
            // file.
            String photoPath = getPhotoAssetPath(position);

            if (photoPath != "") {
                try {
                    // Set before the write, because the write itself triggers the
                    // wallpaper-changed broadcast that the receiver checks. On failure it is reset
                    // so that no success toast follows.
                    wallpaperPending = true;
                    InputStream imageStream = getResources().getAssets().open(photoPath);
                    WallpaperManager.getInstance(this).setStream(imageStream);
                    imageStream.close();
                    getActivityTitleForAnalytics();
                } catch (IOException ioe) {
                    wallpaperPending = false;

                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)
                            .show();
                }
            }
        } else if (wallpaperEnabled) {
            String photoPath = getPhotoAssetPath(position);

            if (photoPath != "") {
                // Copies the asset to public storage under a name based on "wallpaper" and returns
                // its file URI. Only the path of that URI is used below.
                Uri imageUri = exportPhoto(position, wallpaperEnabled);
                File photoFile = new File(imageUri.getPath());
                String photoFilePath = photoFile.getAbsolutePath();
                Uri uri = null;

                // Looks for an existing MediaStore row whose DATA column equals the exported
                // file's absolute path. If one exists, its _ID gives a content URI for the image.
                Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                                           new String[]{MediaStore.Images.Media._ID},
                                                           MediaStore.Images.Media.DATA + "=? ",
                                                           new String[]{photoFilePath}, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int id = cursor.getInt(
                            cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                    uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                               String.valueOf(id));
                } else {
                    // The media scan started by exportPhoto runs asynchronously, so the row may
                    // not exist yet. In that case a row is inserted for the file, but only if the
                    // file really exists; otherwise uri stays null and nothing is offered.
                    if (photoFile.exists()) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, photoFilePath);

                        uri = getContentResolver().insert(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                }

                if (cursor != null) {
                    cursor.close();
                }

                if (uri != null) {
                    try {
                        Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                        attachIntent.setDataAndType(uri, "image/*");
                        attachIntent.putExtra("mimeType", "image/*");
                        // Lets the app the user picks read, and write, the MediaStore URI without
                        // holding storage permissions of its own.
                        attachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                                                      Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                        Intent chooserIntent = Intent.createChooser(
                                attachIntent, getString(R.string.set_as_chooser_title));
                        // Needed when the chooser is started from a context that is not an
                        // activity; here it also puts the chosen app in its own task.
                        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        getActivityTitleForAnalytics();

                        startActivity(chooserIntent);
                    } catch (ActivityNotFoundException anfe) {

                        // Reached when no installed app handles ATTACH_DATA. The helper's fallback
                        // runs if one exists; otherwise the asset is written straight to
                        // WallpaperManager, as in the direct path above.
                        if (WallpaperFallbackHelper.hasFallback()) {
                            WallpaperFallbackHelper.runFallback(this);
                        } else {
                            try {
                                if (photoPath != "") {
                                    try {
                                        // As in the direct path, the flag is raised before the
                                        // write so that the resulting broadcast shows the success
                                        // toast.
                                        wallpaperPending = true;
                                        InputStream imageStream = getResources().getAssets()
                                                .open(photoPath);
                                        WallpaperManager.getInstance(this)
                                                .setStream(imageStream);
                                        imageStream.close();

                                        getActivityTitleForAnalytics();
                                    } catch (IOException ioe) {
                                        wallpaperPending = false;

                                        Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                                       Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException npe) {
                                // Ignore the error
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Exports a photo asset to the public pictures directory.
     *
     * @param position       the index position of the photo to export
     * @param forWallpaper whether to name the exported file as a wallpaper
     * @return the URI of the exported photo
     */
    private Uri exportPhoto(int position, boolean forWallpaper) {
        String assetPath = getPhotoAssetPath(position);
        Uri importUri = null;
        Uri exportUri = null;

        if (assetPath != "") {
            // The asset path is parsed only to take its last segment, the file name.
            importUri = Uri.parse(assetPath);
        }

        if (importUri != null) {
            File outFile = null;

            String filename = importUri.getLastPathSegment();
            // The extension keeps its dot ("b.png" gives ".png"); the asset name must contain a
            // dot.
            String extension = filename.substring(filename.lastIndexOf("."));

            // For wallpapers the base name is replaced and the extension kept: "b.png" becomes
            // "wallpaper.png". Repeat exports become wallpaper1.png, wallpaper2.png and so on
            // through uniqueFileUri.
            if (forWallpaper) {
                if (filename != null && !"".equals(filename)) {
                    extension = filename.substring(filename.lastIndexOf("."));
                    filename = "wallpaper";
                } else {
                    filename = "wallpaper";
                    extension = ".jpg";
                }
            } else {
                // Other exports keep the asset's own name, falling back to image.jpg only when
                // there is no name.
                if (filename == null || "".equals(filename)) {
                    filename = "image";
                    extension = ".jpg";
                }
            }

            File dirFile = null;

            // From Froyo the public Pictures directory comes from the platform. Older versions
            // build the same location by hand under the external storage root. Both use the same
            // app subfolder.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                dirFile = new File(Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES), File.separator + "Girly Wallpapers");
            } else {
                dirFile = new File(Environment.getExternalStorageDirectory()
                                           + File.separator + "Pictures"
                                           + File.separator + "Girly Wallpapers");
            }

            // The subfolder is created on the first export.
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }

            String dir = dirFile.getAbsolutePath();

            if (dir != null) {
                String uri;
                uri = uniqueFileUri(dir, filename, extension);
                exportUri = null;

                if (uri != null) {
                    exportUri = Uri.parse(uri);
                }

                if (exportUri != null) {
                    outFile = new File(exportUri.getPath());
                }
            }

            if (outFile != null) {
                try {
                    // openFd needs an asset that is stored uncompressed in the package. Its
                    // IOException is caught below, so no file is written and exportUri is still
                    // returned.
                    AssetFileDescriptor fd
                            = getResources().getAssets().openFd(assetPath);

                    copyStream(fd, outFile);

                    // Asks the media scanner to index the new file so it appears in gallery apps.
                    // setAsWallpaper does not wait for this scan.
                    Intent mediaScanIntent
                            = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, exportUri);
                    sendBroadcast(mediaScanIntent);
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
        }

        return exportUri;
    }

    /**
     * Constructs a unique photo filename from the given values.
     *
     * @param dir      the directory for the export file
     * @param filename the name of the file to be exported
     * @param suffix   the suffix of the file to be exported
     * @return the unique filename
     */
    private static String uniqueFileUri(String dir, String filename, String suffix) {
        // Tries the plain name first, then numbered names. If wallpaper.jpg and wallpaper1.jpg
        // exist, the loop stops at wallpaper2.jpg.
        int number = 0;
        String candidate = filename + suffix;
        File file = new File(dir, candidate);

        while (file.exists()) {
            number++;
            candidate = filename + number + suffix;
            file = new File(dir, candidate);
        }

        return "file://" + dir + File.separator + candidate;
    }

    /**
     * Copies the contents of an asset to a file.
     *
     * @param asset the asset containing the data to copy
     * @param out   the destination for the data
     * @throws IOException if reading, writing or closing fails
     */
    private static void copyStream(AssetFileDescriptor asset, File out) throws IOException {
        InputStream is = null;
        OutputStream os = null;

        try {
            // Copies in 8 KB chunks until read returns -1 at the end of the asset.
            byte[] b = new byte[8192];
            is = new BufferedInputStream(asset.createInputStream());
            os = new BufferedOutputStream(new FileOutputStream(out));
            int count;
            while ((count = is.read(b)) != -1) {
                os.write(b, 0, count);
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
            // The exception is rethrown after logging, so exportPhoto's catch also sees it and
            // skips the media scan.
            throw ioe;
        } finally {
            try {
                if (is != null) {
                    is.close();
                }

                if (os != null) {
                    // Closing the buffered output stream also writes its last buffered bytes to
                    // the file.
                    os.close();
                }
            } catch (IOException ioe) {
                ioe.printStackTrace();
                throw ioe;
            }
        }
    }

    /**
     * Binds one square thumbnail per entry of the index array. Click and context-menu handling are
     * passed on to each ThumbnailViewHolder.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {

        private final LayoutInflater inflater;
        private ImageCache thumbnailLoader = null;
        /**
         * This array supplies the thumbnail names. The activity resolves full photos through a
         * separate array using the same positions.
         */
        int photoIndexArrayId = R.array.Gallery198900_photo_index_files;
        Resources resources;
        String[] photoFiles;
        private int thumbnailSize;
        private PhotoClickListener clickListener;

        public PhotoAdapter(Context context, int thumbnailSize, PhotoClickListener clickListener) {

            inflater = LayoutInflater.from(context);

            // Shared cache instance that returns a drawable at once when it has one, and otherwise
            // loads it and reports to the callback.
            thumbnailLoader = ImageCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoIndexArrayId);
            this.thumbnailSize = thumbnailSize;
            this.clickListener = clickListener;
        }

        @Override
        public final int getItemCount() {
            // The item count, and so the valid range of positions sent to the activity, comes from
            // the index array.
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int index) {

            ThumbnailViewHolder viewHolder = (ThumbnailViewHolder) holder;

            if (viewHolder != null && viewHolder.thumbnail != null) {

                // Uses the same asset folder prefix as getPhotoAssetPath.
                String photoPath = "Gallery198900/gallery_952639_605259_198900/" + photoFiles[index];


                ImageLoadCallback imageLoadCallback =
                        new ImageLoadCallback(viewHolder.thumbnail,
                                              photoPath);

                // The view is tagged with the path it is waiting for while the load runs. If the
                // cache already holds the drawable, it is shown at once and the tag is cleared.
                viewHolder.thumbnail.setTag(photoPath);

                BitmapDrawable bitmapDrawable =
                        thumbnailLoader.loadDrawable(photoPath, imageLoadCallback);

                if (bitmapDrawable != null) {
                    viewHolder.thumbnail.setImageDrawable(bitmapDrawable);
                    viewHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View itemView =
                    LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.index_grid_entry, parent, false);

            // Every holder gets the size computed in onCreate, so all cells are squares of equal
            // size.
            return new ThumbnailViewHolder(itemView, thumbnailSize, clickListener);
        }

        public static final class ThumbnailViewHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener {

            ImageView thumbnail = null;
            private PhotoClickListener clickListener;

            public ThumbnailViewHolder(View itemView,
                                       int thumbnailSize,
                                       PhotoClickListener clickListener) {

                super(itemView);

                this.clickListener = clickListener;
                itemView.setOnClickListener(this);

                // shareEnabled is initialised true, so as the code stands every holder registers
                // for long-press menus.
                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);

                if (thumbnail != null) {
                    // Forces the image to a square of thumbnailSize on each side, matching the
                    // column width worked out in onCreate.
                    thumbnail.setLayoutParams(
                            new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }

            @Override
            public final void onClick(View view) {

                if (clickListener != null) {
                    // This can be NO_POSITION (-1) during layout changes. In that case -1 is
                    // passed on to onPhotoSelected unchanged.
                    int position = getAdapterPosition();
                    clickListener.onPhotoSelected(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v,
                                                  ContextMenu.ContextMenuInfo info) {

                // The adapter position becomes each menu item's id so onContextItemSelected knows
                // which photo was pressed; it is -1 if the holder has no position.
                int position = getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);

                if (wallpaperEnabled) {
                    // Group 1 is the wallpaper action and group 3 is share; onContextItemSelected
                    // switches on these ids.
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }

                if (shareEnabled) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

    /**
     * An inner (non-static) class, so it can read and clear the activity's wallpaperPending flag.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            // Only a wallpaper this activity wrote directly shows the toast. Changes made by other
            // apps, including the one picked in the ATTACH_DATA chooser, leave the flag false and
            // are ignored.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully,
                               Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }
}
