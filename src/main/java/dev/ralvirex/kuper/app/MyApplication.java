/*
 * Supplies the app-wide Coil image loader and prepares app start-up. The base context goes to
 * CommonUtils.applyNightMode before it is attached. onCreate drops the stored "animations_enabled"
 * key from the "jfdb_confs" preferences, and only then runs the platform onCreate through
 * initializeApp.
 */
package dev.ralvirex.kuper.app;

import android.app.Application;
import android.content.Context;

import coil3.ComponentRegistry;
import coil3.ImageLoader;
import coil3.ImageLoadersKt;
import coil3.SingletonImageLoader;
import coil3.Uri;
import coil3.disk.DiskCache;
import coil3.memory.MemoryCache;
import coil3.network.okhttp.OkHttpNetworkFetcher;

import kotlin.jvm.JvmClassMappingKt;

import okhttp3.OkHttpClient;
import okio.Path;

import unnamed.CommonUtils;

public final class MyApplication extends Application implements SingletonImageLoader.Factory {

    @Override
    public final ImageLoader newImageLoader(final Context context) {
        ImageLoader.Builder builder = new ImageLoader.Builder(context);
        // The network fetcher is added by hand below, so Coil's service loader stays off.
        ImageLoadersKt.serviceLoaderEnabled(builder, false);
        builder.components(new ComponentRegistry.Builder()
                .add(OkHttpNetworkFetcher.factory(() -> new OkHttpClient()), JvmClassMappingKt.getKotlinClass(Uri.class))
                .build());
        // Coil runs the cache lambdas lazily, when it first needs each cache. The memory cache is
        // capped at a quarter of the app's available memory as Coil measures it.
        builder.memoryCache(() -> new MemoryCache.Builder().maxSizePercent(context, 0.25).build());
        // Disk-cached images live in an image_cache folder under the app's cache directory, which
        // the system may clear.
        builder.diskCache(() -> new DiskCache.Builder()
                .directory(Path.get(new java.io.File(context.getCacheDir(), "image_cache"))).build());
        return builder.build();
    }

    @Override
    public final void attachBaseContext(final Context base) {
        // A null base skips the night-mode step but is still passed on to the superclass.
        if (base != null) {
            CommonUtils.applyNightMode(base);
        }
        super.attachBaseContext(base);
    }

    public final void initializeApp() {
        super.onCreate();
    }

    @Override
    public final void onCreate() {
        // apply() writes asynchronously, so the key removal does not block start-up before
        // initializeApp runs.
        getSharedPreferences("jfdb_confs", Context.MODE_PRIVATE)
                .edit()
                .remove("animations_enabled")
                .apply();
        initializeApp();
    }
}
