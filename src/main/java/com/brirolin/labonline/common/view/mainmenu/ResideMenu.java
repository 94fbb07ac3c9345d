/*
 * Side menu that wraps an activity's content. attachToActivity moves the DecorView's first child
 * into contentLayout and puts this view in its place. openMenu and closeMenu show or hide the menu
 * layer and scale contentLayout with a view animation, keeping isOpened as the single open state.
 * dispatchTouchEvent follows each gesture from ACTION_DOWN using downX, downY, swiping, noSwipe
 * and downOnContent. It decides whether the gesture becomes a menu swipe, a tap that closes the
 * menu, or a normal touch for the children.
 */
package com.brirolin.labonline.common.view.mainmenu;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirolin.labonline.R;
import com.brirolin.labonline.common.utils.StringUtils;
import com.brirolin.labonline.entity.UserInfoEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 侧滑菜单。attachToActivity把界面内容放进菜单(菜单成为DecorView的子View):
 * 打开时内容缩小并右移,露出左侧菜单;打开状态下点击内容即关闭。
 * 横向滑动打开/关闭菜单,从忽略的View(addIgnoredView)开始的滑动除外。
 */
public class ResideMenu extends FrameLayout {

	/** 动画时长(毫秒) */
	private static final int ANIMATION_DURATION = 250;

	private View menuLayout;
	private ImageView iv_background;
	private LinearLayout layout_left_menu;
	private ImageView brirolin_user_head_icon;
	private TextView tvUserName;
	private View user_reg_or_login_layout;
	private TextView user_reg;
	private TextView user_login;
	private LinearLayout setting_LinearLayout;

	/** 放界面内容的容器,打开菜单时缩放它 */
	private FrameLayout contentLayout;

	private final List<ResideMenuItem> leftMenuItems = new ArrayList<ResideMenuItem>();
	private final List<View> ignoredViews = new ArrayList<View>();
	private OnMenuListener menuListener;
	/**
	 * Content scale while open; 0.5 halves its width and height.
	 */
	private float scaleValue = 0.5f;
	private boolean isOpened;

	/**
	 * The distance a finger must move before a gesture counts as vertical or horizontal.
	 */
	private final int touchSlop;
	private float downX, downY;
	/** 本次触摸不能滑动菜单(从忽略的View开始,或已是纵向滑动) */
	private boolean noSwipe;
	/** 菜单打开时按在内容上 */
	private boolean downOnContent;
	private boolean swiping;

	public ResideMenu(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		menuLayout = LayoutInflater.from(context).inflate(R.layout.residemenu, this, false);
		addView(menuLayout);
		iv_background = (ImageView) menuLayout.findViewById(R.id.iv_background);
		layout_left_menu = (LinearLayout) menuLayout.findViewById(R.id.layout_left_menu);
		brirolin_user_head_icon = (ImageView) menuLayout.findViewById(R.id.brirolin_user_head_icon);
		tvUserName = (TextView) menuLayout.findViewById(R.id.tvUserName);
		user_reg_or_login_layout = menuLayout.findViewById(R.id.user_reg_or_login_layout);
		user_reg = (TextView) menuLayout.findViewById(R.id.user_reg);
		user_login = (TextView) menuLayout.findViewById(R.id.user_login);
		setting_LinearLayout = (LinearLayout) menuLayout.findViewById(R.id.setting_LinearLayout);
		// 菜单关闭时不显示,也不接收触摸
		menuLayout.setVisibility(View.INVISIBLE);

		contentLayout = new FrameLayout(context);
		// Added after menuLayout, so the content is drawn above the menu and gets the first chance
		// at touches where they overlap.
		addView(contentLayout);
	}

	/** 设置菜单背景图片 */
	public void setBackground(int imageResource) {
		iv_background.setImageResource(imageResource);
	}

	/**
	 * 把activity的界面内容移入本菜单,并把菜单放到DecorView下。
	 * 已有菜单(重建菜单时)先从旧菜单取出内容,再用本菜单替换它。
	 */
	public void attachToActivity(Activity activity) {
		ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
		// The first DecorView child is either the activity's content root or a menu attached
		// earlier.
		View first = decorView.getChildAt(0);
		View content;
		if (first instanceof ResideMenu) {
			ResideMenu oldMenu = (ResideMenu) first;
			// The content must leave the old menu's container before it can be added below, since
			// a View can have only one parent.
			content = oldMenu.contentLayout.getChildAt(0);
			oldMenu.contentLayout.removeView(content);
		} else {
			content = first;
		}
		// Removes either the old menu or the bare content root, freeing index 0 for this menu.
		decorView.removeView(first);
		contentLayout.addView(content, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		// 窗口背景画在DecorView上,内容缩小后需要自己的背景
		TypedArray attributes = activity.getTheme().obtainStyledAttributes(
				new int[] { android.R.attr.windowBackground });
		contentLayout.setBackground(attributes.getDrawable(0));
		attributes.recycle();
		// Index 0 puts the menu where the content root used to be.
		decorView.addView(this, 0, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
	}

	public void setMenuListener(OnMenuListener menuListener) {
		this.menuListener = menuListener;
	}

	/** 菜单打开时内容的缩放比例 */
	public void setScaleValue(float scaleValue) {
		this.scaleValue = scaleValue;
	}

	/** 加入菜单项(只有左侧菜单,direction为0) */
	public void addMenuItem(ResideMenuItem menuItem, int direction) {
		leftMenuItems.add(menuItem);
		layout_left_menu.addView(menuItem);
	}

	/** 按加入顺序返回菜单项(只有左侧菜单,direction为0) */
	public List<ResideMenuItem> getMenuItems(int direction) {
		// direction is not read, and the list itself is returned, so a caller's changes also
		// change what this class holds.
		return leftMenuItems;
	}

	public LinearLayout getSettingView() {
		return setting_LinearLayout;
	}

	public TextView getRegTextView() {
		return user_reg;
	}

	public TextView getLoginTextView() {
		return user_login;
	}

	/** 已登录显示昵称(没有则用户名)和头像,未登录显示注册、登录 */
	public void loadUserInfo(Context context) {
		UserInfoEntity uie = UserInfoEntity.getUserInfoEntity(context);
		// An id of "-1" is treated as not logged in; getId must not return null.
		if (!uie.getId().equals("-1")) {
			String name = uie.getNickname();
			if (StringUtils.isEmpty(name)) {
				name = uie.getName();
			}
			tvUserName.setText(name);
			tvUserName.setVisibility(View.VISIBLE);
			user_reg_or_login_layout.setVisibility(View.GONE);
			// The default head icon covers loading, an empty URL and a failed load; the image is
			// cached in memory and on disk.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.brirolin_user_head_default_icon)
					.showImageForEmptyUri(R.drawable.brirolin_user_head_default_icon)
					.showImageOnFail(R.drawable.brirolin_user_head_default_icon)
					.cacheInMemory(true).cacheOnDisk(true).build();
			ImageLoader.getInstance().displayImage(uie.getHeadportrait(), brirolin_user_head_icon,
					options);
		} else {
			tvUserName.setVisibility(View.GONE);
			user_reg_or_login_layout.setVisibility(View.VISIBLE);
			brirolin_user_head_icon.setImageResource(R.drawable.brirolin_user_head_default_icon);
		}
	}

	/** 打开菜单(只有左侧菜单): 内容缩小并移到右侧 */
	public void openMenu(int direction) {
		isOpened = true;
		// The menu becomes visible before the animation so it shows while the content shrinks
		// away.
		menuLayout.setVisibility(View.VISIBLE);
		// The pivot sits half a width beyond the right edge, so shrinking also moves the content
		// right; e.g. width 1080 and scale 0.5 put the pivot at 1620 and the content's edges at
		// 810 and 1350, partly off screen.
		contentLayout.setPivotX(getWidth() * 1.5f);
		contentLayout.setPivotY(getHeight() * 0.5f);
		contentLayout.animate().scaleX(scaleValue).scaleY(scaleValue)
				.setDuration(ANIMATION_DURATION).start();
		if (menuListener != null) {
			menuListener.openMenu();
		}
	}

	/** 关闭菜单: 内容恢复原大小 */
	public void closeMenu() {
		isOpened = false;
		contentLayout.animate().scaleX(1f).scaleY(1f).setDuration(ANIMATION_DURATION)
				.withEndAction(new Runnable() {
					@Override
					public void run() {
						// Checked at the end because openMenu may run while this animation plays,
						// and hiding then would hide an open menu.
						if (!isOpened) {
							menuLayout.setVisibility(View.INVISIBLE);
						}
					}
				}).start();
		if (menuListener != null) {
			menuListener.closeMenu();
		}
	}

	public boolean isOpened() {
		return isOpened;
	}

	/** 从这个View开始的滑动不打开、关闭菜单 */
	public void addIgnoredView(View v) {
		ignoredViews.add(v);
	}

	public void clearIgnoredViewList() {
		ignoredViews.clear();
	}

	private boolean isInIgnoredView(float x, float y) {
		Rect rect = new Rect();
		for (View v : ignoredViews) {
			// getGlobalVisibleRect returns false for a view with nothing on screen, so hidden
			// views never match; null entries are skipped.
			if (v != null && v.getGlobalVisibleRect(rect) && rect.contains((int) x, (int) y)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 横向滑动: 关闭时右滑打开,打开时左滑关闭。打开时点击内容关闭菜单,内容收不到触摸;
	 * 其余触摸照常交给子View。
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		float x = ev.getX();
		float y = ev.getY();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = x;
			downY = y;
			swiping = false;
			// Ignored views only block opening; while the menu is open, a swipe from anywhere can
			// close it.
			noSwipe = !isOpened && isInIgnoredView(x, y);
			// When true, this gesture never reaches the children, since the final check below
			// returns true for each of its events.
			downOnContent = isOpened && isOnContent(x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = x - downX;
			if (!swiping && !noSwipe) {
				// Vertical motion past the slop that is at least as large as dx rules out a swipe
				// for the rest of the gesture, leaving scrolling to the children.
				if (Math.abs(y - downY) > touchSlop && Math.abs(y - downY) >= Math.abs(dx)) {
					noSwipe = true;
				} else if (Math.abs(dx) > touchSlop && (isOpened ? dx < 0 : dx > 0)) {
					// Only the direction that changes the state counts: rightward when closed,
					// leftward when open.
					swiping = true;
					// The children have had ACTION_DOWN unless the touch began on open content, so
					// only in that case is no cancel needed.
					if (!downOnContent) {
						// 滑动交给菜单,子View的这次触摸取消
						MotionEvent cancel = MotionEvent.obtain(ev);
						cancel.setAction(MotionEvent.ACTION_CANCEL);
						super.dispatchTouchEvent(cancel);
						cancel.recycle();
					}
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if (swiping) {
				swiping = false;
				// A swipe must cover more than a sixth of the width to toggle, e.g. 180 px on a
				// 1080 px view; shorter ones change nothing but are still consumed.
				if (Math.abs(x - downX) > getWidth() / 6) {
					if (isOpened) {
						closeMenu();
					} else {
						openMenu(0);
					}
				}
				return true;
			}
			// Releasing after a press on the open content closes the menu, whether the gesture was
			// a tap or a short drag.
			if (downOnContent) {
				closeMenu();
				return true;
			}
			break;
		default:
			break;
		}
		// While swiping, or when the gesture began on open content, events stop here and the
		// children see nothing more.
		if (swiping || downOnContent) {
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	/** 点是否落在(缩小后的)内容上 */
	private boolean isOnContent(float x, float y) {
		Rect rect = new Rect();
		// getHitRect includes the scale that openMenu applies and is in this view's coordinates,
		// the same as the touch point.
		contentLayout.getHitRect(rect);
		return rect.contains((int) x, (int) y);
	}

	/** 菜单打开、关闭的回调 */
	public interface OnMenuListener {
		void openMenu();

		void closeMenu();
	}
}
