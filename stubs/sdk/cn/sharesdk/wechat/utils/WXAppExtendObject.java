// Stand-in for the ShareSDK class WXAppExtendObject: app data carried in a WeChat message; the
// real SDK can't be had here.
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {

	public String extInfo;

}
