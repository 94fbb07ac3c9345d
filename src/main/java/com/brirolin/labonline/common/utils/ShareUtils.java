/*
 * Opens the ShareSDK one-key share dialog with text, an optional image and a link. shareText fills
 * every platform the same way. share instead installs ShareContentCustomizeDemo, which rewrites
 * the parameters for each platform just before sending. In both methods, imageType true treats the
 * image string as a URL and false treats it as a local file path.
 */
package com.brirolin.labonline.common.utils;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.brirolin.labonline.R;

public class ShareUtils {
	
	private static final String TAG = ShareUtils.class.getSimpleName();
	
	/**
	 * The link is always "#", and an image URL or path is set even when shareImageUrl is empty or
	 * null.
	 */
	public static void shareText(Context context,String shareText,String shareImageUrl,boolean imageType) {
		ShareSDK.initSDK(context);
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		oks.setNotification(R.drawable.ic_launcher,context.getString(R.string.app_name));
		oks.setTitle(context.getString(R.string.share_title));
		oks.setText(shareText);
		if (imageType) {
			oks.setImageUrl(shareImageUrl);
		}else {
			oks.setImagePath(shareImageUrl);  
		}
		oks.setUrl("#");
		oks.show(context);
	}

	public static void share(Context context,String shareText,String imageUrl,boolean imageType,String _url,boolean shareType) {
		ShareSDK.initSDK(context);
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		oks.setNotification(R.drawable.ic_launcher,context.getString(R.string.app_name));
		oks.setText(shareText);
		// The context must also implement PlatformActionListener, or this cast throws
		// ClassCastException.
		oks.setCallback((PlatformActionListener) context);
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeDemo(context,shareText,imageUrl,imageType,_url,shareType));
		oks.show(context);
	}
	
	/**
	 * Holds the arguments of share so that onShare can apply them per platform. An image is
	 * attached only when StringUtils.isEmpty reports imageUrl as non-empty.
	 */
	public static class ShareContentCustomizeDemo implements ShareContentCustomizeCallback {
		private Context context;
		private String shareText;
		private String imageUrl;
		private boolean imageType;
		private String _url;
		private boolean shareType;
		public ShareContentCustomizeDemo(Context context,String shareText,String imageUrl,boolean imageType,String _url,boolean shareType) {
			this.context = context;
			this.shareText = shareText;
			this.imageUrl = imageUrl;
			this.imageType = imageType;
			this._url = _url;
			this.shareType = shareType;
		}
		@Override
		public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
			L.i(TAG,"--分享图片imageUrl--->>>"+imageUrl+"----imageType---->>>"+imageType);
			// Default text for platforms with no branch below. Sina Weibo and Email overwrite it
			// with the link appended directly, so text T and url U give TU with nothing between
			// them.
			paramsToShare.setText(shareText);
			
			if (SinaWeibo.NAME.equals(platform.getName())) {
				// Weibo posts carry fixed coordinates alongside the text and link.
				paramsToShare.setLatitude(23.122620f);
				paramsToShare.setLongitude(113.372340f);
				paramsToShare.setText(shareText+_url);
				if (!StringUtils.isEmpty(imageUrl)) {
					if (imageType) {
						paramsToShare.setImageUrl(imageUrl);
					} else {
						paramsToShare.setImagePath(imageUrl);
					}
				}
				paramsToShare.setUrl(_url);
			}

			if (Wechat.NAME.equals(platform.getName())||WechatMoments.NAME.equals(platform.getName())) {
				paramsToShare.setTitle(context.getString(R.string.share_title));  
				// Both WeChat targets share a web page titled with share_title and pointing to
				// _url.
				paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
				if (!StringUtils.isEmpty(imageUrl)) {
					if (imageType) {
						paramsToShare.setImageUrl(imageUrl);
					} else {
						paramsToShare.setImagePath(imageUrl);
					}
				}
				paramsToShare.setUrl(_url);
			}

			if (QQ.NAME.equals(platform.getName())) {
				paramsToShare.setTitle(context.getString(R.string.share_title));  
				// QQ gets the link as the title target, not through setUrl.
				paramsToShare.setTitleUrl(_url);
				if (!StringUtils.isEmpty(imageUrl)) {
					if (imageType) {
						paramsToShare.setImageUrl(imageUrl);
					} else {
						paramsToShare.setImagePath(imageUrl);
					}
				}
			}

			if (Email.NAME.equals(platform.getName())) {
				paramsToShare.setTitle(context.getString(R.string.share_title));
				// When shareType is true, shareText is replaced by a fixed descriptive sentence
				// followed by _url.
				if (shareType) {
					paramsToShare.setText("临床实验室主打内容为临床检验行业的最新技术文章和行业动态，旨在为临床检验行业用户提供全方位一站式服务。"+_url);
				} else {
					paramsToShare.setText(shareText+_url);
				}
				if (!StringUtils.isEmpty(imageUrl)) {
					if (imageType) {
						paramsToShare.setImageUrl(imageUrl);
					} else {
						paramsToShare.setImagePath(imageUrl);
					}
				}
			}
		}

	}

}
