/*
 * Shows a set of bundled image assets as square thumbnails in a grid, opens a detail screen when
 * one is tapped, and offers a long-press menu to set an image as the wallpaper or to share it.
 * PhotoAdapter reads one string array of file names and loads each thumbnail through ImageCache.
 * Taps and menu choices carry the adapter position back to the activity through PhotoClickListener
 * and the menu item id. Setting a wallpaper either streams the asset straight into
 * WallpaperManager, or copies it to external storage, finds or inserts its MediaStore row, and
 * hands it to another app through an ACTION_ATTACH_DATA chooser. Storage permission is requested
 * first, with the chosen index kept until the permission result arrives, and a registered receiver
 * shows a toast when a direct write changes the wallpaper.
 */
package com.TordaNo.wallpapersbackgrounds;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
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
import android.provider.MediaStore.Images;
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

public class Gallery198892 extends AndromoActivity
    implements PhotoClickListener {

  /**
   * -1 means unset; onCreate fills it from LayoutConfig only while it still holds -1.
   */
  int sizeMode = -1;
  private int unusedIndex = -1;
  /**
   * Request code that the rationale dialog passes to requestPermissions; the wallpaper menu branch
   * sets it to 2, the code onRequestPermissionsResult matches.
   */
  int pendingAction;

  PhotoAdapter adapter;

  /**
   * Adapter position whose wallpaper action waits on the permission result, which arrives
   * asynchronously in onRequestPermissionsResult.
   */
  private int pendingItemIndex;

  protected RecyclerView recycler;
  protected RecyclerView.LayoutManager layoutManager;

  /**
   * True from just before a direct WallpaperManager write until the next wallpaper-changed
   * broadcast. WallpaperChangeReceiver reads and clears it, so only changes started here show the
   * success toast.
   */
  private boolean wallpaperPending = false;
  private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
  private static AndromoActivity.ParentChecker themeHelper = new AndromoActivity.ParentChecker();

  /**
   * Square thumbnail edge in pixels and grid column count, both computed in onCreate from the
   * display size.
   */
  private int spanWidth = 0;
  private int spanCount = 0;

  /**
   * Static so the static nested PhotoViewHolder can read them when deciding whether to attach a
   * context menu; wallpaper is off wherever DeviceCapabilities reports it unsupported.
   */
  private static boolean sAllowShare = true;
  private static boolean sAllowWallpaper = !DeviceCapabilities.isWallpaperUnsupported();

  // 0 = list, 1 = grid
  private int layoutMode = 1;

  /**
   * Copies an asset to a file in the device's external storage.
   *
   * @param afd Asset file descriptor
   * @param file The file to which the asset is to be saved
   * @throws IOException if write to the file fails (note: exception is thrown AFTER closing input stream)
   */
  private static void copyAssetToFile(AssetFileDescriptor afd, File file)
      throws IOException {
    InputStream input = null;
    OutputStream output = null;

    try {
      final int BUFFER_SIZE = 8192;
      byte[] buffer = new byte[BUFFER_SIZE];

      // Reads until read returns -1 at end of stream, and writes only bytesRead bytes so a final
      // partial buffer adds no leftover bytes.
      input = new BufferedInputStream(afd.createInputStream());
      output = new BufferedOutputStream(new FileOutputStream(file));
      int bytesRead;
      while ((bytesRead = input.read(buffer)) != -1) {
        output.write(buffer, 0, bytesRead);
      }
    } catch (IOException e) {
      e.printStackTrace();
      // Rethrown after logging so the caller's catch in prepareImageFile sees the failure.
      throw e;
    } finally {
      try {
        // Input is closed before output; if closing input throws, the output close is skipped.
        if (input != null) {
          input.close();
        }
        if (output != null) {
          output.close();
        }
      } catch (IOException e) {
        e.printStackTrace();
        throw e;
      }
    }
  }

  /**
   * The index is an adapter position, yet it reads a different array from the one PhotoAdapter
   * shows, so both arrays are used at the same positions. Returns the asset-relative path, or ""
   * when the entry is empty.
   */
  private String getAssetPath(int which) {
    String[] photo_data = getResources().getStringArray(R.array.Gallery198892_photo_files);
    if(!"".equals(photo_data[which])){
      return ("Gallery198892/gallery_952639_605259_198892/" + photo_data[which]);
    }
    return "";
  }

  /** Performs the work needed to set the selected asset as the wallpaper. */
  private void setAsWallpaper(int which) {

    if (!sAllowWallpaper) {
      return;
    }

    // On builds older than Gingerbread, unless WallpaperFallbackHelper forces the chooser, the
    // asset is streamed straight into WallpaperManager and nothing is copied to storage.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD
        && !WallpaperFallbackHelper.forcesChooser()) {
      String asset = getAssetPath(which);
      if(asset != "") {
      try {
        // Set before setStream so the wallpaper-changed broadcast produces the toast; reset on
        // failure so a later, unrelated change stays silent.
        wallpaperPending = true;
        InputStream is = getResources().getAssets().open(asset);
        WallpaperManager.getInstance(this).setStream(is);
        is.close();
        getActivityTitleForAnalytics();
      }

      catch (IOException e) {
        wallpaperPending = false;
        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
      }
      }
      return;
    }

    if (!sAllowWallpaper) {
      return;
    }


    String asset = getAssetPath(which);
    if(asset == "") {
      // no asset
      return;
    }

    // Copies the asset to a new file under Pictures; sAllowWallpaper is true at this point, so the
    // copy gets the "wallpaper" base name.
    Uri path = prepareImageFile(which,sAllowWallpaper);
    File imageFile = new File(path.getPath());

    ContentResolver cr = getContentResolver();

    String filePath = imageFile.getAbsolutePath();
    // Looks for a MediaStore row whose DATA column equals the file's absolute path, to reuse its
    // id; otherwise a row is inserted, but only if the file exists.
    Cursor c = cr.query(Images.Media.EXTERNAL_CONTENT_URI,
        new String[] { Images.Media._ID }, Images.Media.DATA + "=? " ,
        new String[] {filePath}, null);

    Uri providerUri = null;
    if (c != null && c.moveToFirst()) {
      int id = c.getInt(c.getColumnIndex(Images.Media._ID));
      providerUri = Uri.withAppendedPath(
          Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
    } else if (imageFile.exists()) {
      ContentValues values = new ContentValues();
      values.put(MediaStore.MediaColumns.DATA, filePath);
      providerUri = cr.insert(Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    if (c != null) {
      c.close();
    }

    if (providerUri != null) {
      // ACTION_ATTACH_DATA with read and write grants lets the chosen app read the image through
      // the MediaStore URI. NEW_TASK is added to the chooser.
      Intent intent = new Intent(Intent.ACTION_ATTACH_DATA );
      intent.setDataAndType(providerUri, "image/*");
      intent.putExtra("mimeType", "image/*");
      intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
      Intent chooser = Intent.createChooser(
            intent, this.getString(R.string.set_as_chooser_title));
      chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      getActivityTitleForAnalytics();
      try {
        this.startActivity(chooser);
      } catch (ActivityNotFoundException e) {
        // With no app to handle the chooser, WallpaperFallbackHelper's fallback runs if it has
        // one; otherwise the asset is written directly, as in the older-build branch.
        if (WallpaperFallbackHelper.hasFallback()) {
          WallpaperFallbackHelper.runFallback(this);
          return;
        }
        // No activity can handle the chooser; set the wallpaper directly.
        try {
          if(asset != "") {
            try {
              wallpaperPending = true;
              InputStream is = getResources().getAssets().open(asset);
              WallpaperManager.getInstance(this).setStream(is);
              is.close();
              getActivityTitleForAnalytics();
            }

            catch (IOException e1) {
              wallpaperPending = false;
              Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }

          }
        } catch (NullPointerException npe) {
          //Fall through.
        }
      }
    }
  }

  private Uri prepareImageFile(int which,boolean forWallpaper) {
    String asset = getAssetPath(which);
    File imageFile = null;
    Uri uri = null;

    if(asset != "") {
      Uri picUri = Uri.parse(asset);

      if (picUri != null) {
        // Determine the image file extension
        String filename = picUri.getLastPathSegment();
        String baseName = "";
        // Extension runs from the last '.' of the asset's file name, for example "sunset.jpg"
        // gives ".jpg".
        String extension = filename.substring(filename.lastIndexOf("."));
        if (forWallpaper) {
          // Wallpaper copies share the base name "wallpaper", and uniqueFileUrl numbers them:
          // wallpaper.jpg, wallpaper1.jpg, wallpaper2.jpg and so on.
          baseName = "wallpaper";
          if (filename != null && !"".equals(filename)) {
            filename = picUri.getLastPathSegment();
            extension = filename.substring(filename.lastIndexOf("."));
          } else {
            extension = ".jpg";
          }
        } else {
          if (filename == null || "".equals(filename)) {
            filename = "image";
            extension = ".jpg";
          }
          baseName = filename;
        }

        File sdCardDirectory;
        // From Froyo on, the folder sits in the public Pictures directory; older builds build the
        // same Pictures path under the external storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
          sdCardDirectory = new File(Environment.getExternalStoragePublicDirectory(
              Environment.DIRECTORY_PICTURES), File.separator + "Girly Wallpapers");
        } else {
          sdCardDirectory = new File(Environment.getExternalStorageDirectory()
              + File.separator + "Pictures" + File.separator + "Girly Wallpapers");
        }
        if (!sdCardDirectory.exists()) {
          sdCardDirectory.mkdirs();
        }

        String path = sdCardDirectory.getAbsolutePath();
        String image_url = null;
        if (path != null) {
          image_url = uniqueFileUrl(path, baseName, extension);
        }

        if (image_url != null) {
          uri = Uri.parse(image_url);
          if (uri != null) {
            imageFile = new File(uri.getPath());
          }
        }

        if (imageFile != null) {
          try {
            AssetFileDescriptor assetFd = getResources().getAssets().openFd(asset);
            copyAssetToFile(assetFd, imageFile);
            // Asks the media scanner to index the new file so gallery apps can list it.
            Intent localIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
            sendBroadcast(localIntent);
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
      }
    }
    return uri;
  }

  /**
   * Returns a file URL that does not refer to an existing file.
   *
   * @param parentDirectory String: parent directory of the file, with no trailing slash.
   * @param filename String: the filename without extension
   * @param extension String: includes the preceding '.'
   * @return A String representing a new file URL that is not an existing file.
   */
  private static String uniqueFileUrl(String parentDirectory, String filename,
      String extension) {
    int i = 0;
    String filenameBase = filename;
    File file = new File(parentDirectory, filename + extension);
    // Suffixes are always added to the original base, so they do not pile up. If a.jpg and a1.jpg
    // exist, the loop stops at a2.jpg.
    while (file.exists()) {
      ++i;
      filename = filenameBase + i;
      file = new File(parentDirectory, filename + extension);
    }
    return "file://" + parentDirectory + File.separator + filename + extension;
  }

  @SuppressWarnings("unchecked")
  @Override
  public boolean onContextItemSelected(MenuItem item) {
    // The item id holds the adapter position set in onCreateContextMenu; -1 is passed to the
    // superclass.
    int index = item.getItemId();
    if (index == -1) {
      return super.onContextItemSelected(item);
    }

    // Group 1 is wallpaper and group 3 is share, matching the groups added in onCreateContextMenu.
    int menuGroup = item.getGroupId();
    Intent intent = null;
    String asset = "";
    switch (menuGroup) {
      case 1: // Wallpaper
        if (!sAllowWallpaper) {
          break;
        }

        // Stored before asking for permission, because the grant arrives later in
        // onRequestPermissionsResult, which reads pendingItemIndex.
        pendingAction = 2;
        pendingItemIndex = index;

        if (ContextCompat.checkSelfPermission(this,
            Manifest.permission.WRITE_EXTERNAL_STORAGE)
            != PackageManager.PERMISSION_GRANTED) {

          // Should we show an explanation?
          if (ActivityCompat.shouldShowRequestPermissionRationale(this,
              Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

            String message = this.getString(R.string.file_save_permission_request);
            DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int which) {
                // Only the positive button requests the permission; cancel closes the dialog and
                // the wallpaper is not set.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                  ActivityCompat.requestPermissions(Gallery198892.this,
                    new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                    pendingAction);
                }
              }
            };
            new android.support.v7.app.AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, onClickListener)
                .setNegativeButton(android.R.string.cancel, onClickListener)
                .create()
                .show();

          } else {
            // No explanation needed -- request the permission.
            ActivityCompat.requestPermissions(this,
              new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
              2);

          }
        } else {
          // With storage permission already granted, the wallpaper is set at once.
          setAsWallpaper(index);
        }
        break;
      // Group 2 is consumed with no action, returning true.
      case 2:
        break;
      case 3: // Share
        if (!sAllowShare) {
          break;
        }

        if (sAllowShare) {
          intent = new Intent(Intent.ACTION_SEND);
          intent.setType("image/jpeg");
          asset = getAssetPath(index);
          if(asset != "") {
            // The shared stream is a content URI under the app's FileAssetProvider authority
            // followed by the asset path, so the receiving app reads the asset through that
            // provider and nothing is copied to storage.
            intent.putExtra(Intent.EXTRA_STREAM,Uri.parse("content://com.TordaNo.wallpapersbackgrounds.provider.FileAssetProvider/"+asset));
            intent = Intent.createChooser(intent,getString(R.string.share_using));
          } else {
            intent = null;
          }
        }
        if (intent != null) {
          startActivity(intent);
        }
        break;
      default:
        return super.onContextItemSelected(item);
    }
    return true;
  }

  @Override
  public void onCreate(Bundle state) {
    super.onCreate(state);

    IntentFilter wallpaperChanged = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
    // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as the
    // activity.
    registerReceiver(wallpaperReceiver, wallpaperChanged);

    // The size mode is read only while the field is still unset at -1.
    if (sizeMode == -1) {
      sizeMode = LayoutConfig.computeSizeMode(this);
    }

    setToolbarTitle(R.string.Gallery198892_activity_title);

    recycler = (RecyclerView) findViewById(R.id.recycler);
    if (recycler != null) {
      final Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
      // Columns are at most a third of the shorter screen side wide, with enough columns to fill
      // the width. For 1000x1800: min(333, 600) = 333, and 1000 / 333 = 3, which is below 3.003,
      // so spanCount becomes 4 and spanWidth = 1000 / 4 = 250.
      spanWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
      spanCount = display.getWidth() / spanWidth;
      if (spanCount < (double) display.getWidth() / spanWidth) {
        spanCount += 1;
      }

      spanWidth = display.getWidth() / spanCount;
      recycler.setHasFixedSize(true);

      // layoutMode starts at 1 and is never changed here, so the grid branch is the one taken.
      switch (layoutMode) {
        case 0:
          layoutManager = new LinearLayoutManager(this);
          break;

        case 1:
          layoutManager = new GridLayoutManager(this, spanCount);
          break;

        default:
          layoutManager = new LinearLayoutManager(this);
      }

      recycler.setLayoutManager(layoutManager);

      // spanWidth becomes the square thumbnail size, and this activity receives taps as
      // PhotoClickListener.
      adapter = new PhotoAdapter(this, spanWidth, this);

      if (layoutMode == 1) {
        // Spacing between cells is added only in grid mode.
        float spacing = 4.0F;
        recycler.addItemDecoration(new GridSpacingDecoration(this, spacing));
      }

      recycler.setAdapter(adapter);
    }

    AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout));
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }

  @Override
  public void onDelayedAdLoad() {
    super.onDelayedAdLoad();
    // Loads the content ad again once the delayed ad load fires.
    AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout));
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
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
  public void onRequestPermissionsResult(int requestCode,
    String permissions[], int[] grantResults) {
    switch (requestCode) {
      case 2: {
        // If request is cancelled, the result arrays are empty.
        if (grantResults.length > 0
          && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          setAsWallpaper(pendingItemIndex);
        }

        return;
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
    setContentView(R.layout.photo_index_main);
  }

  @Override
  protected boolean isDetailActivity() {
    return false;
  }

  @Override
  protected boolean getHandleCustomWindowColor() {
    return false;
  }

  @Override
  protected String getActivityTitleForAnalytics() {
    return getString(R.string.Gallery198892_activity_title);
  }

  @Override
  protected String getActivityTypeForAnalytics() {
    return "Photo Index";
  }

  @Override
  public void onPhotoSelected(int index) {
    try {
      // The detail activity is looked up by name; if the class cannot be found, the tap is
      // ignored.
      Class<?> contentActivityClass = Class.forName(
          "com.TordaNo.wallpapersbackgrounds.Gallery198892_Content");

      Intent intent = new Intent(this, contentActivityClass);
      // CLEAR_TOP plus the "index_position" extra passes the tapped adapter position to the detail
      // screen.
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      intent.putExtra("index_position", index);

      Navigator.navigate(this, intent);
    } catch (ClassNotFoundException classEx) {

    }
  }

  @Override
  public String[] getParentClassNamesArray() {
    return getResources().getStringArray(R.array.activity_000_classes);
  }

  @Override
  protected boolean isParentReachable() {
    // themeHelper is static and shared by all instances of this activity.
    return Gallery198892.themeHelper.isParentReachable(this, "material");
  }

  @Override
  protected boolean isToolbarEnabled() {
    return true;
  }


  private final class WallpaperChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      // The chooser path never sets wallpaperPending, so a wallpaper set by another app gives no
      // toast here. The flag is cleared so later broadcasts stay silent.
      if (wallpaperPending) {
        Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG)
            .show();
        wallpaperPending = false;
      }
    };
  };

  public static final class PhotoAdapter
      extends        RecyclerView.Adapter {

    Resources resources;

    String[] photoFiles;
    int photoFilesArrayId = R.array.Gallery198892_photo_index_files;

    private int thumbnailSize;

    private ImageCache imageCache = null;
    private final LayoutInflater inflater;

    private PhotoClickListener clickListener;

    public PhotoAdapter(Context context, int thumbnailSize, PhotoClickListener clickListener) {
      inflater = LayoutInflater.from(context);
      imageCache = ImageCache.getInstance(context);
      resources = context.getResources();
      photoFiles = resources.getStringArray(photoFilesArrayId);

      this.thumbnailSize = thumbnailSize;
      this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
      // One item per entry of the thumbnail array.
      return photoFiles.length;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      PhotoViewHolder viewHolder = (PhotoViewHolder) holder;

      if (viewHolder != null && viewHolder.thumbnail != null) {
        // The URL is set as the view's tag before loading and cleared when the cache returns a
        // drawable at once. With a null result, the drawable arrives later through the callback,
        // which holds the same view and URL.
        String imageUrl = "Gallery198892/gallery_952639_605259_198892/" + photoFiles[position];
        ImageLoadCallback callback = new ImageLoadCallback(viewHolder.thumbnail, imageUrl);
        viewHolder.thumbnail.setTag(imageUrl);
        BitmapDrawable d = imageCache.loadDrawable(imageUrl, callback);
        if (d != null) {
          viewHolder.thumbnail.setImageDrawable(d);
          viewHolder.thumbnail.setTag(null);
        }
      }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View view = LayoutInflater.from(parent.getContext())
          .inflate(R.layout.index_grid_entry, parent, false);
      // Each holder gets the square size and the activity's listener from the adapter.
      return new PhotoViewHolder(view, thumbnailSize, clickListener);
    }

    /**
     * View holder for photo thumbnails.
     */
    public static final class PhotoViewHolder
        extends        RecyclerView.ViewHolder
        implements     View.OnClickListener, View.OnCreateContextMenuListener {
      ImageView thumbnail = null;

      private PhotoClickListener clickListener;

      public PhotoViewHolder(View containerView, int thumbnailSize, PhotoClickListener clickListener) {
        super(containerView);
        this.clickListener = clickListener;
        containerView.setOnClickListener(this);
        // A context menu is attached only when at least one menu action is allowed.
        if (sAllowWallpaper || sAllowShare) {
          containerView.setOnCreateContextMenuListener(this);
        }
        thumbnail = (ImageView) containerView.findViewById(R.id.thumbnail);
        if (thumbnail != null) {
          // Makes the thumbnail a square of the computed span width.
          LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);
          thumbnail.setLayoutParams(layoutParams);
        }
      }

      @Override
      public void onClick(View view) {
        if (clickListener != null) {
          // getAdapterPosition() can return -1 while the holder is not bound. That value reaches
          // onPhotoSelected and onContextItemSelected as is.
          int i = getAdapterPosition();
          clickListener.onPhotoSelected(i);
        }
      }

      @Override
      public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // The adapter position becomes the menu item id, and the group ids 1 and 3 select the
        // branch in onContextItemSelected.
        int index = getAdapterPosition();

        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (sAllowWallpaper) {
          menu.add(1, index, 0, R.string.photo_context_menu_wallpaper);
        }
        if (sAllowShare) {
          menu.add(3, index, 0, R.string.photo_context_menu_share);
        }
      }

    }
  }
}
