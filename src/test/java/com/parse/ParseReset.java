/*
 * Sits in Parse's own package so that test teardown can clear Parse.eventuallyQueue directly
 * before destroying Parse.
 */
package com.parse;

/**
 * Lets the next test's MyGame.onCreate initialise Parse again in the same JVM.
 */
public final class ParseReset {

	public static void reset() {
		// Without a queue, destroy skips the queue's network-state receiver, which needs a
		// permission that Robolectric doesn't grant.
		Parse.eventuallyQueue = null;
		Parse.destroy();
	}
}
