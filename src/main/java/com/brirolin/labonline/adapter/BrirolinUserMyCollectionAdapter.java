/*
 * Lists collected articles, showing the title, an author or release-time line chosen by article
 * type, and a type label, with each row holding a jump area and a delete icon. Both click handlers
 * call back into the owning collection activity, passing the row position. The activity reference
 * comes from casting the context given to the constructor. Child views are cached in a ViewHolder
 * tag, and setmoreDatas swaps the list.
 */
package com.brirolin.labonline.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirolin.labonline.R;
import com.brirolin.labonline.activity.BrirolinUserMyCollectionVPActivity;
import com.brirolin.labonline.entity.BrirolinCollectionArticle;

import java.util.List;

public class BrirolinUserMyCollectionAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Receives the jump and delete callbacks and is the same object as context.
	 */
	private BrirolinUserMyCollectionVPActivity collectionActivity;
	private List<BrirolinCollectionArticle> listData;
	private Context context;

	public BrirolinUserMyCollectionAdapter() {

	}

	public BrirolinUserMyCollectionAdapter(Context context,
			List<BrirolinCollectionArticle> listData) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.listData = listData;
		// The context must be a BrirolinUserMyCollectionVPActivity, or construction throws
		// ClassCastException.
		collectionActivity = (BrirolinUserMyCollectionVPActivity) context;
	}

	/**
	 * Requires listData to be non-null. The no-argument constructor leaves it null.
	 */
	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Swaps the list without notifying, so the caller must call notifyDataSetChanged.
	 */
	public void setmoreDatas(List<BrirolinCollectionArticle> newdatas) {
		this.listData = newdatas;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Captured by the click listeners below so each one reports the position it was bound for.
		final int pos = position;
		ViewHolder viewholder;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.brirolin_mine_mycollection_listview_item, null);
			viewholder = new ViewHolder();
			viewholder.tv_article = (TextView) convertView
					.findViewById(R.id.brirolin_mine_mycollection_tv_article);
			viewholder.tv_author = (TextView) convertView
					.findViewById(R.id.brirolin_mine_mycollection_tv_author);
			viewholder.tv_type = (TextView) convertView
					.findViewById(R.id.brirolin_mine_mycollection_tv_type);
			viewholder.ll_jump = (LinearLayout) convertView
					.findViewById(R.id.brirolin_mine_mycollection_ll_jump);
			viewholder.iv_delete = (ImageView) convertView
					.findViewById(R.id.brirolin_mine_mycollection_iv_delete);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		viewholder.tv_article.setText(listData.get(position).getArticle());
		// getArticletype must be non-null. The type "0" shows "作者：" plus the author source, and
		// any other value shows "发布时间：" plus the release time. For example, type "1" with time "2"
		// shows "发布时间：2".
		if (listData.get(position).getArticletype().equals("0")) {
			String text_zazhi = "作者：" + listData.get(position).getAuthor_source();
			viewholder.tv_author.setText(text_zazhi);
		} else { 
			String text_wenzhang = "发布时间：" + listData.get(position).getReleasetime();
			viewholder.tv_author.setText(text_wenzhang);
		}
		// Both a null type and the literal string "null" show "暂无".
		if (listData.get(position).getType() != null
				&& !listData.get(position).getType().equals("null")) {
			viewholder.tv_type.setText(listData.get(position).getType());
		} else {
			viewholder.tv_type.setText("暂无");
		}
		// 实行点击跳转事件
		viewholder.ll_jump.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				collectionActivity.jump_choices(pos);
			}
		});
		// 实行删除
		viewholder.iv_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				collectionActivity.show_choices(pos);
			}
		});
		return convertView;
	}

	class ViewHolder {
		private TextView tv_article; // 文章
		private TextView tv_author; // 作者(来源)
		private TextView tv_type; // 文章类型
		private LinearLayout ll_jump;
		private ImageView iv_delete;
	}

}
