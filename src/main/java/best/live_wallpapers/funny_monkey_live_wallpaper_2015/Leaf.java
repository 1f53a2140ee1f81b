/*
 * Moves one rotating, scaled leaf down the screen with a constant sideways sway. The constructor
 * fixes speed, scale, sway and a random start column, with the leaf just above the top edge.
 * update moves it and turns it one degree, and past the bottom puts it back above the top at its
 * start column.
 */
package best.live_wallpapers.funny_monkey_live_wallpaper_2015;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

import java.util.Random;

public class Leaf {
	private Bitmap bitmap;
	private float x;
	private float y;
	private float speed;

	Random random = new Random();
	int rotation = random.nextInt(360);

	public Leaf(Bitmap bitmap, int height, int width) {
		float f;
		f = 1 + random.nextFloat() * 3;
		speed = f;
		f = random.nextFloat() * .5f;

		if (f <= .01) {
			f = .1f;
		}
		// Scale is below 0.5, and draws at or under 0.01 become 0.1 so the leaf stays visible.
		scale = f;

		try {
			this.bitmap = bitmap;
		} catch (Exception e) {
			System.out.println("bitmap not present ..." + e);
		}

		x = random.nextInt(width);
		startX = x;
		y = -this.bitmap.getHeight();

		bottom = height + this.bitmap.getHeight();

		swayLimit = 8;
		active = false;
		f = (random.nextFloat() * 3);
		// Sway lands in [-1.5, 1.5): a draw of 2.1 becomes -0.9, drifting left each update.
		sway = (f >= 1.5) ? (f - 3) : f;

	}

	private int bottom;
	private float startX;
	float scale;
	private float swayLimit;
	private boolean active;
	private float sway;

	public void update() {

		y = y + speed;
		x = x + sway;
		rotation = rotation + 1;
		if (y >= bottom) {
			y = -bitmap.getHeight();
			x = startX;
		}
	}

	public void setBitmap(Bitmap bitmap) {
		try {
			this.bitmap = bitmap;
		} catch (Exception e) {
			System.out.println("bitmap not present ..." + e);
		}
	}

	public void draw(Canvas canvas) {

		Matrix matrix = new Matrix();
		float x2 = x + (bitmap.getWidth() / 2);
		float y2 = y + (bitmap.getHeight() / 2);
		// Scales the bitmap, centres the scaled bitmap on the origin, rotates about that centre,
		// then moves it to the unscaled bitmap centre at x, y.
		matrix.postScale(scale, scale);
		matrix.postTranslate(-bitmap.getWidth() * scale / 2, -bitmap.getHeight() * scale / 2);

		matrix.postRotate(rotation);
		matrix.postTranslate(x2, y2);

		canvas.drawBitmap(bitmap, matrix, null);
	}
}
