// Stand-in for the ShareSDK platform class Wechat: a Platform known by its name; the real SDK can't
// be had here.
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {

	public static final String NAME = "Wechat";

	public Wechat() {
		super(NAME);
	}

}
