/*
 * Drives the shake detector with fake accelerometer events and checks the vibration and the extra
 * game pushed onto the back stack. Before each test an accelerometer is added to the shadow sensor
 * manager, since the activity registers with it on resume and unregisters on pause. Readings are
 * spaced by real sleeps, so every run of readings takes real time to send.
 */
package au.com.talbeza.peshake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.Vibrator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class ShakeTest {

	private SensorManager sensorManager;
	private Sensor accelerometer;
	private MainActivity activity;

	@Before
	public void addAccelerometer() {
		sensorManager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		// Without an added sensor the manager offers no accelerometer for the activity to register
		// with.
		shadowOf(sensorManager).addSensor(accelerometer);
	}

	/** Sends readings 150 ms apart in real time, their three axes summing to the given values. */
	private void readings(float... sums) throws InterruptedException {
		for (float sum : sums) {
			// A real 150 ms sleep separates each event from the one before, so five readings take
			// at least 750 ms.
			Thread.sleep(150);
			shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
					.setSensor(accelerometer).setValues(new float[] {sum, 0, 0}).build());
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private long vibrated() {
		return shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds();
	}

	private int backStack() {
		return activity.getSupportFragmentManager().getBackStackEntryCount();
	}

	@Test
	public void listenerFollowsResumeAndPause() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		// The activity itself is the registered listener, so hasListener is checked against it.
		assertTrue(shadowOf(sensorManager).hasListener(controller.get()));
		controller.pause();
		assertFalse(shadowOf(sensorManager).hasListener(controller.get()));
	}

	@Test
	public void shakeVibratesAndStacksAnotherGame() throws Exception {
		activity = MainActivityTest.start();
		assertEquals(1, backStack());
		// After a zero reading, two reversals of 80 (40 to -40 to 40) count as one shake: it
		// vibrates for 200 ms and pushes a second entry.
		readings(0, 40, -40, 40);
		assertEquals(200, vibrated());
		assertEquals(2, backStack());
		MainActivityTest.assertShowsGameFromAssets(activity);
	}

	@Test
	public void gentleOrTooFewReadingsAndASecondShakeWithinASecondDoNothing() throws Exception {
		activity = MainActivityTest.start();
		// Swings of 1 are too gentle, and 40 then -40 gives one reversal too few, so neither
		// vibrates nor adds a game.
		readings(0, 1, 0, 1, 0);
		readings(40, -40);
		assertEquals(0, vibrated());
		assertEquals(1, backStack());

		readings(40, -40, 40);
		assertEquals(2, backStack());
		// This second shake arrives well within a second of the first, so the stack stays at two.
		readings(-40, 40, -40);
		assertEquals(2, backStack());
	}
}
