// Stand-in for the ShareSDK platform class Email: a Platform known by its name; the real SDK can't
// be had here.
package cn.sharesdk.system.email;

import cn.sharesdk.framework.Platform;

public class Email extends Platform {

	public static final String NAME = "Email";

	public Email() {
		super(NAME);
	}

}
