/*
 * Starts the activity and lets the main looper run through its delayed work. It then prints the
 * title and body text of the game that ends up on screen.
 */
package au.com.talbeza.peshake;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts the app under Robolectric, as the launcher does, and prints the game on the screen. */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Running 2000 ms of looper time lets delayed posts, such as the splash timeout, run
		// before the views are read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		System.out.println(((TextView) activity.findViewById(R.id.textTitle)).getText());
		System.out.println(((TextView) activity.findViewById(android.R.id.text1)).getText());
	}
}
