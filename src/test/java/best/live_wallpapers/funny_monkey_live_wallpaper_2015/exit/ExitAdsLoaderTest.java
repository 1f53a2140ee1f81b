/*
 * Tests ExitAdsLoader against a local HttpServer that serve starts before each test and stop shuts
 * down after it. serve points the static URL fields of MainActivity1 at that server. The handler
 * runs on server threads and reads the volatile fields that the test thread changes through
 * publish, sync and iconsDown. sync serves a new numbers document, runs a loader to completion and
 * waits for its files in the .Glauncherads folder. The tests then read those files back with read
 * and titles. Tests that call sync several times build on the files the earlier runs left behind.
 */
package best.live_wallpapers.funny_monkey_live_wallpaper_2015.exit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;

import best.live_wallpapers.funny_monkey_live_wallpaper_2015.MainActivity1;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExitAdsLoaderTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final File folder = new File(Environment.getExternalStorageDirectory(), ".Glauncherads");
    /**
     * Counts every request, including the ones answered with 404.
     */
    private final AtomicInteger requests = new AtomicInteger();
    /**
     * Counts onMainAdsSaved calls.
     */
    private final AtomicInteger shown = new AtomicInteger();
    /**
     * Counts onExitAdsSaved calls.
     */
    private final AtomicInteger dismissed = new AtomicInteger();
    private HttpServer server;
    /**
     * These four fields are read on the server's handler threads, so volatile makes each new value
     * visible there.
     */
    private volatile String numbers;
    private volatile String catalogue;
    private volatile int version;
    private volatile boolean iconsDown;

    /**
     * Serves a catalogue of apps 1 to 4, the current app numbers and an icon for each app, unless
     * the icons are down.
     */
    @Before
    public void serve() throws Exception {
        // The catalogue must exist before the server can answer its first request.
        publish(1);
        // Port 0 lets the system pick a free port; a backlog of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            String path = exchange.getRequestURI().getPath();
            if (iconsDown && path.startsWith("/icons/")) {
                // A length of -1 sends the 404 with no body.
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            // Any path other than /all or /numbers echoes the path with the catalogue version. An
            // icon file therefore reads like "/icons/webp/3.webp v1", which shows which path it
            // came from and at what version.
            String text = path.equals("/all") ? catalogue
                    : path.equals("/numbers") ? numbers : path + " v" + version;
            byte[] body = text.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        MainActivity1.allAppsUrl = base + "/all";
        MainActivity1.exitNumbersUrl = base + "/numbers";
        MainActivity1.exitImagesUrl = base + "/icons/";
    }

    /** The catalogue at this version, with every app at the same version. */
    private void publish(int version) throws Exception {
        // Apps 1 to 4 get icon links "1" to "4", their own store links and the given version.
        JSONArray apps = new JSONArray();
        for (int i = 1; i <= 4; i++) {
            apps.put(new JSONObject().put(MainActivity1.appNameKey, "App " + i)
                    .put(MainActivity1.appIconLinkKey, "" + i)
                    .put(MainActivity1.playStoreLinkKey, "market://details?id=app" + i)
                    .put(MainActivity1.versionNumberKey, version));
        }
        // The result has the form {"version":{"number":v},"all_ads":[...]}.
        catalogue = new JSONObject().put("version", new JSONObject().put("number", version))
                .put("all_ads", apps).toString();
        this.version = version;
    }

    @After
    public void stop() {
        server.stop(0);
    }

    /**
     * Both lists are given as comma-separated app numbers; sync("1,2", "3,4") serves exit apps 1
     * and 2 and main apps 3 and 4.
     */
    private void sync(String exitNumbers, String mainNumbers) throws Exception {
        numbers = "{\"exit_ads\":{\"app_numbers\":\"" + exitNumbers + "\"},"
                + "\"main_ads\":{\"app_numbers\":\"" + mainNumbers + "\"}}";
        // A new loader is built for each run, and its callbacks only count.
        ExitAdsLoader loader = new ExitAdsLoader(context, new ExitCallback() {
            @Override
            public void onMainAdsSaved() {
                shown.incrementAndGet();
            }

            @Override
            public void onExitAdsSaved() {
                dismissed.incrementAndGet();
            }
        });
        loader.start();
        // The loader runs as a thread; join waits at most 20 s and does not fail if it times out.
        loader.join(20000);
        // The files are written on threads of their own; wait until the numbers file says so.
        for (int i = 0; i < 200 && !read("appsnumbers.txt").contains(mainNumbers); i++) {
            Thread.sleep(25);
        }
        Thread.sleep(200);
    }

    private String read(String name) throws Exception {
        File file = new File(folder, name);
        // A missing file reads as "", which titles then fails to parse as JSON.
        return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
    }

    /**
     * Each title is followed by ';', so two entries give "App 3;App 4;".
     */
    private String titles(String name, String list) throws Exception {
        JSONArray ads = new JSONObject(read(name)).getJSONArray(list);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < ads.length(); i++) {
            titles.append(ads.getJSONObject(i).getString(MainActivity1.appNameKey)).append(';');
        }
        return titles.toString();
    }

    @Test
    public void firstRunWritesTheListsAndReports() throws Exception {
        sync("1,2", "3,4");

        // The list keeps the order of the main numbers.
        assertEquals("App 3;App 4;", titles("mainAds.txt", "main_ads"));
        assertEquals("App 1;App 2;", titles("exitAds.txt", "exit_ads"));
        assertEquals("market://details?id=app3", new JSONObject(read("mainAds.txt"))
                .getJSONArray("main_ads").getJSONObject(0).getString(MainActivity1.playStoreLinkKey));
        assertEquals("1,2", new JSONObject(read("appsnumbers.txt")).getJSONObject("exit_ads")
                .getString("app_numbers"));
        assertEquals(1, new JSONObject(read("allapps.txt")).getJSONObject("version").getInt("number"));
        // Each saved entry points at its icon's absolute path under apps/.
        assertEquals(new File(folder, "apps/3.webp").getAbsolutePath(), new JSONObject(read("mainAds.txt"))
                .getJSONArray("main_ads").getJSONObject(0).getString(MainActivity1.localIconPathKey));
        // The icon was fetched from webp/3.webp under the images base, at version 1.
        assertEquals("/icons/webp/3.webp v1", read("apps/3.webp"));
        // A first run fires each callback exactly once.
        assertEquals(1, shown.get());
        assertEquals(1, dismissed.get());
    }

    @Test
    public void laterRunsExtendAndShrinkTheLists() throws Exception {
        sync("1,2", "3,4");
        // The main list grows to three apps in the new order, while the exit list shrinks to one.
        sync("2", "3,4,1");
        assertEquals("App 3;App 4;App 1;", titles("mainAds.txt", "main_ads"));
        assertEquals("App 2;", titles("exitAds.txt", "exit_ads"));

        sync("2,4,1", "4");
        assertEquals("App 4;", titles("mainAds.txt", "main_ads"));
        assertEquals("App 2;App 4;App 1;", titles("exitAds.txt", "exit_ads"));
        // Each of the three runs fires each callback once.
        assertEquals(3, shown.get());
        assertEquals(3, dismissed.get());

        // A newer catalogue version for a cached app fetches its icon again. While the icons
        // can't be had, the cached icons and the lists stay as they are.
        iconsDown = true;
        publish(2);
        String mainAds = read("mainAds.txt");
        String exitAds = read("exitAds.txt");
        sync("2,4,1", "4");
        // The icon fetch for version 2 gets a 404, so the version 1 file stays.
        assertEquals("/icons/webp/4.webp v1", read("apps/4.webp"));
        assertEquals(mainAds, read("mainAds.txt"));
        assertEquals(exitAds, read("exitAds.txt"));

        iconsDown = false;
        sync("2,4,1", "4");
        // With the icons back, the newer version fetches app 4's icon again and records version 2
        // in its entry.
        assertEquals("/icons/webp/4.webp v2", read("apps/4.webp"));
        assertEquals(2, new JSONObject(read("mainAds.txt")).getJSONArray("main_ads")
                .getJSONObject(0).getInt(MainActivity1.versionNumberKey));
    }

    @Test
    public void aStoredListShortOfTheNumbersIsFilledUp() throws Exception {
        sync("1,2", "3,4");
        // As if app 4 had failed on the first run.
        JSONObject stored = new JSONObject(read("mainAds.txt"));
        // Removes index 1, which is App 4, and writes the shortened list back.
        stored.getJSONArray("main_ads").remove(1);
        Files.write(new File(folder, "mainAds.txt").toPath(), stored.toString().getBytes(StandardCharsets.UTF_8));

        sync("1,2", "3,4");
        assertEquals("App 3;App 4;", titles("mainAds.txt", "main_ads"));
    }

    @Test
    public void noNetworkTouchesNothing() throws Exception {
        ConnectivityManager connectivity =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network must stop the loader before it creates the folder, sends any
        // request or fires any callback.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        sync("1,2", "3,4");
        assertFalse(folder.exists());
        assertEquals(0, requests.get());
        assertEquals(0, shown.get() + dismissed.get());
    }
}
