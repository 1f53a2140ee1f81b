package best.live_wallpapers.funny_monkey_live_wallpaper_2015.picture;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

/**
 * Resizes and tints icon bitmaps.
 */
public class BitmapEffects {

	/** Scales the bitmap to the given width, keeping its aspect ratio. */
	public Bitmap resizeBitmap(Bitmap bitmap, int width) {
		int height = Math.max(1, bitmap.getHeight() * width / bitmap.getWidth());
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/** Paints the colour over the bitmap's shape; the alpha of every pixel is kept. */
	public Bitmap tintBitmap(Bitmap bitmap, int color) {
		Bitmap tinted = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
				Bitmap.Config.ARGB_8888);
		Paint paint = new Paint();
		paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
		new Canvas(tinted).drawBitmap(bitmap, 0, 0, paint);
		return tinted;
	}
}
