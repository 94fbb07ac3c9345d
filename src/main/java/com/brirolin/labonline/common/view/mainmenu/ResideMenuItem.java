/*
 * A side-menu row view that inflates residemenu_item into itself, sets its icon and title once,
 * and keeps only the title view so setColor can recolor it later.
 */
package com.brirolin.labonline.common.view.mainmenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirolin.labonline.R;

/**
 * 侧滑菜单的一项: 图标加标题(residemenu_item)
 */
public class ResideMenuItem extends LinearLayout {

	private TextView tv_title;

	public ResideMenuItem(Context context, int icon, String title) {
		super(context);
		// Inflating with this as root adds the layout's children to this view, so the lookups
		// below can find them.
		LayoutInflater.from(context).inflate(R.layout.residemenu_item, this);
		ImageView iv_icon = (ImageView) findViewById(R.id.iv_icon);
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_icon.setImageResource(icon);
		tv_title.setText(title);
	}

	/** 设置标题文字颜色 */
	public void setColor(int color) {
		tv_title.setTextColor(color);
	}
}
