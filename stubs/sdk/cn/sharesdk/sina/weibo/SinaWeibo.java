// Stand-in for the ShareSDK platform class SinaWeibo: a Platform known by its name; the real SDK can't
// be had here.
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {

	public static final String NAME = "SinaWeibo";

	public SinaWeibo() {
		super(NAME);
	}

}
