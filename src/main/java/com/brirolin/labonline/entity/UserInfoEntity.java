/*
 * Holds the user's six profile strings and moves them to and from the preferences file
 * com.brirolin.labonline.user through PreferencesUtils. getUserInfoEntity reads each key and uses
 * "-1" for any that is missing. clearUserInfo writes "-1" to every key, so a read after clearing
 * looks the same as a read before anything was saved.
 */
package com.brirolin.labonline.entity;

import android.content.Context;

import com.brirolin.labonline.common.utils.PreferencesUtils;

import java.io.Serializable;

/**
 * 用户信息实体
 */
public class UserInfoEntity implements Serializable {

	/**
	 * A fixed value, so serialized copies stay readable after the class is recompiled, as long as
	 * the fields stay compatible.
	 */
	private static final long serialVersionUID = -8912984274188192899L;

	private String id;// 用户代码
	private String name;// 用户登录名
	private String nickname;// 用户名
	private String headportrait;// 用户头像
	private String phone;// 用户电话
	private String email;// 用户邮箱

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getHeadportrait() {
		return headportrait;
	}

	public void setHeadportrait(String headportrait) {
		this.headportrait = headportrait;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	/**
	 * 获取用户信息
	 */
	public static UserInfoEntity getUserInfoEntity(Context context) {
		UserInfoEntity uie = new UserInfoEntity();
		// Each key falls back to "-1", so a field reads "-1" both when it was never stored and
		// after clearUserInfo.
		uie.setId(PreferencesUtils.getString(context, "com.brirolin.labonline.user", "labonline.user.id", "-1"));
		uie.setName(PreferencesUtils.getString(context, "com.brirolin.labonline.user", "labonline.user.name", "-1"));
		uie.setNickname(PreferencesUtils.getString(context, "com.brirolin.labonline.user", "labonline.user.nickname", "-1"));
		uie.setHeadportrait(PreferencesUtils.getString(context, "com.brirolin.labonline.user", "labonline.user.head.portrait", "-1"));
		uie.setPhone(PreferencesUtils.getString(context, "com.brirolin.labonline.user", "labonline.user.phone", "-1"));
		uie.setEmail(PreferencesUtils.getString(context, "com.brirolin.labonline.user", "labonline.user.email", "-1"));
		return uie;
	}

	/**
	 * 清空用户信息
	 */
	public static UserInfoEntity clearUserInfo(Context context) {
		// The returned entity is new and untouched, so all its fields are null, not "-1". Call
		// getUserInfoEntity afterwards to see the cleared values.
		UserInfoEntity uie = new UserInfoEntity();
		PreferencesUtils.putString(context, "com.brirolin.labonline.user", "labonline.user.id", "-1");
		PreferencesUtils.putString(context, "com.brirolin.labonline.user", "labonline.user.name", "-1");
		PreferencesUtils.putString(context, "com.brirolin.labonline.user", "labonline.user.nickname", "-1");
		PreferencesUtils.putString(context, "com.brirolin.labonline.user", "labonline.user.head.portrait", "-1");
		PreferencesUtils.putString(context, "com.brirolin.labonline.user", "labonline.user.phone", "-1");
		PreferencesUtils.putString(context, "com.brirolin.labonline.user", "labonline.user.email", "-1");
		return uie;
	}
}
