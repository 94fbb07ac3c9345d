// Stand-in for the ShareSDK class UIHandler: delivers a message to a callback on the main
// thread; the real SDK can't be had here.
package cn.sharesdk.framework.utils;

import android.os.Handler;
import android.os.Looper;

public class UIHandler {

	public static void sendEmptyMessage(int what, Handler.Callback callback) {
		new Handler(Looper.getMainLooper(), callback).sendEmptyMessage(what);
	}

}
