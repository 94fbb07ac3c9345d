/*
 * Banner carousel. setImageResources builds one ImageView page and one indicator dot per URL and
 * leaves image loading and clicks to a listener, while a page-change listener keeps the title and
 * dots in step with the shown page. Automatic paging is a Runnable that reposts itself on a
 * Handler. startImageCycle starts it, it is removed when the view leaves the window, and it is
 * posted again on reattach while mCycling is set.
 */
package com.brirolin.labonline.common.view.image;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirolin.labonline.R;

import java.util.ArrayList;

/**
 * 广告轮播控件: 每个图片地址一页,下方显示当前页标题和指示点;
 * startImageCycle()之后每隔几秒自动翻到下一页(没有图片时不翻页)。
 */
public class ImageCycleView extends LinearLayout {

	/** 自动翻页间隔(毫秒) */
	private static final int CYCLE_DELAY = 3000;

	private ViewPager mAdvPager;
	private TextView mTitle;
	private ViewGroup mDotGroup;

	/**
	 * Replaced rather than cleared on each setImageResources call, so the previous adapter keeps
	 * the list it was built with until the new adapter is set.
	 */
	private ArrayList<ImageView> mImageViews = new ArrayList<ImageView>();
	private final ArrayList<ImageView> mDots = new ArrayList<ImageView>();
	private ArrayList<String> mTitles;

	/**
	 * Created on the constructing thread's Looper, normally the main one, so the cycle task
	 * changes pages there.
	 */
	private final Handler mHandler = new Handler();
	/**
	 * Set by startImageCycle and never reset in this class, so once started, cycling resumes after
	 * every reattach.
	 */
	private boolean mCycling;

	private final Runnable mCycleTask = new Runnable() {
		@Override
		public void run() {
			// With 0 or 1 pages there is nothing to turn to, but the task still reposts, so pages
			// set later start cycling.
			if (mImageViews.size() > 1) {
				// Wraps to the first page, e.g. with 3 pages, page 2 moves to page 0.
				mAdvPager.setCurrentItem((mAdvPager.getCurrentItem() + 1) % mImageViews.size());
			}
			mHandler.postDelayed(this, CYCLE_DELAY);
		}
	};

	public ImageCycleView(Context context) {
		super(context);
		initView(context);
	}

	public ImageCycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		// Inflated straight into this LinearLayout, so the layout must supply adv_pager, tv_title
		// and viewGroup.
		LayoutInflater.from(context).inflate(R.layout.image_cycle_view, this);
		mAdvPager = (ViewPager) findViewById(R.id.adv_pager);
		mTitle = (TextView) findViewById(R.id.tv_title);
		mDotGroup = (ViewGroup) findViewById(R.id.viewGroup);
		// Fires both for swipes and for the cycle task's setCurrentItem calls, so dots and title
		// follow either.
		mAdvPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showPosition(position);
			}
		});
	}

	/**
	 * 设置轮播图片
	 * @param imageUrlList 图片地址
	 * @param imageTitleList 与图片一一对应的标题
	 * @param imageCycleViewListener 图片加载和点击回调
	 */
	public void setImageResources(ArrayList<String> imageUrlList, ArrayList<String> imageTitleList,
			final ImageCycleViewListener imageCycleViewListener) {
		mTitles = imageTitleList;
		mImageViews = new ArrayList<ImageView>();
		// Old dots are dropped from both the list and the layout so each call starts from zero.
		mDots.clear();
		mDotGroup.removeAllViews();
		for (int i = 0; i < imageUrlList.size(); i++) {
			final int position = i;
			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// position is captured per page, so the index passed back matches
					// imageUrlList.
					imageCycleViewListener.onImageClick(position, v);
				}
			});
			// Loading is left to the listener; a null listener throws here.
			imageCycleViewListener.displayImage(imageUrlList.get(i), imageView);
			mImageViews.add(imageView);

			ImageView dot = new ImageView(getContext());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// These margins are in pixels, not dp.
			params.setMargins(5, 0, 5, 0);
			dot.setLayoutParams(params);
			mDotGroup.addView(dot);
			mDots.add(dot);
		}
		// A new adapter on each call makes the pager rebuild its pages from the new list.
		mAdvPager.setAdapter(new ImageCyclePagerAdapter(mImageViews));
		// Sets the first page's title and dot directly instead of waiting for a page change.
		showPosition(0);
	}

	/** 开始自动轮播 */
	public void startImageCycle() {
		mCycling = true;
		// Removing first keeps repeated calls from stacking several pending tasks, which would
		// turn pages faster.
		mHandler.removeCallbacks(mCycleTask);
		mHandler.postDelayed(mCycleTask, CYCLE_DELAY);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Restarts the full delay after reattach, since onDetachedFromWindow removed the pending
		// task.
		if (mCycling) {
			startImageCycle();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// 离开界面时停止翻页,重新显示时再继续
		mHandler.removeCallbacks(mCycleTask);
		super.onDetachedFromWindow();
	}

	/** 显示第position页的标题和指示点 */
	private void showPosition(int position) {
		for (int i = 0; i < mDots.size(); i++) {
			// Only the dot at position gets the focus image; all others get the blur image.
			mDots.get(i).setImageResource(i == position ? R.drawable.banner_dian_focus
					: R.drawable.banner_dian_blur);
		}
		// A page with no matching title shows empty text, e.g. 3 images and 2 titles leave page 2
		// blank; setImageResources assigns mTitles before its first showPosition call.
		mTitle.setText(position < mTitles.size() ? mTitles.get(position) : null);
	}

	private static class ImageCyclePagerAdapter extends PagerAdapter {

		private final ArrayList<ImageView> mPages;

		/**
		 * Holds the same list the view filled, with one fixed ImageView per position.
		 */
		ImageCyclePagerAdapter(ArrayList<ImageView> pages) {
			mPages = pages;
		}

		@Override
		public int getCount() {
			return mPages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are their own keys, since instantiateItem returns the view itself.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = mPages.get(position);
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The view must be removed because each position reuses its one ImageView, and a View
			// can join a container only while it has no parent.
			container.removeView((View) object);
		}
	}

	/** 轮播图片的加载与点击 */
	public interface ImageCycleViewListener {
		/** 点击第position张图片(从0开始) */
		void onImageClick(int position, View imageView);

		/** 把imageURL加载到imageView */
		void displayImage(String imageURL, ImageView imageView);
	}
}
