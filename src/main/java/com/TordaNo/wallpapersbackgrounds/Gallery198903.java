/*
 * Shows a scrollable grid (or list) of bundled photo assets and lets the user open one, share it,
 * or set it as wallpaper. onCreate sizes square thumbnails from the display and hands them to
 * PhotoIndexAdapter. Its ThumbnailHolder sends taps back through onPhotoSelected and builds the
 * long-press menu, whose item id is the photo position. onContextItemSelected turns a menu choice
 * into a share intent or, once the external-storage write permission is granted, into
 * setWallpaper. setWallpaper either streams the asset straight to WallpaperManager or copies it to
 * the public Pictures folder and offers a "set as" chooser; the wallpaperPending flag links the
 * direct path to the broadcast receiver that confirms the change with a toast.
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
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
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

/**
 * Activity listing one gallery's photos; it is also the PhotoClickListener that the adapter's
 * holders call back on a tap.
 */
public class Gallery198903 extends AndromoActivity implements PhotoClickListener {
    protected RecyclerView recycler;
    protected RecyclerView.LayoutManager layoutManager;

    /**
     * Static so the static ThumbnailHolder can read it when deciding whether to register a context
     * menu and which items to add.
     */
    private static boolean shareEnabled = true;
    /**
     * Evaluated once when the class loads; when false, no wallpaper menu item is added and
     * setWallpaper returns at once.
     */
    private static boolean wallpaperEnabled = ! DeviceCapabilities.isWallpaperUnsupported();
    /**
     * -1 means not yet computed; onCreate fills it from LayoutConfig.
     */
    int sizeMode = -1;
    private int lastPosition = -1;
    /**
     * Set true just before a direct WallpaperManager.setStream call, and cleared on failure or
     * when WallpaperChangeReceiver reports the change, so the success toast follows only a direct
     * set made by this activity.
     */
    private boolean wallpaperPending = false;
    /**
     * Registered in onCreate and unregistered in onDestroy; the two must stay paired, or the
     * receiver leaks or unregisterReceiver throws.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    /**
     * Edge length in pixels of each square thumbnail; it and columnCount are both computed in
     * onCreate from the display size.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;
    // 0 = list, 1 = grid
    private int layoutType = 1;
    /**
     * Request code passed to requestPermissions; set to 2 so onRequestPermissionsResult can
     * recognize the wallpaper request.
     */
    int permissionRequestCode;
    /**
     * Photo position waiting on the permission result; setWallpaper is called with it once the
     * permission is granted.
     */
    private int pendingPosition;
    PhotoIndexAdapter adapter;
    /**
     * Shared by all instances; isParentReachable asks it whether the parent screen can be reached.
     */
    private static AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery198903_activity_title);
    }
    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    // Private method that prepares given image and returns its final file Uri
    // If useWallpaperName is true, then "wallpaper" is used as filename rather than
    // the original image filename.
    private Uri prepareImageUri(int position, boolean useWallpaperName) {
        // The position indexes R.array.Gallery198903_photo_files; an empty entry yields an empty
        // path, and the method returns null without touching storage.
        String assetFileName = getAssetPath(position);
        Uri imageUri = null, sourceUri = null;
        String filename = "", extension = "", finalUrl;
        File dir, imgfile = null;

        if (assetFileName != "") {
            sourceUri = Uri.parse(assetFileName);
            if (sourceUri != null) {
                String sourceURLFileName = sourceUri.getLastPathSegment();
                // Keeps the extension with its dot, e.g. "beach.png" gives ".png".
                extension = sourceURLFileName.substring(sourceURLFileName.lastIndexOf("."));
                // With useWallpaperName the copy is named "wallpaper" plus the source extension,
                // so repeated copies of "beach.png" become wallpaper.png, wallpaper1.png and so
                // on.
                if (useWallpaperName) {
                    if (sourceURLFileName == null || "".equals(sourceURLFileName)) {
                        filename = "wallpaper";
                        extension = ".jpg";
                    }
                    else {
                        extension = sourceURLFileName.substring(sourceURLFileName.lastIndexOf("."));
                        filename = "wallpaper";
                    }
                }
                else {
                    if (sourceURLFileName == null || "".equals(sourceURLFileName)) {
                        filename = "image";
                        extension = ".jpg";
                    }
                    else {
                        filename = sourceURLFileName;
                    }
                }

                // First, determine storage directory the images will be put in
                // We'll put image into a "Girly Wallpapers" directory in external public directory.
                // Note: getExternalStoragePublicDirectory() only exists on API level 8+
                // so we must care about older devices too.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    // Use getExternalStoragePublicDirectory() when we can (API level 8+)
                    dir = new File(
                            android.os.Environment.getExternalStoragePublicDirectory(android.os
                                    .Environment.DIRECTORY_PICTURES),
                            File.separator + "Girly Wallpapers");
                }
                else {
                    // Build the "Pictures" path by hand on older devices
                    dir = new File(android.os.Environment.getExternalStorageDirectory() +
                            File.separator + "Pictures" + File.separator +
                            "Girly Wallpapers");
                }

                // Create the storage directory if it does not exist
                if (! dir.exists()) {
                    // mkdirs also creates missing parent folders; its result is not checked, so a
                    // failed creation surfaces later as an IOException from the copy.
                    dir.mkdirs();
                }

                // Get absolute path to our directory and create new file within it.
                // Resulting file will be named as "filename[N].extension".
                finalUrl = dir.getAbsolutePath();
                if (finalUrl != null) {
                    // An existing file is never overwritten; a new numbered name is chosen
                    // instead.
                    finalUrl = uniqueFileUrl(finalUrl, filename, extension);
                }

                if (finalUrl != null) {
                    imageUri = Uri.parse(finalUrl);
                    if (imageUri != null) {
                        imgfile = new File(imageUri.getPath());
                    }
                }
                if (imgfile != null) {
                    try {
                        // openFd gives a descriptor over the packed asset; an IOException from
                        // opening or copying is only printed, and the uri is still returned even
                        // though the file may be missing or incomplete.
                        copyAssetToFile(getResources().getAssets().openFd(assetFileName), imgfile);

                        // Create intent for scanning
                        Intent scanIntent = new Intent(Intent
                                .ACTION_MEDIA_SCANNER_SCAN_FILE,
                                imageUri);
                        // Ask the media scanner to pick up the new file
                        sendBroadcast(scanIntent);

                    }
                    catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
        return imageUri;
    }

    // Finds next unique filename in given path and returns it as a full URL
    private static String uniqueFileUrl(String path, String filename, String extension) {
        File imagefile;
        String tempfilename = filename + extension;
        int counter = 0;
        imagefile = new File(path, tempfilename);
        // Only checks existence at call time; the file itself is created later by the caller, not
        // here.
        while (imagefile.exists()) {
            counter++;
            tempfilename = filename + counter + extension;
            imagefile = new File(path, tempfilename);
        }
        return "file://" + path + File.separator + tempfilename;
    }

    /**
     * Copies the asset behind the descriptor into outputfile, replacing its contents, and rethrows
     * any IOException after printing it.
     */
    private static void copyAssetToFile(AssetFileDescriptor inputdescriptor, File outputfile)
            throws IOException {
        // 8 KiB chunks; each write uses only the count returned by read, since a read may fill
        // less than the whole buffer.
        byte[] buffer = new byte[1024 * 8];
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        try {
            in = new BufferedInputStream(inputdescriptor.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(outputfile));
            while (true) {
                int read = in.read(buffer);
                if (read == -1) {
                    break;
                }
                out.write(buffer, 0, read);
            }
        }
        catch (IOException ioe) {
            ioe.printStackTrace();
            throw ioe;
        }
        finally {
            // Both streams are closed even when the copy failed; closing out also flushes its
            // buffered bytes, so a failing close is rethrown rather than hidden.
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            }
            catch (IOException ex) {
                ex.printStackTrace();
                throw ex;
            }
        }

    }

    /**
     * Returns the asset path of the photo at given position, or empty string if its name is empty.
     */
    private String getAssetPath(int position) {
        String assetPath = "";
        // Positions here index R.array.Gallery198903_photo_files, while the adapter's thumbnails
        // come from R.array.Gallery198903_photo_index_files, so the same position must name the
        // same photo in both arrays.
        String[] assetPaths = getResources().getStringArray(R.array
.Gallery198903_photo_files);

        if (!"".equals(assetPaths[position])) {
            // Example: entry "a.jpg" gives Gallery198903/gallery_952639_605259_198903/a.jpg, a
            // path relative to the assets root.
            assetPath = "Gallery198903" + File.separator + "gallery_952639_605259_198903" +
                    File.separator + assetPaths[position];
        }
        return assetPath;
    }

    /**
     * Sets given asset as system wallpaper, directly or through a "set as" chooser.
     */
    private void setWallpaper(int position) {
        String assetPath;
        // wallpaperEnabled is static and fixed at class load, so this early return applies to
        // every call.
        if (!wallpaperEnabled) {
            return;
        }
        // Below API level 9, unless the fallback is required, set the wallpaper directly.
        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && (! WallpaperFallbackHelper.forcesChooser())) {
            assetPath = getAssetPath(position);
            if (assetPath != "") {
                try {
                    // Set before setStream so that the ACTION_WALLPAPER_CHANGED broadcast it
                    // triggers finds the flag set and shows the success toast.
                    wallpaperPending = true;
                    InputStream inputstream =
                            getResources().getAssets().open(assetPath);
                    WallpaperManager manager = WallpaperManager.getInstance(this);
                    // setStream consumes the stream before returning, which is why the stream can
                    // be closed right after.
                    manager.setStream(inputstream);
                    inputstream.close();
                    getActivityTitleForAnalytics();
                }
                catch (IOException e) {
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
        else {
            if (wallpaperEnabled) {
                // Set wallpaper using Intent and MediaStore
                assetPath = getAssetPath(position);
                if (assetPath != "") {
                    // wallpaperEnabled is true at this point, so the copy is named
                    // wallpaper.<ext>, with a number added if that name is taken.
                    Uri imageUri = prepareImageUri(position, wallpaperEnabled);
                    Uri contentUri = null;
                    File imgfile = new File(imageUri.getPath());

                    String absPath = imgfile.getAbsolutePath();
                    // Looks for an existing MediaStore row whose DATA column equals the copy's
                    // absolute path, so its id can be reused in a content uri.
                    Cursor imageCursor = getContentResolver().query(MediaStore.Images
                            .Media.EXTERNAL_CONTENT_URI,
                            new String[]{MediaStore.Images.Media._ID}, MediaStore.MediaColumns
                                    .DATA + "=? ",
                            new String[]{absPath}, null);
                    if ((imageCursor != null) && (imageCursor.moveToFirst())) {
                        int id = imageCursor.getInt(imageCursor.getColumnIndex(
                                MediaStore.MediaColumns._ID));
                        contentUri = Uri.withAppendedPath(MediaStore.Images.Media
                                .EXTERNAL_CONTENT_URI, Integer.toString(id));
                    }
                    else if (imgfile.exists()) {
                        ContentValues values = new ContentValues();

                        values.put(MediaStore.Images.Media.DATA, absPath);

                        contentUri = getContentResolver().insert(MediaStore.Images.Media
                                .EXTERNAL_CONTENT_URI, values);
                    }

                    // Closed after both branches, since the cursor is needed only for the lookup.
                    if (imageCursor != null) {
                        imageCursor.close();
                    }

                    // Without a content uri, for instance when the copy failed, nothing is
                    // launched and no message is shown.
                    if (contentUri != null) {
                        // ACTION_ATTACH_DATA with an image type is the "set as" action; the
                        // mimeType extra and the read/write grant flags let the chosen app open
                        // the MediaStore uri.
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(contentUri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        String chooserTitle = getString(R.string.set_as_chooser_title);
                        Intent chooser = Intent.createChooser(intent, chooserTitle);
                        // NEW_TASK starts the chooser in its own task.
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivityTitleForAnalytics();
                        try {
                            startActivity(chooser);
                        }
                        catch (ActivityNotFoundException ex) {
                            // No app available to handle the chooser.
                            if (WallpaperFallbackHelper.hasFallback()) {
                                // Helper-supplied alternative; only when none exists is the
                                // wallpaper set directly below.
                                WallpaperFallbackHelper.runFallback(this);
                            }
                            else {
                                try {
                                    // Fall back to setting the wallpaper directly.
                                    if (assetPath != "") {
                                        try {
                                            // Same direct set as the pre-API-9 branch, so the
                                            // change broadcast will show the success toast.
                                            wallpaperPending = true;
                                            InputStream inputstream =
                                                    getResources().getAssets().open(assetPath);
                                            WallpaperManager manager = WallpaperManager.getInstance(this);
                                            manager.setStream(inputstream);
                                            inputstream.close();
                                            getActivityTitleForAnalytics();
                                        }
                                        catch (IOException e) {
                                            wallpaperPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                                    Toast.LENGTH_LONG).show();
                                        }
                                    }
                                }
                                catch (NullPointerException e) {
                                    // Ignore failures of a broken wallpaper facility rather than
                                    // crashing the activity.
                                }
                            }
                        }

                    }
                }
            }
        }
    }

    @Override
    public final void onPhotoSelected(int position) {
        Intent detailIntent;
        try {
            Class detailClass = Class.forName(
                    "com.TordaNo.wallpapersbackgrounds.Gallery198903_Content");
            detailIntent = new Intent(this, detailClass);
            // CLEAR_TOP: if that detail activity is already in the back stack, the activities
            // above it are cleared instead of piling up another copy.
            detailIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The position travels under the key index_position.
            detailIntent.putExtra("index_position", position);
            Navigator.navigate(this, detailIntent);
        }
        catch (ClassNotFoundException ex) {
            // Correct detail Activity class not found. Ignore the request then.
        }
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        // Class names of possible parent screens, taken from a shared resource array.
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
    public boolean onContextItemSelected(MenuItem item) {
        // The item id carries the adapter position set in ThumbnailHolder.onCreateContextMenu, and
        // the group id carries the action; -1 (RecyclerView.NO_POSITION, when the holder was
        // unbound) falls through to the superclass.
        int pos = item.getItemId();
        if (pos != -1) {
            switch (item.getGroupId()) {
                case 1: // Wallpaper setting
                    if (wallpaperEnabled) {
                        // Save the position so we know when the permission callback is called.
                        permissionRequestCode = 2;
                        pendingPosition = pos;
                        // Make sure user has granted the permission
                        if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest
                                .permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager
                                .PERMISSION_GRANTED) {
                            // True when the user has denied before without opting out of further
                            // prompts; a dialog then explains the need before asking again.
                            if (ActivityCompat
                                    .shouldShowRequestPermissionRationale(this,
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                // user has previously rejected permission, show message explaining that
                                // it is needed
                                String messageText = getString(R.string
                                        .file_save_permission_request);
                                new android.support.v7.app.AlertDialog.Builder(this).setMessage(messageText)
                                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface
                                                                        dialogInterface
                                                    , int i) {
                                                //On OK we request permission.
                                                switch (i) {
                                                    case DialogInterface.BUTTON_POSITIVE:
                                                        // Gallery198903.this is needed because a plain this
                                                        // here would be the click listener.
                                                        ActivityCompat.requestPermissions
                                                                (Gallery198903.this,
                                                                        new
                                                                                String
                                                                                [] {
                                                                                Manifest
                                                                                        .permission.WRITE_EXTERNAL_STORAGE},
                                                                        permissionRequestCode);
                                                        break;
                                                }
                                            }
                                        })
                                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface
                                                                        dialogInterface
                                                    , int i) {
                                                //On Cancel we don't do anything.
                                                switch (i) {
                                                    // Cancel leaves pendingPosition set but requests
                                                    // nothing, so no wallpaper is set.
                                                    case DialogInterface.BUTTON_NEGATIVE:
                                                        break;
                                                }
                                            }
                                        })
                                        .create().show();
                            }
                            else {
                                // No explanation needed, we can request the permission immediately.
                                // After the permission is granted, code execution
                                // will continue in onRequestPermissionsResult() below.
                                ActivityCompat.requestPermissions(this, new String[]{Manifest
                                                .permission.WRITE_EXTERNAL_STORAGE},
                                        permissionRequestCode
                                );
                            }
                        }
                        else {
                            // Permission already held, so the wallpaper is set now without waiting
                            // for a callback.
                            setWallpaper(pendingPosition);
                        }
                    }
                    return true;
                case 2: // Image saving
                    return true;
                case 3: // Share
                    if (!shareEnabled) {
                        return true;
                    }
                    Intent intent = null;
                    if (shareEnabled) {
                        intent = new Intent(Intent.ACTION_SEND);
                        // The type is fixed to image/jpeg whatever the asset's extension is.
                        intent.setType("image/jpeg");
                        String AUTHORITY = "com.TordaNo.wallpapersbackgrounds.provider" +
                                ".FileAssetProvider";
                        String assetPath = getAssetPath(pos);
                        String BASE_URL = "content://" + AUTHORITY + "/";
                        if (assetPath != "") {
                            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(BASE_URL +
                                    assetPath));
                            intent = Intent.createChooser(intent, getString(R.string
                                    .share_using));
                        }
                        else {
                            // An empty asset entry leaves nothing to share, so no activity is
                            // started.
                            intent = null;
                        }
                    }
                    if (intent != null) {
                        startActivity(intent);
                    }
                    return true;
            }
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Listen for wallpaper changes so we can confirm a successful set.
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered before anything on this screen can set the wallpaper; onDestroy unregisters
        // it.
        registerReceiver(wallpaperReceiver, filter);

        // Computed only while still -1, which a new instance always is.
        if (sizeMode == -1) {
            sizeMode = LayoutConfig.computeSizeMode(this);
        }

        setToolbarTitle(R.string.Gallery198903_activity_title);
        recycler = (RecyclerView) findViewById(R.id.recycler);
        if (recycler != null) {
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay();

            // The thumbnail edge starts at a third of the shorter display side, and the column
            // count is the width divided by it, rounded up; e.g. 1920x1080: min(640, 360) = 360,
            // 1920/360 = 5, 5 < 5.33 so 6 columns, and the edge becomes 1920/6 = 320.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);

            columnCount = display.getWidth() / thumbnailSize;
            // The double division detects a remainder; in portrait, e.g. 1080x1920, 1080/360 is
            // exactly 3, so the count stays 3.
            if (columnCount < (double) display.getWidth() / thumbnailSize) {
                ++columnCount;
            }

            // Adjust thumbnailSize to match the actual number of columns we'll have
            thumbnailSize = display.getWidth() / columnCount;

            // Tells RecyclerView that adapter changes do not alter its own size, so it can skip
            // relaying itself out.
            recycler.setHasFixedSize(true);

            switch (layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
            }

            recycler.setLayoutManager(layoutManager);

            // The activity serves as both context and click listener; the final thumbnailSize sets
            // the square size of each holder.
            adapter = new PhotoIndexAdapter(this, thumbnailSize, this);
            if (layoutType == 1) {
                // Spacing between cells is added only in grid mode.
                recycler.addItemDecoration(new GridSpacingDecoration(this, 4f));
            }
            recycler.setAdapter(adapter);
        }
        // The ad is loaded into contentAdLayout after the list is set up; onDelayedAdLoad repeats
        // this.
        AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[]
            grantResults) {
        // Only code 2, the wallpaper request, is handled here; every other code goes to the
        // superclass.
        switch (requestCode) {
            case 2:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager
                        .PERMISSION_GRANTED) {
                    // Permission was granted, do the wallpaper setting that we tried
                    // to do earlier.
                    setWallpaper(pendingPosition);
                }
                return;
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
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Shows the success toast once per direct set: the flag is cleared on the first
     * wallpaper-changed broadcast, so later changes made elsewhere show nothing.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG)
                        .show();
                wallpaperPending = false;
            }
        }

    }

    /**
     * Binds one square thumbnail per entry of R.array.Gallery198903_photo_index_files, loading
     * images through the shared ImageCache.
     */
    public static final class PhotoIndexAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;
        private int thumbSize;
        private ImageCache imageLoader = null;
        Resources resources;
        String[] photoFiles;
        int photoFilesRes = R.array.Gallery198903_photo_index_files;

        private PhotoClickListener clickListener;

        public PhotoIndexAdapter(Context context, int thumbnailSize, PhotoClickListener clickListener) {
            inflater = LayoutInflater.from(context);

            // Get the ImageCache instance
            imageLoader = ImageCache.getInstance(context);

            resources = context.getResources();
            photoFiles = resources.getStringArray(photoFilesRes);
            thumbSize = thumbnailSize;
            this.clickListener = clickListener;
        }

        @Override
        public int getItemCount() {
            // One item per array entry, empty entries included.
            return photoFiles.length;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ThumbnailHolder thumbnailHolder = (ThumbnailHolder) holder;
            if (null != thumbnailHolder) {
                if (null != thumbnailHolder.thumbnail) {
                    // Same asset folder as getAssetPath, but the file name comes from the
                    // thumbnail array.
                    String imageUrl = "Gallery198903" + File.separator +
                            "gallery_952639_605259_198903" + File.separator + photoFiles[position];
                    ImageLoadCallback callback =
                            new ImageLoadCallback(thumbnailHolder.thumbnail, imageUrl);
                    // The view is tagged with the URL it expects before the cache is asked, and
                    // the callback also receives the view and the URL.
                    thumbnailHolder.thumbnail.setTag(imageUrl);
                    BitmapDrawable cachedImage = imageLoader.loadDrawable(imageUrl, callback);
                    // A non-null result is a cache hit: it is shown at once and the tag is
                    // cleared; on null the view keeps its tag and current image here.
                    if (cachedImage != null) {
                        thumbnailHolder.thumbnail.setImageDrawable(cachedImage);
                        thumbnailHolder.thumbnail.setTag(null);
                    }
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View gridItemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            // Every holder gets the same square size and listener.
            return new ThumbnailHolder(gridItemView, thumbSize, clickListener);
        }

        public static final class ThumbnailHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private PhotoClickListener listener;

            public ThumbnailHolder(View itemView, int thumbnailSize, PhotoClickListener
                    clickListener) {
                super(itemView);
                itemView.setOnClickListener(this);
                listener = clickListener;

                // With both features off, no long-press menu is registered at all.
                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
                if (null != thumbnail) {
                    // Forces a square thumbnail of the size computed in onCreate.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize,
                            thumbnailSize));
                }
            }

            @Override
            public void onClick(View view) {
                if (null != listener) {
                    // The position is read at click time, so it reflects the holder's current
                    // binding.
                    int position = getAdapterPosition();
                    listener.onPhotoSelected(position);
                }
            }

            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo
                    menuInfo) {
                int pos = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    // The item id is the position and the group id the action (1 wallpaper, 3
                    // share), which onContextItemSelected reads back.
                    menu.add(1, pos, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, pos, 0, R.string.photo_context_menu_share);
                }
            }

        }
    }

}
