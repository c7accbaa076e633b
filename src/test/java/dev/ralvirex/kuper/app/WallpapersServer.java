/*
 * Serves the wallpaper list and the stub images over HTTP on the loopback interface, on a port the
 * system picks. The constructor starts the server, sets the system property the app reads its JSON
 * URL from to this server, and installs a Coil singleton image loader that keeps the app's
 * fetchers but decodes with BitmapFactory; close undoes all three. Tests change json and status
 * between loads because the handler reads them on every request, and read requests to see what the
 * app fetched. waitFor is the shared polling helper the UI tests use to wait for that background
 * work.
 */
package dev.ralvirex.kuper.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import androidx.test.core.app.ApplicationProvider;

import coil3.ComponentRegistry;
import coil3.ImageLoader;
import coil3.SingletonImageLoader;
import coil3.decode.BitmapFactoryDecoder;

import unnamed.PrimaryViewModel;

/**
 * The pack's server for tests, on this machine: /wallpapers.json answers {@link #json} (or
 * {@link #status} when not 200) and /NAME.png the images of stubs/wallpapers-server. It points
 * json_url at itself. Images decode through BitmapFactory: the host has no ImageDecoder.
 */
final class WallpapersServer implements AutoCloseable {
    final HttpServer server;
    /**
     * The handler thread appends while the test thread reads, so a copy-on-write list keeps the
     * reads safe from concurrent modification.
     */
    final List<String> requests = new CopyOnWriteArrayList<>();
    /**
     * volatile so a value set on the test thread is seen by the server's handler thread on the
     * next request.
     */
    volatile String json;
    volatile int status = 200;

    WallpapersServer() throws IOException {
        // Port 0 lets the system choose a free port; url reads the real one back.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        json = stubJson();
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            requests.add(path);
            byte[] body;
            int code = 200;
            // Only paths ending in .json use status; any other path answers 200 with the file of
            // that name from stubs/wallpapers-server, so "/red.png" reads red.png.
            if (path.endsWith(".json")) {
                code = status;
                body = json.getBytes(StandardCharsets.UTF_8);
            } else {
                body = Files.readAllBytes(Paths.get("stubs/wallpapers-server", path.substring(1)));
            }
            exchange.sendResponseHeaders(code, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // Set before any screen loads, so the app's first request for the list goes to this
        // server.
        System.setProperty(PrimaryViewModel.JSON_URL_PROPERTY, url("/wallpapers.json"));
        MyApplication app = ApplicationProvider.getApplicationContext();
        ImageLoader loader = app.newImageLoader(app);
        ComponentRegistry.Builder components = new ComponentRegistry.Builder().add(new BitmapFactoryDecoder.Factory());
        // The app loader's fetcher factories are copied with their types into a registry that
        // starts with the BitmapFactory decoder, so fetching works as in the app while decoding
        // avoids ImageDecoder.
        loader.getComponents().getFetcherFactories().forEach(f -> components.add((coil3.fetch.Fetcher.Factory) f.getFirst(), (kotlin.reflect.KClass) f.getSecond()));
        SingletonImageLoader.setUnsafe(loader.newBuilder().components(components.build()).build());
    }

    String url(String path) {
        return "http://localhost:" + server.getAddress().getPort() + path;
    }

    /** The stub JSON with its image urls pointing at this server. */
    String stubJson() throws IOException {
        return new String(Files.readAllBytes(Paths.get("stubs/wallpapers-server/wallpapers.json")),
                StandardCharsets.UTF_8).replace("http://localhost:8000/", url("/"));
    }

    @Override
    public void close() {
        // Clearing the property and resetting the singleton loader keeps later tests from reaching
        // a stopped server.
        System.clearProperty(PrimaryViewModel.JSON_URL_PROPERTY);
        SingletonImageLoader.reset();
        server.stop(0);
    }

    /** Runs the main looper until the condition holds, while background work goes on. */
    static void waitFor(BooleanSupplier condition) {
        // Up to 500 rounds of idling plus a 10 ms sleep, at least five seconds in all, before the
        // test fails with "condition not met in time".
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                // The sleep gives background threads, such as network and decoding, time to post
                // results that the next idle runs.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a test failure.
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("condition not met in time");
    }
}
