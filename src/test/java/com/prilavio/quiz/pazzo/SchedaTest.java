/*
 * Robolectric tests of the quiz screen Scheda, which is reached through a level button as a player
 * would reach it. Each question is loaded in the background and shown on the main thread, so every
 * step waits for that loading to finish. A right answer moves on through 20 questions, and a wrong
 * one sends the player back to question 1 at a cost of 5 points. A countdown in tenths (decimi)
 * ends the level with a dialog (dialogo), and the best score for each level is saved in myPref.
 * Scores are sent to a leaderboard held in MyGame.leaderboard. The tests read Scheda's fields
 * quale, decimi and dialogo directly.
 */
package com.prilavio.quiz.pazzo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.parse.ParseReset;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SchedaTest {

	private final Context app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = app.getSharedPreferences("myPref", 0);

	@Before
	public void forgetLeaderboard() {
		// MyGame.leaderboard is static and would survive from an earlier test in the same JVM;
		// clearing it makes the first finish of each test request the leaderboard again.
		MyGame.leaderboard = null;
	}

	@After
	public void resetParse() {
		ParseReset.reset();
	}

	/** Opens the level as the level list does: through its button. */
	private Scheda startLevel(String level) throws InterruptedException {
		Livelli livelli = Robolectric.buildActivity(Livelli.class).setup().get();
		// findViewWithTag searches the whole window, so each level button's tag must be its level
		// number as text, such as "3".
		livelli.getWindow().getDecorView().findViewWithTag(level).performClick();
		return open(shadowOf(livelli).getNextStartedActivity());
	}

	private Scheda open(Intent intent) throws InterruptedException {
		assertEquals(Scheda.class.getName(), intent.getComponent().getClassName());
		// The screen is built with the level list's own intent, so Scheda reads the livello extra
		// that the list put there.
		Scheda scheda = Robolectric.buildActivity(Scheda.class, intent).setup().get();
		awaitQuestion();
		return scheda;
	}

	/** Waits for the question that Asinco reads in the background, then shows it. */
	private static void awaitQuestion() throws InterruptedException {
		CountDownLatch loaded = new CountDownLatch(1);
		// AsyncTask.execute(Runnable) runs on the serial executor, so this countdown happens only
		// after background work queued before it has finished; the 5-second bound fails the test
		// instead of letting it hang.
		AsyncTask.execute(loaded::countDown);
		assertTrue(loaded.await(5, TimeUnit.SECONDS));
		// This runs what the background load posted back, which puts the question on screen.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void answer(Scheda scheda, boolean right) throws InterruptedException {
		// quale 0 means the right answer sits on the right-hand button (btnDestro), so a wrong
		// answer is given by pressing the other one.
		boolean rightIsOnRight = scheda.quale == 0;
		scheda.findViewById(rightIsOnRight == right ? R.id.btnDestro : R.id.btnSinistro).performClick();
		awaitQuestion();
	}

	private static void idleFor(Duration time) {
		shadowOf(Looper.getMainLooper()).idleFor(time);
	}

	/** Lets the clock run until the timer shows the given tenths left. */
	private static void runTimerTo(Scheda scheda, int tenthsLeft) {
		// The main looper advances 100 ms at a time while decimi is above the target; after 1000
		// steps (100 s of clock) the test fails with the stuck value instead of looping forever.
		for (int step = 0; scheda.decimi > tenthsLeft; step++) {
			assertTrue("the timer stopped at " + scheda.decimi, step < 1000);
			idleFor(Duration.ofMillis(100));
		}
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	private static int colorOf(Activity activity, int id) {
		return ((ColorDrawable) activity.findViewById(id).getBackground()).getColor();
	}

	private Intent press(Scheda scheda, int button) {
		// dialogo is whichever dialog Scheda shows at the time; the intent from the click is
		// popped and returned, so each press sees only its own start.
		scheda.dialogo.findViewById(button).performClick();
		return shadowOf(scheda).getNextStartedActivity();
	}

	@Test
	public void levelPlayedThrough() throws InterruptedException {
		Scheda scheda = startLevel("3");
		// Progress cells turn grigio once reached, while cells not yet reached stay chiaro.
		int grigio = app.getColor(R.color.grigio);

		assertEquals("Livello 3", text(scheda, R.id.titolo));
		assertEquals("1", text(scheda, R.id.numeroDom));
		assertEquals("Simbolo chimico dell'oro?", text(scheda, R.id.domandaText));
		// Which side holds the right answer depends on quale, which is set for each question.
		assertEquals("Au", text(scheda, scheda.quale == 0 ? R.id.btnDxText : R.id.btnSxText));
		assertEquals("Ag", text(scheda, scheda.quale == 0 ? R.id.btnSxText : R.id.btnDxText));
		assertEquals(grigio, colorOf(scheda, R.id.p1));
		assertEquals(app.getColor(R.color.chiaro), colorOf(scheda, R.id.p2));

		answer(scheda, true);
		assertEquals("2", text(scheda, R.id.numeroDom));
		assertEquals("Formula dell'acqua?", text(scheda, R.id.domandaText));
		assertEquals(grigio, colorOf(scheda, R.id.p2));
		// These answers cover questions 2 to 19 and leave question 20 on screen.
		for (int question = 2; question <= 19; question++) {
			answer(scheda, true);
		}
		assertEquals("20", text(scheda, R.id.numeroDom));
		assertEquals(grigio, colorOf(scheda, R.id.p20));
		answer(scheda, true);

		assertTrue(scheda.dialogo.isShowing());
		// The score is the tenths left times ten; for example, 700 tenths left gives 7000, and
		// that is also stored under the key "3".
		int points = scheda.decimi * 10;
		assertEquals(String.valueOf(points), text(scheda.dialogo, R.id.punteggio));
		assertEquals("0", text(scheda.dialogo, R.id.errori));
		assertEquals(points, prefs.getInt("3", 0));
		assertEquals("leaderboard 3607 requested", ShadowLog.getLogsForTag("Swarm").get(1).msg);
		assertNotNull(MyGame.leaderboard);

		assertFalse(scheda.isFinishing());
		assertEquals(QuizHome.class.getName(), press(scheda, R.id.backHome).getComponent().getClassName());
		// backHome starts QuizHome and also finishes Scheda.
		assertTrue(scheda.isFinishing());
		assertEquals("3", press(scheda, R.id.reload).getStringExtra("livello"));
		// reload repeats level "3", and goNext passes "4".
		assertEquals("4", press(scheda, R.id.goNext).getStringExtra("livello"));
	}

	@Test
	public void wrongAnswerRestartsLevelAndCostsFivePoints() throws InterruptedException {
		Scheda scheda = startLevel("1");
		answer(scheda, true);

		// After one right answer, this wrong one drops the level back to question 1 instead of
		// moving on to question 3.
		answer(scheda, false);
		View cerchio = scheda.findViewById(R.id.cerchietto);
		assertEquals(R.drawable.cerchiored, shadowOf(cerchio.getBackground()).getCreatedFromResId());
		assertEquals(View.VISIBLE, scheda.findViewById(R.id.wrong).getVisibility());
		assertEquals("1", text(scheda, R.id.numeroDom));
		assertEquals("Capitale d'Italia?", text(scheda, R.id.domandaText));
		assertEquals(app.getColor(R.color.grigio), colorOf(scheda, R.id.p1));
		assertEquals(app.getColor(R.color.chiaro), colorOf(scheda, R.id.p2));

		// 400 ms later the red circle and the wrong mark are both cleared.
		idleFor(Duration.ofMillis(400));
		assertEquals(R.drawable.cerchio, shadowOf(cerchio.getBackground()).getCreatedFromResId());
		assertEquals(View.INVISIBLE, scheda.findViewById(R.id.wrong).getVisibility());

		for (int question = 1; question <= 20; question++) {
			answer(scheda, true);
		}
		// The earlier error is kept through the clean run of 20, so with 700 tenths left the score
		// would be 6995 and errori reads 1.
		assertEquals(String.valueOf(scheda.decimi * 10 - 5), text(scheda.dialogo, R.id.punteggio));
		assertEquals("1", text(scheda.dialogo, R.id.errori));
	}

	@Test
	public void timerCountsDownShakesAndEndsLevel() throws InterruptedException {
		Scheda scheda = startLevel("2");
		runTimerTo(scheda, 725);
		// The clock shows minutes, seconds and tenths without zero padding: 725 tenths is 72.5 s,
		// shown as 1:12:5.
		assertEquals("1:12:5", text(scheda, R.id.tempoVal));

		runTimerTo(scheda, 151);
		assertEquals("0:15:1", text(scheda, R.id.tempoVal));
		assertNull(scheda.findViewById(R.id.tempoImg).getAnimation());
		// Holds the animation frames, so that the running shake doesn't carry the clock on by itself.
		ShadowChoreographer.setPaused(true);
		runTimerTo(scheda, 150);
		// The shake starts when 150 tenths are left, that is, the last 15 seconds.
		assertNotNull(scheda.findViewById(R.id.tempoImg).getAnimation());
		// Reaching the shake does not create any dialog yet.
		assertNull(scheda.dialogo);

		runTimerTo(scheda, 0);
		assertEquals("0:0:0", text(scheda, R.id.tempoVal));
		assertTrue(scheda.dialogo.isShowing());
		// Running out of time with no answers still scores 10, and that is saved as level 2's
		// best.
		assertEquals("10", text(scheda.dialogo, R.id.punteggio));
		assertEquals("0", text(scheda.dialogo, R.id.tempoLast));
		assertEquals(10, prefs.getInt("2", 0));
	}

	@Test
	public void pauseStopsTimerUntilResumedAndOffersHomeAndRestart() throws InterruptedException {
		Scheda scheda = startLevel("5");

		// Pausing shows dialogo and freezes decimi, so a second of clock leaves it unchanged.
		scheda.findViewById(R.id.pausa).performClick();
		assertTrue(scheda.dialogo.isShowing());
		int left = scheda.decimi;
		idleFor(Duration.ofSeconds(1));
		assertEquals(left, scheda.decimi);

		scheda.dialogo.findViewById(R.id.riprendi).performClick();
		assertFalse(scheda.dialogo.isShowing());
		// After riprendi the countdown moves again.
		idleFor(Duration.ofSeconds(1));
		assertTrue(scheda.decimi < left);

		// Back shows a dialog whose home and Rinizia buttons go home or restart level 5.
		scheda.onBackPressed();
		assertEquals(QuizHome.class.getName(), press(scheda, R.id.home).getComponent().getClassName());
		scheda.onBackPressed();
		assertEquals("5", press(scheda, R.id.Rinizia).getStringExtra("livello"));
	}

	@Test
	public void lastLevelKeepsBetterScoreAndWrapsToFirst() throws InterruptedException {
		// A stored best of 500 beats the 10 this run will score, so it must not be overwritten.
		prefs.edit().putInt("18", 500).commit();
		Scheda scheda = startLevel("18");

		runTimerTo(scheda, 0);
		assertEquals("10", text(scheda.dialogo, R.id.punteggio));
		assertEquals(500, prefs.getInt("18", 0));

		Intent next = press(scheda, R.id.goNext);
		// goNext from level 18 wraps round to "1", and the intent opens a working Scheda.
		assertEquals("1", next.getStringExtra("livello"));
		assertTrue(scheda.isFinishing());
		assertEquals("Livello 1", text(open(next), R.id.titolo));
	}

	@Test
	public void leaderboardGetsTotalOnlyWhenOnline() throws InterruptedException {
		// These stored bests, 40 + 60, make up the total that is sent later.
		prefs.edit().putInt("1", 40).putInt("2", 60).commit();
		Scheda scheda = startLevel("2");
		runTimerTo(scheda, 0);
		// The first finish fetches the leaderboard, and its callback runs on the main looper while
		// the clock is idled.
		assertNotNull(MyGame.leaderboard);

		scheda = open(press(scheda, R.id.reload));
		runTimerTo(scheda, 0);
		// The second finish, with the leaderboard already held, submits the total of the stored
		// bests: 40 + 60 = 100, since this run's 10 does not beat 60.
		assertEquals("leaderboard 3607 score 100", ShadowLog.getLogsForTag("Swarm").get(3).msg);

		ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(manager).setActiveNetworkInfo(null);
		runTimerTo(open(press(scheda, R.id.reload)), 0);
		// Offline, a third finish logs nothing to Swarm, so the count stays at 4.
		assertEquals(4, ShadowLog.getLogsForTag("Swarm").size());
	}
}
