/*
 * Level-two category list that adds a getter for the selection to the picker's left-column
 * adapter.
 */
package com.brirolin.labonline.adapter;

import android.content.Context;

import com.brirolin.labonline.entity.BrirolinClassifyEntity;

import java.util.List;

/**
 * Level-two list of the products screen's category panel: rows as in the category picker's left list,
 * and the products screen also reads back which row is selected.
 */
public class BrirolinCheckSearchMainAdapter extends BrirolinCheckMainAdapter {

	public BrirolinCheckSearchMainAdapter(Context context, List<BrirolinClassifyEntity> listData) {
		super(context, listData);
	}

	/**
	 * Returns the index last set by setSelectItem, or -1 if none was set, even if the list has
	 * changed since.
	 */
	public int getSelectItem() {
		return this.position;
	}
}
