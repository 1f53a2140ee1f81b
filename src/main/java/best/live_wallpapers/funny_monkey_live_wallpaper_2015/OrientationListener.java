/*
 * Turns accelerometer and magnetometer readings into tilt angles in degrees and writes them into
 * the engine's tiltX, tiltY and tiltZ fields. start registers for both sensors at game rate, and
 * stop unregisters them. Each event smooths the new reading and builds a rotation matrix from both
 * smoothed vectors. The matrix is remapped when the engine's surface is wider than tall, and
 * azimuth, pitch and roll are read from it.
 */
package best.live_wallpapers.funny_monkey_live_wallpaper_2015;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

class OrientationListener implements SensorEventListener {

	private FunnyMonkeyWallpaperService.WallpaperEngine engine;
	public SensorManager sensorManager;
	public Sensor accelerometer;
	public Sensor magnetometer;
	float[] accelValues = new float[3];
	float[] magValues = new float[3];
	float[] rotationMatrix = new float[16];
	float[] remappedMatrix = new float[16];
	float[] inclinationMatrix = new float[16];
	float[] orientation = new float[3];

	public OrientationListener(FunnyMonkeyWallpaperService.WallpaperEngine wallpaperEngine, SensorManager sensorManager) {
		this.sensorManager = sensorManager;
		accelerometer = this.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		magnetometer = this.sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
		this.engine = wallpaperEngine;
	}

	public void start() {
		sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
		sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_GAME);
	}
	
	// smooths sensor readings with a simple low-pass filter
	protected float[] lowPass(float[] input, float[] output) {
	    // Each call moves the stored value 15% of the way to the new one: stored 0 and reading 10
	    // give 1.5.
	    float ALPHA = 0.15f;
	       // A null history starts from a copy of the reading.
	       if ( output == null ) return input.clone();

	       for ( int i=0; i<input.length; i++ ) {
	           output[i] = output[i] + ALPHA * (input[i] - output[i]);
	       }
	       return output;
	}
	public void stop() {
		sensorManager.unregisterListener(this);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		switch (event.sensor.getType()) {
		case Sensor.TYPE_ACCELEROMETER:
			accelValues = lowPass(event.values, accelValues);
			break;
		case Sensor.TYPE_MAGNETIC_FIELD:
			magValues = lowPass(event.values, magValues);
			break;
		 
		}
		// Both vectors are passed on every event, so the angles combine the latest reading of one
		// sensor with the stored value of the other.
		boolean success = SensorManager.getRotationMatrix(rotationMatrix, inclinationMatrix, accelValues, magValues);
		if (success) {
			if (engine.surfaceHeight <engine.surfaceWidth) {
				// In landscape the device axes are swapped so the angles follow the rotated
				// screen.
				success = SensorManager.remapCoordinateSystem(rotationMatrix, SensorManager.AXIS_Y, SensorManager.AXIS_MINUS_X, remappedMatrix);
			} else {
				remappedMatrix = rotationMatrix;
			}
			if (success) {
				SensorManager.getOrientation(remappedMatrix, orientation);
				double x = Math.toDegrees(orientation[0]);
				double y = Math.toDegrees(orientation[1]);
				double z = Math.toDegrees(orientation[2]);
				// Pitch goes to tiltX and azimuth to tiltY; getOrientation gives radians,
				// converted to degrees just above.
				engine.tiltX = y;
				engine.tiltY = x;
				engine.tiltZ = z;
				Log.d("mRoll",""+engine.tiltZ);
			}
		} else {
			// If no rotation matrix can be built, the raw reading of whichever sensor fired,
			// doubled, is used instead.
			engine.tiltX = event.values[0] * 2;
			engine.tiltY = event.values[1] * 2;
			engine.tiltZ = event.values[2] * 2;
		}
	}

}
