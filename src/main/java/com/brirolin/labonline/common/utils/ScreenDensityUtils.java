/*
 * Returns a width value chosen by the default display's width in pixels, using a Context that the
 * constructor stores statically.
 */
package com.brirolin.labonline.common.utils;

import android.content.Context;
import android.view.WindowManager;

public class ScreenDensityUtils {
	private static final String TAG = ScreenDensityUtils.class.getSimpleName();

	/**
	 * Static and set only by the constructor, so an instance must exist before getWidth is called,
	 * and each new instance replaces the Context for all callers.
	 */
	private static Context mContext ;
	
	public ScreenDensityUtils(Context context) {
		mContext = context ;
	}
	
	public static int getWidth() {
		int mwidth = 0;
		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		L.i(TAG,"---屏幕宽度---->>>"+width+"---->>>"+new Tools(mContext).dp2px(width));
		// Known widths get fixed offsets before Tools.dp2px: 720 gives dp2px(260), 800 gives
		// dp2px(370), 480 gives dp2px(240), and any other width gives dp2px(width / 2 - 70).
		if (width == 720) {
			mwidth = new Tools(mContext).dp2px(width / 2 - 100);
		} else if (width == 800) {
			mwidth = new Tools(mContext).dp2px(width / 2 - 30);
		} else if (width == 480) {
			mwidth = new Tools(mContext).dp2px(width / 2);
		} else {
			mwidth = new Tools(mContext).dp2px(width / 2  - 70);
		}
		return mwidth;
	}
	
	
	
	

}
