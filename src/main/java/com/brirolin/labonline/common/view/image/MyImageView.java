/*
 * Plain ImageView subclass that adds no behaviour; its three constructors pass through so it can
 * be built in code or inflated from XML with attributes and a style.
 */
package com.brirolin.labonline.common.view.image;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 杂志封面、图片用的ImageView(布局中按全名使用)
 */
public class MyImageView extends ImageView {

	public MyImageView(Context context) {
		super(context);
	}

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
