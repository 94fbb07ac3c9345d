// Stand-in for the ShareSDK class AuthorizeAdapter: hooks of the SDK's authorisation page, which
// this stand-in never shows; the real SDK can't be had here.
package cn.sharesdk.framework.authorize;

public class AuthorizeAdapter {

	public void onCreate() {
	}

	public void onDestroy() {
	}

	public void hideShareSDKLogo() {
	}

}
