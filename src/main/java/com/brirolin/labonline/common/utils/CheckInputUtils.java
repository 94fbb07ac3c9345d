/*
 * Static regex checks for phone and email input, plus a character count; both patterns are
 * compiled once and shared.
 */
package com.brirolin.labonline.common.utils;

import java.util.regex.Pattern;

/**
 * 输入校验工具类
 */
public class CheckInputUtils {

	/** 11位手机号 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	/** 邮箱 */
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	public static boolean isMobile(String mobile) {
		return MOBILE.matcher(mobile).matches();
	}

	public static boolean isEmail(String email) {
		return EMAIL.matcher(email).matches();
	}

	/** 字数,按字符计 */
	public static int getWordCount(String text) {
		// Counts UTF-16 chars, so a character outside the Basic Multilingual Plane counts as 2;
		// null throws NullPointerException.
		return text.length();
	}
}
