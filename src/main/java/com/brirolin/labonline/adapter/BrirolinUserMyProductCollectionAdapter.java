/*
 * Lists collected products with an image, title and company name, and each row has a delete icon
 * and a jump area. Clicks call the owning collection activity's product methods with the row
 * position. That activity is obtained by casting the constructor's context. The constructor builds
 * image options with a default product drawable, and getView loads each product icon through the
 * shared Universal Image Loader. Child views are cached per row in a ViewHolder tag.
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
import com.brirolin.labonline.entity.BrirolinProductEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class BrirolinUserMyProductCollectionAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Built once in the constructor and shared by every row's image load.
	 */
	private DisplayImageOptions options;
	private List<BrirolinProductEntity> listData;
	private ImageLoader imageloader=ImageLoader.getInstance();
	private Context context;
	/**
	 * The same object as context. It receives the delete and jump callbacks for products.
	 */
	private BrirolinUserMyCollectionVPActivity collectionActivity;
	public BrirolinUserMyProductCollectionAdapter(){
		
	}
	public BrirolinUserMyProductCollectionAdapter(Context context,List<BrirolinProductEntity> listData){
		this.listData=listData;
		this.context=context;
		this.inflater=LayoutInflater.from(context);
		// The context must be a BrirolinUserMyCollectionVPActivity, or construction throws
		// ClassCastException.
		this.collectionActivity=(BrirolinUserMyCollectionVPActivity)context;
		// The default product drawable shows while loading, for an empty URI and on failure.
		// Images are cached in memory and on disc, with no corner rounding.
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.brirolin_fragment_check_xlv_moren_iv)
		.showImageForEmptyUri(
				R.drawable.brirolin_fragment_check_xlv_moren_iv)
		.showImageOnFail(
				R.drawable.brirolin_fragment_check_xlv_moren_iv)
		.cacheInMemory(true).cacheOnDisc(true)
		.build();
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
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Captured by the listeners so each click passes the position this row was bound for.
		final int pos = position;
		ViewHolder viewholder;
		if(convertView==null){
			convertView=inflater.inflate(R.layout.brirolin_mine_myproductcollection_listview_item, null);
			viewholder=new ViewHolder();
			viewholder.iv_delete=(ImageView)convertView.findViewById(R.id.brirolin_brirolin_mine_myproductcollection_listviewitem_iv_delete);
			viewholder.iv_img=(ImageView)convertView.findViewById(R.id.brirolin_brirolin_mine_myproductcollection_listviewitem_iv_img);
			viewholder.ll_jump=(LinearLayout)convertView.findViewById(R.id.brirolin_mine_myproductcollection_listviewitem_ll_jump);
			viewholder.tv_company=(TextView)convertView.findViewById(R.id.brirolin_brirolin_mine_myproductcollection_listviewitem_tv_company);
			viewholder.tv_title=(TextView)convertView.findViewById(R.id.brirolin_brirolin_mine_myproductcollection_listviewitem_tv_title);
			convertView.setTag(viewholder);
		}else{
			viewholder=(ViewHolder)convertView.getTag();
		}
		viewholder.tv_title.setText(listData.get(position).getProducttitle());
		viewholder.tv_company.setText(listData.get(position).getCompany());
		// A load is started on every bind, so on a recycled ImageView the loader shows the image
		// for the current product URL.
		imageloader.displayImage(listData.get(position).getProducticon(), viewholder.iv_img, options);
		//实行收藏的商品删除
		viewholder.iv_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				collectionActivity.show_choices_product(pos);
			}
		});
		//实行收藏的商品跳转
		viewholder.ll_jump.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				collectionActivity.jump_choices_product(pos);
			}
		});
		return convertView;
	}
	class ViewHolder{
		private ImageView iv_delete;    //删除
		private ImageView iv_img;       //商品图片
		private TextView tv_title;      //商品名称
		private TextView tv_company;    //公司名称
		private LinearLayout ll_jump;   //实现跳转
	}

}
