/*
 * Shows a grid of photos bundled as assets and lets the user open one in a detail screen, set it
 * as the wallpaper or share it. onCreate sizes square thumbnails from the display and builds a
 * PhotoAdapter. Its ThumbnailHolder rows report taps to onPhotoSelected and build the long-press
 * menu that onContextItemSelected handles. The wallpaper action first checks storage permission,
 * holding the chosen position in pendingPosition until onRequestPermissionsResult, then
 * setAsWallpaper either streams the asset to WallpaperManager or copies it out through
 * exportWallpaper and offers a "set as" chooser. wallpaperSetPending is shared with
 * WallpaperChangedReceiver, which is registered in onCreate and unregistered in onDestroy.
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

public class Gallery198902 extends AndromoActivity implements PhotoClickListener {
    /**
     * Shared by all instances; isParentReachable delegates to it with the "material" argument.
     */
    private static AndromoActivity.ParentChecker parentChecker;
    /**
     * Read by ThumbnailHolder to decide whether a share item appears in the context menu, and by
     * onContextItemSelected before building the share intent.
     */
    private static boolean shareEnabled;
    /**
     * Fixed once at class load from DeviceCapabilities; when false the wallpaper menu item is
     * never added and setAsWallpaper returns without doing anything.
     */
    private static boolean wallpaperEnabled;
    PhotoAdapter photoAdapter;
    protected RecyclerView recyclerView;
    private int columnCount;
    private int itemSize;
    private int lastIndex;
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * 0 selects a vertical list, 1 (the constructor's value) a grid of columnCount columns, and
     * any other value falls back to the list.
     */
    private int layoutType;
    /**
     * Adapter position kept across the asynchronous permission request so
     * onRequestPermissionsResult can resume the wallpaper action for the same photo.
     */
    private int pendingPosition;
    int permissionRequestCode;
    /**
     * -1 means not yet computed; onCreate fills it from LayoutConfig only in that case.
     */
    int sizeMode;
    /**
     * Raised just before a direct setStream call and cleared on failure or by
     * WallpaperChangedReceiver once it has shown the success toast.
     */
    private boolean wallpaperSetPending;
    private final BroadcastReceiver wallpaperChangedReceiver;

    static {
        shareEnabled = true;
        wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();
        parentChecker = new AndromoActivity.ParentChecker();
    }

    public Gallery198902() {
        sizeMode = -1;
        lastIndex = -1;
        wallpaperSetPending = false;
        wallpaperChangedReceiver = new WallpaperChangedReceiver();
        itemSize = 0;
        columnCount = 0;
        layoutType = 1;
    }

    private Uri exportWallpaper(int which, boolean isWallpaper) {
        String assetRelativePath = getPhotoPath(which);
        if (assetRelativePath == "") {
            return null;
        }
        Uri assetUri = Uri.parse(assetRelativePath);
        if (assetUri == null) {
            return null;
        }
        String fileName = assetUri.getLastPathSegment();
        String baseName = fileName;
        String ext = fileName.substring(fileName.lastIndexOf("."));
        if (isWallpaper) {
            if (fileName != null && !"".equals(fileName)) {
                ext = fileName.substring(fileName.lastIndexOf("."));
                baseName = "wallpaper";
            } else {
                baseName = "wallpaper";
                ext = ".jpg";
            }
        } else if (fileName == null || "".equals(fileName)) {
            baseName = "image";
            ext = ".jpg";
        }
        File picturesDir = null;
        File exportFile = null;
        // Before Froyo getExternalStoragePublicDirectory does not exist, so the Pictures path is
        // built by hand under the external storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            picturesDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Girly Wallpapers");
        } else {
            picturesDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Girly Wallpapers");
        }
        if (!picturesDir.exists()) {
            // Creates the folder and any missing parents on the first export.
            picturesDir.mkdirs();
        }
        String stringPath = picturesDir.getAbsolutePath();
        if (stringPath != null) {
            stringPath = uniqueFileName(stringPath, baseName, ext);
        }
        Uri contentUri = null;
        if (stringPath != null) {
            contentUri = Uri.parse(stringPath);
            if (contentUri != null) {
                exportFile = new File(contentUri.getPath());
            }
        }
        if (exportFile != null) {
            try {
                copyStream(getResources().getAssets().openFd(assetRelativePath), exportFile);
                // The scan broadcast asks the system to index the new file so it appears in the
                // media store and in gallery apps.
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, contentUri);
                sendBroadcast(mediaScanIntent);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return contentUri;
    }

    private static String uniqueFileName(String directory, String baseName, String extension) {
        String fileName = baseName + extension;
        File outFile = new File(directory, fileName);
        int id = 0;
        // Append a counter until the name is not taken
        while (outFile.exists()) {
            id++;
            fileName = baseName + id + extension;
            outFile = new File(directory, fileName);
        }
        return "file://" + directory + File.separator + fileName;
    }

    /**
     * Copies the whole stream of the asset descriptor into outFile in 8 KB chunks through buffered
     * streams. A read or write failure is printed and rethrown to the caller; the finally block
     * closes the input first, then the output, and rethrows a failure to close.
     */
    private static void copyStream(AssetFileDescriptor assetFd, File outFile) throws IOException {
        InputStream is = null;
        OutputStream os = null;
        try {
            byte[] buffer = new byte[8192];
            is = new BufferedInputStream(assetFd.createInputStream());
            os = new BufferedOutputStream(new FileOutputStream(outFile));
            while (true) {
                int c = is.read(buffer);
                // A read of -1 marks the end of the asset; any other count, including a short
                // final chunk, is written exactly as read.
                if (c == -1) {
                    break;
                }
                os.write(buffer, 0, c);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (IOException ioe2) {
                ioe2.printStackTrace();
                throw ioe2;
            }
        }
    }

    /**
     * Maps an adapter position to an asset path by taking the full-size file name at that index
     * and prefixing the gallery's asset folder; a blank entry yields "", which callers treat as
     * nothing to do. The adapter shows thumbnails from a different array at the same position, so
     * both arrays must list the photos in the same order for a thumbnail to lead to its own photo.
     */
    private String getPhotoPath(int photoIndex) {
        String[] photoFileNames = getResources().getStringArray(R.array.Gallery198902_photo_files);
        if (!"".equals(photoFileNames[photoIndex])) {
            return "Gallery198902/gallery_952639_605259_198902/" + photoFileNames[photoIndex];
        }
        return "";
    }

    /**
     * Takes one of two routes. Below Gingerbread, unless WallpaperFallbackHelper forces a chooser,
     * the asset stream is written straight to WallpaperManager. Otherwise the asset is exported, a
     * MediaStore content Uri is found or inserted for the copy, and an ACTION_ATTACH_DATA chooser
     * lets another app apply it; if no app answers, the helper's fallback runs or the asset is set
     * directly. Returns without action when wallpaper support is off or the path is blank.
     */
    private void setAsWallpaper(int position) {
        if (wallpaperEnabled && Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperFallbackHelper.forcesChooser()) {
            String photoPath = getPhotoPath(position);
            if (photoPath == "") {
                return;
            }
            InputStream photoStream;
            try {
                // The flag goes up before setStream so the change broadcast this call triggers is
                // recognised by WallpaperChangedReceiver as coming from this screen.
                this.wallpaperSetPending = true;
                photoStream = getResources().getAssets().open(photoPath);
                WallpaperManager.getInstance(this).setStream(photoStream);
                photoStream.close();
                getActivityTitleForAnalytics();
                return;
            } catch (IOException e) {
                this.wallpaperSetPending = false;
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                return;
            }
        } else if (!wallpaperEnabled) {
            return;
        } else {
            InputStream stream;
            String wallpaperPathString = getPhotoPath(position);
            if (wallpaperPathString == "") {
                return;
            }
            Uri exportedUri = exportWallpaper(position, wallpaperEnabled);
            File exportedFile = new File(exportedUri.getPath());
            String exportFilePath = exportedFile.getAbsolutePath();
            Uri imageContentUri = null;
            Cursor query = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.MediaColumns._ID}, MediaStore.MediaColumns.DATA + "=? ", new String[]{exportFilePath}, null);
            if (query != null && query.moveToFirst()) {
                imageContentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(query.getInt(query.getColumnIndex(MediaStore.MediaColumns._ID))));
            } else if (exportedFile.exists()) {
                ContentValues cv = new ContentValues();
                cv.put(MediaStore.MediaColumns.DATA, exportFilePath);
                imageContentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cv);
            }
            if (query != null) {
                query.close();
            }
            if (imageContentUri != null) {
                Intent setAsIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                setAsIntent.setDataAndType(imageContentUri, "image/*");
                setAsIntent.putExtra("mimeType", "image/*");
                // The read and write grants let the chosen app open the image.
                setAsIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                setAsIntent = Intent.createChooser(setAsIntent, getString(R.string.set_as_chooser_title));
                setAsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivityTitleForAnalytics();
                try {
                    startActivity(setAsIntent);
                    return;
                } catch (ActivityNotFoundException anfe) {
                    // With no app for the chooser, a fallback registered in
                    // WallpaperFallbackHelper takes priority over setting the stream here.
                    if (WallpaperFallbackHelper.hasFallback()) {
                        WallpaperFallbackHelper.runFallback(this);
                        return;
                    }
                    // No app handles "set as": apply the wallpaper directly
                    try {
                        if (wallpaperPathString != "") {
                            try {
                                this.wallpaperSetPending = true;
                                stream = getResources().getAssets().open(wallpaperPathString);
                                WallpaperManager.getInstance(this).setStream(stream);
                                stream.close();
                                getActivityTitleForAnalytics();
                                return;
                            } catch (IOException e2) {
                                this.wallpaperSetPending = false;
                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                return;
                            }
                        }
                        return;
                    } catch (NullPointerException e3) {
                        return;
                    }
                }
            }
        }
    }

    @Override
    public final void onPhotoSelected(int position) {
        try {
            Class<?> activity = Class.forName("com.TordaNo.wallpapersbackgrounds.Gallery198902_Content");
            Intent intent = new Intent(this, activity);
            // CLEAR_TOP reuses an existing detail activity rather than stacking another.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            Navigator.navigate(this, intent);
        } catch (ClassNotFoundException e) {
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery198902_activity_title);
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
    public boolean onContextItemSelected(MenuItem item) {
        final int position = item.getItemId();
        if (position == -1) {
            return super.onContextItemSelected(item);
        }
        switch (item.getGroupId()) {
            case 1:
                if (!wallpaperEnabled) {
                    break;
                }
                // Request code and position are stored first because the rationale dialog's
                // listener and onRequestPermissionsResult both run later and read them from the
                // fields.
                this.permissionRequestCode = 2;
                this.pendingPosition = position;
                // Without the permission storage writes are not yet allowed, and exportWallpaper
                // needs them.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    // If the user refused before, a dialog explains the need and only its OK
                    // button goes on to request the permission.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        String message = getString(R.string.file_save_permission_request);
                        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(DialogInterface dialog, int which) {
                                // Any button but the positive one dismisses the dialog without
                                // requesting permission.
                                if (which != DialogInterface.BUTTON_POSITIVE) {
                                    return;
                                }
                                ActivityCompat.requestPermissions(Gallery198902.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                            }
                        };
                        new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
                        break;
                    }
                    // Code 2 matches the value onRequestPermissionsResult checks, so a grant
                    // resumes the action with pendingPosition.
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                    break;
                }
                // The permission is already held, so the wallpaper is set at once.
                setAsWallpaper(this.pendingPosition);
                break;
            case 2:
                break;
            case 3:
                if (shareEnabled) {
                    Intent intent = null;
                    if (shareEnabled) {
                        Intent sendIntent = new Intent(Intent.ACTION_SEND);
                        sendIntent.setType("image/jpeg");
                        String imagePath = getPhotoPath(position);
                        if (imagePath != "") {
                            // The stream Uri is this package's provider authority followed by the
                            // asset path, so the receiving app reads the image through that
                            // provider rather than from a file on storage.
                            sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.TordaNo.wallpapersbackgrounds.provider.FileAssetProvider/" + imagePath));
                            intent = Intent.createChooser(sendIntent, getString(R.string.share_using));
                        }
                    }
                    if (intent == null) {
                        break;
                    }
                    startActivity(intent);
                    break;
                }
                break;
            default:
                return super.onContextItemSelected(item);
        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(this.wallpaperChangedReceiver, filter);
        if (this.sizeMode == -1) {
            this.sizeMode = LayoutConfig.computeSizeMode(this);
        }
        setToolbarTitle(R.string.Gallery198902_activity_title);
        this.recyclerView = (RecyclerView) findViewById(R.id.recycler);
        if (this.recyclerView != null) {
            Display defaultDisplay = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // Cell size starts at a third of the shorter side, then the column count is rounded up
            // and the width split evenly. For a 1000x1800 display: min(333, 600) = 333; 1000 / 333
            // gives 3 in integer division but about 3.003 as a double, so 4 columns, and the cell
            // becomes 1000 / 4 = 250. For 1080x1920 the division is exact, giving 3 columns of
            // 360.
            this.itemSize = Math.min(defaultDisplay.getWidth() / 3, defaultDisplay.getHeight() / 3);
            this.columnCount = defaultDisplay.getWidth() / this.itemSize;
            // Round the column count up, then size items to fill the width exactly
            if (this.columnCount < (double) defaultDisplay.getWidth() / this.itemSize) {
                this.columnCount++;
            }
            this.itemSize = defaultDisplay.getWidth() / this.columnCount;
            this.recyclerView.setHasFixedSize(true);
            switch (this.layoutType) {
                case 0:
                    this.layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    this.layoutManager = new GridLayoutManager(this, this.columnCount);
                    break;
                default:
                    this.layoutManager = new LinearLayoutManager(this);
                    break;
            }
            this.recyclerView.setLayoutManager(this.layoutManager);
            // The adapter takes the computed cell size for its square thumbnails and this activity
            // as the listener that receives taps.
            this.photoAdapter = new PhotoAdapter(this, this.itemSize, this);
            if (this.layoutType == 1) {
                // Spacing between cells is added only for the grid layout.
                this.recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0f));
            }
            this.recyclerView.setAdapter(this.photoAdapter);
        }
        AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        // Retries the ad in the same container used by onCreate.
        AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the registration in onCreate, so the receiver does not outlive the activity.
        unregisterReceiver(this.wallpaperChangedReceiver);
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
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 2 is the storage request made for setting the wallpaper. Once it is
        // granted, the saved position is used.
        if (requestCode == 2) {
            // An empty result array, as from a cancelled request, or a denial drops the pending
            // action without a message.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                setAsWallpaper(this.pendingPosition);
            }
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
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
     * Serves one thumbnail per entry of the index file name array; getItemCount is that array's
     * length, so positions run from 0 to length minus 1.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;
        int photoFilesArrayId;
        private ImageCache imageLoader;
        private int itemSize;
        private PhotoClickListener clickListener;
        Resources resources;
        String[] photoNames;

        public PhotoAdapter(Context context, int size, PhotoClickListener listener) {
            this.photoFilesArrayId = R.array.Gallery198902_photo_index_files;
            this.inflater = LayoutInflater.from(context);
            this.imageLoader = ImageCache.getInstance(context);
            this.resources = context.getResources();
            this.photoNames = this.resources.getStringArray(this.photoFilesArrayId);
            this.itemSize = size;
            this.clickListener = listener;
        }

        @Override
        public final int getItemCount() {
            return this.photoNames.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ThumbnailHolder thumbnailHolder = (ThumbnailHolder) holder;
            if (thumbnailHolder != null && thumbnailHolder.thumbnail != null) {
                String assetPath = "Gallery198902/gallery_952639_605259_198902/" + this.photoNames[position];
                ImageLoadCallback callback = new ImageLoadCallback(thumbnailHolder.thumbnail, assetPath);
                thumbnailHolder.thumbnail.setTag(assetPath);
                BitmapDrawable drawable = this.imageLoader.loadDrawable(assetPath, callback);
                if (drawable != null) {
                    thumbnailHolder.thumbnail.setImageDrawable(drawable);
                    thumbnailHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new ThumbnailHolder(convertView, this.itemSize, this.clickListener);
        }

        /**
         * Fixes each thumbnail to a square of the given size, forwards clicks to the listener with
         * the current adapter position, and attaches a context menu only when wallpaper or share
         * is enabled.
         */
        public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private PhotoClickListener clickListener;

            public ThumbnailHolder(final View root, final int itemSize, final PhotoClickListener clickListener) {
                super(root);
                this.clickListener = clickListener;
                root.setOnClickListener(this);
                if (Gallery198902.wallpaperEnabled || Gallery198902.shareEnabled) {
                    root.setOnCreateContextMenuListener(this);
                }
                this.thumbnail = (ImageView) root.findViewById(R.id.thumbnail);
                if (this.thumbnail != null) {
                    this.thumbnail.setLayoutParams(new LinearLayout.LayoutParams(itemSize, itemSize));
                }
            }

            @Override
            public final void onClick(View v) {
                if (this.clickListener != null) {
                    this.clickListener.onPhotoSelected(getAdapterPosition());
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // getAdapterPosition returns -1 while the holder is not bound, and that value,
                // used as the item id, makes onContextItemSelected defer to the parent.
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (Gallery198902.wallpaperEnabled) {
                    // Group ids 1 and 3 must match the cases in onContextItemSelected; the
                    // position travels as the item id.
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (Gallery198902.shareEnabled) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

    /**
     * Shows the success toast only while wallpaperSetPending is set, so wallpaper changes made
     * elsewhere stay silent, and clears the flag so a later unrelated change is silent too.
     */
    private final class WallpaperChangedReceiver extends BroadcastReceiver {
        private WallpaperChangedReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (Gallery198902.this.wallpaperSetPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery198902.this.wallpaperSetPending = false;
            }
        }
    }
}
