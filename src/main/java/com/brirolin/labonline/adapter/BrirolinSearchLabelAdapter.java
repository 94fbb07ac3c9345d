/*
 * Grid adapter that shows one search label per cell, read from the "label" entry of each map.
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
 * Search label cells, from maps keyed "label".
 */
public class BrirolinSearchLabelAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Map<String, String>> listData;

	public BrirolinSearchLabelAdapter(Context context, List<Map<String, String>> listData) {
		this.listData = listData;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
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
		// Each cell is inflated once, and its label view is cached in the tag for recycled cells.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.brirolin_activity_search_grideview_item, null);
			viewholder = new ViewHolder();
			viewholder.tv_label = (TextView) convertView.findViewById(R.id.activity_search_label_btn);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		// A missing "label" entry gives null, which shows as an empty cell.
		viewholder.tv_label.setText(listData.get(position).get("label"));    //标签
		return convertView;
	}

	class ViewHolder {
		private TextView tv_label;     //标签
	}
}
