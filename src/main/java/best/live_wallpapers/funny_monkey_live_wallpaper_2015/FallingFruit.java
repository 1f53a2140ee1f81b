/*
 * Animates one fruit that drops straight down the screen while stepping through a list of frame
 * bitmaps. The constructor picks a random column, start height and speed. Each update(true) moves
 * the fruit down by speed and advances the frame. Once it passes the bottom edge it jumps back to
 * its start height at frame 0. update(false) moves it up instead and wraps from above the top to
 * the bottom, and draw paints the frame at frameIndex at the current position.
 */
package best.live_wallpapers.funny_monkey_live_wallpaper_2015;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;

import java.util.ArrayList;
import java.util.Random;

public class FallingFruit { 
    private boolean moving;
    private float x;
    private float y;
    private float speed;
    private int resetY;
    private float baseX;
    private float startY;

    private float wobble;

    private boolean ready;
    private Bitmap bitmap;
    private float drift;
    static Paint paint = new Paint();

    public int frameCounter = 0;
    ArrayList<Bitmap> frames;

    int frameIndex = 0;
    public int getFrameIndex() {
        return frameIndex;
    }

    public void setFrameIndex(int frameIndex) {
        this.frameIndex = frameIndex;
    }

    public FallingFruit(  int screenX, int screenY,ArrayList<Bitmap> frames) {
    	this.frames = frames;
    	Bitmap bitmapref = frames.get(getFrameIndex());
        Random r = new Random();
        // Speed lies in [1, 4) pixels per update.
        speed = 1 + r.nextFloat() * 3;
        bitmap = Bitmap.createScaledBitmap(bitmapref ,bitmapref.getWidth(),bitmapref.getHeight(), true);
        baseX = 1 + r.nextFloat() * screenX;
        x = baseX;
        startY = (r.nextFloat() *  screenY);
        y = startY;
         
	    // The scaled copy keeps the source's own size, so resetY is the screen height plus one
	    // frame's height, letting the fruit leave the screen fully before it resets.
	    resetY =  screenY + bitmap.getHeight();
        
        wobble = 8;
        ready = false;
        drift = r.nextFloat() * 3;
        if ( drift >= 1.5) drift -= 3;

        paint.setAlpha(255);
   
        
    }

    public void draw(Canvas canvas, Paint paint) {
    
    	canvas.drawBitmap(frames.get(getFrameIndex()),  x , y,null);  
    	
    } 
    public void update(boolean moving) {
        this.moving = moving;

        if (moving) {
                y =  y + speed;
                
            // advance the animation frame every few updates, stopping at frame 6
            if(frameCounter > 5) {
            	// frameCounter is tested before it rises by 2, so the first advance comes on the
            	// fourth update (0, 2, 4, 6) and later ones every third update; since frameIndex
            	// can reach 6, frames needs at least seven entries for draw.
            	int i = getFrameIndex() +1;
                setFrameIndex(i);
                Log.e("image number", ""+i);
                
                if(getFrameIndex() >= 6) {
                	setFrameIndex(6);
                }  
                
                frameCounter = 0;
            }
            frameCounter += 2;

        if (y >= resetY) {
            y = startY;
            setFrameIndex(0);
        }
            
        }	 
        else {
                y = y - speed;
            if (y <= -bitmap.getHeight()) {
				y = resetY;
			} 
	    }
    }
}
