/*
 * Application start-up: initializes Parse with the app keys and saves the current installation in
 * the background, before any activity is created.
 */
package com.prilavio.quiz.pazzo;

import android.app.Application;

import com.parse.Parse;
import com.parse.ParseInstallation;
import com.swarmconnect.SwarmLeaderboard;

public class MyGame extends Application {

	static SwarmLeaderboard leaderboard;

	@Override
	public void onCreate() {
		Parse.initialize(this, "YOUR_PARSE_APPLICATION_ID", "YOUR_PARSE_CLIENT_KEY");
		ParseInstallation.getCurrentInstallation().saveInBackground();

	}

}
