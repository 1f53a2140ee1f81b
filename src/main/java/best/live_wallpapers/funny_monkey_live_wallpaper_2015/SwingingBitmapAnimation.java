/*
 * Moves three sprites, with indexes 0 to 2, along fixed straight paths and draws them at half
 * size, each turned by a fixed angle from rotations. Each drawFrame call draws one sprite and then
 * advances it one step, so motion speed is per drawn frame. Index 0 rises 5 px per step from below
 * the bottom edge, index 1 moves 5 px left and 5 px up from past the right edge, and index 2 moves
 * 4 px right and 4 px up from left of the screen. A sprite jumps back to its reset position once
 * it passes its limit. frontBitmaps must hold at least one bitmap, because its first width sets
 * index 2's start x.
 */
package best.live_wallpapers.funny_monkey_live_wallpaper_2015;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

import java.util.ArrayList;

public class SwingingBitmapAnimation {

	ArrayList<Bitmap> frontBitmaps = new ArrayList<Bitmap>(),
			middleBitmaps = new ArrayList<Bitmap>();
	ArrayList<Bitmap> backBitmaps = new ArrayList<Bitmap>();
	int width, height;
	int[] xSpeeds = { 0, 5, 4 }, ySpeeds = { 5, 5, 4 };
	int[] xPositions, yPositions, resetXPositions, resetYPositions;
	int[] rotations = { 0, -45, 45 };

	SwingingBitmapAnimation(ArrayList<Bitmap> bitmaps,
			ArrayList<Bitmap> middleBitmaps, ArrayList<Bitmap> frontBitmaps,
			int width, int height) {

		this.backBitmaps = bitmaps;
		this.middleBitmaps = middleBitmaps;
		this.frontBitmaps = frontBitmaps;

		this.width = width;
		this.height = height;

		xPositions = new int[] { width / 2, width + 30,-frontBitmaps.get(0).getWidth() };
		yPositions = new int[] { height + 30, (int) (height / 1.3), height / 2 };
		resetXPositions = new int[] { width / 2, width + 30,-frontBitmaps.get(0).getWidth() };
		resetYPositions = new int[] { height + 30, (int) (height / 1.3), height / 2  };

	}

	/**
	 * The reset arrays are separate from the position arrays, so a sprite can go back to its exact
	 * start. Index 0 and index 2 wrap when y drops below 0, and index 1 wraps when x drops below
	 * -30.
	 */
	public void advance(int index) {
		switch (index) {
		case 0:
			if (yPositions[0] < 0) {

				yPositions[0] = resetYPositions[0];
				xPositions[0] = resetXPositions[0];
			} else {
				yPositions[0] = yPositions[0] - ySpeeds[0];
				xPositions[0] = xPositions[0] - xSpeeds[0];
			}
			break;

		case 1:
			if (xPositions[1] < -30) {
				xPositions[1] = resetXPositions[1];
				yPositions[1] = resetYPositions[1];
			} else {
				xPositions[1] = xPositions[1] - xSpeeds[1];
				yPositions[1] = yPositions[1] - ySpeeds[1];
			}
			break;
		case 2:
			if (yPositions[2] < 0) {

				yPositions[2] = resetYPositions[2];
				xPositions[2] = resetXPositions[2];
			} else {
				yPositions[2] = yPositions[2] - ySpeeds[2];
				xPositions[2] = xPositions[2] + xSpeeds[2];
			}
			break;

		}
	}

	/**
	 * The matrix halves the bitmap, shifts it by a quarter of its full size so its centre sits on
	 * the origin, rotates it about that centre, then moves it to the position plus half the full
	 * size. Example: a 200x100 bitmap at (540, 1950) is drawn 100x50, centred on (640, 2000).
	 */
	public void drawFrame(Canvas canvas, int index, Bitmap bmp) {

		Matrix m = new Matrix();
		float x = xPositions[index] + bmp.getWidth() / 2;
		float y = yPositions[index] + bmp.getHeight() / 2;

		m.postScale(0.5f, 0.5f);
		m.postTranslate(-bmp.getWidth() / 4, -bmp.getHeight() / 4);
		m.postRotate(rotations[index]);
		m.postTranslate(x, y);
		canvas.drawBitmap(bmp, m, null);
		advance(index);

	}
}
