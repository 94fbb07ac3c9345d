/*
 * Pager adapter over a fixed list of page views that the caller builds ahead of time. Pages are
 * attached to the container when the pager needs them and detached when it discards them. The same
 * view objects are kept in the list so they can be attached again.
 */
package com.brirolin.labonline.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages of the home screen's product grids (up to three GridViews), built by the caller and kept
 * for the adapter's lifetime.
 */
public class BrirolinCheckPageAdapter extends PagerAdapter {
	private List<View> list_pagers;

	public BrirolinCheckPageAdapter(List<View> list_pagers, Context context) {
		this.list_pagers = list_pagers;
	}

	@Override
	public int getCount() {
		return list_pagers == null ? 0 : list_pagers.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The view is detached but stays in the list, so instantiateItem can attach the same
		// object again later.
		container.removeView(list_pagers.get(position));
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A view can have only one parent. destroyItem detaching the page first is what lets it be
		// added again here.
		container.addView(list_pagers.get(position));
		return list_pagers.get(position);
	}

}
