/*
 * Detects shakes from accelerometer readings and calls ShakeListener.onShake. onResume and onPause
 * register and unregister it with the SensorManager, and events are ignored until
 * setEnabled(true). Each event updates a low-pass baseline per axis, and the largest gap between a
 * raw axis and its baseline counts as a jolt when it exceeds 10. The listener fires on the second
 * jolt of a window that opens at the first jolt and closes on any event more than 2000 ms later.
 */
package unnamed;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class ShakeDetector implements SensorEventListener {

	private final SensorManager sensorManager;

	private final Sensor accelerometer;

	private ShakeListener listener;

	private boolean enabled = false;

	private long lastShakeTime = 0;

	private int shakeCount = 0;

	/**
	 * Running baseline per axis, kept across events. Because it starts at zero, a resting first
	 * reading of 9.8 gives a filtered 1.96 and a delta of 7.84.
	 */
	private float[] filteredValues = { 0.0f, 0.0f, 0.0f };

	private float[] deltaValues = { 0.0f, 0.0f, 0.0f };

	public ShakeDetector(Context context, ShakeListener listener) {
		this.sensorManager = (SensorManager) context
				.getSystemService(Context.SENSOR_SERVICE);
		this.accelerometer = this.sensorManager
				.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

		this.listener = listener;
	}

	public void onResume() {
		this.sensorManager.registerListener(this, this.accelerometer,
				SensorManager.SENSOR_DELAY_NORMAL);
	}

	public void onPause() {
		this.sensorManager.unregisterListener(this);
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	private void applyLowPassFilter(SensorEvent event) {
		// apply low-pass filtering algorithm to get rid of noise
		final float alpha = 0.8f;

		// Each step keeps 80% of the old baseline and takes 20% of the new reading.
		filteredValues[0] = alpha * filteredValues[0] + (1 - alpha)
				* event.values[0];
		filteredValues[1] = alpha * filteredValues[1] + (1 - alpha)
				* event.values[1];
		filteredValues[2] = alpha * filteredValues[2] + (1 - alpha)
				* event.values[2];

		deltaValues[0] = Math.abs(event.values[0] - filteredValues[0]);
		deltaValues[1] = Math.abs(event.values[1] - filteredValues[1]);
		deltaValues[2] = Math.abs(event.values[2] - filteredValues[2]);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {

		// Events from any other sensor are dropped.
		if (enabled && event.sensor == accelerometer) {

			applyLowPassFilter(event);

			float maxDelta = Math.max(
					Math.max(deltaValues[0], deltaValues[1]), deltaValues[2]);

			long currentTime = System.currentTimeMillis();

			if (maxDelta > 10.0f) {
				// The first jolt only opens the window. The second makes shakeCount 1 and fires;
				// later jolts push the count past 1 and stay silent.
				if (lastShakeTime == 0) {
					lastShakeTime = currentTime;
					shakeCount = 0;
				} else {
					shakeCount++;
				}
				if (shakeCount == 1) {
					listener.onShake();
				}
			}

			// This check runs on every enabled accelerometer event, jolt or not. After a reset,
			// two fresh jolts are needed before onShake fires again.
			if (lastShakeTime != 0 && (currentTime - lastShakeTime) > 2000) {
				lastShakeTime = 0;
			}

		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		// ignore it
	}
}
