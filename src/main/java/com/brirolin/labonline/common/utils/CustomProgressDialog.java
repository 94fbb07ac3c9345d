/*
 * Loading dialog that shows a frame-animated image and one message line. createDialog builds it
 * with its layout and animation, onStart starts the animation each time it shows, and setMessage
 * can change the text at any time.
 */
package com.brirolin.labonline.common.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirolin.labonline.R;

/**
 * 自定义加载框: 转动的图片和一行提示文字
 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static CustomProgressDialog createDialog(Context context) {
		CustomProgressDialog dialog = new CustomProgressDialog(context, R.style.CustomProgressDialog);
		dialog.setContentView(R.layout.brirolin_custom_progressdialog_styl);
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		// onStart casts this background to AnimationDrawable, so a dialog made with the
		// constructor alone has no such view or animation.
		ImageView imageView = (ImageView) dialog.findViewById(R.id.loadingImageView);
		imageView.setBackgroundResource(R.anim.progress_round);
		return dialog;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// 显示时开始转动(帧动画)
		ImageView imageView = (ImageView) findViewById(R.id.loadingImageView);
		((AnimationDrawable) imageView.getBackground()).start();
	}

	/** 设置提示文字, 显示中也可以改 */
	public CustomProgressDialog setMessage(String strMessage) {
		// Needs the layout that createDialog sets; returning this lets the call chain onto
		// createDialog.
		TextView tvMsg = (TextView) findViewById(R.id.id_tv_loadingmsg);
		tvMsg.setText(strMessage);
		return this;
	}
}
