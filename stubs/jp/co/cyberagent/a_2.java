// Stand-in for AMoAd's (obfuscated) load listener (ad SDK, not included).
package jp.co.cyberagent;

public interface a_2 {
	void didFailToReceiveAdWithError();

	void didReceiveAd();

	void didReceiveEmptyAd();
}
