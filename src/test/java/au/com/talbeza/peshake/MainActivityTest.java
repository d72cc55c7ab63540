/*
 * Exercises the main screen under Robolectric: splash timing, the random game read from assets,
 * the menu highlight, details and the back stack. The static helpers start, title, text,
 * background and assertShowsGameFromAssets are shared with InfoTest and ShakeTest, so changing
 * what they read changes those suites too. start drains the main looper once so the first game is
 * shown before any assertion, while delayed work such as the splash timeout stays queued.
 */
package au.com.talbeza.peshake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import au.com.talbeza.peshake.common.PreferencesManager;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	static final String GAME_A = "{\"title\":\"Dodgeball\",\"description\":\"Throw soft balls.\",\"equipment\":\"Soft balls\"}";

	static MainActivity start() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// idle runs only the tasks that are due now, which is why the splash is still visible
		// straight after start.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	static String title(MainActivity activity) {
		return ((TextView) activity.findViewById(R.id.textTitle)).getText().toString();
	}

	static String text(MainActivity activity) {
		return ((TextView) activity.findViewById(android.R.id.text1)).getText().toString();
	}

	/**
	 * Returns the drawable resource the view's current background was created from, so a test can
	 * tell menu_btn_sel apart from menu_btn_norm.
	 */
	static int background(MainActivity activity, int id) {
		return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
	}

	static void assertShowsGameFromAssets(MainActivity activity) throws Exception {
		// The path is relative to the working directory, so these tests must run from the module
		// root to find games.txt.
		JSONArray games = new JSONArray(new String(Files.readAllBytes(Paths.get("src/main/assets/games.txt")), "UTF-8"));
		for (int i = 0; i < games.length(); i++) {
			// The shown game is random, so it is found by title, and the first game with that
			// title is compared; its body must follow DetailsFragment's format with the
			// "Equipment:" label.
			if (games.getJSONObject(i).getString("title").equals(title(activity))) {
				assertEquals(games.getJSONObject(i).getString("description") + "\n\nEquipment: "
						+ games.getJSONObject(i).getString("equipment"), text(activity));
				return;
			}
		}
		// Reached only when no title in games.txt matches, meaning the screen shows something
		// other than an asset game.
		throw new AssertionError("not a game of games.txt: " + title(activity));
	}

	@Test
	public void startShowsSplashThenARandomGameWithHomeHighlighted() throws Exception {
		MainActivity activity = start();
		View splash = activity.findViewById(R.id.imageSplash);
		assertEquals(View.VISIBLE, splash.getVisibility());
		assertShowsGameFromAssets(activity);
		assertEquals(R.drawable.menu_btn_sel, background(activity, R.id.btnMenuHome));
		assertEquals(R.drawable.menu_btn_norm, background(activity, R.id.btnMenuInfo));
		assertEquals(R.drawable.menu_btn_norm, background(activity, R.id.btnMenuShare));

		// Two seconds of looper time is enough for the splash timeout to hide the image.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertEquals(View.GONE, splash.getVisibility());
	}

	@Test
	public void tapHidesSplashAtOnce() {
		MainActivity activity = start();
		View splash = activity.findViewById(R.id.imageSplash);
		splash.performClick();
		assertEquals(View.GONE, splash.getVisibility());
	}

	@Test
	public void splashFollowsTheStoredTime() {
		long now = System.currentTimeMillis();
		// A stored time one minute ago keeps the splash hidden; sixteen minutes ago shows it again
		// and rewrites the stored time to at least now. The cutoff lies between these two values,
		// which the test brackets without pinning.
		PreferencesManager.setLongValue(RuntimeEnvironment.getApplication(), PreferencesManager.SPLASH_LAST_SHOWN, now - 60000);
		assertEquals(View.GONE, start().findViewById(R.id.imageSplash).getVisibility());

		PreferencesManager.setLongValue(RuntimeEnvironment.getApplication(), PreferencesManager.SPLASH_LAST_SHOWN, now - 16 * 60000);
		MainActivity activity = start();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.imageSplash).getVisibility());
		assertTrue(PreferencesManager.getLongValue(activity, PreferencesManager.SPLASH_LAST_SHOWN, 0) >= now);
	}

	@Test
	public void detailsShowTheGameTheyWereGiven() {
		MainActivity activity = start();
		activity.openDetailsFor(GAME_A);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Dodgeball", title(activity));
		assertEquals("Throw soft balls.\n\nEquipment: Soft balls", text(activity));
	}

	@Test
	public void homeEmptiesTheStackForANewGame() throws Exception {
		MainActivity activity = start();
		activity.openDetailsFor(GAME_A);
		shadowOf(Looper.getMainLooper()).idle();
		activity.findViewById(R.id.btnMenuHome).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// After home exactly one entry remains: the stack is emptied and a new game is pushed as
		// its only entry.
		assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
		assertShowsGameFromAssets(activity);
		assertEquals(R.drawable.menu_btn_sel, background(activity, R.id.btnMenuHome));
	}

	@Test
	public void backShowsTheGameBeforeAndHidesWithTheLastEntry() {
		MainActivity activity = start();
		View back = activity.findViewById(R.id.btnBack);
		activity.openDetailsFor(GAME_A);
		// start leaves one entry and two more calls make three, so three back taps are needed to
		// empty the stack.
		activity.openDetailsFor("{\"title\":\"B\",\"description\":\"\",\"equipment\":\"\"}");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, back.getVisibility());

		back.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Dodgeball", title(activity));
		assertEquals(View.VISIBLE, back.getVisibility());
		back.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		back.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Back stays visible while entries remain and turns invisible only once the count reaches
		// zero.
		assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
		assertEquals(View.INVISIBLE, back.getVisibility());
	}

	@Test
	public void doubleValueIsNullWhenAbsentAndRemovedByNull() {
		android.content.Context context = RuntimeEnvironment.getApplication();
		// With nothing stored the getter returns null, not the 1.0 default, and storing null
		// removes the key, so null comes back again.
		assertNull(PreferencesManager.getDoubleValue(context, "X", 1.0));
		PreferencesManager.setDoubleValue(context, "X", 0.5);
		assertEquals(0.5, PreferencesManager.getDoubleValue(context, "X", 1.0), 0.0);
		PreferencesManager.setDoubleValue(context, "X", null);
		assertNull(PreferencesManager.getDoubleValue(context, "X", 1.0));
	}
}
