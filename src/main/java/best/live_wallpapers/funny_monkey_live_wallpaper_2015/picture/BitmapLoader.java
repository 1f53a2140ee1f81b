package best.live_wallpapers.funny_monkey_live_wallpaper_2015.picture;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes image resources, such as the raw drawer icons.
 */
public class BitmapLoader {

	public static Bitmap loadBitmap(Resources resources, int id) {
		return BitmapFactory.decodeResource(resources, id);
	}
}
