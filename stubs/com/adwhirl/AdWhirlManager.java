// Stand-in for AdWhirl's AdWhirlManager (ad mediation SDK, not rebuilt). There are no rations to
// roll over through, so resetRollover() has nothing to reset; the config timeout is only kept.
package com.adwhirl;

public class AdWhirlManager {
	static long configExpireTimeout;

	public static void setConfigExpireTimeout(long timeout) {
		configExpireTimeout = timeout;
	}

	public void resetRollover() {
	}
}
