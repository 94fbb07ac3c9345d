/*
 * Shows magazine articles, each a string map with title, release time and read count, and bumps a
 * row's read count once after it is selected. A caller marks a row with setSelectItem. On the next
 * getView for that position, the stored "seenum" is raised by one, written back into the map and
 * the mark cleared. Rows reuse their child views through a ViewHolder tag, and setmoreDatas swaps
 * the backing list.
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

public class BrirolinSkillTypeMagazineAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Map<String, String>> listData;
	/**
	 * A value of -1 means no row is marked. Any index that never reaches getView stays pending.
	 */
	private int selectPosition=-1;
	public BrirolinSkillTypeMagazineAdapter(){
		
	};
	public BrirolinSkillTypeMagazineAdapter(Context context,
			List<Map<String, String>> list) {
		inflater = LayoutInflater.from(context);
		this.listData = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows until data is set.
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

	@SuppressWarnings("unused")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.brirolin_skill_type_mymagazine_item, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_article = (TextView) convertView
					.findViewById(R.id.brirolin_skill_type_mtmagazine_article);
			viewHolder.tv_author = (TextView) convertView
					.findViewById(R.id.brirolin_skill_type_mtmagazine_author);
			viewHolder.tv_count = (TextView) convertView
					.findViewById(R.id.brirolin_skill_type_mtmagazine_count);
			convertView.setTag(viewHolder);
		} else {

			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tv_article.setText(listData.get(position).get("title"));    				 //文章
		viewHolder.tv_author.setText(listData.get(position).get("releasetime"));    			 //发布时间
		viewHolder.tv_count.setText(listData.get(position).get("seenum"));    				 	 //阅读数目
		//增加阅读数
		if (position==selectPosition) {
			// "seenum" must be a decimal integer string, or parseInt throws. The raised value is
			// written back into the map once, e.g. "12" becomes "13".
			int seenum=Integer.parseInt(listData.get(position).get("seenum"))+1;
			listData.get(position).put("seenum",seenum+"");
			// Clearing the mark keeps later redraws of the same row, such as scrolling back, from
			// counting again.
			selectPosition=-1;
			viewHolder.tv_count.setText(listData.get(position).get("seenum"));  
		}
		
		
		return convertView;
	}
	/**
	 * Replaces the list reference only; the caller must notify the adapter to redraw.
	 */
	public void setmoreDatas(List<Map<String, String>> newdatas){
		this.listData=newdatas;
	}
	class ViewHolder {
		private TextView tv_article;    //文章
		private TextView tv_author;     //作者
		private TextView tv_count;      //阅读数目
	}
	/**
	 * Takes effect only on the next getView for that index, so the caller must trigger a redraw
	 * for the count to rise.
	 */
	public void setSelectItem(int index){
		selectPosition=index;
	}
	public int getSelectItem(){
		return selectPosition;
	}
}
