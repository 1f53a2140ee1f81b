/*
 * Runs an Android live wallpaper in which a swinging monkey, two scrolling image layers, leaves,
 * butterflies and rain are drawn onto the wallpaper surface. WallpaperEngine owns everything:
 * onCreate reads the settings, onSurfaceCreated decodes the sprites and builds the particle lists,
 * onSurfaceChanged sizes the layers and rebuilds the leaves, and onVisibilityChanged starts or
 * stops a self-rescheduling frame loop. Each frame first pushes the tilt values into every Layer
 * and updates it, then draws in a fixed order: background, the first half of the leaves,
 * foreground with the monkey, butterflies, the second half of the leaves, then rain. Preference
 * changes reach the running engine through onSharedPreferenceChanged and alter flags and bitmaps
 * that the next frame reads.
 */
package best.live_wallpapers.funny_monkey_live_wallpaper_2015;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The outer fields are shared by every engine and layer this service creates, because the inner
 * classes read them directly rather than through the engine.
 */
public class FunnyMonkeyWallpaperService extends WallpaperService {
    private float offsetX;
    private float offsetY;
    public String leafType;
    boolean rainFlag;
    private boolean rainEnabled;
    boolean butterflyEnabled;
    public String leafColor;
    public int leafCount = 0;
    int screenWidth;
    int screenHeight;

    private Bitmap monkeyBitmap;
    /**
     * Swing state for the monkey, advanced once per foreground draw: it starts at 10 degrees
     * moving +1 per frame, then bounces between about 16 and -10 at 0.4 degrees per frame.
     */
    private float rotationAngle=10f ;
    private float rotationSpeed=1f ;

    /**
     * Filled in the instance initializer below so it is never null.
     */
    Point screenSize;

    {
        this.screenSize = new Point();
    }

    /**
     * Returns a new bitmap that is the source turned a half turn (upside down) through a rotation
     * matrix, with filtering on; the source bitmap is left untouched.
     */
    public Bitmap rotateBitmap(Bitmap original, int angle) {


        // création de la matrice pour la rotation
        Matrix matrix = new Matrix();
        matrix.postRotate(180);

        return Bitmap.createBitmap(original, 0, 0, original.getWidth(), original.getHeight(), matrix, true);

    }


    @Override
    public Engine onCreateEngine() {
        System.out.println("oncreateengine");
        // A fresh WallpaperEngine is built for every engine the system asks for, for example one
        // for the preview and one for the home screen, each with its own sensor listener.
        SharedPreferences prefs = getSharedPreferences("nexus5lwpsettings", MODE_PRIVATE);
        SensorManager sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        return new WallpaperEngine(prefs,sensorManager);
    }
    /**
     * Holds all per-surface state; it also listens for preference changes so settings apply while
     * the wallpaper is running.
     */
    class WallpaperEngine extends Engine implements SharedPreferences.OnSharedPreferenceChangeListener {
        /**
         * Built inside the engine, so it uses the Looper of the thread that constructs the engine;
         * frameRunnable is posted here, so frames run on that thread.
         */
        private final EngineHandler
                handler = new EngineHandler();

        private OrientationListener
                sensorTracker;

        private boolean
                visible;

        /**
         * currentTime and previousTime are the end times of the last two frames; their difference
         * becomes the delta passed to the layers.
         */
        private long
                pendingFramesPerSecond = -1,
                framesPerSecond,
                currentTime,
                previousTime;

        /**
         * Drawable ids, decoded once in onSurfaceCreated into the matching frame lists below.
         */
        int[] blackButterflyIds;
        int[] brownButterflyIds;
        int[] greenButterflyIds;
        int[] fallingDropIds;
        int[] rainDropIds;
        private Paint
                bitmapPaint;

        Bitmap
                leaf1, leaf2, leaf3, leaf4;


        /**
         * Decoded frames in animation order; the butterfly lists are cycled through by the
         * counters below.
         */
        private ArrayList<Bitmap> greenFrames,rainFrames,fallingFrames,brownFrames,blackFrames;
        /**
         * blackFrame, brownFrame and greenFrame index the current butterfly frame, and each wraps
         * to 0 after its list's last element.
         */
        int surfaceWidth, surfaceHeight, blackFrame, brownFrame, greenFrame;




        /**
         * Rain particles, rebuilt in onSurfaceCreated; drawFrame updates and draws them only while
         * rainEnabled is true.
         */
        private ArrayList<RainDrop> rainDrops;

        private ArrayList<Petal> staticDrops;
        private ArrayList<FallingFruit> fallingDrops;




        private SwingingBitmapAnimation
                butterflies;




        private final Paint
                paint = new Paint();

        private ParallaxLayer
                foregroundLayer = new ParallaxLayer();

        private BackgroundLayer
                backgroundLayer = new BackgroundLayer();



        private String
                leafNumberPref,
                backgroundType,
                targetFpsPref ;



        /**
         * Index 0 is always backgroundLayer and index 1 foregroundLayer, because onSurfaceCreated
         * recreates the list and adds them in that order; drawFrame depends on those two indices.
         */
        public List<Layer> layers;

        List<Leaf> leaves;


        Point displaySize = new Point();

        /**
         * Copied into every layer at the start of each frame by updateLayers, and from there read
         * by the layers' draw methods.
         */
        double tiltX, tiltY, tiltZ;

        boolean
                flowersEnabled;

        SharedPreferences prefs;


        private final Runnable
                resetFrameRate = new Runnable () {
            @Override
            public void run () {
                framesPerSecond = pendingFramesPerSecond;
                pendingFramesPerSecond = -1;
            }
        },
                frameRunnable = new Runnable () {
                    @Override
                    public void run () {
                        // The frame start is recorded so that the time spent updating and drawing
                        // can be subtracted from the delay before the next frame.
                        long frameStart = SystemClock.uptimeMillis();
                        // The delta is capped at 60 ms, so after a long stall the layers move as
                        // if only 60 ms had passed (for example, a 300 ms gap still yields 60).
                        long DELTA_TIME = Math.min(currentTime - previousTime, 60L);
                        previousTime = currentTime;
                        updateLayers(DELTA_TIME);
                        drawFrame();
                        // currentTime is taken after drawing, so the next delta spans the end of
                        // this frame to the end of the next one.
                        currentTime = SystemClock.uptimeMillis();
                        // Removing any pending post before reposting keeps exactly one frame
                        // callback queued at a time.
                        handler.removeCallbacks(frameRunnable);

                        if (visible) {
                            // With 15 frames per second, the target period is 1000 / 15 = 66 ms,
                            // so a frame that took 20 ms waits 46 ms, and one slower than 66 ms
                            // reposts at once.
                            handler.postDelayed(frameRunnable, Math.max(0, (1000 / framesPerSecond) - (currentTime - frameStart)));
                        }
                    }
                };



        /**
         * Codes "0" to "4" select one of five background assets; the foreground asset is reloaded
         * only on a recognised code.
         */
        private void setBackground (String type) {
            switch (type) {
                case "0":
                    backgroundLayer.setImage("bg1.jpg");

                    break;
                case "1":
                    backgroundLayer.setImage("bg2.jpg");

                    break;
                case "2":
                    backgroundLayer.setImage("bg3.jpg");
                    break;
                case "3":
                    backgroundLayer.setImage("bg4.jpg");
                    break;
                case "4":
                    backgroundLayer.setImage("bg5.jpg");
                    break;
                default:
                    // An unrecognised code leaves both layers showing their current images.
                    return;
            }
            foregroundLayer.setImage("fg.png");

        }



        /**
         * Maps the stored preference code to the frames-per-second value that frameRunnable
         * divides into 1000; an unknown code keeps the current value.
         */
        private void setFrameRate (String fps) {
            long rate;

            switch (fps) {
                case "0":
                    rate = 20;
                    break;
                case "1":
                    rate = 25;
                    break;
                case "2":
                    rate = 15;
                    break;
                default:
                    return;
            }

            framesPerSecond = rate;
        }

        /**
         * Only prepares the paint, the clocks and the handler link; bitmaps and preferences are
         * loaded later in onCreate and onSurfaceCreated.
         */
        WallpaperEngine (SharedPreferences pref, SensorManager sensorManager) {
            paint.setColor(Color.WHITE);
            paint.setAntiAlias(false);
            paint.setStyle(Paint.Style.FILL);
            previousTime = currentTime = SystemClock.uptimeMillis();

            handler.setEngine(this);
            sensorTracker = new OrientationListener(this, sensorManager);
        }

        /**
         * Code "0" picks one of the four leaf bitmaps at random on each call, so leaves built in
         * one loop get mixed images; codes "1" to "4" pick a fixed one, and any other code falls
         * back to leaf1.
         */
        Bitmap pickLeafBitmap(String type) {
            Bitmap leaf = leaf1;
            if (type.equals("0")) {
                Random random = new Random();
                switch (random.nextInt(4) + 1) {
                    case 1:
                        leaf = leaf1;
                        break;
                    case 2:
                        leaf = leaf2;
                        break;
                    case 3:
                        leaf = leaf3;
                        break;
                    case 4:
                        leaf = leaf4;
                        break;
                }
            }
            else if (type.equals("1")) {
                leaf = leaf1;
            }
            else if (type.equals("2")) {
                leaf = leaf2;
            }
            else if (type.equals("3")) {
                leaf = leaf3;
            }
            else if (type.equals("4")) {
                leaf = leaf4;
            }
            return  leaf;
        }

        /**
         * The canvas is locked for the whole frame and posted in the finally block, so the surface
         * is unlocked even if drawing throws; a null canvas (surface not ready) simply skips the
         * frame.
         */
        void drawFrame() {
            final SurfaceHolder holder = getSurfaceHolder();
            Canvas canvas = null;

            try {
                canvas = holder.lockCanvas();

                if (canvas != null) {
                    // Draw frame
                    layers.get(0).draw(canvas, paint);
                    // The leaves are split in two halves: for leafCount 50, leaves 0 to 24 are
                    // drawn behind the foreground and 25 to 49 in front of it, which gives a sense
                    // of depth.
                    if (flowersEnabled) {
                        for (int i = 0; i < leafCount / 2; i++) {
                            Leaf l1;
                            try {
                                // When leafCount is larger than the list, the lookup throws and
                                // the first leaf is drawn and updated again in that slot instead.
                                l1 = leaves.get(i);
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                                l1 = leaves.get(0);
                            }
                            l1.draw(canvas);
                            l1.update();
                        }
                    }

                    // The foreground layer also draws the swinging monkey before its own image, so
                    // it sits above the first half of the leaves.
                    layers.get(1).draw(canvas, paint);
                    if (butterflyEnabled) {
                        // Slots 0, 1 and 2 of the animation get the black, brown and green frames
                        // respectively.
                        butterflies.drawFrame(canvas, 0, blackFrames.get(blackFrame));
                        butterflies.drawFrame(canvas, 1, brownFrames.get(brownFrame));
                        butterflies.drawFrame(canvas, 2, greenFrames.get(greenFrame));

                        // Each colour advances one frame per drawn frame and wraps at its own
                        // length, so the six black frames loop every six frames while the eight
                        // brown and green frames loop every eight.
                        if (blackFrame < blackFrames.size() -1)
                            blackFrame++;
                        else
                            blackFrame = 0;

                        if (brownFrame < brownFrames.size() -1)
                            brownFrame++;
                        else
                            brownFrame = 0;

                        if (greenFrame < greenFrames.size() -1)
                            greenFrame++;
                        else
                            greenFrame = 0;
                    }

                    // Second half of the leaves, drawn on top of the foreground and the
                    // butterflies.
                    if (flowersEnabled) {
                        for (int i = leafCount/2; i < leafCount; i++) {
                            Leaf l2;
                            try {
                                l2 = leaves.get(i);
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                                l2 = leaves.get(0);
                            }
                            l2.draw(canvas);
                            l2.update();
                        }
                    }

                    // Falling rain, then the static drops, then the falling fruit; each is updated
                    // before it is drawn, so motion advances only on frames where rain is on.
                    if (rainEnabled) {
                        for (int i = 0; i < rainDrops.size(); i++) {
                            RainDrop rainDrop = rainDrops.get(i);
                            rainDrop.update(true);
                            rainDrop.draw(canvas, new Paint());
                        }

                        for(int i = 0; i < staticDrops.size(); i++) {
                            Petal petal = staticDrops.get(i);
                            petal.update(true);
                            petal.draw(canvas, new Paint());
                        }

                        for (int i = 0; i < fallingDrops.size(); i++) {
                            FallingFruit fallingFruit = fallingDrops.get(i);
                            fallingFruit.update(true);
                            fallingFruit.draw(canvas, new Paint());
                        }
                    }
                }
            }
            finally {
                // Only a canvas that was actually locked may be posted back.
                if (canvas != null) {
                    holder.unlockCanvasAndPost(canvas);
                }
            }
        }

        /**
         * Tilt is pushed into each layer before its update so that both the update and the
         * following draw see the same values.
         */
        void updateLayers (long deltaTime) {
            for (int i = 0; i < layers.size(); i++) {
                Layer currentLayer = layers.get(i);
                currentLayer.setTilt(tiltX, tiltY, tiltZ);
                currentLayer.update(deltaTime);
            }
        }

        /**
         * Runs before any surface exists, so it only loads settings and bitmaps that do not depend
         * on the surface size.
         */
        @Override
        public void onCreate (SurfaceHolder surfaceHolder) {
            System.out.println("oncreate");
            super.onCreate(surfaceHolder);

            monkeyBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.monkey1);

            bitmapPaint = new Paint();
            bitmapPaint.setAntiAlias(true);
            offsetX = -1;
            offsetY = -1;
            // Uses the default preference file and registers this engine so later changes arrive
            // in onSharedPreferenceChanged.
            prefs = PreferenceManager.getDefaultSharedPreferences(FunnyMonkeyWallpaperService.this);
            prefs.registerOnSharedPreferenceChangeListener(this);

            // The defaults here apply until the user first changes each setting: rain, butterflies
            // and leaves on, background "0", random leaf type, frame-rate code "2" (15 fps) and 50
            // leaves.
            rainEnabled = prefs.getBoolean("showrain", true);
            butterflyEnabled = prefs.getBoolean("showbutterfly",true);

            backgroundType = prefs.getString("back_ground", "0");
            leafType = prefs.getString("leaf_type", "0");
            targetFpsPref = prefs.getString("target_fps", "2");

            leafNumberPref = prefs.getString("leaf_number", "50");
            leafColor = prefs.getString("leaf_color", "0");
            flowersEnabled = prefs.getBoolean("showflowers", true);

            // framesPerSecond must be set before the first frame runs, because frameRunnable
            // divides 1000 by it.
            setFrameRate(targetFpsPref);

            // The leaf-count preference must hold a decimal integer; any other text throws
            // NumberFormatException here.
            leafCount = Integer.parseInt(leafNumberPref);



            // An 8-bit-per-channel surface keeps the alpha of the PNG sprites.
            surfaceHolder.setFormat(PixelFormat.RGBA_8888);
            // Orientation tracking starts now, so tilt values are ready by the time frames begin.
            sensorTracker.start();
            setTouchEventsEnabled(true);
        }

        /**
         * Forwards the launcher's desired size to every layer; the base Layer hook does nothing
         * with it.
         */
        @Override
        public void onDesiredSizeChanged (int desiredWidth, int desiredHeight) {
            super.onDesiredSizeChanged(desiredWidth, desiredHeight);

            for (int i = 0; i < layers.size(); i++) {
                layers.get(i).setDesiredSize(desiredWidth, desiredHeight);
            }
        }

        /**
         * Layer bitmaps are released first, then the frame loop, the sensor and the preference
         * listener stop, so no frame, sensor or preference callback runs after destruction.
         */
        @Override
        public void onDestroy () {
            for (int i = 0; i < layers.size(); i++) {
                layers.get(i).release();
            }

            handler.removeCallbacks(frameRunnable);
            sensorTracker.stop();
            prefs.unregisterOnSharedPreferenceChangeListener(this);
            super.onDestroy();
        }



        /**
         * xOffset runs from 0 to 1 across the home screens and becomes each layer's offsetX, which
         * shifts the layer images horizontally.
         */
        @Override
        public void onOffsetsChanged (float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {
            // The preview has no home screens to scroll, so it is pinned to the centre (0.5).
            if (isPreview()) {
                xOffset = 0.5f;
                yOffset = 0;
            }

            for (int i = 0; i < layers.size(); i++) {
                layers.get(i).setOffset(xOffset, yOffset);
            }
        }

        /**
         * Each key updates only the state it controls; the new value takes effect on the next
         * frame or the next image load.
         */
        @Override
        public void onSharedPreferenceChanged (SharedPreferences prefs, String key) {
            switch (key) {

                case "target_fps":
                    targetFpsPref = prefs.getString(key, "2");
                    setFrameRate(targetFpsPref);
                    break;
                case "back_ground":
                    backgroundType = prefs.getString(key, "0");
                    setBackground(backgroundType);
                    break;
                // Every existing leaf is re-skinned; with type "0" each gets its own random pick.
                case "leaf_type":
                    leafType = prefs.getString(key, "0");
                    for (int i = 0; i < leafCount; i++) {
                        try {
                            leaves.get(i).setBitmap(pickLeafBitmap(leafType));
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                            leaves.get(0).setBitmap(pickLeafBitmap(leafType));
                        }

                    }
                    break;
                // The leaf list grows by appending new leaves sized to the surface, or shrinks by
                // removing entries.
                case "leaf_number":
                    leafNumberPref = prefs.getString(key, "20");
                    int newLeafCount = Integer.parseInt(leafNumberPref);
                    try {
                        if (newLeafCount > leafCount) {
                            for (int i = 0; i < (newLeafCount - leafCount); i++) {
                                leaves.add(new Leaf(pickLeafBitmap(leafType), screenHeight, screenWidth));
                            }
                        }
                        else if (newLeafCount < leafCount) {
                            for (int i = 0; i < (leafCount - newLeafCount); i++) {
                                leaves.remove(leaves.size() - 1);
                            }
                        }
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                    finally {
                        // leafCount takes the new value even when adjusting the list threw, and
                        // drawFrame's fallback to the first leaf covers any mismatch that results.
                        leafCount = newLeafCount;
                    }

                    break;
                // Only stored; ParallaxLayer.loadImage reads it the next time the foreground is
                // loaded, and "1" turns that image upside down.
                case "leaf_color":
                    leafColor = prefs.getString(key, "0");
                    break;
                case "showflowers":
                    flowersEnabled = prefs.getBoolean(key, true);
                    break;

                // rainEnabled is what drawFrame checks; rainFlag holds the same value.
                case "showrain" :
                    boolean showRain= prefs.getBoolean(key, true);
                    rainFlag = showRain;
                    rainEnabled = showRain;
                    break;
                case "showbutterfly" :
                    butterflyEnabled = prefs.getBoolean(key, true);
                    break;

            }
        }

        /**
         * Called after onSurfaceCreated and again on every size change, so layer sizes and leaves
         * are recomputed for the new dimensions.
         */
        @Override
        public void onSurfaceChanged (SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);

            surfaceHeight = height;
            surfaceWidth = width;

            layers.add(backgroundLayer);
            layers.add(foregroundLayer);
            Display display = ((WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            displaySize.x = display.getWidth();
            displaySize.y = display.getHeight();

            // setSize calls reload, so both layer images are decoded again for the new size.
            for (int i = 0; i < layers.size(); i++) {
                layers.get(i).setSize(width, height);
            }

            // All leaves are rebuilt from the saved type and count, using the screen size read
            // from the canvas in onSurfaceCreated.
            leaves.removeAll(leaves);
            leaves.clear();
            leafType = prefs.getString("leaf_type", "0");
            leafNumberPref = prefs.getString("leaf_number", "50");
            leafCount = Integer.parseInt(leafNumberPref);
            for (int i = 0; i < leafCount; i++) {
                leaves.add(new Leaf(pickLeafBitmap(leafType), screenHeight, screenWidth));
            }
        }

        /**
         * Locks the canvas once, only to read the real surface size, which is then used to build
         * every particle and sprite list before the first frame.
         */
        @Override
        public void onSurfaceCreated (SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            layers = new ArrayList<Layer>();

            // screenWidth and screenHeight come from this canvas and later size the scaled layer
            // images, the leaves, the rain and the butterflies.
            Canvas c = holder.lockCanvas();
            screenHeight = c.getHeight();
            screenWidth = c.getWidth();
            fallingDrops = new ArrayList<FallingFruit>();
            fallingFrames = new ArrayList<Bitmap>();
            rainFrames = new ArrayList<Bitmap>();
            blackFrames = new ArrayList<Bitmap>();
            brownFrames = new ArrayList<Bitmap>();
            greenFrames = new ArrayList<Bitmap>();
            rainDrops = new ArrayList<RainDrop>();
            staticDrops = new ArrayList<Petal>();
            leaves = new ArrayList<Leaf>();
            // onSurfaceDestroyed recycles the leaf bitmaps, so each new surface decodes them.
            leaf1 = BitmapFactory.decodeResource(getResources(), R.drawable.leaf_1);
            leaf2 = BitmapFactory.decodeResource(getResources(), R.drawable.leaf_2);
            leaf3 = BitmapFactory.decodeResource(getResources(), R.drawable.leaf_3);
            leaf4 = BitmapFactory.decodeResource(getResources(), R.drawable.leaf_4);

            // Frame order in these arrays is the animation order used by drawFrame.
            blackButterflyIds = new int[] {
                    R.drawable.blackbutterfly1,
                    R.drawable.blackbutterfly2,
                    R.drawable.blackbutterfly3,
                    R.drawable.blackbutterfly4,
                    R.drawable.blackbutterfly5,
                    R.drawable.blackbutterfly6
            };

            brownButterflyIds = new int[] {
                    R.drawable.brownbutterfly11,
                    R.drawable.brownbutterfly22,
                    R.drawable.brownbutterfly33,
                    R.drawable.brownbutterfly44,
                    R.drawable.brownbutterfly55,
                    R.drawable.brownbutterfly66,
                    R.drawable.brownbutterfly77,
                    R.drawable.brownbutterfly88
            };

            greenButterflyIds = new int[] {
                    R.drawable.greenbutterfly1,
                    R.drawable.greenbutterfly2,
                    R.drawable.greenbutterfly3,
                    R.drawable.greenbutterfly4,
                    R.drawable.greenbutterfly5,
                    R.drawable.greenbutterfly6,
                    R.drawable.greenbutterfly7,
                    R.drawable.greenbutterfly8
            };

            fallingDropIds = new int[] {
                    R.drawable.secondfallin_drop1,
                    R.drawable.secondfallin_drop2,
                    R.drawable.secondfallin_drop3,
                    R.drawable.secondfallin_drop4,
                    R.drawable.secondfallin_drop5,
                    R.drawable.secondfallin_drop6,
                    R.drawable.secondfallin_drop6
            };

            rainDropIds = new int[] {
                    R.drawable.rain_img,
                    R.drawable.staticraindrop_small,
                    R.drawable.staticraindrop_big
            };

            for (int id : blackButterflyIds){

                blackFrames.add(BitmapFactory.decodeResource(getResources(), id));
            }

            for (int id : brownButterflyIds){
                brownFrames.add(BitmapFactory.decodeResource(getResources(), id));
            }

            for (int id : greenButterflyIds){
                greenFrames.add(BitmapFactory.decodeResource(getResources(), id));
            }

            for (int id : rainDropIds){
                rainFrames.add(BitmapFactory.decodeResource(getResources(), id));
            }


            for (int id : fallingDropIds){
                fallingFrames.add(BitmapFactory.decodeResource(getResources(), id));
            }

            // Builds 41 rain drops, 41 static drops and 15 falling fruits in one pass.
            for(int i = 0; i < 41; i += 1){
                rainDrops.add(new RainDrop(rainFrames.get(0),screenWidth, screenHeight));


                // Even indices get the small static drop and odd ones the big drop, giving 21
                // small and 20 big.
                if (i%2==0){
                    staticDrops.add(new Petal(rainFrames.get(1),screenHeight, screenWidth));
                }else {
                    staticDrops.add(new Petal(rainFrames.get(2),screenHeight, screenWidth));
                }

                // Only the first 15 passes add a falling fruit, each given the whole list of
                // falling frames.
                if(i < 15) {
                    fallingDrops.add(new FallingFruit(screenWidth, screenHeight, fallingFrames));
                }
            }


            butterflies = new SwingingBitmapAnimation(blackFrames, brownFrames, greenFrames, screenWidth, screenHeight);


            // The list is empty at this point, so background lands at index 0 and foreground at
            // index 1, which drawFrame relies on.
            layers.add(backgroundLayer);
            layers.add(foregroundLayer);
            // backgroundType was read in onCreate, which the wallpaper framework calls before the
            // surface is created.
            setBackground(backgroundType);
            // The canvas was locked only to measure it, so it is posted back without drawing
            // anything.
            holder.unlockCanvasAndPost(c);
        }


        /**
         * The frame loop is stopped before the leaf bitmaps are recycled, so no frame draws with a
         * recycled bitmap. The next onSurfaceCreated decodes them again.
         */
        @Override
        public void onSurfaceDestroyed (SurfaceHolder holder) {
            visible = false;
            handler.removeCallbacks(frameRunnable);
            super.onSurfaceDestroyed(holder);
            if (leaf1 != null) {
                leaf1.recycle();
                leaf1 = null;
            }
            if (leaf2 != null) {
                leaf2.recycle();
                leaf2 = null;
            }
            if (leaf3 != null) {
                leaf3.recycle();
                leaf3 = null;
            }
            if (leaf4 != null) {
                leaf4.recycle();
                leaf4 = null;
            }
        }

        /**
         * Frames run only while visible; hiding the wallpaper stops both the loop and the sensor
         * to save power.
         */
        @Override
        public void onVisibilityChanged (boolean visible) {
            super.onVisibilityChanged(visible);
            this.visible = visible;

            // Removing pending callbacks first keeps repeated visibility changes from starting a
            // second frame loop.
            handler.removeCallbacks(frameRunnable);

            if (visible) {
                sensorTracker.start();
                // Resetting both clocks makes the first delta 0, so layers do not jump by the
                // hidden time; run() draws one frame at once and schedules the next.
                previousTime = currentTime = SystemClock.uptimeMillis();
                frameRunnable.run();
            }
            else {
                sensorTracker.stop();
            }
        }
    }

    /**
     * Foreground layer: shows fg.png stretched to 1.875 screen widths, scrolls it against the
     * home-screen offset and tilt, and draws the swinging monkey beneath it.
     */
    class ParallaxLayer extends Layer {


        String fileName = null;
        Bitmap bitmap = null;

        /**
         * -4 marks that no image has been loaded yet, so the first load always releases and
         * records a sample size.
         */
        int sampleSize = -4;

        /**
         * Reads the asset, chooses a power-of-two style sample size from its bounds, then decodes
         * and scales it to the screen height and 1.875 times the screen width; a missing asset
         * leaves the current bitmap unchanged.
         */
        void loadImage () {
            if (fileName == null) {
                return;
            }

            InputStream is;

            try {
                is = getAssets().open(fileName);
            }
            catch (IOException e) {
                return;
            }

            BitmapFactory.Options options = new BitmapFactory.Options();

            // The bounds pass consumes the stream, which is why the asset is opened again below
            // before the real decode.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(is, null, options);
            }

            // The shorter side of the image is divided by the matching layer side: a 4000 x 2000
            // image on a 1000 x 1000 layer gives 2000 / 1000 = 2, so it is decoded at half size;
            // ratios below 1 round up to 1.
            double ratio = options.outWidth > options.outHeight ? options.outHeight / (double) layerHeight : options.outWidth / (double) layerWidth;
            int newSampleSize = Math.max((int) Math.floor(ratio), 1);

            // A sharper sample size than before releases the old bitmap first, so two large copies
            // are not kept at once.
            if (newSampleSize < sampleSize || sampleSize == -4) {
                releaseBitmap();
                sampleSize = newSampleSize;
            }

            try {
                is.close();
                is = getAssets().open(fileName);
            }
            catch (IOException e) {
                e.printStackTrace();
            }

            options.inJustDecodeBounds = false;
            options.inSampleSize = newSampleSize;

            try {
                // Code "0" uses the image as is and "1" turns it upside down; for any other code
                // nothing new is decoded.
                if(leafColor .equals("0")){
                    bitmap = BitmapFactory.decodeStream(is, null, options);

                }
                else if (leafColor .equals("1")){
                    bitmap = rotateBitmap(BitmapFactory.decodeStream(is, null, options),0);
                }
                // The decoded image is stretched to exactly 1.875 screen widths by one screen
                // height, so the range the offset can move it through is 0.875 screen widths.
                bitmap = Bitmap.createScaledBitmap(bitmap, (int)((screenWidth)*1.875), screenHeight, false);
            }
            catch (OutOfMemoryError e) {
                // On out-of-memory a short message is shown and drawing falls back to the black
                // fill while the bitmap is null.
                Toast.makeText(getBaseContext(), "Not enough memory to load image", Toast.LENGTH_SHORT).show();
            }
            finally {
                try {
                    is.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * visible here is the Layer field, not the engine's; it starts true and nothing shown
         * changes it.
         */
        @Override
        void draw (Canvas canvas, Paint paint) {
            if (!visible)
                return;

            else{


                // With no image loaded, the whole layer is painted black and the monkey is not
                // drawn.
                if (bitmap == null) {
                    paint.setColor(Color.BLACK);
                    canvas.drawRect(0, 0, layerWidth, layerHeight, paint);
                    return;
                }

                double x = 0;
                double y = 0;

                // In portrait the tilt is used as is, with a vertical bias of 50; in landscape
                // both axes are negated so the image moves the same way on screen.
                if (layerWidth < layerHeight) {
                    x = tiltX;
                    y = tiltZ - 50;
                }
                else {
                    x = -tiltX;
                    y = -(tiltZ + 45);
                }

                int bitmapWidth = bitmap.getWidth();
                int bitmapHeight = bitmap.getHeight();

                // Starts with the image centred on the layer, then shifts it two pixels per unit
                // of tilt, opposite to the background layer's shift.
                int horizontalOffset = (int) ((layerWidth / 2.0) - (bitmapWidth / 2.0));
                int verticalOffset = (int) ((layerHeight / 2.0) - (bitmapHeight / 2.0));

                horizontalOffset -= (x * 2);
                verticalOffset -= (y * 2);

                // Scrolling moves this layer left as offsetX grows: with a layer 1080 wide and an
                // image 2025 wide, centring gives -472; offsetX 0 adds 540 (giving 68, clamped to
                // 0), and offsetX 1 subtracts 540 (giving -1012, clamped to -945).
                horizontalOffset += ((0.5f - offsetX) * layerWidth);

                int horizontalOffset2 = (int) ((layerWidth / 2.0) - (bitmapWidth / 2.0));
                int verticalOffset2 = (int) ((layerHeight / 2.0) - (bitmapHeight / 2.0));

                horizontalOffset2 -= (x * 2);
                verticalOffset2 -= (y * 2);

                horizontalOffset2 += ((0.5f - offsetX) * layerWidth);

                // An image smaller than the layer cannot cover it, so black is painted behind it
                // and the unclamped offsets are used.
                if (bitmapWidth < layerWidth || bitmapHeight < layerHeight) {
                    paint.setColor(Color.BLACK);
                    canvas.drawRect(0, 0, layerWidth, layerHeight, paint);
                } else {
                    // Clamping to between -(bitmapWidth - layerWidth) and 0 keeps the image edges
                    // off screen, so the layer is always fully covered.
                    horizontalOffset = Math.min(Math.max(horizontalOffset,  - bitmapWidth + layerWidth), 0);
                    verticalOffset =   Math.min(Math.max(verticalOffset,    - bitmapHeight + layerHeight), 0);
                    horizontalOffset2 = Math.min(Math.max(horizontalOffset2, - bitmapWidth - layerWidth), 0);
                    verticalOffset2 =   Math.min(Math.max(verticalOffset2,   - bitmapHeight - layerHeight), 0);
                    horizontalOffset = Math.min(Math.max(horizontalOffset,  - bitmapWidth + layerWidth), 0);
                    verticalOffset =   Math.min(Math.max(verticalOffset,    - bitmapHeight + layerHeight), 0);
                }

                // Reversing at 16 and -10 degrees makes the monkey swing back and forth; the angle
                // is shared by every foreground layer because it is an outer-class field.
                if (rotationAngle >= 16) rotationSpeed = -0.4f ;
                else if (rotationAngle <= -10) rotationSpeed = 0.4f ;

                rotationAngle += rotationSpeed ;

                Matrix matrix = new Matrix();

                int centreX = canvas.getWidth()/2 ; // the center of rotation

                // Moving the monkey left by half its width puts the pivot at its top centre; the
                // rotation then swings it about that point, and the last translation hangs it from
                // the top centre of the canvas.
                matrix.postTranslate( -monkeyBitmap.getWidth()/2 ,  0 );

                matrix.postRotate(  rotationAngle ); // the rotation

                matrix.postTranslate( centreX , 0 );

                // The monkey is drawn first, so the foreground image painted next covers any part
                // of it that overlaps.
                canvas.drawBitmap( monkeyBitmap , matrix , null ) ;


                canvas.drawBitmap(bitmap, horizontalOffset, verticalOffset, null);
            }
        }


        /**
         * Changing the file name triggers an immediate decode on the calling thread.
         */
        public void setImage (String name) {
            fileName = name;
            loadImage();
        }

        /**
         * Recycles the old bitmap and drops the reference before asking for garbage collection, so
         * its pixel memory can be reclaimed before the next large decode.
         */
        void releaseBitmap () {
            if (bitmap != null) {
                bitmap.recycle();
            }
            bitmap = null;
            System.gc();
        }

        /**
         * Called from onDestroy through the Layer interface.
         */
        @Override
        void release () {
            releaseBitmap();
        }

        @Override
        void reload () {
            loadImage();
        }
    }

    /**
     * Far layer: shows the chosen background stretched to two screen widths and scrolls it in the
     * opposite direction to the foreground, which gives the parallax effect.
     */
    class BackgroundLayer extends Layer {

        String fileName = null;
        Bitmap bitmap = null;
        /**
         * -1 marks that no image has been loaded yet; the first load always releases and records
         * the sample size.
         */
        int sampleSize = -1;

        void loadImage () {
            if (fileName == null) {
                return;
            }

            InputStream is;

            try {
                is = getAssets().open(fileName);
            }
            catch (IOException e) {
                return;
            }

            BitmapFactory.Options options = new BitmapFactory.Options();

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(is, null, options);
            }

            // Same sample-size rule as the foreground: the shorter side of the image divided by
            // the matching layer side, floored, and never below 1.
            double ratio = options.outWidth > options.outHeight ? options.outHeight / (double) layerHeight : options.outWidth / (double) layerWidth;
            int newSampleSize = Math.max((int) Math.floor(ratio), 1);

            // Only a sharper sample size releases the old bitmap before the new decode.
            if (newSampleSize < sampleSize || sampleSize == -1) {
                releaseBitmap();
                sampleSize = newSampleSize;
            }

            // The first stream is closed and the asset reopened, because the bounds pass may have
            // consumed it.
            try {
                is.close();
                is = getAssets().open(fileName);
            }
            catch (IOException e) {
                e.printStackTrace();
            }

            options.inJustDecodeBounds = false;
            options.inSampleSize = newSampleSize;
            // Declaring the source density as 240 lets BitmapFactory rescale for the screen
            // density before the explicit stretch below.
            options.inDensity = DisplayMetrics.DENSITY_HIGH;

            try {
                bitmap = BitmapFactory.decodeStream(is, null, options);
                // Stretched to exactly two screen widths by one screen height, so half of the
                // image is off screen at any offset.
                bitmap = Bitmap.createScaledBitmap(bitmap, (screenWidth*2), screenHeight, false);
            }
            catch (OutOfMemoryError e) {
                Toast.makeText(getBaseContext(), "Not enough memory to load image", Toast.LENGTH_SHORT).show();
            }
            finally {
                try {
                    is.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Paints black first, then the image, so anything the image leaves uncovered shows as
         * black.
         */
        @Override
        void draw (Canvas canvas, Paint paint) {
            if (!visible)
                return;
            if (bitmap == null) {
                paint.setColor(Color.BLACK);
                canvas.drawRect(0, 0, layerWidth, layerHeight, paint);
                return;
            }

            double x = 0;
            double y = 0;
            // Same orientation handling as the foreground, with a vertical bias of 45 instead of
            // 50 in portrait.
            if (layerWidth < layerHeight) {
                x = tiltX;
                y = tiltZ - 45;
            }
            else {
                x = -tiltX;
                y = -(tiltZ+45);
            }
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();

            // Starts with the right edge of the image at the layer's centre, and tilt is added
            // here rather than subtracted, so this layer moves against the foreground.
            int horizontalOffset = (int) ((layerWidth / 2.0) - bitmapWidth);
            int verticalOffset = (int) ((layerHeight / 2.0) - (bitmapHeight / 2.0));

            horizontalOffset += (x * 2);
            verticalOffset += (y * 2);

            // Scrolling moves this layer right as offsetX grows: with a layer 1080 wide and an
            // image 2160 wide, the start is -1620; offsetX 0 gives -1080 (the right half is shown)
            // and offsetX 1 gives 0 (the left half).
            horizontalOffset += ((offsetX+0.5f) * layerWidth);

            if (bitmapWidth < layerWidth || bitmapHeight < layerHeight) {
                paint.setColor(Color.BLACK);
                canvas.drawRect(0, 0, layerWidth, layerHeight, paint);
            } else {
                // The clamp range is -(bitmapWidth - layerWidth) to 0, for example -1080 to 0 for
                // the sizes above, so the image always covers the layer.
                horizontalOffset = Math.min(Math.max(horizontalOffset, -bitmapWidth + layerWidth), 0);
                verticalOffset = Math.min(Math.max(verticalOffset, -bitmapHeight + layerHeight), 0);
            }
            canvas.drawRGB(0, 0, 0);
            canvas.drawBitmap(bitmap, horizontalOffset ,verticalOffset, paint);
        }

        void setImage (String name) {
            fileName = name;
            loadImage();
        }

        void releaseBitmap () {
            if (bitmap != null) {
                bitmap.recycle();
            }
            bitmap = null;
            System.gc();
        }

        @Override
        void release () {
            releaseBitmap();
        }

        @Override
        void reload () {
            loadImage();
        }
    }

    /**
     * Base for the drawable layers: it stores the size, offset, tilt and visibility that
     * subclasses read, and calls hook methods that do nothing by default.
     */
    class Layer {
        double
                tiltX,
                tiltY,
                tiltZ;

        float
                offsetX,
                offsetY;

        int
                layerWidth,
                layerHeight;

        int
                desiredWidth,
                desiredHeight;

        /**
         * Checked by both subclass draw methods; it is true unless changed elsewhere.
         */
        boolean
                visible = true;

        /**
         * Default no-ops, so a layer only overrides what it needs; the engine calls update each
         * frame and draw for indices 0 and 1.
         */
        void draw (Canvas canvas, Paint paint) { }
        void release () { }
        void reload () { }

        void update (long deltaTime) { }

        void setTilt (double x, double y, double z) {
            tiltX = x;
            tiltY = y;
            tiltZ = z;
        }

        void onOffsetChanged () { }
        void onDesiredSizeChanged () { }

        void setOffset (float x, float y) {
            offsetX = x;
            offsetY = y;

            onOffsetChanged();
        }

        /**
         * Storing the size first matters because reload (which decodes the image in both
         * subclasses) divides by layerWidth and layerHeight.
         */
        void setSize (int width, int height) {
            layerWidth = width;
            layerHeight = height;

            reload();
        }

        /**
         * The base onDesiredSizeChanged hook is empty, so by default this only records the
         * values.
         */
        void setDesiredSize (int width, int height) {
            desiredWidth = width;
            desiredHeight = height;

            onDesiredSizeChanged();
        }
    }

    /**
     * Runs messages on the engine's thread; it needs setEngine to have been called before any
     * message arrives.
     */
    class EngineHandler extends Handler {

        /**
         * Set once from the WallpaperEngine constructor.
         */
        public WallpaperEngine engine;

        void setEngine (WallpaperEngine engine) {
            this.engine = engine;
        }

        @Override
        public void handleMessage (Message msg) {
            // Message 1 reloads both layer images for their current sizes; all other message codes
            // are ignored.
            switch (msg.what) {
                case 1:
                    engine.foregroundLayer.loadImage();
                    engine.backgroundLayer.loadImage();
                    break;
            }
        }
    }
}
