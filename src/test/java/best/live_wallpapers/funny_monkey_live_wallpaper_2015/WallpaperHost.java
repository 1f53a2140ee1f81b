package best.live_wallpapers.funny_monkey_live_wallpaper_2015;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.hardware.SensorManager;
import android.view.Surface;
import android.view.SurfaceHolder;

import org.robolectric.Robolectric;

/**
 * Does the wallpaper host's part for the start and the tests: creates the service, makes an
 * engine the way onCreateEngine does, hands it a surface whose canvas draws into a bitmap, and
 * calls the engine's life-cycle methods in the host's order.
 */
class WallpaperHost implements SurfaceHolder {
    final Bitmap frame;
    final FunnyMonkeyWallpaperService service;
    final FunnyMonkeyWallpaperService.WallpaperEngine engine;
    /** Canvases posted back by the engine, one per frame drawn. */
    int framesPosted;

    WallpaperHost(int width, int height) {
        frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        service = Robolectric.setupService(FunnyMonkeyWallpaperService.class);
        final SurfaceHolder holder = this;
        engine = service.new WallpaperEngine(service.getSharedPreferences("nexus5lwpsettings", 0),
                (SensorManager) service.getSystemService(Context.SENSOR_SERVICE)) {
            @Override
            public SurfaceHolder getSurfaceHolder() {
                return holder;
            }

            @Override
            public boolean isPreview() {
                return false;
            }
        };
    }

    /** Creates the engine's surface and shows it, which starts the frame loop. */
    void start() {
        engine.onCreate(this);
        engine.onSurfaceCreated(this);
        engine.onSurfaceChanged(this, PixelFormat.RGBA_8888, frame.getWidth(), frame.getHeight());
        engine.onVisibilityChanged(true);
    }

    /** Like a surface's canvas, it has no density, so bitmaps are drawn at their own size. */
    @Override
    public Canvas lockCanvas() {
        Canvas canvas = new Canvas(frame);
        canvas.setDensity(Bitmap.DENSITY_NONE);
        return canvas;
    }

    @Override
    public Canvas lockCanvas(Rect dirty) {
        return lockCanvas();
    }

    @Override
    public void unlockCanvasAndPost(Canvas canvas) {
        framesPosted++;
    }

    @Override
    public Rect getSurfaceFrame() {
        return new Rect(0, 0, frame.getWidth(), frame.getHeight());
    }

    @Override
    public Surface getSurface() {
        return null;
    }

    @Override
    public boolean isCreating() {
        return false;
    }

    @Override
    public void addCallback(Callback callback) {
    }

    @Override
    public void removeCallback(Callback callback) {
    }

    @Override
    public void setType(int type) {
    }

    @Override
    public void setFixedSize(int width, int height) {
    }

    @Override
    public void setSizeFromLayout() {
    }

    @Override
    public void setFormat(int format) {
    }

    @Override
    public void setKeepScreenOn(boolean screenOn) {
    }
}
