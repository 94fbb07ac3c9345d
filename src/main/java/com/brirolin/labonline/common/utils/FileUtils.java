/*
 * File helpers: an existence check and a delete by path, directory creation, and writing or
 * reading a whole UTF-8 text file in the app's private files area. I/O errors are printed and
 * become a null result or are dropped, never thrown.
 */
package com.brirolin.labonline.common.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件工具类
 */
public class FileUtils {

	/** 文件存在返回true, 路径为null或文件不存在返回false */
	public static boolean checkFilePathExists(String path) {
		return !StringUtils.isEmpty(path) && new File(path).exists();
	}

	/** 删除该路径的文件 */
	public static boolean deleteByFilePath(String path) {
		// Returns false for an empty path, and also when the delete fails, such as on a non-empty
		// directory.
		return !StringUtils.isEmpty(path) && new File(path).delete();
	}

	/** 文件夹不存在则创建, 返回其路径 */
	public static String getInternalStorageRootPath(String dir) {
		File file = new File(dir);
		if (!file.exists()) {
			// The mkdirs result is not checked, so the path is returned even if the directory
			// could not be made.
			file.mkdirs();
		}
		return file.getAbsolutePath();
	}

	/** 把text写入应用私有文件name */
	public static void write(Context context, String name, String text) {
		FileOutputStream fos = null;
		try {
			// MODE_PRIVATE replaces any earlier content of the file instead of appending.
			fos = context.openFileOutput(name, Context.MODE_PRIVATE);
			fos.write(text.getBytes("UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/** 读出应用私有文件name的内容, 文件不存在返回null */
	public static String read(Context context, String name) {
		FileInputStream fis = null;
		try {
			fis = context.openFileInput(name);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// Bytes are gathered whole and decoded once, so a multi-byte UTF-8 character split
			// across two 1024-byte reads still decodes correctly.
			byte[] buffer = new byte[1024];
			int len;
			while ((len = fis.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			return bos.toString("UTF-8");
		} catch (FileNotFoundException e) {
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
