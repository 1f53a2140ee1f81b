/*
 * Runs the whole app under Robolectric as one test. serveAds must run first, so that the static
 * URL fields of MainActivity1 point at a local CatalogueServer before the launcher is built. After
 * the launcher's setup, the test polls the ads folder until the sync has written its files. It
 * then stops the server and prints the saved lists through titles and the decoded icons. Next it
 * opens Main_Page with the intent the launcher started and renders its decor view, then runs a
 * WallpaperHost on the main looper for two seconds; write saves both images as PNGs.
 */
package best.live_wallpapers.funny_monkey_live_wallpaper_2015;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import adserver.CatalogueServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app under Robolectric as a user would: the launcher with the exit-ads sync, run
 * against the stand-in catalogue server, the home page it opens, and the live wallpaper run by
 * WallpaperHost. Prints what the sync saved and writes target/screens/home.png and wallpaper.png.
 * Run with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        CatalogueServer adServer = serveAds();
        MainActivity1 launcher = Robolectric.buildActivity(MainActivity1.class).setup().get();
        // This is the intent the launcher passed to startActivity; if it started nothing the value
        // is null and the next line fails with a NullPointerException.
        Intent next = shadowOf(launcher).getNextStartedActivity();
        System.out.println("Launcher opened " + next.getComponent().getClassName());

        // The sync writes its files on threads of its own; the numbers file comes last.
        File ads = new File(Environment.getExternalStorageDirectory(), ".Glauncherads");
        // Waits at most 200 × 50 ms = 10 s for the numbers file and goes on whether or not it
        // appeared.
        for (int i = 0; i < 200 && !new File(ads, "appsnumbers.txt").exists(); i++) {
            Thread.sleep(50);
        }
        // A file exists as soon as it is opened for writing, so this pause gives the last writer
        // time to finish before anything is read.
        Thread.sleep(300);
        // The sync is done by now and nothing below fetches from the server.
        adServer.stop();
        System.out.println("Main ads saved: " + titles(new File(ads, "mainAds.txt"), "main_ads"));
        System.out.println("Exit ads saved: " + titles(new File(ads, "exitAds.txt"), "exit_ads"));
        // listFiles returns null when the apps folder was never created, and the loop then fails.
        for (File icon : new File(ads, "apps").listFiles()) {
            byte[] bytes = Files.readAllBytes(icon.toPath());
            // decodeByteArray returns null for bytes it can't decode, so an unreadable icon fails
            // on getWidth.
            Bitmap image = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            System.out.println("Icon saved: " + icon.getName() + ", " + image.getWidth() + "x"
                    + image.getHeight());
        }

        // Passing the launcher's intent gives Main_Page the same extras; visible() attaches the
        // window so the decor view is measured, since a zero width would make createBitmap throw.
        Main_Page home = Robolectric.buildActivity(Main_Page.class, next).setup().visible().get();
        View screen = home.getWindow().getDecorView();
        Bitmap homeShot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(),
                Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(homeShot));
        System.out.println("Home page shown: " + write(homeShot, "home.png"));

        WallpaperHost host = new WallpaperHost(360, 640);
        host.start();
        // The frame loop runs as callbacks on the paused main looper; idleFor moves its clock 2 s
        // ahead and runs each callback that falls due, so framesPosted counts the frames drawn in
        // that time and host.frame holds the last one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        System.out.println("Wallpaper drew " + host.framesPosted + " frames: "
                + write(host.frame, "wallpaper.png"));
    }

    /** Starts the stand-in catalogue server and points the launcher's exit-ads sync at it. */
    static CatalogueServer serveAds() throws IOException {
        // The folder is relative, so the test must run from the project root.
        CatalogueServer adServer = new CatalogueServer(new File("stubs/adserver"));
        MainActivity1.allAppsUrl = adServer.url() + "allapps.json";
        MainActivity1.exitNumbersUrl = adServer.url() + "appnumbers.json";
        // url() ends with "/", so the images base is the server root and the loader adds the icon
        // paths to it.
        MainActivity1.exitImagesUrl = adServer.url();
        return adServer;
    }

    /**
     * Parses the file as UTF-8 JSON, takes the array under name and joins each entry's app name
     * with ", ", for example "App 3, App 4"; a missing file or key throws.
     */
    private static String titles(File list, String name) throws Exception {
        JSONArray ads = new JSONObject(new String(Files.readAllBytes(list.toPath()),
                StandardCharsets.UTF_8)).getJSONArray(name);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < ads.length(); i++) {
            titles.append(i > 0 ? ", " : "").append(ads.getJSONObject(i).getString(MainActivity1.appNameKey));
        }
        return titles.toString();
    }

    /**
     * The path is relative to the working directory; mkdirs creates target/screens on the first
     * call. PNG is lossless, so the quality of 100 has no effect. Returns the path for printing.
     */
    private static String write(Bitmap bitmap, String name) throws IOException {
        File file = new File("target/screens", name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }
}
