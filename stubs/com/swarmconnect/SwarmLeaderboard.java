/*
 * Stand-in for the Swarm SDK's leaderboard: no service is reached. A leaderboard of the asked id is
 * handed back through the callback on the main thread, as a server's answer would arrive, and the
 * scores given to it are logged.
 */
package com.swarmconnect;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class SwarmLeaderboard {

	public interface GotLeaderboardCB {
		void gotLeaderboard(SwarmLeaderboard leaderboard);
	}

	private final int id;

	private SwarmLeaderboard(int id) {
		this.id = id;
	}

	public static void getLeaderboardById(final int id, final GotLeaderboardCB callback) {
		Log.i("Swarm", "leaderboard " + id + " requested");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.gotLeaderboard(new SwarmLeaderboard(id));
			}
		});
	}

	public void submitScore(int score) {
		Log.i("Swarm", "leaderboard " + id + " score " + score);
	}
}
