/*
 * Robolectric tests of the level list Livelli. Each level's label shows the best score stored in
 * myPref under that level's number, and the total label shows their sum. Each level button starts
 * Scheda with the level number as a string extra. Opening the list also sets isFirst and
 * initialises Swarm.
 */
package com.prilavio.quiz.pazzo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.parse.ParseReset;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LivelliTest {

	/**
	 * Best scores are keyed by the level number as a string, so "2" maps to 150 here; a level with
	 * no key shows 0.
	 */
	private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("myPref", 0);

	@After
	public void resetParse() {
		ParseReset.reset();
	}

	private static String label(Livelli livelli, int id) {
		return ((TextView) livelli.findViewById(id)).getText().toString();
	}

	@Test
	public void listShowsBestScoresAndTotal() {
		prefs.edit().putInt("2", 150).putInt("18", 300).commit();

		Livelli livelli = Robolectric.buildActivity(Livelli.class).setup().get();

		// Worked case: 150 + 300 = 450, and levels with no stored score add nothing.
		assertEquals("Total: 450", label(livelli, R.id.totaltext));
		assertEquals("0", label(livelli, R.id.l1));
		assertEquals("150", label(livelli, R.id.l2));
		assertEquals("300", label(livelli, R.id.l18));
		assertEquals("Livello 18", label(livelli, R.id.liv18));
		assertEquals(1, prefs.getInt("isFirst", 0));
		// Swarm starts here even though no traguardo is stored, unlike on the home screen.
		assertEquals("init app 2065 from Livelli", ShadowLog.getLogsForTag("Swarm").get(0).msg);
	}

	@Test
	public void levelButtonOpensScheda() {
		Livelli livelli = Robolectric.buildActivity(Livelli.class).setup().get();

		livelli.findViewById(R.id.liv7).performClick();

		Intent started = shadowOf(livelli).getNextStartedActivity();
		assertEquals(Scheda.class.getName(), started.getComponent().getClassName());
		// The level travels as the String "7", not an int.
		assertEquals("7", started.getStringExtra("livello"));
	}
}
