package best.live_wallpapers.funny_monkey_live_wallpaper_2015;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app under Robolectric as a user would: the launcher, the home page it opens, and
 * the live wallpaper run by WallpaperHost. Writes target/screens/home.png and wallpaper.png.
 * Run with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws IOException {
        MainActivity1 launcher = Robolectric.buildActivity(MainActivity1.class).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        System.out.println("Launcher opened " + next.getComponent().getClassName());

        Main_Page home = Robolectric.buildActivity(Main_Page.class, next).setup().visible().get();
        View screen = home.getWindow().getDecorView();
        Bitmap homeShot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(),
                Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(homeShot));
        System.out.println("Home page shown: " + write(homeShot, "home.png"));

        WallpaperHost host = new WallpaperHost(360, 640);
        host.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        System.out.println("Wallpaper drew " + host.framesPosted + " frames: "
                + write(host.frame, "wallpaper.png"));
    }

    private static String write(Bitmap bitmap, String name) throws IOException {
        File file = new File("target/screens", name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }
}
