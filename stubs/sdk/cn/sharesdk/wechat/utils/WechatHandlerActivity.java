// Stand-in for the ShareSDK class WechatHandlerActivity: the screen the WeChat client would start
// with a message; nothing starts it here, so its hooks do nothing; the real SDK can't be had here.
package cn.sharesdk.wechat.utils;

import android.app.Activity;

public class WechatHandlerActivity extends Activity {

	public void onGetMessageFromWXReq(WXMediaMessage msg) {
	}

	public void onShowMessageFromWXReq(WXMediaMessage msg) {
	}

}
