/*
 * Main wallpaper view that draws a swinging monkey, then the rain drops, petals and fruits when
 * rain is on, then three butterfly frames when butterflies are on. It ends each frame with
 * invalidate, so it redraws continuously. The constructor builds 51 drops, 51 petals, 15 fruits
 * and a SwingingBitmapAnimation over the three frame lists. Each frame updates each element and
 * then draws it, in list order. The two setters only flip the flags read by onDraw.
 */
package best.live_wallpapers.funny_monkey_live_wallpaper_2015;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.View;

import java.util.ArrayList;

public class WallpaperView extends View {

    boolean rainOn;
    private float angle = 10;
    private float angleStep = 1;

    private ArrayList  <Petal> petals =   new ArrayList <Petal>();
    private ArrayList <RainDrop > raindrops = new ArrayList<RainDrop >();
    private ArrayList <FallingFruit> fruits = new ArrayList <FallingFruit>();

	/**
	 * Decoded once per view, at field initialisation, from the monkey1 drawable.
	 */
	private Bitmap monkeyBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.monkey1);
    private ArrayList<Bitmap> leftFrames;
    private ArrayList<Bitmap> midFrames;
    private ArrayList<Bitmap> rightFrames;

    int leftFrame;
    int midFrame;
    int rightFrame;

	boolean bflOn;
 private SwingingBitmapAnimation butterflies;
    
	 
	public WallpaperView(Context context, ArrayList<Bitmap> drops ,int width,int height,
			ArrayList<Bitmap> fruitsList, boolean rainOn , ArrayList <Bitmap> leftFrames , ArrayList <Bitmap> midFrames,
			ArrayList <Bitmap> rightFrames, boolean bflOn  ) {
		super(context);

		this.rainOn = rainOn;
		this.leftFrames = leftFrames;
		this.midFrames = midFrames;
		this.rightFrames = rightFrames;
		
		this.bflOn = bflOn;
	       
		for (int i = 0; i < 51; i++) {
			 // drops must hold at least three bitmaps: entry 0 for rain, and entries 1 and 2
			 // alternately for petals.
			 raindrops.add(new RainDrop(drops.get(0) ,width,height));
			
			if(i%2 == 0) {
				petals.add(new Petal(drops.get(1),height,width));
				
			}
			else {
				petals.add(new Petal(drops.get(2),height,width));
			}
			
			if(i < 15) {
				fruits.add(new FallingFruit(width,height,fruitsList));
			}
		}
		butterflies  = new SwingingBitmapAnimation(leftFrames,midFrames,rightFrames,width,height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// swing the monkey back and forth between -10 and 16 degrees
		if (angle >= 16) {
			// angle starts at 10 with a step of 1, so it climbs to 16 within a few frames, then
			// swings at 0.2 degrees per frame down to about -10 and back.
			angleStep = -.2f;
		} else if (angle <= -10) {
			angleStep = .2f;
		}
		angle += angleStep;

		Matrix matrix = new Matrix();
		float x2 = (canvas.getWidth() / 2);

		// Shifts the monkey so its top centre sits at the origin, rotates about that point, then
		// moves it to the top centre of the canvas, so it hangs from the top edge.
		matrix.postTranslate(-monkeyBitmap.getWidth() / 2, 0);

		matrix.postRotate(angle);

		matrix.postTranslate(x2, 0);

		canvas.drawBitmap(monkeyBitmap, matrix, null);

		int i;
		
		if(this.rainOn) {
			
			for (i = 0; i < raindrops.size(); i++) {

				RainDrop drop = raindrops.get(i);
				drop.update(true);
			    // Each element gets a new Paint, but FallingFruit draws with null paint, and
			    // RainDrop and Petal use their static ones.
			    drop.draw(canvas,new Paint());
			}

			for (i = 0; i < petals.size(); i++) {

				Petal drop = petals.get(i);
				drop.update(true);
			    drop.draw(canvas,new Paint());

			}

			for (i = 0; i < fruits.size(); i++) {

				FallingFruit drop = fruits.get(i);
				drop.update(true);
			    drop.draw(canvas,new Paint());

			}
		}
		
		if(bflOn) {
			
			
			 // Each list's current frame is handed to slot 0, 1 or 2 of the butterfly animation.
			 butterflies.drawFrame(canvas, 0, leftFrames.get(leftFrame));
		     butterflies.drawFrame(canvas, 1, midFrames.get(midFrame));
			butterflies.drawFrame(canvas, 2, rightFrames.get(rightFrame));
			
			
			
			 // Each index wraps to 0 after its list's last frame, so the three lists may have
			 // different lengths.
			 if(leftFrame < leftFrames.size() - 1) leftFrame ++;
			 else leftFrame = 0;
			 if(midFrame < midFrames.size() - 1) midFrame ++;
			 else midFrame = 0;
		 
			 if(rightFrame < rightFrames.size() - 1) rightFrame ++;
			 else rightFrame = 0;
		}
		

		invalidate();
	}
	
	 public void set_bfl_on_off(boolean bfl_on_off) {
		
		 this.bflOn = bfl_on_off;
	 }
	 
	 public void set_rain_on_off(boolean rain_on_off) {
			
		 this.rainOn = rain_on_off;
	 }
}
