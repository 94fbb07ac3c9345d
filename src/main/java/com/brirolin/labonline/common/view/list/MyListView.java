/*
 * ListView that always holds one empty header row, added in each constructor.
 */
package com.brirolin.labonline.common.view.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * 带一个头部的ListView: 构造时自行加入一个不可点击的空头部行,
 * 所以列表点击位置比数据下标大1(调用处用position-1)。
 */
public class MyListView extends ListView {

	public MyListView(Context context) {
		super(context);
		// isSelectable false stops the header from reporting clicks; tapping the first data row
		// gives position 1, which is data index 0.
		addHeaderView(new View(context), null, false);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		addHeaderView(new View(context), null, false);
	}
}
