// Stand-in for the ShareSDK class ShareSDK: the app only calls initSDK, and with no real SDK
// there is nothing to initialise; the real SDK can't be had here.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	/**
	 * The body is empty, unlike ShareSDK's initSDK, which sets up the SDK for the given context.
	 */
	public static void initSDK(Context context) {
	}

}
