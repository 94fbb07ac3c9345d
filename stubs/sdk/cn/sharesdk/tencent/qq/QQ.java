// Stand-in for the ShareSDK platform class QQ: a Platform known by its name; the real SDK can't
// be had here.
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {

	public static final String NAME = "QQ";

	public QQ() {
		super(NAME);
	}

}
