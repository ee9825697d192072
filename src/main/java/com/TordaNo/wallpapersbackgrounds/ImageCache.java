package com.TordaNo.wallpapersbackgrounds;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Decodes the app's asset images off the main thread and keeps them in memory, one cache per
 * process. The cache is only read and written on the main thread.
 */
public final class ImageCache
{
    private static ImageCache instance;

    private final Context context;
    /**
     * A single thread decodes assets one at a time, in the order they were asked for.
     */
    private final Executor decoder = Executors.newSingleThreadExecutor();
    private final Handler mainThread = new Handler(Looper.getMainLooper());
    /**
     * Example: a maxMemory of 268435456 bytes gives 268435456 / 1024 / 8 = 32768 KB, so 32 MB of
     * bitmaps.
     */
    private final LruCache<String, BitmapDrawable> drawables =
        new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8))
        {
            /** In kilobytes: up to an eighth of the memory the process may use. */
            @Override
            protected int sizeOf(String assetPath, BitmapDrawable drawable)
            {
                // A bitmap under 1 KB counts as 0 against the budget.
                return drawable.getBitmap().getByteCount() / 1024;
            }
        };

    private ImageCache(Context context)
    {
        // Only the application context is kept, so the process-wide instance holds no activity.
        this.context = context.getApplicationContext();
    }

    /**
     * This is synchronized so two first calls cannot make two caches. Later calls ignore the
     * context they pass.
     */
    public static synchronized ImageCache getInstance(Context context)
    {
        if (instance == null)
            instance = new ImageCache(context);
        return instance;
    }

    /**
     * Returns the cached drawable of the asset at once; else returns null, decodes the asset in
     * the background, caches it and hands it to the callback on the main thread.
     */
    public BitmapDrawable loadDrawable(final String assetPath, final ImageLoadCallback callback)
    {
        // A miss does not mark the path as pending, so two calls for the same path before it loads
        // decode it twice.
        BitmapDrawable cached = drawables.get(assetPath);
        if (cached != null)
            return cached;

        decoder.execute(new Runnable()
        {
            @Override
            public void run()
            {
                // This runs on the decoder thread and only reads and decodes; the cache itself is
                // written back on the main thread.
                try (InputStream in = context.getAssets().open(assetPath))
                {
                    final BitmapDrawable drawable =
                        new BitmapDrawable(context.getResources(), BitmapFactory.decodeStream(in));
                    mainThread.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // Putting on the main thread keeps every access to the LruCache on one
                            // thread.
                            drawables.put(assetPath, drawable);
                            callback.onImageLoaded(drawable);
                        }
                    });
                }
                catch (IOException ex)
                {
                    // A missing or unreadable asset is only logged. The callback is never called,
                    // so the view keeps its tag and shows no image.
                    ex.printStackTrace();
                }
            }
        });
        return null;
    }
}
