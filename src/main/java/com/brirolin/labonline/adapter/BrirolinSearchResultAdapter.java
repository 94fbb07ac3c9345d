/*
 * List adapter for article search results. Each row shows a title, a column, a read count and a
 * source line. The source line shows either the author or the release time, depending on the
 * article type. setSelectItem updates the read count in the caller's own maps, so the change lasts
 * for as long as that list does.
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
 * Article search results, from maps keyed "title", "type", "seenum", "articletype", "author" and
 * "releasetime".
 */
public class BrirolinSearchResultAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Map<String, String>> listData;

	public BrirolinSearchResultAdapter(Context context, List<Map<String, String>> listData) {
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
		// Each row is inflated once, and its four text views are cached in the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.brirolin_activity_search_result_lv_item, null);
			viewholder = new ViewHolder();
			viewholder.tv_title = (TextView) convertView.findViewById(R.id.activity_search_result_title);
			viewholder.tv_type = (TextView) convertView.findViewById(R.id.activity_search_result_type);
			viewholder.tv_seenum = (TextView) convertView.findViewById(R.id.activity_search_result_see_num);
			viewholder.tv_source = (TextView) convertView.findViewById(R.id.activity_search_result_source);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		// The map is fetched once and shared by every field below.
		Map<String, String> map = listData.get(position);
		viewholder.tv_title.setText(map.get("title"));      //文章
		viewholder.tv_type.setText(map.get("type"));        //栏目
		viewholder.tv_seenum.setText(map.get("seenum"));    //阅读数目
		//做区别，0显示作者，其他显示时间
		if ("0".equals(map.get("articletype"))) {
			viewholder.tv_source.setText("作者：" + map.get("author"));
		} else {
			// Any articletype other than "0", including a missing one, shows the release time.
			// Writing "0".equals keeps a null type from throwing.
			viewholder.tv_source.setText("发布时间：" + map.get("releasetime"));
		}
		return convertView;
	}

	/**
	 * The tapped row is being read: adds one to its "seenum" ("12" becomes "13"), once per tap.
	 * Shown at the next notifyDataSetChanged.
	 */
	public void setSelectItem(int index) {
		// parseInt throws NumberFormatException if "seenum" is missing or not a number. The map is
		// updated in place, so the caller's list sees the new count.
		int seenum = Integer.parseInt(listData.get(index).get("seenum")) + 1;
		listData.get(index).put("seenum", seenum + "");
	}

	class ViewHolder {
		private TextView tv_title;     //文章
		private TextView tv_type;      //栏目
		private TextView tv_seenum;    //阅读数目
		private TextView tv_source;    //作者_发布时间
	}
}
