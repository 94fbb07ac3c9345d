/*
 * Empties the cache folders and any given folders while keeping the folders themselves, and clears
 * every SharedPreferences file through the normal editor.
 */
package com.brirolin.labonline.common.utils;

import android.content.Context;

import java.io.File;

/**
 * 清除应用缓存和首选项
 */
public class DataCleanManagerUtils {

	/** 清空应用的缓存文件夹和传入的各文件夹的内容 */
	public static void cleanApplicationData(Context context, String[] filepath) {
		deleteContents(context.getCacheDir());
		// getExternalCacheDir can be null when external storage is unavailable; deleteContents
		// returns early on null.
		deleteContents(context.getExternalCacheDir());
		for (String path : filepath) {
			deleteContents(new File(path));
		}
	}

	/** 清空应用的所有SharedPreferences文件(shared_prefs文件夹中的每个文件) */
	public static void cleanSharedPreference(Context context) {
		File[] files = new File(context.getDataDir(), "shared_prefs").listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			String name = file.getName();
			if (name.endsWith(".xml")) {
				// Strips the 4-character ".xml" suffix to get the preference name, e.g. "user.xml"
				// becomes "user"; the files remain and only their entries are cleared.
				context.getSharedPreferences(name.substring(0, name.length() - 4), Context.MODE_PRIVATE).edit().clear().commit();
			}
		}
	}

	/** 删除文件夹里的所有内容, 保留文件夹本身 */
	private static void deleteContents(File dir) {
		if (dir == null) {
			return;
		}
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			// Children go first because File.delete fails on a directory that still has entries.
			if (file.isDirectory()) {
				deleteContents(file);
			}
			file.delete();
		}
	}
}
