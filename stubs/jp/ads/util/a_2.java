// Stand-in for Jlisting's (obfuscated) load listener (ad SDK, not included).
package jp.ads.util;

public interface a_2 {
	void onReceiveAdJl();

	void onFailedToReceiveAdJl(String err);
}
