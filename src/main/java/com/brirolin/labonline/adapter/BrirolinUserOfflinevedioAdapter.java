/*
 * Binds offline video articles to list rows, each with a title, an author or release-time line, a
 * thumbnail, a delete icon and a play area. Clicks on a row go back to the hosting activity with
 * the row position. Rows are recycled through a ViewHolder kept in each view's tag.
 */
package com.brirolin.labonline.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirolin.labonline.R;
import com.brirolin.labonline.activity.BrirolinUserOfflinevedioActivity;
import com.brirolin.labonline.entity.BrirolinArticleEntity;

import java.util.List;

public class BrirolinUserOfflinevedioAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Held by reference, not copied; all adapter methods read it directly, so it must not be null.
	 */
	private List<BrirolinArticleEntity> listData;
	private LayoutInflater inflater;
	private BrirolinUserOfflinevedioActivity activity;
	
	public BrirolinUserOfflinevedioAdapter(){
		super();
	}
	
	public BrirolinUserOfflinevedioAdapter(Context context,
			List<BrirolinArticleEntity> listData) {
		this.context = context;
		this.listData = listData;
		inflater = LayoutInflater.from(context);
		// The context must be the offline video activity, or this cast throws ClassCastException.
		activity = (BrirolinUserOfflinevedioActivity) context;
	}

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
		// Ids are plain positions, so they shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder = null;
		if (convertView == null) {
			viewholder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.brirolin_mine_offlinevedio_listview_item, null);
			viewholder.tv_article = (TextView) convertView
					.findViewById(R.id.brirolin_mine_offlinevedio_listview_item_article);
			viewholder.tv_author = (TextView) convertView
					.findViewById(R.id.brirolin_mine_offlinevedio_listview_item_author);
			viewholder.iv_delete = (ImageView) convertView
					.findViewById(R.id.brirolin_mine_offlinevedio_listview_item_delete);
			viewholder.fl_play = (FrameLayout) convertView
					.findViewById(R.id.brirolin_mine_offlinevedio_listview_item_fl_play);
			viewholder.iv_thumbnail = (ImageView) convertView.findViewById(R.id.brirolin_mine_offlinevedio_listview_item_iv_thumbnail);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}

		// Listeners are set again on every bind because a recycled row may now stand for another
		// position; each click passes the position captured here.
		viewholder.iv_delete.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				activity.showchoices(position);
			}
		});
		
		viewholder.fl_play.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {

				activity.playvedio(position);
			}
		});
		
		viewholder.tv_article.setText(listData.get(position).getArticle());
		
		//做区别，0显示作者，其他显示时间
		if ( listData.get(position).getArticletype().equals("0") ) {
			// Type "0" shows the author/source line, and any other value shows the release time; a
			// null type throws in the equals check.
			String text_zazhi = "作者：" + listData.get(position).getAuthor_source();
			viewholder.tv_author.setText(text_zazhi);
		} else {
			String text_wenzhang = "发布时间：" + listData.get(position).getReleasetime();
			viewholder.tv_author.setText(text_wenzhang);
		}
		
		//视频缩略图
		Bitmap bm_thumbnail = null;
		// Rebuilt on every bind with no cache, then center-cropped to 660x270.
		bm_thumbnail = getVideoThumbnail(listData.get(position).getVedio_path(),660,270,MediaStore.Images.Thumbnails.MINI_KIND);
		viewholder.iv_thumbnail.setImageBitmap(bm_thumbnail);
		
		return convertView;
	}

	//获取视频缩略图
	private Bitmap getVideoThumbnail(String uri,int width,int height,int kind) {
		// OPTIONS_RECYCLE_INPUT frees the full-size frame once the cropped copy exists.
		Bitmap bitmap = null;
		bitmap = ThumbnailUtils.createVideoThumbnail(uri, kind);
		bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		return bitmap;
	}
	
	/**
	 * Filled only when a row is first inflated, so findViewById is skipped for recycled rows.
	 */
	class ViewHolder {
		private TextView tv_article;// 标题
		private TextView tv_author;// 作者
		private ImageView iv_delete;// 删除
		private FrameLayout fl_play;// 播放布局
		private ImageView iv_thumbnail;//缩略图
	}

}
