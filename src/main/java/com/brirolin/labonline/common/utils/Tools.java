/*
 * Static helpers for checking that external storage is mounted, ending the app process, and
 * converting dp to pixels.
 */
package com.brirolin.labonline.common.utils;

import android.content.Context;
import android.os.Environment;
import android.util.TypedValue;

/**
 * Tools 常用方法封装类
 * 
 */
public class Tools {

	/**
	 * Set only by the one-argument constructor, and dp2px reads it, so a Tools must be built with
	 * a Context before dp2px is called.
	 */
	private static Context aContextActivity;

	public Tools() {
		super();
	}

	public Tools(Context ContextActivity) {
		super();
		aContextActivity = ContextActivity;
	}

	/**
	 * 判断sd卡是否存在
	 * 
	 * @return
	 */
	public static boolean hasSdcard() {
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 退出系统
	 */
	public static void systemQuit() {
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	/**
	 * dp to px
	 *   TypedValue.COMPLEX_UNIT_DIP：dp
	 *   TypedValue.COMPLEX_UNIT_PX：px
	 */
	public static int dp2px(int dp){
		// Scales dp by the display density and truncates the result: at density 1.5, 15 dp becomes
		// 22.5 and is returned as 22.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, aContextActivity.getResources().getDisplayMetrics());
	}


}
