/*
 * ListView with a fixed header row and a load-more footer. mPullLoadEnable and mPullLoading hold
 * the footer's state. startLoadMore runs when the footer is tapped or a scroll comes to rest on
 * it; it switches the footer to its progress look and calls onLoadMore once. stopLoadMore or
 * setPullLoadEnable return the footer to normal. The list is its own scroll listener and forwards
 * every scroll event to any listener a caller sets.
 */
package com.brirolin.labonline.common.view.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.brirolin.labonline.R;

/**
 * 带头部和"加载更多"底部的ListView。
 * 头部(xlistview_header)始终占一行,所以点击位置比数据下标大1;下拉刷新关闭时只隐藏头部内容。
 * 底部(xlistview_footer)仅在setPullLoadEnable(true)时显示;滑到底部停下或点击底部时
 * 回调一次onLoadMore(),直到stopLoadMore()。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	private IXListViewListener mListener;
	/** 调用者自己设置的滑动监听,由内部监听转发 */
	private OnScrollListener mScrollListener;

	private View mHeaderContent;
	private View mFooterContent;
	private View mFooterProgressBar;
	private TextView mFooterHint;

	private boolean mPullLoadEnable;
	private boolean mPullLoading;

	public XListView(Context context) {
		super(context);
		initView(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated with this as parent but not attached, so it gets ListView layout params before
		// addHeaderView adds it as a non-selectable row.
		View header = inflater.inflate(R.layout.xlistview_header, this, false);
		mHeaderContent = header.findViewById(R.id.xlistview_header_content);
		addHeaderView(header, null, false);

		View footer = inflater.inflate(R.layout.xlistview_footer, this, false);
		mFooterContent = footer.findViewById(R.id.xlistview_footer_content);
		mFooterProgressBar = footer.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footer, null, false);
		// Starts with load-more off; only the footer's content hides, so the footer row itself is
		// always in the list.
		setPullLoadEnable(false);

		// super is called because the override below only stores the caller's listener; without
		// this the list would never hear its own scroll events.
		super.setOnScrollListener(this);
	}

	/** 下拉刷新开关(调用处都传false),只决定头部内容是否显示,头部行始终保留 */
	public void setPullRefreshEnable(boolean enable) {
		// GONE takes the content out of layout, so the header row shrinks but still counts as
		// position 0.
		mHeaderContent.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	/** 加载更多开关: 关闭时隐藏底部 */
	public void setPullLoadEnable(boolean enable) {
		mPullLoadEnable = enable;
		// Resetting mPullLoading here lets a fresh enable accept a new load even if the last one
		// never reached stopLoadMore.
		mPullLoading = false;
		mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
		showFooterNormal();
	}

	/** 加载结束,底部恢复"查看更多" */
	public void stopLoadMore() {
		mPullLoading = false;
		showFooterNormal();
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// Stored for forwarding, so this list stays the real scroll listener.
		mScrollListener = l;
	}

	private void showFooterNormal() {
		mFooterProgressBar.setVisibility(View.GONE);
		mFooterHint.setText("查看更多");
	}

	private void startLoadMore() {
		// Prevents duplicate onLoadMore calls: while a load runs, further taps and scroll stops do
		// nothing until stopLoadMore.
		if (!mPullLoadEnable || mPullLoading) {
			return;
		}
		mPullLoading = true;
		mFooterProgressBar.setVisibility(View.VISIBLE);
		mFooterHint.setText("正在加载...");
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 滑动停下时底部行可见,即滑到了底部
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			// getCount includes header and footer, so the last position is the footer row; e.g. 10
			// data rows give count 12, and coming to rest with position 11 visible starts a load.
			startLoadMore();
		}
		// Forwarded after the internal check, so the caller also sees every state change.
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	/** 刷新、加载更多的回调 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
