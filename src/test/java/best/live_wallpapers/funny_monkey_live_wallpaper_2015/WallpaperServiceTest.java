/*
 * Tests the wallpaper engine through WallpaperHost. Each test builds a 360×640 host and calls
 * start(), then uses runFor to move the main looper's clock so the engine's frame loop posts
 * frames. Settings are written to the application's default shared preferences. The assertions
 * right after each commit expect the running service and engine to have applied it already, with
 * no looper time in between. The tilt test registers shadow sensors before the engine starts and
 * checks that they are dropped once it is hidden.
 */
package best.live_wallpapers.funny_monkey_live_wallpaper_2015;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class WallpaperServiceTest {

    /**
     * Each test commits its settings here; in two tests this happens while a host is already
     * running.
     */
    private final SharedPreferences preferences = PreferenceManager
            .getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    /**
     * Frames are posted as delayed callbacks, so idling the looper for a span runs every frame
     * that falls due within it.
     */
    private static void runFor(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * A layer is either a BackgroundLayer or a ParallaxLayer; any other type fails with
     * ClassCastException.
     */
    private static Bitmap layerImage(WallpaperHost host, int index) {
        Object layer = host.engine.layers.get(index);
        return layer instanceof FunnyMonkeyWallpaperService.BackgroundLayer
                ? ((FunnyMonkeyWallpaperService.BackgroundLayer) layer).bitmap
                : ((FunnyMonkeyWallpaperService.ParallaxLayer) layer).bitmap;
    }

    @Test
    public void framesAreDrawnWithTheStoredSettings() {
        // The setting is stored as a string, and it is written before the host exists so that the
        // engine starts with 30 leaves.
        preferences.edit().putString("leaf_number", "30").commit();
        WallpaperHost host = new WallpaperHost(360, 640);
        host.start();
        runFor(1000);

        // A loop that stalled after its first frames would post far fewer than 10 in one second.
        assertTrue(host.framesPosted > 10);
        assertEquals(30, host.service.leafCount);
        assertEquals(30, host.engine.leaves.size());
        Bitmap background = layerImage(host, 0);
        assertNotNull(background);
        assertEquals(720, background.getWidth());
        assertEquals(675, layerImage(host, 1).getWidth());

        // With an x offset of 0.25, the background layer's offsetX must equal 0.25 exactly (delta
        // 0).
        host.engine.onOffsetsChanged(0.25f, 0, 0.25f, 0, 0, 0);
        assertEquals(0.25f, host.engine.layers.get(0).offsetX, 0f);
    }

    @Test
    public void settingsChangedWhileRunningAreApplied() {
        WallpaperHost host = new WallpaperHost(360, 640);
        host.start();
        runFor(200);

        // The leaf list must resize at once on commit, without waiting for a frame.
        preferences.edit().putString("leaf_number", "60").commit();
        assertEquals(60, host.service.leafCount);
        assertEquals(60, host.engine.leaves.size());
        preferences.edit().putString("leaf_number", "20").commit();
        assertEquals(20, host.service.leafCount);

        // The stored value "4" selects bg5.jpg.
        preferences.edit().putString("back_ground", "4").commit();
        assertEquals("bg5.jpg",
                ((FunnyMonkeyWallpaperService.BackgroundLayer) host.engine.layers.get(0)).fileName);

        // All three flags are cleared in one commit; the checks below then make sure frames keep
        // coming with every effect off.
        preferences.edit().putBoolean("showrain", false).putBoolean("showbutterfly", false)
                .putBoolean("showflowers", false).commit();
        assertFalse(host.service.rainFlag);
        assertFalse(host.service.butterflyEnabled);
        assertFalse(host.engine.flowersEnabled);
        int frames = host.framesPosted;
        runFor(200);
        assertTrue(host.framesPosted > frames);
    }

    @Test
    public void aNewSurfaceGetsItsLeavesBack() {
        WallpaperHost host = new WallpaperHost(360, 640);
        host.start();
        runFor(200);
        // Hides the engine before destroying the surface, the same order the host uses.
        host.engine.onVisibilityChanged(false);
        host.engine.onSurfaceDestroyed(host);

        host.engine.onSurfaceCreated(host);
        host.engine.onSurfaceChanged(host, 0, 360, 640);
        host.engine.onVisibilityChanged(true);
        int frames = host.framesPosted;
        runFor(200);
        assertTrue(host.framesPosted > frames);
        // With no leaf_number stored, the recreated surface gets 50 leaves back.
        assertEquals(50, host.engine.leaves.size());
    }

    @Test
    public void tiltFollowsTheSensorsUntilHidden() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadowSensors = shadowOf(sensors);
        // Both sensors are added before the host is built, so the engine can find and register
        // them when it starts.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        shadowSensors.addSensor(accelerometer);
        shadowSensors.addSensor(magnetometer);

        WallpaperHost host = new WallpaperHost(360, 640);
        host.start();
        runFor(200);
        assertFalse(shadowSensors.getListeners().isEmpty());

        // Lying flat with its top to the north, a portrait screen has no tilt at all; taking it
        // for landscape would turn the azimuth by 90 degrees.
        shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[] {0, 0, 9.81f}).build());
        shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(magnetometer).setValues(new float[] {0, 20, -40}).build());
        // Each angle is allowed 0.5 of slack.
        assertEquals(0, host.engine.tiltX, 0.5);
        assertEquals(0, host.engine.tiltY, 0.5);
        assertEquals(0, host.engine.tiltZ, 0.5);

        // Once hidden, the engine must post no frames and must unregister its listeners.
        host.engine.onVisibilityChanged(false);
        int frames = host.framesPosted;
        runFor(500);
        assertEquals(frames, host.framesPosted);
        assertTrue(shadowSensors.getListeners().isEmpty());
        // This event would tilt an upright screen, but it reaches no listener, so tiltX stays at
        // 0.
        shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[] {0, 9.81f, 0}).build());
        assertEquals(0, host.engine.tiltX, 0.5);
    }
}
