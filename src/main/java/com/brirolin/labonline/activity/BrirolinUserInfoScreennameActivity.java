/*
 * Nickname editor that reuses the whole phone-number flow. Its constructor overwrites the parent's
 * protected configuration fields before onCreate reads them. check is replaced with a non-empty
 * test.
 */
package com.brirolin.labonline.activity;

import com.brirolin.labonline.R;
import com.brirolin.labonline.common.constants.BuildConfig;
import com.brirolin.labonline.common.utils.StringUtils;
import com.brirolin.labonline.common.utils.T;

/**
 * 修改昵称: as the phone screen, on its own layout, extra, interface, parameter and pref.
 * 
 */
public class BrirolinUserInfoScreennameActivity extends BrirolinUserInfoTelActivity {

	/**
	 * These assignments run after the parent's field initializers, so they replace the phone
	 * values before onCreate uses any of them.
	 */
	public BrirolinUserInfoScreennameActivity() {
		layout = R.layout.brirolin_activity_userinfo_screenname;
		editId = R.id.brirolin_activity_userinfo_screenname_et;
		extra = "screenname";
		url = BuildConfig.BRIROLIN_INTERFACE_CHANGEUSERSCREENNAME;
		param = "nickname";
		prefKey = "labonline.user.nickname";
	}

	@Override
	protected boolean check(String nickname) {
		// wancheng_click trims the input before calling this, so input made only of spaces arrives
		// here as an empty string.
		if (!StringUtils.isEmpty(nickname)) {
			return true;
		}
		T.showShort(this, "昵称不能为空");
		return false;
	}
}
