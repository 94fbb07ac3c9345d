/*
 * Grid adapter that shows one level-one category name per tile, taken from the "classifyname"
 * entry of each map.
 */
package com.brirolin.labonline.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brirolin.labonline.R;

import java.util.List;
import java.util.Map;

/**
 * Level-one product category tiles of the home screen, from maps keyed "classifyname".
 */
public class BrirolinHomefragProductGridView extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Map<String, String>> listData;

	public BrirolinHomefragProductGridView(List<Map<String, String>> listData, Context context) {
		this.listData = listData;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the grid shows nothing instead of throwing.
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
		// Each tile is inflated once, and its text view is cached in the tag so scrolling reuses
		// it.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.brirolin_homefrag_product_gridview, null);
			viewholder = new ViewHolder();
			viewholder.tv_name = (TextView) convertView.findViewById(R.id.homefrag_product_fl_name);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		// A map without the key returns null, which the TextView shows as empty text.
		viewholder.tv_name.setText(listData.get(position).get("classifyname"));    //分类名称
		return convertView;
	}

	class ViewHolder {
		private TextView tv_name;     //分类名称
	}
}
