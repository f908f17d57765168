/*
 * Shows the fixed activity_more layout and has no logic of its own; the home screen's Altro button
 * opens it.
 */
package com.prilavio.quiz.pazzo;

import android.app.Activity;
import android.os.Bundle;

public class More extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_more);
	}
}
