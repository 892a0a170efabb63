/*
 * Loads a picture for a URL in three tiers: a weak memory cache checked on the main thread, then a
 * file in the app's cache folder named by fileNameGenerator from the URL, then a download through
 * the shared OkHttp client, the last two on a pool thread. A decoded picture goes into the memory
 * cache and is posted to the main thread, where it is shown only if the view still wants that URL.
 * Caches and pool are static, shared by every instance and subclass.
 */
package com.elvorio.blbsc.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.elvorio.blbsc.imageloader.cache.disc.naming.FileNameGenerator;
import com.elvorio.blbsc.imageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.elvorio.blbsc.imageloader.cache.memory.MemoryCache;
import com.elvorio.blbsc.imageloader.cache.memory.impl.WeakMemoryCache;
import com.elvorio.blbsc.utils.okhttp.OkHttpUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Request;
import okhttp3.Response;

/**
 * An ImageView that shows a picture from a URL: from the memory cache, else from the disc cache
 * file, else fetched in the background. initImageLoader must have run before the first load.
 */
public class SYNCImageView extends ImageView {
    private static final String TAG = SYNCImageView.class.getName();
    /**
     * At most three pictures load at once; further loads wait in the pool's queue.
     */
    private static final ExecutorService executor = Executors.newFixedThreadPool(3);
    private static MemoryCache memoryCache;
    private static FileNameGenerator fileNameGenerator;
    private static File discCacheDir;

    private final Handler handler = new Handler(Looper.getMainLooper());
    // The URL this view wants now; a load that finishes for another URL is not shown (rows are reused).
    private String url;

    public SYNCImageView(Context context) {
        super(context);
    }

    public SYNCImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must run before any load, since loadImageFromURL reads memoryCache with no null check; a
     * second call replaces the memory cache but keeps files already on disc.
     */
    public static void initImageLoader(Context context) {
        memoryCache = new WeakMemoryCache();
        fileNameGenerator = new HashCodeFileNameGenerator();
        discCacheDir = new File(context.getCacheDir(), "images");
        // The result of mkdirs is not checked; if the folder is missing, writing the file later
        // throws and that load returns null.
        discCacheDir.mkdirs();
    }

    /**
     * Shows defaultResId at once, then the picture of url when it is loaded; a null or empty url
     * or a failed load leaves the default.
     */
    public void loadImageFromURL(String url, int defaultResId) {
        setImageResource(defaultResId);
        loadImageFromURL(url);
    }

    /**
     * Like loadImageFromURL(url, defaultResId) but keeps the current picture until the new one is
     * loaded.
     */
    public void loadImageFromURL(final String url) {
        // Set before the empty check, so clearing the URL also stops an earlier pending load from
        // being shown.
        this.url = url;
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // A memory hit is shown at once without touching the pool.
        Bitmap bitmap = memoryCache.get(url);
        if (bitmap != null) {
            setImageBitmap(bitmap);
            return;
        }
        final File file = new File(discCacheDir, fileNameGenerator.generate(url));
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap loaded = loadBitmap(url, file);
                if (loaded == null) {
                    return;
                }
                memoryCache.put(url, loaded);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Example: a reused row asks for A, then B; if A finishes last it is
                        // cached but not shown, since url is now B.
                        if (url.equals(SYNCImageView.this.url)) {
                            setImageBitmap(loaded);
                        }
                    }
                });
            }
        });
    }

    // Runs on a pool thread: the disc file if it decodes, else the picture fetched and saved to it.
    private static Bitmap loadBitmap(String url, File file) {
        try {
            // A file that exists but does not decode falls through and is downloaded again,
            // replacing it.
            if (file.exists()) {
                FileInputStream in = new FileInputStream(file);
                try {
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    if (bitmap != null) {
                        return bitmap;
                    }
                } finally {
                    in.close();
                }
            }
            Request request = new Request.Builder().url(url).build();
            byte[] bytes;
            // Synchronous, which this pool thread can afford, and sent through the app's one
            // client.
            Response response = OkHttpUtils.getInstance().getOkHttpClient().newCall(request).execute();
            try {
                if (!response.isSuccessful()) {
                    Log.w(TAG, "HTTP " + response.code() + " for " + url);
                    return null;
                }
                bytes = response.body().bytes();
            } finally {
                // The whole body is already in bytes, so it can be both saved and decoded after
                // the response is closed.
                response.close();
            }
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(bytes);
            } finally {
                out.close();
            }
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IOException | IllegalArgumentException e) {
            // IllegalArgumentException: a URL okhttp cannot parse.
            Log.w(TAG, "load failed for " + url, e);
            return null;
        }
    }
}
