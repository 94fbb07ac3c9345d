/*
 * Level-one, sort-order and level-three list adapter. It keeps the picker's right-column row
 * styling and paints each row's background according to where the list is shown.
 */
package com.brirolin.labonline.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.brirolin.labonline.entity.BrirolinClassifyEntity;

import java.util.List;

/**
 * Single-column lists of the products screen (level one, sort order, level three), with rows as in the
 * category picker's right list.
 */
public class BrirolinCheckSearchMoreAdapter extends BrirolinCheckMoreAdapter {
	/**
	 * true: a list standing alone (level one, sort order), rows on white; false: the right column
	 * of the level-two panel (level three), rows left transparent over that panel.
	 */
	private boolean isWhite;

	public BrirolinCheckSearchMoreAdapter(Context context, List<BrirolinClassifyEntity> listData, boolean isWhite) {
		super(context, listData);
		this.isWhite = isWhite;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The background is set after the parent binds the row, and on every bind, so a recycled
		// row never keeps a stale background.
		View view = super.getView(position, convertView, parent);
		view.setBackgroundColor(isWhite ? Color.WHITE : Color.TRANSPARENT);
		return view;
	}
}
