/*
 * One Robolectric test of MyApplication start-up: onCreate removes the animations_enabled
 * preference, attachBaseContext applies the stored theme as the night mode, and the Coil singleton
 * image loader is built once with memory and disk caches and a network fetcher.
 */
package dev.ralvirex.kuper.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.test.core.app.ApplicationProvider;

import coil3.ImageLoader;
import coil3.SingletonImageLoader;
import coil3.network.NetworkFetcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    @Test
    public void startClearsAnimationsFlagAppliesNightModeAndBuildsTheImageLoader() {
        MyApplication app = ApplicationProvider.getApplicationContext();
        SharedPreferences prefs = app.getSharedPreferences("jfdb_confs", Context.MODE_PRIVATE);
        // current_theme 1 must come out as MODE_NIGHT_YES, checked after attachBaseContext.
        prefs.edit().putBoolean("animations_enabled", true).putInt("current_theme", 1).commit();

        app.onCreate();
        assertFalse(prefs.contains("animations_enabled"));

        // A fresh instance is attached with the running app as its base context, so the night mode
        // is read from the preferences just written.
        new MyApplication().attachBaseContext(app);
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());

        ImageLoader loader = SingletonImageLoader.get(app);
        assertSame(loader, SingletonImageLoader.get(app));
        assertNotNull(loader.getMemoryCache());
        assertNotNull(loader.getDiskCache());
        assertTrue(loader.getComponents().getFetcherFactories().stream()
                .anyMatch(pair -> pair.getFirst() instanceof NetworkFetcher.Factory));
    }
}
