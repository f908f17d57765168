/*
 * Robolectric tests of the home screen QuizHome running under the MyGame application. They check
 * its labels and welcome toast, which screen each button starts, the exit question asked on back,
 * and when Swarm is initialised. The welcome toast and Swarm both depend on values in the myPref
 * preferences (isFirst and traguardo), and other screens write those values. For that reason
 * several tests open the home screen more than once and compare counts. Started intents are
 * checked by popping them from the shadow activity, without the next screen being built. Every
 * test ends by resetting Parse so that the next test's application start can set it up again.
 */
package com.prilavio.quiz.pazzo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.parse.ParseInstallation;
import com.parse.ParseReset;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	private final Context app = RuntimeEnvironment.getApplication();

	@After
	public void resetParse() {
		ParseReset.reset();
	}

	private QuizHome openHome() {
		// setup() takes the activity through create, start and resume, so whatever QuizHome does
		// on opening (the toast, Swarm) has already happened when this returns.
		return Robolectric.buildActivity(QuizHome.class).setup().get();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void launcherOpensHomeUnderMyGame() throws Exception {
		assertTrue(app instanceof MyGame);
		// The application start has already set up Parse before any activity opens, so a current
		// installation exists.
		assertNotNull(ParseInstallation.getCurrentInstallation());

		// The launcher activity is resolved from the manifest instead of naming QuizHome, so a
		// change of launcher activity fails this test.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity home = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class), launch).setup().get();

		assertTrue(home instanceof QuizHome);
		assertEquals("Quiz Pazzo", text(home, R.id.vision));
		assertEquals("Gioca", text(home, R.id.gioca));
		assertEquals("Come funziona", text(home, R.id.howto));
		assertEquals("Classifica", text(home, R.id.score));
		assertEquals("Altro", text(home, R.id.pausa));
		// Only the start of the welcome text is fixed, so the rest may change.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Benvenuto!"));
	}

	@Test
	public void guideStopsWelcomeToastAndReturnsHome() {
		openHome();
		// A first opening shows exactly one toast, the welcome.
		assertEquals(1, ShadowToast.shownToastCount());

		HowTo guide = Robolectric.buildActivity(HowTo.class).setup().get();
		// Opening the guide on its own is enough to set isFirst to 1.
		assertEquals(1, app.getSharedPreferences("myPref", 0).getInt("isFirst", 0));
		guide.findViewById(R.id.pausa).performClick();
		assertEquals(QuizHome.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());

		openHome();
		// With isFirst now 1, the second opening shows no new toast, so the count stays at 1.
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test
	public void homeButtonsOpenTheirScreens() {
		QuizHome home = openHome();
		// Buttons and the screens they must start are paired by index: gioca with Livelli, howto
		// with HowTo, pausa with More.
		int[] buttons = {R.id.gioca, R.id.howto, R.id.pausa};
		Class<?>[] screens = {Livelli.class, HowTo.class, More.class};
		Intent opened = null;
		for (int n = 0; n < buttons.length; n++) {
			home.findViewById(buttons[n]).performClick();
			// getNextStartedActivity removes the intent it returns, so each pass sees only the
			// start caused by its own click.
			opened = shadowOf(home).getNextStartedActivity();
			assertEquals(screens[n].getName(), opened.getComponent().getClassName());
		}

		// opened holds More's intent from the last pass; the root layout is the first child of
		// android.R.id.content.
		More more = Robolectric.buildActivity(More.class, opened).setup().get();
		ViewGroup layout = (ViewGroup) ((ViewGroup) more.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("Quiz Pazzo", ((TextView) layout.getChildAt(0)).getText().toString());

		home.findViewById(R.id.score).performClick();
		assertEquals("Classifica attualmente non disponibile.", ShadowToast.getTextOfLatestToast());
		// Earlier intents were already popped, so null here proves the score button only shows a
		// toast.
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void backAsksBeforeLeaving() {
		QuizHome home = openHome();

		home.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Uscita", shadowOf(dialog).getTitle().toString());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// The dialog's dismissal is posted to the main looper, so it must run before isShowing
		// reflects the click.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertNull(shadowOf(home).getNextStartedActivity());

		// A second back press builds a new dialog; its positive button goes to the launcher
		// through a MAIN/HOME intent rather than just finishing.
		home.onBackPressed();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Sì", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent launcher = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_MAIN, launcher.getAction());
		assertTrue(launcher.hasCategory(Intent.CATEGORY_HOME));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void swarmStartsOnlyOnlineWithTraguardo() {
		openHome();
		// With no traguardo stored, the home screen never reaches Swarm.init.
		assertTrue(ShadowLog.getLogsForTag("Swarm").isEmpty());

		// commit writes synchronously, so the next opening already sees traguardo 1.
		app.getSharedPreferences("myPref", 0).edit().putInt("traguardo", 1).commit();
		openHome();
		assertEquals("init app 2065 from QuizHome", ShadowLog.getLogsForTag("Swarm").get(0).msg);

		ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(manager).setActiveNetworkInfo(null);
		openHome();
		// Without an active network the third opening adds no Swarm line, and the log still holds
		// only the earlier init.
		assertEquals(1, ShadowLog.getLogsForTag("Swarm").size());
	}
}
