/*
 * Builds a two-page pager for the collection screen. Page 0 lists collected articles and page 1
 * lists collected products. The constructor inflates both pages at once, in that order, each with
 * its own ListView, an inflated empty-state stub and a child adapter built from the same context.
 * The page views are kept in list_pagers. instantiateItem adds the stored view to the container
 * and returns that view as the page key. isViewFromObject then matches it by identity, and
 * destroyItem removes it again. Since both child adapters cast the context, it must be a
 * BrirolinUserMyCollectionVPActivity.
 */
package com.brirolin.labonline.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brirolin.labonline.R;
import com.brirolin.labonline.entity.BrirolinCollectionArticle;
import com.brirolin.labonline.entity.BrirolinProductEntity;

import java.util.ArrayList;
import java.util.List;

public class BrirolinUserMycollectionViewPagerAdapter extends PagerAdapter {
	private BrirolinUserMyCollectionAdapter adapter_article;
	private BrirolinUserMyProductCollectionAdapter adapter_product;
	/**
	 * Holds the page views in index order. getCount, instantiateItem and destroyItem all read it
	 * by position.
	 */
	private List<View> list_pagers;
	private List<BrirolinCollectionArticle> listData_article; 
	private List<BrirolinProductEntity> listData_product;
	private LayoutInflater inflater;
	private Context context;
	private ListView lv_article; 
	private ListView lv_product;
	private ViewStub mViewStub_article;
	private ViewStub mViewStub_product;
	private TextView emptydata_article;
	private TextView emptydata_product;
	private ImageView emptyimage_article;
	private ImageView emptyimage_product;
	// 构造函数
	public  BrirolinUserMycollectionViewPagerAdapter(Context context, List<BrirolinCollectionArticle> listData_article,List<BrirolinProductEntity> listData_product) {
		this.context = context;
		this.listData_article = listData_article;
		this.listData_product = listData_product;
		// Both the inflater and the context need a valid context. The context is also handed to
		// both child adapters.
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		list_pagers = new ArrayList<View>();
		// The call order fixes the page order: articles at index 0 and products at index 1.
		initArticle();	
		initProduct();
	}
	/**
	 * Each call appends another page to list_pagers, so calling this again after construction
	 * raises getCount.
	 */
	public void initArticle(){
		final View v_article = inflater.inflate(R.layout.brirolin_mine_mycollection_viewpager_list, null);
		lv_article = (ListView)v_article.findViewById(R.id.brirolin_mine_mycollection_viewpager_list_listview);
		mViewStub_article=(ViewStub)v_article.findViewById(R.id.empty);
		// The stub is inflated at once, so the empty_data and empty_image views found next exist
		// in the page tree.
		mViewStub_article.inflate();
		emptydata_article=(TextView)v_article.findViewById(R.id.empty_data);
		// Both pages use the same layout, so the same empty text and collect image appear on
		// either page.
		emptydata_article.setText("暂无数据");
		emptyimage_article=(ImageView)v_article.findViewById(R.id.empty_image);
		emptyimage_article.setImageResource(R.drawable.brirolin_empty_collect);
		lv_article.setEmptyView(mViewStub_article);
		adapter_article=new BrirolinUserMyCollectionAdapter(context,listData_article);
		lv_article.setAdapter(adapter_article);
		list_pagers.add(v_article);
	}
	
	/**
	 * Mirrors initArticle for products. Each call adds one more page.
	 */
	public void initProduct() {
		final View v_product = inflater.inflate(R.layout.brirolin_mine_mycollection_viewpager_list, null);
		lv_product = (ListView)v_product.findViewById(R.id.brirolin_mine_mycollection_viewpager_list_listview);
		mViewStub_product=(ViewStub)v_product.findViewById(R.id.empty);
		mViewStub_product.inflate();
		emptydata_product=(TextView)v_product.findViewById(R.id.empty_data);
		emptydata_product.setText("暂无数据");
		emptyimage_product=(ImageView)v_product.findViewById(R.id.empty_image);
		emptyimage_product.setImageResource(R.drawable.brirolin_empty_collect);
		lv_product.setEmptyView(mViewStub_product);
		adapter_product=new BrirolinUserMyProductCollectionAdapter(context,listData_product);
		lv_product.setAdapter(adapter_product);
		list_pagers.add(v_product);
	}

	@Override
	public int getCount() {
		return list_pagers.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// Works because instantiateItem returns the page view itself as the key.
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes only from the container. The view stays in list_pagers, so the same instance is
		// added back when the page is needed again.
		container.removeView(list_pagers.get(position));
	}

	@Override
	public CharSequence getPageTitle(int position) {
		
		// PagerAdapter's default returns null, so the pages have no titles.
		return super.getPageTitle(position);
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Adds the page view stored at that position and returns it as the key that
		// isViewFromObject matches.
		container.addView(list_pagers.get(position));
		return list_pagers.get(position);
	}

}
