/*
 * Checks the app from a launcher start under Robolectric: the launcher activity and the
 * application class, the sixteen category rows with their titles and icons, and when the ad banner
 * shows. The other test classes reuse launch(), so they all enter through the manifest's launcher.
 * The banner cases control the outcome by writing "ad_date" before launching, because preferences
 * start empty in each test.
 */
package ru.drarovio.affirmations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.acra.ACRA;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import ru.drarovio.affirmations.activity.MainActivity;
import ru.drarovio.affirmations.activity.RulesActivity;

/** The launcher start, the category list and the ad banner. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	/** Starts the activity that the manifest names as launcher, as a home screen does. */
	static Activity launch() throws Exception {
		// Resolves the launcher through the package manager instead of naming MainActivity, so a
		// change to the manifest's launcher entry shows up here.
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("ru.drarovio.affirmations");
		Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup() runs create, start and resume and makes the window visible, so start-up views
		// and toasts exist on return.
		return Robolectric.buildActivity(launcher, intent).setup().get();
	}

	@Test
	public void launcherShowsCategoriesWithIcons() throws Exception {
		Activity activity = launch();
		assertTrue(activity instanceof MainActivity);
		assertTrue(RuntimeEnvironment.getApplication() instanceof ApplicationEx);
		assertNotNull(ACRA.getErrorReporter());
		ListView list = (ListView) activity.findViewById(R.id.sectionList);
		// There is one row per entry of Constants.categories, and sixteen is the count expected.
		assertEquals(16, list.getAdapter().getCount());
		String[] titles = activity.getResources().getStringArray(R.array.category);
		for (int i = 0; i < 16; i++) {
			View row = list.getAdapter().getView(i, null, list);
			assertEquals(titles[i], ((TextView) row.findViewById(R.id.listItemText)).getText().toString());
			int icon = activity.getResources().getIdentifier(Constants.categories[i], "drawable", activity.getPackageName());
			// Compares the resource id that the image's drawable was created from, so this checks
			// which icon is set rather than its pixels.
			assertEquals(icon, shadowOf(((ImageView) row.findViewById(R.id.listItemImage)).getDrawable()).getCreatedFromResId());
		}
	}

	@Test
	public void bannerToastsOnceAndTapKeepsBannersOff() throws Exception {
		Activity activity = launch();
		LinearLayout frame = (LinearLayout) activity.findViewById(R.id.mainFrameReklama);
		View banner = frame.getChildAt(0);
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertEquals(activity.getString(R.string.bunner_message), ShadowToast.getTextOfLatestToast());
		assertEquals(1, ShadowToast.shownToastCount());
		// A second launch in the same test and application adds no toast, so the toast is shown
		// once per application, not once per activity.
		launch();
		assertEquals(1, ShadowToast.shownToastCount());

		banner.performClick();
		assertEquals(View.GONE, banner.getVisibility());
		// The tap records the time as ad_date, and any positive value passes.
		assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getInt("ad_date", 0) > 0);
		Activity rules = Robolectric.buildActivity(RulesActivity.class).setup().get();
		// A RulesActivity built after the tap adds no banner at all to its frame.
		assertEquals(0, ((LinearLayout) rules.findViewById(R.id.rulesFrameReklama)).getChildCount());
	}

	@Test
	public void bannerStaysOffForThreeMinutesAfterTheAdWasOpened() throws Exception {
		// The stamp has the form MMddHHmmss read as an int: 0615103000 reads as 615103000, and the
		// largest, 1231235959, still fits in an int.
		int now = Integer.valueOf(new SimpleDateFormat("MMddHHmmss").format(new Date()));
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("ad_date", now).commit();
		Activity activity = launch();
		assertEquals(View.GONE, ((LinearLayout) activity.findViewById(R.id.mainFrameReklama)).getChildAt(0).getVisibility());
		assertNull(ShadowToast.getLatestToast());
		assertFalse(((ApplicationEx) activity.getApplication()).AdShow);
	}

	@Test
	public void bannerShowsAgainInTheYearAfterTheAdWasOpened() throws Exception {
		// Opened last year on December 31 at 23:59:59.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("ad_date", 1231235959).commit();
		// With no year in the stamp, 1231235959 is above the current value at every other moment
		// of the year. A visible banner therefore shows that the stored stamp is taken as last
		// year's, not as a time still ahead.
		Activity activity = launch();
		assertEquals(View.VISIBLE, ((LinearLayout) activity.findViewById(R.id.mainFrameReklama)).getChildAt(0).getVisibility());
		assertTrue(((ApplicationEx) activity.getApplication()).AdShow);
	}
}
