/*
 * Hides the ShareSDK logo when the authorization screen is created; it does nothing when that
 * screen is destroyed.
 */
package com.brirolin.labonline.adapter;

import cn.sharesdk.framework.authorize.AuthorizeAdapter;

/**
 * ShareSDK授权页面适配器
 */
public class ShareSdkAdapter extends AuthorizeAdapter {

	private final String TAG = ShareSdkAdapter.class.getSimpleName();

	// 在授权界面的“onCreate”中调用
	@Override
	public void onCreate() {
		// 隐藏ShareSDK的logo
		hideShareSDKLogo();
	}

	// 在授权界面的“onDestroy”中调用
	@Override
	public void onDestroy() {
	}

}
