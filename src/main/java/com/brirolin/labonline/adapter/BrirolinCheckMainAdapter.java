/*
 * ListView adapter for the category picker's level-two column. Each row shows a classify name, and
 * the row whose index equals the stored selection is styled as selected. Styling happens only in
 * getView. After setSelectItem, the caller has to refresh the list, for example with
 * notifyDataSetChanged, to see the change.
 */
package com.brirolin.labonline.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brirolin.labonline.R;
import com.brirolin.labonline.entity.BrirolinClassifyEntity;

import java.util.List;

/**
 * Left list of the two-level category picker (level two). The selected row gets the
 * search_more_mainlistselect background and red text.
 */
public class BrirolinCheckMainAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<BrirolinClassifyEntity> listData;
	/**
	 * -1 means no row is selected. Takes effect the next time the rows are bound.
	 */
	protected int position = -1;

	public BrirolinCheckMainAdapter(Context context, List<BrirolinClassifyEntity> listData) {
		this.listData = listData;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty. The list only calls getItem and getView for indices below
		// this count.
		return listData == null ? 0 : listData.size();
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder;
		// Views are recycled: a row is inflated once, and its lookups are cached in the tag for
		// later binds.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.search_more_mainlist_item, null);
			viewholder = new ViewHolder();
			viewholder.layout = convertView.findViewById(R.id.Search_more_mainitem_layout);
			viewholder.tv_name = (TextView) convertView.findViewById(R.id.Search_more_mainitem_txt);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		viewholder.tv_name.setText(listData.get(position).getClassifyname());    //分类名称
		// Both branches set the background and the text color. A recycled row may still carry the
		// selected style from another position, and the else branch clears it.
		if (position == this.position) {
			viewholder.layout.setBackgroundResource(R.drawable.search_more_mainlistselect);
			viewholder.tv_name.setTextColor(Color.parseColor("#e60012"));
		} else {
			viewholder.layout.setBackgroundColor(Color.TRANSPARENT);
			viewholder.tv_name.setTextColor(Color.parseColor("#000000"));
		}
		return convertView;
	}

	public void setSelectItem(int index) {
		// The index is not range-checked. An index past the end, or -1, leaves every row
		// unselected.
		this.position = index;
	}

	class ViewHolder {
		private View layout;          //选中背景
		private TextView tv_name;     //分类名称
	}
}
