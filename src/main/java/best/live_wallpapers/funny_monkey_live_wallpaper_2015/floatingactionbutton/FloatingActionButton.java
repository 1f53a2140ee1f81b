package best.live_wallpapers.funny_monkey_live_wallpaper_2015.floatingactionbutton;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * A round image button: a circle in the normal colour with its image in the middle.
 */
public class FloatingActionButton extends ImageButton {

	private final GradientDrawable circle = new GradientDrawable();
	private int buttonSize;

	public FloatingActionButton(Context context) {
		this(context, null);
	}

	public FloatingActionButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		circle.setShape(GradientDrawable.OVAL);
		circle.setColor(0xFFFFFFFF);
		setBackground(circle);
	}

	public void setColorNormal(int color) {
		circle.setColor(color);
	}

	/** Makes the button a square of the given size in pixels. */
	public void setButtonSize(int size) {
		buttonSize = size;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (buttonSize > 0) {
			setMeasuredDimension(buttonSize, buttonSize);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
