/*
 * Animates one rain drop that moves at a fixed high speed, drawn at a random reduced size with a
 * shared Paint whose alpha fades by position. update moves the drop, sets the alpha from its new
 * y, and wraps it. Falling drops restart above the top, and rising ones restart at the bottom.
 * Because the Paint is static, each drop's update has to run just before its own draw for its
 * alpha to apply.
 */
package best.live_wallpapers.funny_monkey_live_wallpaper_2015;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Random;

 public class RainDrop {

	int minSpeed = 60;
	int maxSpeed = 150;
	private float x;
	private float y;
	private float speed;

	private int bottom;
	private float startX;

	private boolean moving;

	private int width;

	private int height;
 
	private Bitmap bitmap;

	private float swayLimit;
	private boolean active;

	private float sway;
	static Paint paint = new Paint();

	public RainDrop(Bitmap raindrops,int screenX , int screenY) {
		Random r = new Random();
        // nextInt(91) gives 0 to 90, plus 1 and 60, so speed runs from 61 to 151 pixels per
        // update.
        int Result=   r.nextInt(maxSpeed - minSpeed + 1)+1 +minSpeed ;
        float scale = r.nextFloat() * .5f;
        // Scale ends between 0.1 and 0.5.
        if(scale <= 0.1) scale  =  .1f;

        this.speed   =  Result;

        this.width = (int) (raindrops.getWidth() * scale);
        this.height =  (int) ( raindrops.getHeight() *scale );

        // If rounding leaves a side at zero, both sides fall back to a quarter of the source size,
        // since createScaledBitmap needs positive sizes.
        if(width == 0 || height == 0) {
        	width =  raindrops.getWidth() /4;
        	 height = raindrops.getHeight() /4;
        }
         
        bitmap = Bitmap.createScaledBitmap(raindrops ,width,height, true);

		x = 1 + r.nextFloat() * screenX;
		startX = x;
		y = -this.bitmap.getHeight();
		// bottom is the screen height plus the drop height, so wrapping waits until the drop is
		// fully off screen.
		bottom = screenY + this.bitmap.getHeight();
		
		swayLimit = 8;
		active = false;

		float f = (r.nextFloat() * 3);
		sway = (f >= 1.5) ? (f - 3) : f;

		paint.setAlpha(255);
	}
	
	public void draw(Canvas canvas, Paint paint) {

    	// Uses the static paint, which updateAlpha fades, not the argument.
    	canvas.drawBitmap(bitmap, x, y, RainDrop.paint);  
    } 

	// fades the shared paint depending on how far the drop has travelled
	public void updateAlpha() {
     
		// Falling drops stay opaque in the upper half and fade in steps to 0 past 8/9 of bottom;
		// with bottom 900, y 500 lies in (450, 600] and gets 190. Band edges use integer division
		// of bottom.
		if(moving) {
			if ( y <= bottom/2) {
				paint.setAlpha(255);
				 return;
			}
			else if(y > bottom/2 && y <= (bottom*2/3)) {
				paint.setAlpha(190);
				 return;
			}
			 else if(y > (bottom*2/3) && y <= (bottom*3/4)) {
				paint.setAlpha(150);
				 return;
			}	
			
			else if(y > (bottom*3/4) && y <= (bottom*4/5)) {
				paint.setAlpha(125);
				return;
			}	
			
			else if(y > (bottom*4/5) && y <= (bottom*5/6)) {
				paint.setAlpha(100);
				 return;
			}	
			else if(y > (bottom*5/6) && y <= (bottom*6/7)) {
				paint.setAlpha(75);
				 return;
			}	
			else if(y > (bottom*6/7) && y <= (bottom*7/8)) {
				paint.setAlpha(50);
				return;
			}	
			else if(y > (bottom*7/8) && y <= (bottom*8/9)) {
				paint.setAlpha(25);
				return;
			}	
			else {
				paint.setAlpha(0);
			}
			
			}
		else {
			
			// Rising drops fade as y gets smaller; with bottom 900, y 200 lies in [180, 225) and
			// gets 150, and any y below 90, including above the top, gets 0.
			if ( y >= bottom/2) {
				paint.setAlpha(255);
				return;
			}
			else if(y < bottom/2 && y >= (bottom/3)) {
				paint.setAlpha(190);
				return;
			}
			 else if(y < (bottom/3) && y >= (bottom/4)) {
				paint.setAlpha(170);
				return;
			}	
			
			else if(y < (bottom/4) && y >= (bottom/5)) {
				paint.setAlpha(150);
				return;
			}	
			 
			else if(y < (bottom/5) && y >= (bottom/6)) {
				paint.setAlpha(125);
				return;
			}	
			
			else if(y < (bottom/6) && y >= (bottom/7)) {
				paint.setAlpha(100);
				return;
			}	
			else if(y < (bottom/7) && y >= (bottom/8)) {
				paint.setAlpha(75);
				return;
			}	
			else if(y < (bottom/8) && y >= (bottom/9)) {
				paint.setAlpha(50);
				return;
			}	
			else if(y < (bottom/9) && y >= (bottom/10)) {
				paint.setAlpha(25);
				return;
			}	
			else {
				paint.setAlpha(0);
			}
		}

	}
	
    public void update(boolean moving) {
        this.moving = moving;
 
        if (moving) {
                y =  y + speed;
                // Alpha is set before the wrap, so it comes from the position past the edge.
                updateAlpha();
                if (y >= bottom) {
                     y = -bitmap.getHeight();
	        } 
	    }
        else {
            
                y = y - speed;
                updateAlpha();
                
                if (y <= -bitmap.getHeight()) {
    				y = bottom;
    			} 
    		}
        
}
}
