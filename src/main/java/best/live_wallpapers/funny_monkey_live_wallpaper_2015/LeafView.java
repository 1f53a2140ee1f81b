/*
 * Custom view that draws fifty falling leaves over a transparent layer. Each onDraw renders all
 * leaves into a fresh screen-sized bitmap, moving each one a step right after drawing it. It then
 * requests another draw, so the animation runs as long as the view is drawn. set_flower swaps the
 * leaf bitmaps and set_leaf_on_off hides or shows them.
 */
package best.live_wallpapers.funny_monkey_live_wallpaper_2015;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class LeafView extends View {
	List<Leaf> leaves = new ArrayList<Leaf>();
	boolean leafOn;
	Context context;
	Random random = new Random();

	ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();

	int height;
	int width;

	int type;
	int bitmapCount;

	int leafCount ;

	public LeafView(Context context, ArrayList<Bitmap> bitmaps, int width, int height, int type, boolean leafOn) {
		super(context);

		this.context = context;
		this.bitmaps = bitmaps;

		bitmapCount = bitmaps.size();

		this.type = type;

		this.width = width;
		this.height = height;
		this.leafOn = leafOn;
		leafCount = 50;
		int i;

		for (i = 0; i < leafCount; i++) {
			int index;

			// type 0 picks a random bitmap, otherwise type is a 1-based index
			if (type == 0)
				index = random.nextInt(bitmaps.size());
			else
				index = type - 1;

			Leaf leaf = new Leaf(bitmaps.get(index), this.height, this.width);
			leaves.add(leaf);
		}
	}

	Bitmap getBitmap() {
		// A new ARGB_8888 bitmap is made on every frame; with leafOn false it is returned empty
		// and the leaves do not move.
		Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		if (leafOn == true) {
			int i;
			for (i = 0; i < leafCount; i++) {
				Leaf leaf = leaves.get(i);
				leaf.draw(c);
				leaf.update();

			}
		}
		return b;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		Bitmap b = getBitmap();
		canvas.drawBitmap(b, 0, 0, null);
		// Invalidating from onDraw schedules the next frame straight away.
		invalidate();
	}

	void set_flower(int i) {
		int j;

		System.out.println("cccccc......." + leafCount);
		// Uses the same rule as the constructor: 0 picks a random bitmap for each leaf, and any
		// other i gives every leaf entry i - 1.
		for (j = 0; j < leafCount; j++) {
			Leaf leaf = leaves.get(j);
			if (i == 0)
				leaf.setBitmap(bitmaps.get(random.nextInt(bitmaps.size())));
			else
				leaf.setBitmap(bitmaps.get(i - 1));

		}
	}

	public void set_leaf_on_off(boolean leaf_on_off) {

		this.leafOn = leaf_on_off;
	}
}
