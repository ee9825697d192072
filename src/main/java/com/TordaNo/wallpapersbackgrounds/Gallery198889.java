/*
 * Shows a grid of thumbnails for the photo assets listed in a string-array resource, and opens a
 * detail screen when one is tapped. A long press opens a context menu whose group id picks the
 * action: group 1 sets the photo as wallpaper and group 3 shares it through a content URI. Before
 * setting a wallpaper the write-storage permission is checked, and the photo position is kept in
 * pendingItemId so onRequestPermissionsResult can resume with applyWallpaper. applyWallpaper
 * either streams the asset into WallpaperManager or copies it to the public Pictures folder,
 * registers it with the media store and offers a "set as" chooser. A broadcast receiver,
 * registered in onCreate and unregistered in onDestroy, shows a success toast while
 * wallpaperPending is set.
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
import android.support.v7.app.AlertDialog;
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
 * Activity class.
 * <p/>
 * Lists the individual photo files making up this gallery for user to select, set as wallpaper, etc.
 * <p/>
 * Layout file used: photo_index_main.xml.
 */
public class Gallery198889 extends AndromoActivity implements PhotoClickListener
{
    /**
     * Binds one square thumbnail per entry of the index file array; adapter positions are indexes
     * into that array, and they are what the click and context-menu paths pass on.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.ThumbnailHolder>
    {
        /**
         * Reports taps to the listener and builds the long-press menu; the static enable flags are
         * read when each holder is built, so a later change to them affects only holders created
         * afterwards.
         */
        public static final class ThumbnailHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnCreateContextMenuListener
        {
            private PhotoClickListener clickListener = null;
            ImageView thumbnail = null;

            public ThumbnailHolder(View itemView, int thumbnailSize, PhotoClickListener listener)
            {
                super(itemView);
                clickListener = listener;
                itemView.setOnClickListener(this);
                // The menu listener is installed only if at least one action would appear in it,
                // so with both features disabled a long press shows no menu.
                if (wallpaperEnabled || shareEnabled)
                    itemView.setOnCreateContextMenuListener(this);

                thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
                // Forces the thumbnail to a square of thumbnailSize pixels so every grid cell has
                // the same width and height.
                if (thumbnail != null)
                    thumbnail.setLayoutParams(
                        new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
            }

            @Override
            public final void onClick(View view)
            {
                if (clickListener != null)
                {
                    // The position is read at click time rather than stored at bind time, so it
                    // follows the holder's current place in the adapter; it can be
                    // RecyclerView.NO_POSITION (-1) while the item is being removed.
                    int position = getAdapterPosition();
                    clickListener.onPhotoSelected(position);
                }
            }

            @Override
            public final void onCreateContextMenu(
                ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
            {
                // The adapter position becomes the menu item id and the group id carries the
                // action (1 wallpaper, 3 share); onContextItemSelected decodes both and passes an
                // id of -1 on to the base class.
                int id = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);

                if (wallpaperEnabled)
                    menu.add(1, id, 0, R.string.photo_context_menu_wallpaper);
                if (shareEnabled)
                    menu.add(3, id, 0, R.string.photo_context_menu_share);
            }
        }

        private final LayoutInflater inflater;
        /**
         * Shared cache obtained per context; it returns a drawable at once when it already holds
         * one.
         */
        private ImageCache imageLoader = null;
        private PhotoClickListener clickListener = null;
        private int thumbnailSize;

        Resources resources;
        String[] photoFiles;
        /**
         * Thumbnails come from this index array, while getPhotoPath resolves the same position in
         * the separate photo_files array, so both arrays must list the photos in the same order
         * and length.
         */
        int photoFilesArrayId = R.array.Gallery198889_photo_index_files;

        /**
         * The file list is read once here; maxSize is the square edge in pixels handed to every
         * holder.
         */
        public PhotoAdapter(Context context, int maxSize, PhotoClickListener listener)
        {
            inflater = LayoutInflater.from(context);
            imageLoader = ImageCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoFilesArrayId);
            thumbnailSize = maxSize;
            clickListener = listener;
        }

        @Override
        public final int getItemCount()
        {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(ThumbnailHolder holder, int position)
        {
            if (holder != null && holder.thumbnail != null) {
                // The asset path is the gallery folder plus the array entry, e.g. an entry "a.jpg"
                // at position 0 loads "Gallery198889/gallery_952639_605259_198889/a.jpg".
                String path = "Gallery198889/gallery_952639_605259_198889/" + photoFiles[position];
                ImageLoadCallback imageClient = new ImageLoadCallback(holder.thumbnail, path);
                // The view is tagged with the path it is waiting for; if the cache already holds
                // the drawable it is shown at once and the tag is cleared, otherwise the image is
                // left to imageClient, which was given the view and the path.
                holder.thumbnail.setTag(path);
                BitmapDrawable drawable =
                    imageLoader.loadDrawable(
                        path, imageClient);
                if (drawable != null) {
                    holder.thumbnail.setImageDrawable(drawable);
                    holder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final ThumbnailHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            // Inflated against the parent for its layout params but not attached, as RecyclerView
            // attaches item views itself.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new ThumbnailHolder(itemView, thumbnailSize, clickListener);
        }
    }

    /**
     * Static, so every instance and every holder reads the same flags; wallpaperEnabled is fixed
     * once when the class loads.
     */
    private static boolean shareEnabled = true;
    private static boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();

    /**
     * Shared helper that decides whether the parent screen can be reached, used by
     * isParentReachable.
     */
    private static AndromoActivity.ParentChecker navigationHelper = new AndromoActivity.ParentChecker();
        
    RecyclerView.LayoutManager layoutManager;
    PhotoAdapter adapter;
    protected RecyclerView recyclerView;

    /**
     * -1 means not yet computed; onCreate fills it from LayoutConfig on the first pass.
     */
    int sizeMode = -1;
    private int selectedIndex = -1;
    /**
     * Raised just before a direct WallpaperManager call and lowered on failure or by the receiver;
     * the receiver shows its toast only while this flag is set.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    private int thumbnailSize = 0;
    private int columnCount = 0;
    private int layoutMode = 1; // 0 for LinearLayoutManager, 1 for GridLayoutManager.
    /**
     * Photo position remembered across a permission request so applyWallpaper can run once the
     * result comes back.
     */
    private int pendingItemId;
    /**
     * Request code for the pending action; 2 is the wallpaper request handled in
     * onRequestPermissionsResult.
     */
    int pendingRequestCode;

    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Wallpaper changes made while no request is pending are ignored.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                // Cleared after one toast so a later wallpaper change does not repeat it.
                wallpaperPending = false;
            }
        }
    }

    private Uri prepareWallpaperFile(int photoIndex, boolean isWallpaper) {
        String assetFilePath = getPhotoPath(photoIndex);
        if (assetFilePath == "")
            assetFilePath = null;

        Uri assetFileUri;
        if (assetFilePath != null) {
            assetFileUri = Uri.parse(assetFilePath);
        }
        else
            return null;

        if (assetFileUri != null) {
            // The last segment of the asset path is the bare file name, which supplies the name
            // and the extension from its last dot.
            String newFileName = assetFileUri.getLastPathSegment();
            String extension = newFileName.substring(newFileName.lastIndexOf("."));
            if (isWallpaper) {
                if (newFileName == null || "".equals(newFileName)) {
                    newFileName = "wallpaper";
                    extension = ".jpg";
                }
                else {
                    extension = newFileName.substring(newFileName.lastIndexOf("."));
                    newFileName = "wallpaper";
                }
            }
            else {
                if (newFileName == null || "".equals(newFileName)) {
                    newFileName = "image";
                    extension = ".jpg";
                }
            }
            Uri newFileUri;
            File newFileObj;
            File picturesDir;
            // Before FROYO the Pictures path is built by hand under external storage; from FROYO
            // on the platform's public Pictures directory is used.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO)
                picturesDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures"
                    + File.separator + "Girly Wallpapers");
            else
                picturesDir = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES), File.separator + "Girly Wallpapers");
            // Creates the folder, with any missing parents, on first use.
            if (!picturesDir.exists())
                picturesDir.mkdirs();

            String destPath = picturesDir.getAbsolutePath();
            if (destPath != null)
                destPath = buildUniqueFileUri(destPath, newFileName, extension);
            if (destPath != null) {
                newFileUri = Uri.parse(destPath);
                if (newFileUri != null)
                    newFileObj = new File(newFileUri.getPath());
                else
                    newFileObj = null;
            }
            else {
                newFileUri = null;
                newFileObj = null;
            }
            // After copying, a media-scanner broadcast for the new file lets gallery apps list it;
            // if the copy throws, the trace is printed and the Uri is still returned.
            if (newFileObj != null) {
                // Copy the photo asset out to the file.

                try {
                    // openFd works only for assets stored uncompressed in the APK; otherwise it
                    // throws an IOException, which the catch below handles.
                    copyAssetToFile(getResources().getAssets().openFd(assetFilePath), newFileObj);
                    sendBroadcast(new Intent(android.content.Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, newFileUri));
                }
                catch (IOException ex) {
                    ex.printStackTrace();
                }
            }

            return newFileUri;
        }

        return null;
    }

    private static String buildUniqueFileUri(String baseDir, String fileName, String extension) {
        int index = 0;
        String uniqueFileName = fileName + extension;
        File uniqueFileObject = new File(baseDir, uniqueFileName);

        while (uniqueFileObject.exists()) {
            index++;
            uniqueFileName = fileName + index + extension;
            uniqueFileObject = new File(baseDir, uniqueFileName);
        }

        return "file://" + baseDir + File.separator + uniqueFileName;
    }

    /**
     * Copies the asset in 8 KB chunks through buffered streams; an IOException is printed and
     * rethrown, and the finally block closes whichever streams were opened.
     */
    private static void copyAssetToFile(AssetFileDescriptor srcAsset, File destFile) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            byte[] buffer = new byte[8192];
            int read;

            in = new BufferedInputStream(srcAsset.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(destFile));

            // read returns -1 at end of stream; writing only the bytes read keeps the final
            // partial chunk exact.
            while((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            throw ex;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null)
                    out.close();
            } catch (IOException ex) {
                ex.printStackTrace();
                throw ex;
            }
        }
    }

    /**
     * Maps an item position to its asset path through the photo_files array; an empty entry yields
     * "", which the callers treat as no photo, and a position past the array throws
     * ArrayIndexOutOfBoundsException.
     */
    private String getPhotoPath(int itemId)
    {
        String[] photoFiles = this.getResources().getStringArray(R.array.Gallery198889_photo_files);
        if (!"".equals(photoFiles[itemId]))
            return "Gallery198889/gallery_952639_605259_198889/" + photoFiles[itemId];
        else
            return "";
    }

    /**
     * Takes one of two routes. Before GINGERBREAD, unless WallpaperFallbackHelper forces the
     * chooser, the asset is streamed straight into WallpaperManager. Otherwise it is copied out,
     * given a media-store content URI and offered through an ATTACH_DATA chooser, with a direct
     * stream as the last resort when no app accepts it.
     */
    private void applyWallpaper(int itemId) {
        // Set as wallpaper.
        if (wallpaperEnabled) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperFallbackHelper.forcesChooser()) {
                String assetPath = getPhotoPath(itemId);
                if (assetPath != "") {
                    try {
                        // Raised before setStream so the receiver sees it when the change
                        // broadcast arrives; the catch lowers it again on failure.
                        wallpaperPending = true;
                        InputStream photoStream = getResources().getAssets().open(assetPath);
                        WallpaperManager wpm = WallpaperManager.getInstance(this);
                        wpm.setStream(photoStream);
                        photoStream.close();
                        getActivityTitleForAnalytics();
                    } catch (IOException ex) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
            else if (wallpaperEnabled) {
                String assetPath = getPhotoPath(itemId);
                if (assetPath != "") {
                    // wallpaperEnabled is true on this branch, so the copy is saved under the
                    // "wallpaper" base name.
                    Uri uri = prepareWallpaperFile(itemId, wallpaperEnabled);
                    File file = new File(uri.getPath());
                    String filePath = file.getAbsolutePath();
                    Uri contentUri = null;
                    // Reuse the media store entry for this file if there is one, else add one.
                    Cursor knownFile = getContentResolver()
                        .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {MediaStore.MediaColumns._ID}, MediaStore.MediaColumns.DATA + "=? ", new String[] {filePath}, null);
                    if (knownFile != null && knownFile.moveToFirst()) {
                        int id = knownFile.getInt(knownFile.getColumnIndex(MediaStore.MediaColumns._ID));
                        contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    }

                    else if (file.exists()) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.MediaColumns.DATA, filePath);
                        contentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }

                    // The cursor is closed only after both branches have read from it.
                    if (knownFile != null)
                        knownFile.close();

                    if (contentUri != null) {
                        // ATTACH_DATA with an image type asks the user which app should use the
                        // picture, such as a wallpaper setter; the grant flags let that app open
                        // the content Uri.
                        final Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(contentUri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                        final Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                        // The chooser is started in a new task.
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        getActivityTitleForAnalytics();
                        try {
                            startActivity(chooser);
                        } catch (ActivityNotFoundException ex) {
                            // !!! In this case, also try a fallback to old-style wallpapers.

                            if (WallpaperFallbackHelper.hasFallback())
                                WallpaperFallbackHelper.runFallback(this);
                            else {
                                try {
                                    // Same direct stream as the pre-GINGERBREAD route, used here
                                    // when no app can handle the chooser and no fallback helper
                                    // exists.
                                    if (assetPath != "") {
                                        wallpaperPending = true;
                                        InputStream photoStream = getResources().getAssets().open(assetPath);
                                        WallpaperManager wpm = WallpaperManager.getInstance(this);
                                        wpm.setStream(photoStream);
                                        photoStream.close();
                                        getActivityTitleForAnalytics();
                                    }
                                } catch (IOException ioEx) {
                                    wallpaperPending = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                } catch (NullPointerException npEx) {
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void onPhotoSelected(int itemId) {
        try
        {
            // The detail screen is loaded by class name; if that class is absent the tap does
            // nothing.
            Class contentActivityClass = Class.forName("com.TordaNo.wallpapersbackgrounds.Gallery198889_Content");
            final Intent intent = new Intent(this, contentActivityClass);
            // CLEAR_TOP returns to an existing detail screen in the stack instead of stacking
            // another, and "index_position" tells it which photo to show.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", itemId);
            Navigator.navigate(this, intent);
        }
        catch (ClassNotFoundException cnfEx)
        {

        }
    }

    @Override
    protected String getActivityTitleForAnalytics()
    {
        return getString(R.string.Gallery198889_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics()
    {
        // Fixed type label reported to analytics for this screen.
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        // The class names of possible parent screens come from a resource array.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity()
    {
        return false;
    }

    @Override
    protected boolean isParentReachable()
    {
        // Reachability of the parent is decided by the shared helper with the "material" style
        // key.
        return navigationHelper.isParentReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled()
    {
        return true;
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    /**
     * Decodes the context menu: the group id picks the action and the item id is the photo
     * position. Groups 1, 2 and 3 return true even when their feature is disabled, and other
     * groups go to the base class.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == -1)
            return super.onContextItemSelected(item);
        switch(item.getGroupId()) {
            case 1: // Set as wallpaper.
                if (wallpaperEnabled) {
                    // Remember the request and the photo, in case permission has to be asked for first.
                    pendingRequestCode = 2;
                    pendingItemId = itemId;
                    // Saving the copy needs WRITE_EXTERNAL_STORAGE; when it is already granted the
                    // wallpaper is applied at once.
                    int result = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        // Check for should showRequestPermissionRationale() to see whether to show a
                        // manual prompt.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            String rationale = getString(R.string.file_save_permission_request);
                            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                @Override
                                public final void onClick(DialogInterface dialog, int whichButton) {
                                    switch (whichButton) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            // Uses pendingRequestCode (2), the same code as the
                                            // direct request below, so case 2 in
                                            // onRequestPermissionsResult handles both paths; the
                                            // Cancel button only dismisses the dialog.
                                            ActivityCompat.requestPermissions(Gallery198889.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, pendingRequestCode);
                                            break;
                                    }
                                }
                            };

                            AlertDialog dialog = new AlertDialog.Builder(this)
                                .setMessage(rationale)
                                .setPositiveButton(android.R.string.ok, listener)
                                .setNegativeButton(android.R.string.cancel, listener)
                                .create();
                            dialog.show();
                        } else {
                            ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                        }
                    }
                    else
                        applyWallpaper(pendingItemId);
                }
            break;
            // Group 2 is accepted but does nothing.
            case 2:
            break;
            case 3: // Share.
                Intent appChooser = null;
                if (shareEnabled) {
                    if (shareEnabled) {
                        appChooser = new Intent(android.content.Intent.ACTION_SEND);
                        appChooser.setType("image/jpeg");
                        String photoPath = getPhotoPath(itemId);
                        if (photoPath != "") {
                            // The stream is a content URI on the app's asset provider with the
                            // asset path appended, so receiving apps read the photo without it
                            // being copied to storage.
                            appChooser.putExtra(Intent.EXTRA_STREAM,
                                Uri.parse(
                                    "content://com.TordaNo.wallpapersbackgrounds.provider.FileAssetProvider" + "/" + photoPath)
                            );
                            appChooser =
                                Intent.createChooser(appChooser, this.getString(R.string.share_using));
                        }
                        else
                            appChooser = null;
                    }
                    // appChooser stays null when the photo path is empty, and then nothing is
                    // started.
                    if (appChooser != null)
                        this.startActivity(appChooser);
                }
            break;
            default:
                return super.onContextItemSelected(item);
        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The recycler is looked up after super.onCreate, so the layout must be in place by then.
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Paired with unregisterReceiver in onDestroy so the receiver lives exactly as long as the
        // activity.
        registerReceiver(wallpaperReceiver, filter);

        if (sizeMode == -1)
            sizeMode = LayoutConfig.computeSizeMode(this);

        setToolbarTitle(R.string.Gallery198889_activity_title);

        recyclerView = (RecyclerView)findViewById(R.id.recycler);
        if (recyclerView != null)
        {
            Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

            // Size the thumbnails so at least three fit across the shorter side of the screen,
            // then stretch them so the columns fill the whole width.
            final int defaultThumbnailSize =
                    Math.min(display.getWidth()/3, display.getHeight()/3);
            this.thumbnailSize = defaultThumbnailSize;
            // For a 1080 by 1920 screen: min(360, 640) = 360, 1080/360 = 3 columns with nothing
            // left over, size 360. For a 1000-wide screen: 333, 1000/333 = 3 but 3 < 3.003, so 4
            // columns, and size becomes 1000/4 = 250.
            this.columnCount = display.getWidth()/thumbnailSize;
            if (columnCount < (double)display.getWidth()/thumbnailSize)
                columnCount += 1; // ensure no truncated column on right due to last column being only partial.
            this.thumbnailSize = display.getWidth()/columnCount;

            // Item size does not depend on adapter content, which lets RecyclerView skip relayout
            // when items change.
            recyclerView.setHasFixedSize(true);

            // layoutMode is 1, so the grid manager with columnCount columns is used; any other
            // value falls back to a vertical list.
            switch (layoutMode) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
            }
            recyclerView.setLayoutManager(layoutManager);
            adapter = new PhotoAdapter(this, thumbnailSize, this);
            if (layoutMode == 1)
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            recyclerView.setAdapter(adapter);
        }

        // The ad goes into contentAdLayout; onDelayedAdLoad repeats this load later.
        AdLoader.loadAd(this,
            (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu itemsMenu)
    {
        // Return 'true' indicates the menu should now be visible.
        boolean showOptionsMenu = super.onCreateOptionsMenu(itemsMenu);

        return showOptionsMenu;
    }

    @Override
    public void onDelayedAdLoad()
    {
        super.onDelayedAdLoad();

        AdLoader.loadAd(this,
            (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Unregistered after super.onDestroy, matching the registration made in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }
    
    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults)
    {
        switch (requestCode)
        {
            // Wallpaper is resumed with the remembered position only when the first result is
            // granted; a denial or an empty result leaves things as they are.
            case 2: // Wallpaper
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    applyWallpaper(pendingItemId);
                }
            break;
            default: super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }    

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onStop() 
    {
        super.onStop();
    }

    @Override
    protected void setContentView()
    {
        // Installs the index layout holding the recycler and the ad container that onCreate looks
        // up.
        setContentView(R.layout.photo_index_main);
    }
}
