/*
 * Binds a list of comment rows, each a string map, to a list item showing the commenter name,
 * time, text and a rounded avatar loaded through the shared Universal Image Loader. The
 * constructor stores the list and builds one set of display options that every row reuses. getView
 * inflates a row once, caches its child views in a ViewHolder tag and then fills them from the map
 * at the given position. setMoreData swaps the backing list.
 */
package com.brirolin.labonline.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brirolin.labonline.R;
import com.brirolin.labonline.common.view.image.CircularImage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;
import java.util.Map;

public class BrirolinSkillMagazineCommentAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * The loader is a process-wide singleton, so its memory and disc caches are shared with every
	 * other adapter that calls getInstance.
	 */
	private ImageLoader imageloader=ImageLoader.getInstance();
	private List<Map<String, String>> listData;
	private DisplayImageOptions opt;
	public BrirolinSkillMagazineCommentAdapter(){
		
	};
	/**
	 * The list is kept by reference, so later changes the caller makes to it show on the next
	 * redraw.
	 */
	public BrirolinSkillMagazineCommentAdapter(Context context,List<Map<String, String>> listData) {
		inflater = LayoutInflater.from(context);
		this.listData = listData;
		//初始化uil
		opt = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.brirolin_mine_column_head)
		.showImageForEmptyUri(R.drawable.brirolin_mine_column_head)
		.showImageOnFail(R.drawable.brirolin_mine_column_head)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.displayer(new RoundedBitmapDisplayer(10))
		.build();
	}

	/**
	 * Requires listData to be set, which the no-argument constructor leaves null.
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
	 * Replaces the list without calling notifyDataSetChanged, so the caller must notify for rows
	 * to redraw.
	 */
	public void setMoreData(List<Map<String, String>> newdata){
		this.listData=newdata;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder;
		// Recycled rows keep their holder in the view tag, so findViewById runs only when a row is
		// first inflated.
		if(convertView==null){
			convertView=inflater.inflate(R.layout.brirolin_skill_magazine_comment_lv_item, null);
			viewholder=new ViewHolder();
			viewholder.tv_createdat=(TextView)convertView.findViewById(R.id.brirolin_skill_magazine_comment_item_cratedat);
			viewholder.tv_source=(TextView)convertView.findViewById(R.id.brirolin_skill_magazine_comment_item_screenname);
			viewholder.tv_text=(TextView)convertView.findViewById(R.id.brirolin_skill_magazine_comment_item_comment);
			viewholder.iv_user=(CircularImage)convertView.findViewById(R.id.brirolin_skill_magazine_comment_item_userimg);
			convertView.setTag(viewholder);
		}else{
			viewholder=(ViewHolder)convertView.getTag();
		}
		// Reads the keys "source", "created_at" and "text". A missing key gives null, which
		// setText shows as empty.
		viewholder.tv_source.setText(listData.get(position).get("source"));
		viewholder.tv_createdat.setText(listData.get(position).get("created_at"));
		viewholder.tv_text.setText(listData.get(position).get("text"));
		// No image load is started when the map has no "urlsourcepic" entry: the row shows the head drawable.
		if(listData.get(position).get("urlsourcepic")!=null){
			imageloader.displayImage(listData.get(position).get("urlsourcepic"), viewholder.iv_user,opt);
		}else{
			// Cancelling stops a load started for this recycled view's earlier row from finishing
			// and overwriting the default head.
			imageloader.cancelDisplayTask(viewholder.iv_user);
			viewholder.iv_user.setImageResource(R.drawable.brirolin_mine_column_head);
		}		
		return convertView;
	}
	/**
	 * Holds one row's child views so rebinding skips the lookups.
	 */
	class ViewHolder {
	    private TextView tv_source;     //评论的人
	    private TextView tv_createdat;       //评论时间
	    private TextView tv_text;// 评论内容
	    private CircularImage iv_user;    //评论者(发表评论的人的头像)
	}
}
