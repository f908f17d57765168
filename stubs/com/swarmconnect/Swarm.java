/*
 * Stand-in for the Swarm SDK's entry point: the sign-in and leaderboard service can't be had here,
 * so init only logs what it is given and the game runs without it.
 */
package com.swarmconnect;

import android.app.Activity;
import android.util.Log;

public class Swarm {

	public static void init(Activity activity, int appId, String appKey) {
		Log.i("Swarm", "init app " + appId + " from " + activity.getClass().getSimpleName());
	}
}
