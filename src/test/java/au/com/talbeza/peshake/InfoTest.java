/*
 * Checks the info screen opened from the bottom menu: its three lists, what each row starts, the
 * store link fallback and the about text on the share screen. Each test starts the app through
 * MainActivityTest.start, taps the info button and then drains the main looper so the fragment
 * change is applied before any view is looked up. Row clicks are not really launched; the started
 * intent is read back from the activity shadow.
 */
package au.com.talbeza.peshake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InfoTest {

	private MainActivity activity;

	@Before
	public void openInfo() {
		activity = MainActivityTest.start();
		activity.findViewById(R.id.btnMenuInfo).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Builds a fresh row from the adapter rather than taking a child of the list, so it works for
	 * any position; the view it returns is not attached to the list.
	 */
	private View row(int listId, int position) {
		ListView list = (ListView) activity.findViewById(listId);
		return list.getAdapter().getView(position, null, list);
	}

	/**
	 * Clicks with that detached row and with both position and id equal to the position, which
	 * fires the list's item-click listener; the shadow returns the intent that listener started.
	 */
	private Intent click(int listId, int position) {
		ListView list = (ListView) activity.findViewById(listId);
		list.performItemClick(row(listId, position), position, position);
		return shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * Asserts a plain view intent for exactly this URI string, so scheme and query must match
	 * character for character.
	 */
	private static void assertView(String uri, Intent intent) {
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(uri, intent.getDataString());
	}

	@Test
	public void infoShowsThreeListsGrownToAllTheirRows() {
		assertEquals(R.drawable.menu_btn_sel, MainActivityTest.background(activity, R.id.btnMenuInfo));
		assertEquals(R.drawable.menu_btn_norm, MainActivityTest.background(activity, R.id.btnMenuHome));
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.btnBack).getVisibility());

		// A drawn frame makes each list as tall as all its rows.
		View decor = activity.getWindow().getDecorView();
		// The bitmap matches the decor view's own size, so the whole window is drawn; the idle
		// that follows runs any work posted by the draw pass.
		decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
		shadowOf(Looper.getMainLooper()).idle();
		// Expected rows per list, in the same order as the ids below: support 3, social 3, other
		// apps 2.
		int[] rows = {3, 3, 2};
		int[] lists = {R.id.listSupport, R.id.listSocial, R.id.listOtherApps};
		for (int i = 0; i < lists.length; i++) {
			ListView list = (ListView) activity.findViewById(lists[i]);
			assertEquals(rows[i], list.getCount());
			// getChildCount counts the row views actually laid out, so it equals getCount only
			// when every row is present at once.
			assertEquals(rows[i], list.getChildCount());
		}

		View support = row(R.id.listSupport, 0);
		assertEquals("Contact us", ((TextView) support.findViewById(android.R.id.text1)).getText().toString());
		assertNotNull(((ImageView) support.findViewById(R.id.image1)).getDrawable());
		View app = row(R.id.listOtherApps, 1);
		assertEquals("Skipping Counter", ((TextView) app.findViewById(android.R.id.text1)).getText().toString());
		assertEquals("Counts skips and keeps the class record.", ((TextView) app.findViewById(R.id.textDescription)).getText().toString());
		assertNotNull(((BitmapDrawable) ((ImageView) app.findViewById(R.id.image1)).getDrawable()).getBitmap());
	}

	@Test
	public void rowsStartWhatTheirCodeNames() {
		// Support row 0 wraps the mail intent in a chooser, and the send intent itself travels in
		// EXTRA_INTENT.
		Intent chooser = click(R.id.listSupport, 0);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("contact@company.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

		assertView("http://www.company.example", click(R.id.listSupport, 1));
		assertView("https://twitter.com/sampleaccount", click(R.id.listSocial, 1));
		assertView("https://www.facebook.com/pages/Sample-Page/000000000000000", click(R.id.listSocial, 2));
		assertView("http://www.company.example/apps/relay", click(R.id.listOtherApps, 0));
	}

	/**
	 * Without a package named com.android.vending, the rate and tell rows open the web store page;
	 * once the shadow package manager has it, the same rows switch to the market scheme.
	 */
	@Test
	public void rateAndTellOpenTheMarketOnlyWhenTheStoreIsInstalled() {
		String store = "https://play.google.com/store/apps/details?id=au.com.talbeza.peshake";
		assertView(store, click(R.id.listSupport, 2));
		assertView(store, click(R.id.listSocial, 0));

		PackageInfo vending = new PackageInfo();
		vending.packageName = "com.android.vending";
		shadowOf(activity.getPackageManager()).installPackage(vending);
		assertView("market://details?id=au.com.talbeza.peshake", click(R.id.listSupport, 2));
		assertView("market://details?id=au.com.talbeza.peshake", click(R.id.listSocial, 0));
	}

	@Test
	public void shareShowsTheAboutTextRenderedFromHtml() {
		// Share replaces the info screen, so its button becomes selected and the info button goes
		// back to normal.
		activity.findViewById(R.id.btnMenuShare).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.drawable.menu_btn_sel, MainActivityTest.background(activity, R.id.btnMenuShare));
		assertEquals(R.drawable.menu_btn_norm, MainActivityTest.background(activity, R.id.btnMenuInfo));
		assertEquals("About PE Shake", MainActivityTest.title(activity));
		String about = MainActivityTest.text(activity);
		assertTrue(about.startsWith("PE Shake picks a random PE game"));
		// No '<' left shows that the HTML was rendered to plain text rather than shown raw.
		assertFalse(about.contains("<"));
	}
}
