/*
 * Lists the user's own comments, showing the screen name, comment text, time, commented article
 * and an author or release-time line, and shows the user's avatar on each row. The user entity is
 * fetched once from the context at construction. The image options come from the caller, and the
 * loader is the shared Universal Image Loader singleton. Rows are inflated once and their child
 * views cached in a ViewHolder tag.
 */
package com.brirolin.labonline.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirolin.labonline.R;
import com.brirolin.labonline.entity.BrirolinUserComment;
import com.brirolin.labonline.entity.UserInfoEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class BrirolinUserMyCommentAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ImageLoader imageloader=ImageLoader.getInstance();
	/**
	 * Set once in the constructor and read on every getView for the avatar URL.
	 */
	private UserInfoEntity uie;
	private Context context;
	private  List<BrirolinUserComment> listData;
	private DisplayImageOptions options;
	public BrirolinUserMyCommentAdapter(){
		
		
	}
	/**
	 * Options are supplied by the caller, so stub, failure images and caching depend on what the
	 * caller built.
	 */
	public BrirolinUserMyCommentAdapter(Context context,List<BrirolinUserComment> listData,DisplayImageOptions options){
		this.context=context;
		this.inflater=LayoutInflater.from(context);
		this.listData=listData;
		uie=UserInfoEntity.getUserInfoEntity(context);
		this.options=options;
	}
	/**
	 * Requires listData to be non-null. The no-argument constructor leaves it, uie and options
	 * null.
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

	@SuppressWarnings("unused")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder;
		// Creates the holder first, then inflates and fills it. On recycle, the holder comes back
		// from the tag.
		if(convertView==null){
			viewholder=new ViewHolder();
			convertView=inflater.inflate(R.layout.brirolin_mine_mycomment_listview_item, null);
			viewholder.tv_userscreenname=(TextView)convertView.findViewById(R.id.brirolin_mine_mycomment_listview_item_userscreenname);
			viewholder.tv_usercomment=(TextView)convertView.findViewById(R.id.brirolin_mine_mycomment_listview_item_usercomment);
			viewholder.tv_usercommenttime=(TextView)convertView.findViewById(R.id.brirolin_mine_mycomment_listview_item_usercommenttime);
			viewholder.tv_commentarticle=(TextView)convertView.findViewById(R.id.brirolin_mine_mycomment_listview_item_commentarticle);
			viewholder.tv_articleauthor=(TextView)convertView.findViewById(R.id.brirolin_mine_mycomment_listview_item_articleauthor);
			viewholder.iv_userimg=(ImageView)convertView.findViewById(R.id.brirolin_mine_mycomment_listview_item_userimg);
			convertView.setTag(viewholder);
		}else{
			viewholder=(ViewHolder)convertView.getTag();
		}
		viewholder.tv_userscreenname.setText(listData.get(position).getUser_screenname());  //用户昵称
		viewholder.tv_usercomment.setText(listData.get(position).getComment());   			//评论内容
		viewholder.tv_usercommenttime.setText(listData.get(position).getCreatedat_time());  //评论时间
		viewholder.tv_commentarticle.setText(listData.get(position).getComment_article());  //评论文章
		// getArticletype must be non-null. Type "0" shows "作者：" plus the author source, and any
		// other type shows "发布时间：" plus the release time.
		if(listData.get(position).getArticletype().equals("0")){
			String text_zazhi="作者："+listData.get(position).getAuthor_source();
			viewholder.tv_articleauthor.setText(text_zazhi);  									//作者(来源)
		}else{
			String text_wenzhang="发布时间："+listData.get(position).getReleasetime();
			viewholder.tv_articleauthor.setText(text_wenzhang);  							  //发布时间
		}	
		// The URL comes from uie rather than the comment, so every row shows the same image, the
		// one current when getView runs.
		String url =uie.getHeadportrait();													 //用户图像
		imageloader.displayImage(url, viewholder.iv_userimg, options);
		return convertView;
	}
	class ViewHolder {
		private ImageView iv_userimg; 		//用户图像
		private TextView tv_userscreenname; //用户昵称
		private TextView tv_usercomment; 	//用户评论
		private TextView tv_usercommenttime;//用户评论时间
		private TextView tv_commentarticle; //评论文章
		private TextView tv_articleauthor;  //文章作者
		
	}

}
