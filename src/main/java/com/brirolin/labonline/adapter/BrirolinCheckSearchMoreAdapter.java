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
 * Single-column lists of the products screen (level one, sort order, level three). The selected
 * row shows its brirolin_fragment_check_more_list_lishi mark and red text.
 */
public class BrirolinCheckSearchMoreAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<BrirolinClassifyEntity> listData;
	/**
	 * true: a list standing alone (level one, sort order), rows on white; false: the right column
	 * of the level-two panel (level three), rows left transparent over that panel.
	 */
	private boolean isWhite;
	/**
	 * -1 means no row is selected. Takes effect the next time the rows are bound.
	 */
	private int position = -1;

	public BrirolinCheckSearchMoreAdapter(Context context, List<BrirolinClassifyEntity> listData, boolean isWhite) {
		this.listData = listData;
		this.isWhite = isWhite;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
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
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.brirolin_fragment_check_search_more_morelist_item, null);
			viewholder = new ViewHolder();
			viewholder.lishi = convertView.findViewById(R.id.brirolin_fragment_check_more_list_lishi);
			viewholder.tv_name = (TextView) convertView.findViewById(R.id.brirolin_fragment_check_search_more_moreitem_txt);
			convertView.setTag(viewholder);
			convertView.setBackgroundColor(isWhite ? Color.WHITE : Color.TRANSPARENT);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		viewholder.tv_name.setText(listData.get(position).getClassifyname());    //分类名称
		if (position == this.position) {
			viewholder.lishi.setVisibility(View.VISIBLE);
			viewholder.tv_name.setTextColor(Color.parseColor("#e60012"));
		} else {
			viewholder.lishi.setVisibility(View.INVISIBLE);
			viewholder.tv_name.setTextColor(Color.parseColor("#000000"));
		}
		return convertView;
	}

	public void setSelectItem(int index) {
		this.position = index;
	}

	class ViewHolder {
		private View lishi;           //选中标记
		private TextView tv_name;     //分类名称
	}
}
