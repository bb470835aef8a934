// Stand-in for GlamMedia's AdDelegateInterface (ad SDK, not included).
package jp.glam.AndroidSDK;

import org.json.JSONObject;

public interface AdDelegateInterface {
	void onAppear(AdView adView);

	void onDisappear(AdView adView);

	void onFailLoad(AdView adView);

	void onFinishLoad(AdView adView);

	void onReceiveCustomDefinition(AdView adView, JSONObject definition);

	void onStartLoad(AdView adView);
}
