// Stand-in for mediba ad's (obfuscated) load listener (ad SDK, not included).
package mediba.ad.sdk.android.openx;

public interface b {
	void onFailedToReceiveAd();

	void onFailedToReceiveRefreshedAd();

	void onReceiveAd();

	void onReceiveRefreshedAd();
}
