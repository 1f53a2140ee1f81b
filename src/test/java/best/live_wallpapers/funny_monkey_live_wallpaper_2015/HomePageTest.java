/*
 * Runs the app from its launcher under Robolectric with native graphics and checks the home page
 * it opens; a catalogue server runs around each test. Tests tap each home button and read the
 * intent it starts, check that the ad area follows the network state, and open and close the
 * navigation drawer and use its items. A last test checks that cropBitmap trims a bitmap to its
 * painted block.
 */
package best.live_wallpapers.funny_monkey_live_wallpaper_2015;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import java.io.IOException;
import java.time.Duration;

import adserver.CatalogueServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomePageTest {

    private CatalogueServer adServer;

    /** Points the launcher's exit-ads sync at the stand-in catalogue server. */
    @Before
    public void serve() throws IOException {
        adServer = StartApp.serveAds();
    }

    @After
    public void stop() {
        adServer.stop();
    }

    /** Starts the app at its launcher and opens the home page it starts. */
    private Main_Page openHomePage() {
        // setup() takes the launcher through onCreate, which starts Main_Page and finishes, so the
        // home page is then built from that recorded intent.
        MainActivity1 launcher = Robolectric.buildActivity(MainActivity1.class).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Main_Page.class.getName(), next.getComponent().getClassName());
        assertTrue(launcher.isFinishing());
        assertNotNull(MainActivity1.interstitialAd);
        return Robolectric.buildActivity(Main_Page.class, next).setup().get();
    }

    private Intent tap(Main_Page home, int id) {
        home.findViewById(id).performClick();
        // One second of looper time runs delayed work posted by the click; the test expects each
        // button to start its activity only after that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // getNextStartedActivity removes the intent it returns, so each tap reads only what its
        // own click started, or null if nothing.
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void eachHomeButtonActsWhenItsAnimationEnds() {
        Main_Page home = openHomePage();

        assertEquals(Monkey_Setting_Activity.class.getName(),
                tap(home, R.id.settings_button).getComponent().getClassName());

        Intent wallpaper = tap(home, R.id.wallpaper_button);
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, wallpaper.getAction());
        assertEquals(new ComponentName(home, FunnyMonkeyWallpaperService.class),
                wallpaper.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));

        Intent share = tap(home, R.id.share_button);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent shared = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Try this funny monkey live wallpaper: "
                + "market://details?id=best.live_wallpapers.funny_monkey_live_wallpaper_2015",
                shared.getStringExtra(Intent.EXTRA_TEXT));

        assertEquals("market://details?id=best.live_wallpapers.funny_monkey_live_wallpaper_2015",
                tap(home, R.id.rate_button).getDataString());
        assertEquals("market://search?q=pub:Example%20Developer&hl=en",
                tap(home, R.id.more_button).getDataString());

        // Without a store app the rate button starts nothing, and the page stays.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // checkActivities(true) makes Robolectric throw when no activity resolves an intent; the
        // test passes only if the tap keeps that from ending the page.
        tap(home, R.id.rate_button);
        assertFalse(home.isFinishing());
    }

    @Test
    public void adAreaFollowsTheNetwork() {
        Main_Page home = openHomePage();
        // Robolectric reports a connected network by default, so the ad area shows here.
        assertEquals(View.VISIBLE, home.findViewById(R.id.half_ad).getVisibility());
        // The ad stand-in never has an ad, so the status text tells so.
        assertEquals(home.getString(R.string.ad_failed),
                ((TextView) home.findViewById(R.id.adload)).getText().toString());

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment
                .getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is what AdLoader.isNetworkAvailable treats as offline; a page
        // built after this is expected to hide the ad area.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Main_Page offline = Robolectric.buildActivity(Main_Page.class).setup().get();
        assertEquals(View.GONE, offline.findViewById(R.id.half_ad).getVisibility());
    }

    /** Nothing draws here on its own, so one draw lets the drawer's slide end. */
    private boolean drawerOpen(Main_Page home) {
        View screen = home.getWindow().getDecorView();
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(),
                Bitmap.Config.ARGB_8888)));
        // Idling after the draw runs the work the draw posted before the drawer state is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ((DrawerLayout) home.findViewById(R.id.drawer_layout))
                .isDrawerOpen(home.findViewById(R.id.drawerll));
    }

    @Test
    public void drawerOpensClosesAndActs() {
        Main_Page home = openHomePage();
        assertFalse(drawerOpen(home));

        // navigationnn opens the drawer; homel closes it again.
        tap(home, R.id.navigationnn);
        assertTrue(drawerOpen(home));
        tap(home, R.id.homel);
        assertFalse(drawerOpen(home));

        tap(home, R.id.navigationnn);
        tap(home, R.id.likel);
        assertFalse(drawerOpen(home));
        // likel closes the drawer and, with no app to handle its link, shows this toast.
        assertEquals("No Facebook app found", ShadowToast.getTextOfLatestToast());

        tap(home, R.id.navigationnn);
        // app2 opens another app's store page and closes the drawer.
        assertEquals("market://details?id=best.live_wallpapers.name_on_birthday_cake_pro",
                tap(home, R.id.app2).getDataString());
        assertFalse(drawerOpen(home));

        // The navigation icon is tinted white and trimmed to its shape.
        Bitmap icon = ((BitmapDrawable) ((ImageView) home.findViewById(R.id.navigationnn))
                .getDrawable()).getBitmap();
        int corner = icon.getPixel(0, 0);
        // A non-zero alpha at the corner means the transparent margin was cut away; equal red and
        // blue fit the white tint.
        assertNotEquals(0, Color.alpha(corner));
        assertEquals(Color.red(corner), Color.blue(corner));
    }

    @Test
    public void cropBitmapTrimsToTheOpaqueBlock() {
        Bitmap bitmap = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        // A 5 by 4 red block covering x 3 to 7 and y 2 to 5 sits in an otherwise transparent 20 by
        // 10 bitmap.
        for (int x = 3; x < 8; x++) {
            for (int y = 2; y < 6; y++) {
                bitmap.setPixel(x, y, Color.RED);
            }
        }
        Bitmap cropped = Main_Page.cropBitmap(bitmap);
        assertEquals(5, cropped.getWidth());
        assertEquals(4, cropped.getHeight());
        // Crop pixel (4, 3) maps back to (7, 5), the block's bottom-right corner, so the edge
        // pixels are kept.
        assertEquals(Color.RED, cropped.getPixel(4, 3));
    }
}
