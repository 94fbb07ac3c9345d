// Stand-in for the ShareSDK platform class WechatMoments: a Platform known by its name; the real SDK can't
// be had here.
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {

	public static final String NAME = "WechatMoments";

	public WechatMoments() {
		super(NAME);
	}

}
