/*
 * Thin wrappers that pass a tag and message straight to Android's Log at info and error level.
 */
package com.brirolin.labonline.common.utils;

import android.util.Log;

/**
 * 日志工具类
 */
public class L {

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
