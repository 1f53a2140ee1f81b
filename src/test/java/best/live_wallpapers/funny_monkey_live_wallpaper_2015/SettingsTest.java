/*
 * Opens Monkey_Setting_Activity under Robolectric and checks how its controls change the preview
 * views and the default shared preferences, and that a new screen reads stored values back. Tests
 * cover the rain, butterfly and leaf toggles, background and leaf picks, the leaf count bar,
 * panels that open one at a time, the rate dialog on back, and that preview bitmaps stay within
 * the screen width.
 */
package best.live_wallpapers.funny_monkey_live_wallpaper_2015;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * The tests read the default preferences file directly to check what each control stores.
     */
    private final SharedPreferences preferences = PreferenceManager
            .getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    private Monkey_Setting_Activity open() {
        return Robolectric.buildActivity(Monkey_Setting_Activity.class).setup().get();
    }

    private static Bitmap imageOf(View view) {
        return ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
    }

    /** Taps icon i of a panel that the activity fills with one button per choice. */
    private static void tapIcon(ViewGroup panel, int i) {
        ((ViewGroup) panel.getChildAt(i)).getChildAt(0).performClick();
    }

    @Test
    public void togglesFlipThePreviewAndTheStoredFlags() {
        Monkey_Setting_Activity settings = open();

        settings.findViewById(R.id.rain_on_off).performClick();
        assertFalse(settings.fallingSceneView.rainOn);
        // Each read uses the opposite of the expected value as default, so the check fails if the
        // key was never written.
        assertFalse(preferences.getBoolean("showrain", true));
        settings.findViewById(R.id.rain_on_off).performClick();
        assertTrue(settings.fallingSceneView.rainOn);
        assertTrue(preferences.getBoolean("showrain", false));

        settings.findViewById(R.id.butterfly_on_off).performClick();
        assertFalse(settings.fallingSceneView.bflOn);
        assertFalse(preferences.getBoolean("showbutterfly", true));

        settings.findViewById(R.id.leaf_on_off_button).performClick();
        assertFalse(settings.leafViewFront.leafOn);
        // The one showflowers key drives both leaf views, front and back.
        assertFalse(settings.leafViewBack.leafOn);
        assertFalse(preferences.getBoolean("showflowers", true));

        // A new screen starts from the stored flags.
        Monkey_Setting_Activity again = open();
        assertFalse(again.fallingSceneView.bflOn);
        assertFalse(again.leafViewFront.leafOn);
    }

    @Test
    public void pickingBackgroundAndLeafStoresAndShowsThem() {
        Monkey_Setting_Activity settings = open();

        tapIcon(settings.bgIconsLayout, 2);
        assertEquals("2", preferences.getString("back_ground", null));
        // assertSame checks by identity that the button shows the very bitmap held at index 2 of
        // backgroundThumbs.
        assertSame(settings.backgroundThumbs.get(2), imageOf(settings.saiBgButton));

        tapIcon(settings.leafIconsLayout, 3);
        assertEquals("3", preferences.getString("leaf_type", null));
        // A leaf pick writes two keys: leaf_type as a string and leaf_img_pref as an int.
        assertEquals(3, preferences.getInt("leaf_img_pref", 0));
        assertSame(settings.leafThumbs.get(3), imageOf(settings.leafSelectionButton));

        // A change stored from elsewhere reaches the open screen.
        preferences.edit().putInt("leaf_img_pref", 1).commit();
        // No call on the activity follows the commit, so the button must update from the
        // preference change itself.
        assertSame(settings.leafThumbs.get(1), imageOf(settings.leafSelectionButton));

        Monkey_Setting_Activity again = open();
        assertSame(again.backgroundThumbs.get(2), imageOf(again.saiBgButton));
        // The new screen shows leaf 1, the last value written, not 3 from the tap.
        assertSame(again.leafThumbs.get(1), imageOf(again.leafSelectionButton));
    }

    @Test
    public void leafCountIsStoredAndKeptAcrossVisits() {
        Monkey_Setting_Activity settings = open();
        settings.countSeekBar.setProgress(30);
        assertEquals(15, settings.leafViewFront.leafCount);
        shadowOf(settings.countSeekBar).getOnSeekBarChangeListener()
                .onStopTrackingTouch(settings.countSeekBar);
        assertEquals("40", preferences.getString("leaf_number", null));

        // Opening twice checks that reading "40" back as progress 30 does not drift from visit to
        // visit.
        assertEquals(30, open().countSeekBar.getProgress());
        assertEquals(30, open().countSeekBar.getProgress());
    }

    @Test
    public void panelsOpenOneAtATime() {
        Monkey_Setting_Activity settings = open();
        View background = settings.bgIconsLayout;
        View leafSettings = settings.leafSettingsLayout;
        View count = settings.countLayout;

        // Each panel button shows its panel and hides the others as INVISIBLE, not GONE; a second
        // leaf_count tap hides its own panel.
        settings.findViewById(R.id.sai_bg_button).performClick();
        assertEquals(View.VISIBLE, background.getVisibility());
        settings.findViewById(R.id.leaf_settings_button).performClick();
        assertEquals(View.INVISIBLE, background.getVisibility());
        assertEquals(View.VISIBLE, leafSettings.getVisibility());
        settings.findViewById(R.id.leaf_count).performClick();
        assertEquals(View.INVISIBLE, leafSettings.getVisibility());
        assertEquals(View.VISIBLE, count.getVisibility());
        settings.findViewById(R.id.leaf_count).performClick();
        assertEquals(View.INVISIBLE, count.getVisibility());

        settings.findViewById(R.id.sai_bg_button).performClick();
        // setwall hides the open panel and starts the live wallpaper picker.
        settings.findViewById(R.id.setwall).performClick();
        assertEquals(View.INVISIBLE, background.getVisibility());
        Intent wallpaper = shadowOf(settings).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, wallpaper.getAction());
    }

    @Test
    public void backShowsTheRateDialogUntilNoThanks() {
        Monkey_Setting_Activity settings = open();
        settings.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // remindlater closes the dialog and the screen, and the next back press asks again.
        dialog.findViewById(R.id.rate_dialog_remindlater).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(settings.isFinishing());

        Monkey_Setting_Activity second = open();
        second.onBackPressed();
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.rate_dialog_no_thanks).performClick();
        assertTrue(second.isFinishing());

        // Clearing earlier dialogs lets getLatestDialog return null only if the third back press,
        // after no thanks, showed none.
        ShadowDialog.reset();
        Monkey_Setting_Activity third = open();
        third.onBackPressed();
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(third.isFinishing());
    }

    @Test
    public void rateUsOpensTheStoreAndCancelCloses() {
        Monkey_Setting_Activity settings = open();
        settings.onBackPressed();
        // rate_us_ opens this app's store page and finishes the screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.rate_us_).performClick();
        assertEquals("market://details?id=best.live_wallpapers.funny_monkey_live_wallpaper_2015",
                shadowOf(settings).getNextStartedActivity().getDataString());
        assertTrue(settings.isFinishing());

        Monkey_Setting_Activity second = open();
        second.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.rate_dialog_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(second.isFinishing());
        // Cancel must not set rate_freference false; a missing key also passes, since the default
        // is true.
        assertTrue(second.getSharedPreferences("rate_dailog_", 0)
                .getBoolean("rate_freference", true));

        // Without a store app the rate button still closes the screen.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Monkey_Setting_Activity third = open();
        third.onBackPressed();
        // With checkActivities on, the store intent has no handler, yet the screen still finishes.
        ShadowDialog.getLatestDialog().findViewById(R.id.rate_us_).performClick();
        assertTrue(third.isFinishing());
    }

    @Test
    public void thePreviewKeepsRainPetalsAndFruitOnAPortraitScreen() {
        Monkey_Setting_Activity settings = open();
        assertTrue(settings.screenHeight > settings.screenWidth);
        final List<Float> lefts = new ArrayList<Float>();
        // Instead of drawing, this Canvas records the left edge of each four-argument drawBitmap
        // call, giving one entry per bitmap drawn in a frame.
        Canvas recorder = new Canvas(Bitmap.createBitmap(settings.screenWidth, settings.screenHeight,
                Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
                lefts.add(left);
            }
        };
        // Petals jump to a new place on their sixth update.
        for (int frame = 0; frame < 7; frame++) {
            // Clearing each frame leaves only the seventh frame's entries after the loop.
            lefts.clear();
            settings.fallingSceneView.draw(recorder);
        }
        // That frame must draw exactly 117 bitmaps, grouped by the test as 51 + 51 + 15.
        assertEquals(51 + 51 + 15, lefts.size());
        for (float left : lefts) {
            // Left edges up to just under screenWidth + 1 pass, so a bitmap may start at the right
            // edge but not a full pixel past it.
            assertTrue(left < settings.screenWidth + 1);
        }
    }
}
