/*
 * Checks the image path of SYNCImageView. A placeholder is shown at once, and the downloaded image
 * replaces it. The file is stored in the images cache folder under the name
 * HashCodeFileNameGenerator gives it. A second view for the same URL gets the very same Bitmap
 * without another fetch. It also checks WeakMemoryCache's map operations, the cache file naming
 * rule and how ViewScaleType maps ImageView scale types.
 */
package com.elvorio.blbsc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.elvorio.blbsc.imageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.elvorio.blbsc.imageloader.cache.memory.impl.WeakMemoryCache;
import com.elvorio.blbsc.imageloader.core.assist.ViewScaleType;
import com.elvorio.blbsc.utils.okhttp.OkHttpUtils;
import com.elvorio.blbsc.view.SYNCImageView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.atomic.AtomicInteger;

public class ImageLoaderTest extends ShopTestBase {
    /**
     * Valid only when the view's drawable is a BitmapDrawable.
     */
    private static Bitmap shown(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void loadsFromUrlThenFromCache() {
        AtomicInteger fetches = new AtomicInteger();
        // Counts every request the app's client makes, so a cache hit shows as the count staying
        // at 1.
        OkHttpUtils.initClient(server.client().newBuilder().addInterceptor(chain -> {
            fetches.incrementAndGet();
            return chain.proceed(chain.request());
        }).build());
        Application app = RuntimeEnvironment.getApplication();
        String url = "https://shop-api.example/img/loader.png";
        SYNCImageView first = new SYNCImageView(app);
        first.loadImageFromURL(url, R.mipmap.goodsdefault);
        // Read right after the call, before any waiting, so this width belongs to the placeholder;
        // the downloaded image is 120 by 120.
        assertEquals(64, shown(first).getWidth());
        waitFor(() -> shown(first).getWidth() == 120);
        assertEquals(120, shown(first).getHeight());
        assertEquals(1, fetches.get());
        // The file sits in images/ under the cache directory, named by the generator for this URL.
        assertTrue(new File(app.getCacheDir(), "images/" + new HashCodeFileNameGenerator().generate(url)).isFile());

        SYNCImageView second = new SYNCImageView(app);
        second.loadImageFromURL(url, R.mipmap.goodsdefault);
        // assertSame: the second view shows the same Bitmap object as the first, and the fetch
        // count stays at 1.
        assertSame(shown(first), shown(second));
        assertEquals(1, fetches.get());
    }

    @Test
    public void cacheNamesAndScaleTypes() {
        WeakMemoryCache cache = new WeakMemoryCache();
        Bitmap a = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        Bitmap b = Bitmap.createBitmap(3, 3, Bitmap.Config.ARGB_8888);
        cache.put("a", a);
        cache.put("b", b);
        assertSame(a, cache.get("a"));
        // Compared as sets because the test does not depend on the order of keys().
        assertEquals(new HashSet<>(Arrays.asList("a", "b")), new HashSet<>(cache.keys()));
        assertSame(b, cache.remove("b"));
        assertNull(cache.get("b"));
        cache.clear();
        assertTrue(cache.keys().isEmpty());
        assertNull(cache.get("a"));

        String uri = "https://shop-api.example/img/goods101.png";
        // The name is the decimal String.hashCode of the URI, so a negative hash gives a name
        // starting with a minus sign.
        assertEquals(String.valueOf(uri.hashCode()), new HashCodeFileNameGenerator().generate(uri));

        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        ScaleType[] types = {ScaleType.FIT_XY, ScaleType.CENTER, ScaleType.CENTER_CROP, ScaleType.FIT_CENTER};
        ViewScaleType[] expected = {ViewScaleType.FIT_INSIDE, ViewScaleType.CROP, ViewScaleType.CROP, ViewScaleType.FIT_INSIDE};
        // FIT_XY and FIT_CENTER map to FIT_INSIDE, CENTER and CENTER_CROP to CROP; the scale
        // type's name is the assertion message, so a failure names the type.
        for (int i = 0; i < types.length; i++) {
            view.setScaleType(types[i]);
            assertEquals(types[i].name(), expected[i], ViewScaleType.fromImageView(view));
        }
    }
}
