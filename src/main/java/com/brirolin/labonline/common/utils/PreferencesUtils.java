/*
 * Reads and writes single string and int values in a named private SharedPreferences file, looking
 * the file up by name on every call.
 */
package com.brirolin.labonline.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences工具类, file为首选项文件名
 */
public class PreferencesUtils {

	private static SharedPreferences getPreferences(Context context, String file) {
		return context.getSharedPreferences(file, Context.MODE_PRIVATE);
	}

	public static String getString(Context context, String file, String key, String defaultValue) {
		return getPreferences(context, file).getString(key, defaultValue);
	}

	/** value为null时删除该key */
	public static boolean putString(Context context, String file, String key, String value) {
		// commit writes synchronously and returns whether the write succeeded, so the caller gets
		// a real result.
		return getPreferences(context, file).edit().putString(key, value).commit();
	}

	public static int getInt(Context context, String file, String key, int defaultValue) {
		// Throws ClassCastException if the key holds a non-int value; defaultValue is returned
		// only when the key is absent.
		return getPreferences(context, file).getInt(key, defaultValue);
	}

	public static boolean putInt(Context context, String file, String key, int value) {
		return getPreferences(context, file).edit().putInt(key, value).commit();
	}
}
