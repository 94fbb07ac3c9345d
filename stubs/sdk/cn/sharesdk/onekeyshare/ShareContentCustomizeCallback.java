// Stand-in for the ShareSDK interface ShareContentCustomizeCallback: fills the parameters for the
// platform picked, just before sharing; the real SDK can't be had here.
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {

	void onShare(Platform platform, Platform.ShareParams paramsToShare);

}
