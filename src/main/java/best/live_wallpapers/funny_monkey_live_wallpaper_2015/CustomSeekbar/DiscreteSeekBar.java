/*
 * Adapts the platform SeekBar's change callbacks to a listener that receives this DiscreteSeekBar
 * instead of the base SeekBar; progress values and the fromUser flag pass through unchanged.
 */
package best.live_wallpapers.funny_monkey_live_wallpaper_2015.CustomSeekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A seek bar that reports through OnProgressChangeListener; the platform SeekBar does the work.
 */
public class DiscreteSeekBar extends SeekBar {

	public interface OnProgressChangeListener {
		void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser);

		void onStartTrackingTouch(DiscreteSeekBar seekBar);

		void onStopTrackingTouch(DiscreteSeekBar seekBar);
	}

	public DiscreteSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The platform keeps one OnSeekBarChangeListener, so this replaces any set before; each
	 * callback calls the given listener directly, so a null listener fails on the first event.
	 */
	public void setOnProgressChangeListener(final OnProgressChangeListener listener) {
		setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				listener.onProgressChanged(DiscreteSeekBar.this, progress, fromUser);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				listener.onStartTrackingTouch(DiscreteSeekBar.this);
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				listener.onStopTrackingTouch(DiscreteSeekBar.this);
			}
		});
	}
}
