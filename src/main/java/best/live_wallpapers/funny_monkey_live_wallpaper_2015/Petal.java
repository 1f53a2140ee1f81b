/*
 * Places one petal bitmap at a random spot. While moving, it nudges the petal down slowly and
 * jumps it to a new random position every sixth update. With moving false it stays where it is.
 * draw uses the class's shared opaque Paint.
 */
package best.live_wallpapers.funny_monkey_live_wallpaper_2015;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;

import java.util.Random;

 public class Petal { 
    private boolean moving;
    private float x;
    private float y;
    private float speed;

    private int bottom;

    int width;

    int height;

    private Bitmap bitmap;

    private float swayLimit;
    private boolean active;

    static Paint paint = new Paint();

    public int frameCounter = 0;

    public Petal(Bitmap bitmap, int height,int width) {
    	Random r = new Random();
    
        this.width = width;
        this.height = height;
        
        // Speed is under 0.3 pixels per update, so the drift between jumps is slight.
        speed = (float) (r.nextFloat() * .3);
         
        this.bitmap = Bitmap.createScaledBitmap(bitmap,bitmap.getWidth(),bitmap.getHeight(), true);

        x = (r.nextFloat() *  width);
        
        // Start height is pushed down by a 25th of the height, e.g. 40 pixels on a 1000-pixel
        // screen.
        y = (r.nextFloat() *  height) + (height / 25);

	    bottom = height + this.bitmap.getHeight();
         
        swayLimit = 8;
        active = false;
        paint.setAlpha(255);
   
        
    }

    public void draw(Canvas canvas, Paint paint) {
    
    	canvas.drawBitmap(bitmap,  x , y, Petal.paint);
    	
    } 
    public void update(boolean moving) {
        this.moving = moving;

        if (moving) { 
            
             y =  y + speed; 
                
           frameCounter ++;
            	// jump to a new random position every few updates
            	if(frameCounter > 5) {
            	// frameCounter is incremented before the test, so it reads 6 on the sixth update,
            	// which triggers the jump and restarts the count from 0.
            	Random r = new Random();
            	float newY =   r.nextFloat() * height + 1 ;
            	y =      newY;
            	 
            	x = r.nextFloat() * width + 1 ; 
 
                Log.e("image number", ""+newY);
                
                frameCounter = 0;
            }
             
 
            
        }	  
    }
}
