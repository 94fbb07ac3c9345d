// Stand-in for the ShareSDK class WXMediaMessage: a message from WeChat carrying one media
// object; the real SDK can't be had here.
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {

	/** What a message can carry, e.g. a WXAppExtendObject. */
	public interface IMediaObject {
	}

	public IMediaObject mediaObject;

}
