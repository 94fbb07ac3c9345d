// Stand-in for the ShareSDK class Platform: a share target known by its name, and the
// parameters handed to it; the real SDK can't be had here.
package cn.sharesdk.framework;

import java.util.LinkedHashMap;
import java.util.Map;

public class Platform {

	public static final int SHARE_WEBPAGE = 4;

	private final String name;

	public Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** What is shared; each setter stores its value under its own name. */
	public static class ShareParams {

		/**
		 * Values can only be set, with no getters to read them back, unlike the ShareSDK
		 * ShareParams, which has them.
		 */
		private final Map<String, Object> values = new LinkedHashMap<String, Object>();

		public void setText(String text) {
			values.put("text", text);
		}

		public void setTitle(String title) {
			values.put("title", title);
		}

		public void setTitleUrl(String titleUrl) {
			values.put("titleUrl", titleUrl);
		}

		public void setUrl(String url) {
			values.put("url", url);
		}

		public void setImageUrl(String imageUrl) {
			values.put("imageUrl", imageUrl);
		}

		public void setImagePath(String imagePath) {
			values.put("imagePath", imagePath);
		}

		public void setShareType(int shareType) {
			values.put("shareType", shareType);
		}

		public void setLatitude(float latitude) {
			values.put("latitude", latitude);
		}

		public void setLongitude(float longitude) {
			values.put("longitude", longitude);
		}
	}

}
