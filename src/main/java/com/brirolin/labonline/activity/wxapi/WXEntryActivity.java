/*
 * Handles requests that the WeChat SDK routes into this app through its handler activity. A
 * get-message request logs the message and brings the app up through its own package launch
 * intent. A show-message request logs the message and, when it carries a WXAppExtendObject, shows
 * that object's extInfo text in a short Toast.
 */
package com.brirolin.labonline.activity.wxapi;

import android.content.Intent;
import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

import com.brirolin.labonline.common.utils.L;

/**
 * 微信分享响应的Activity类
 */

public class WXEntryActivity extends WechatHandlerActivity {

    private final String TAG = WXEntryActivity.class.getSimpleName();

    @Override
    public void onGetMessageFromWXReq(WXMediaMessage msg) {
        L.i(TAG, "----微信分享--onGetMessageFromWXReq-->>>" + msg);
        // 从微信传过来的信息，根据自己的需求进行相应的处理
        Intent iLaunchMyself = getPackageManager().getLaunchIntentForPackage(getPackageName());
        startActivity(iLaunchMyself);
    }


    @Override
    public void onShowMessageFromWXReq(WXMediaMessage msg) {
        L.i(TAG, "----微信分享--onShowMessageFromWXReq-->>>" + msg);
        // 从微信传过来的信息，根据自己的需求进行相应的处理，并且点击后显示Toast信息
        if (msg != null && msg.mediaObject != null && (msg.mediaObject instanceof WXAppExtendObject)) {
            WXAppExtendObject extendObject = (WXAppExtendObject) msg.mediaObject;
            Toast.makeText(this, extendObject.extInfo, Toast.LENGTH_SHORT).show();
        }
    }

}
