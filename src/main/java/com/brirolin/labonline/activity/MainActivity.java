/*
 * Hosts the app's main screen: a slide-out ResideMenu whose entries swap one of six fragments into
 * R.id.main_fragment, plus share-result toasts. onCreate builds the menu and fragments through
 * initView, then reads the "constants.jump.memu" preference to choose the first fragment; the same
 * lookup runs again the first time the menu opens for a user whose id is not "-1", when the
 * user-center entry is added. Every entry selection goes through clearSelection, so exactly one
 * entry is highlighted, or none for settings. isBackorExit, shared by the selection methods and
 * onKeyDown, decides how the back key behaves. refreshMenu rebuilds the menu, items and fragments
 * in place.
 */
package com.brirolin.labonline.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.utils.UIHandler;

import com.brirolin.labonline.R;
import com.brirolin.labonline.common.utils.L;
import com.brirolin.labonline.common.utils.PreferencesUtils;
import com.brirolin.labonline.common.utils.T;
import com.brirolin.labonline.common.utils.Tools;
import com.brirolin.labonline.common.view.mainmenu.CheckFragment;
import com.brirolin.labonline.common.view.mainmenu.HomeFragment;
import com.brirolin.labonline.common.view.mainmenu.JournalFragment;
import com.brirolin.labonline.common.view.mainmenu.MineFragment;
import com.brirolin.labonline.common.view.mainmenu.NeaerFragment;
import com.brirolin.labonline.common.view.mainmenu.ResideMenu;
import com.brirolin.labonline.common.view.mainmenu.ResideMenuItem;
import com.brirolin.labonline.common.view.mainmenu.SettingFragment;
import com.brirolin.labonline.entity.UserInfoEntity;

import java.util.HashMap;

public class MainActivity extends FragmentActivity implements View.OnClickListener,
		PlatformActionListener, Handler.Callback {
	private final static String TAG = MainActivity.class.getSimpleName();
	/**
	 * Gates back-key handling: setTabSelectionTwo and setMenuStyle clear it first and set it only
	 * when the given view matches an entry, and the settings paths set it directly.
	 */
	private boolean isBackorExit = false;
	private ResideMenu resideMenu;
	private FragmentManager fragmentManager;

	private HomeFragment homeFragment;
	private JournalFragment journalFragment;
	private MineFragment mineFragment;
	private NeaerFragment nearFragment;
	private SettingFragment settingFragment;
	private CheckFragment checkFragment;

	private ResideMenuItem itemHome;
	private ResideMenuItem itemNear;
	private ResideMenuItem itemMine;
	private ResideMenuItem itemJournal;

	private ResideMenuItem itemCheck; // e检通产品
	private LinearLayout mSetting;

	private TextView tv_reg;
	private TextView tv_login;

	/**
	 * Message codes that the share callbacks post and handleMessage turns into toasts.
	 */
	private static final int SHARE_SUCCESS = 1;
	private static final int SHARE_CANCEL = 2;
	private static final int SHARE_ERROR = 3;

	/**
	 * Runs when the menu opens: reloads the header's user info and, for a user whose id is not
	 * "-1", adds the user-center entry once per menu instance. The itemMine == null test stops it
	 * being added twice, and refreshMenu sets itemMine back to null so a rebuilt menu gets it
	 * again.
	 */
	private ResideMenu.OnMenuListener menuListener = new ResideMenu.OnMenuListener() {

		@Override
		public void openMenu() {
			resideMenu.loadUserInfo(MainActivity.this);
			UserInfoEntity uInfoEntity = UserInfoEntity.getUserInfoEntity(MainActivity.this);
			
			// The jump preference is re-applied here so the highlight and fragment are redrawn
			// after the new entry is inserted; clearSelection now also resets itemMine.
			if (!uInfoEntity.getId().equals("-1") && itemMine == null) {			
				itemMine = new ResideMenuItem(MainActivity.this,
						R.drawable.brirolin_main_menu_left_fragment_mine_icon_normal,
						"用户中心");
				resideMenu.addMenuItem(itemMine, 0);
				itemMine.setOnClickListener(MainActivity.this);
				// 跳转
				String jumpItem = PreferencesUtils.getString(MainActivity.this,
						"com.brirolin.labonline.constants",
						"constants.jump.memu", "home");
				// Same mapping as onCreate: "previous" opens the journal, "skill" the near column,
				// "check" the check product, "setting" the settings page with nothing highlighted,
				// and any other value, including the default "home", the home page.
				if (jumpItem.equals("home")) {
					setTabSelectionTwo(itemHome);
				} else if (jumpItem.equals("previous")) {
					setTabSelectionTwo(itemJournal);
				} else if (jumpItem.equals("skill")) {
					setTabSelectionTwo(itemNear);
				} else if (jumpItem.equals("check")) {
					setTabSelectionTwo(itemCheck);
				} else if (jumpItem.equals("setting")) {
					clearSelection();
					getSupportFragmentManager().beginTransaction()
					.replace(R.id.main_fragment, settingFragment)
					.commit();
					isBackorExit = true;
				} else {
					setTabSelectionTwo(itemHome);
				}
			}
		}

		@Override
		public void closeMenu() {

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)  {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.brirolin_activity_main);
		// initView has to run before the preference lookup, because setTabSelectionTwo and
		// clearSelection dereference the menu items and fragments it creates.
		initView();
		fragmentManager = getSupportFragmentManager();

		String jumpItem = PreferencesUtils.getString(this,
				"com.brirolin.labonline.constants",
				"constants.jump.memu", "home");

		if (jumpItem.equals("home")) {
			setTabSelectionTwo(itemHome);
		} else if (jumpItem.equals("previous")) {
			setTabSelectionTwo(itemJournal);
		} else if (jumpItem.equals("skill")) {
			setTabSelectionTwo(itemNear);
		} else if (jumpItem.equals("check")) {
			setTabSelectionTwo(itemCheck);
		} else if (jumpItem.equals("setting")) {
			clearSelection();
			getSupportFragmentManager().beginTransaction()
			.replace(R.id.main_fragment, settingFragment).commit();
			isBackorExit = true;
		} else {
			setTabSelectionTwo(itemHome);
		}
	}

	/**
	 * Creates the menu, its four fixed entries, the settings, register and login views and one
	 * instance of each fragment; the user-center entry is left null until openMenu adds it. Each
	 * addMenuItem call passes 0 as its second argument.
	 */
	public void initView() {
		resideMenu = new ResideMenu(this);
		resideMenu.setBackground(R.drawable.brirolin_main_menu_background);
		resideMenu.attachToActivity(this);
		resideMenu.setMenuListener(menuListener);
		// Scale value handed to the menu; refreshMenu passes the same 0.6f so a rebuilt menu
		// matches.
		resideMenu.setScaleValue(0.6f);

		// create menu items;
		itemHome = new ResideMenuItem(this,
				R.drawable.brirolin_main_menu_left_fragment_home_icon_normal, "首页");
		resideMenu.addMenuItem(itemHome, 0);
		itemHome.setOnClickListener(this);

		itemJournal = new ResideMenuItem(this,
				R.drawable.brirolin_main_menu_left_fragment_near_icon_normal, "杂志");
		resideMenu.addMenuItem(itemJournal, 0);
		itemJournal.setOnClickListener(this);

		itemNear = new ResideMenuItem(this,
				R.drawable.brirolin_main_menu_left_fragment_near_icon_normal, "技术专栏");
		resideMenu.addMenuItem(itemNear, 0);
		itemNear.setOnClickListener(this);

		itemCheck = new ResideMenuItem(this,
				R.drawable.brirolin_main_menu_left_fragment_near_icon_normal,
				"e检通产品");
		resideMenu.addMenuItem(itemCheck, 0);
		itemCheck.setOnClickListener(this);


		// The settings, register and login views belong to the menu, so their listeners have to be
		// attached again whenever a new ResideMenu is built.
		mSetting = resideMenu.getSettingView();
		mSetting.setOnClickListener(this);

		tv_reg = resideMenu.getRegTextView();
		tv_reg.setOnClickListener(this);

		tv_login = resideMenu.getLoginTextView();
		tv_login.setOnClickListener(this);

		// Each fragment is created once here and reused on every switch, so replace() shows the
		// same instance each time it is selected.
		homeFragment = new HomeFragment();
		journalFragment = new JournalFragment();
		settingFragment = new SettingFragment();
		nearFragment = new NeaerFragment();
		mineFragment = new MineFragment();
		checkFragment = new CheckFragment();

	}

	/**
	 * Every touch goes to resideMenu first, and its return value is what the activity reports, so
	 * the menu decides how touches are handled.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return resideMenu.dispatchTouchEvent(ev);
	}

	public ResideMenu getResideMenu() {
		return resideMenu;
	}

	/**
	 * Views are matched by reference against the current fields, so after refreshMenu only the new
	 * menu's views are recognized.
	 */
	@Override
	public void onClick(View view) {
		if (view == itemHome) {
			setTabSelectionTwo(itemHome);
			resideMenu.closeMenu();
			isBackorExit = true;
		} else if (view == itemNear) {
			setTabSelectionTwo(itemNear);
			resideMenu.closeMenu();
			isBackorExit = true;
		} else if (view == itemMine) {
			setTabSelectionTwo(itemMine);
			resideMenu.closeMenu();
			isBackorExit = true;
		} else if (view == itemJournal) {
			setTabSelectionTwo(itemJournal);
			resideMenu.closeMenu();
			isBackorExit = true;
		} else if (view == itemCheck) {
			setTabSelectionTwo(itemCheck);
			resideMenu.closeMenu();
			isBackorExit = true;
		} else if (view == mSetting) {
			L.i(TAG, "------onClick---------->>>" + view);
			clearSelection();
			getSupportFragmentManager().beginTransaction()
			.replace(R.id.main_fragment,settingFragment).commit();
					resideMenu.closeMenu();
			isBackorExit = true;
		} else if (view == tv_reg) {
			Intent intent = new Intent(this, RegisterActivity.class);
			Bundle b = new Bundle();
			b.putString("sourcePage", "main");
			intent.putExtras(b);
			startActivity(intent);
			finish();
		} else if (view == tv_login) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			finish();
		} 
	}

	/**
	 * Resets all highlights, then highlights the matching entry and replaces the container with
	 * its fragment. isBackorExit ends true only when a branch matches; otherwise it stays false
	 * and the container is left unchanged.
	 */
	@SuppressLint("NewApi")
	private void setTabSelectionTwo(View view) {
		isBackorExit = false;
		clearSelection();
		if (view == itemHome) {
			itemHome.setBackgroundResource(R.drawable.brirolin_main_menu_left_item_bg_selected);
			itemHome.setColor(getResources().getColor(
					R.color.left_item_color_selected));
				getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment, homeFragment).commit();
				isBackorExit = true;
		} else if (view == itemNear) {
			itemNear.setBackgroundResource(R.drawable.brirolin_main_menu_left_item_bg_selected);
			itemNear.setColor(getResources().getColor(
					R.color.left_item_color_selected));
				getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment, nearFragment).commit();
				isBackorExit = true;
		} else if (view == itemMine) {
			itemMine.setBackgroundResource(R.drawable.brirolin_main_menu_left_item_bg_selected);
			itemMine.setColor(getResources().getColor(
					R.color.left_item_color_selected));
				getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment, mineFragment).commit();
				isBackorExit = true;
		} else if (view == itemJournal) {
			itemJournal.setBackgroundResource(R.drawable.brirolin_main_menu_left_item_bg_selected);
			itemJournal.setColor(getResources().getColor(
					R.color.left_item_color_selected));
				getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment, journalFragment).commit();
				isBackorExit = true;
		} else if (view == itemCheck) {
			itemCheck.setBackgroundResource(R.drawable.brirolin_main_menu_left_item_bg_selected);
			itemCheck.setColor(getResources().getColor(
					R.color.left_item_color_selected));
			getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment, checkFragment).commit();
			isBackorExit = true;
		}
	}

	/**
	 * Same highlighting and isBackorExit handling as setTabSelectionTwo, but it leaves the
	 * fragment alone, so it only updates the highlight.
	 */
	@SuppressLint("NewApi")
	public void setMenuStyle(View view) {
		isBackorExit = false;
		clearSelection();
		if (view == itemHome) {
			itemHome.setBackgroundResource(R.drawable.brirolin_main_menu_left_item_bg_selected);
			itemHome.setColor(getResources().getColor(
					R.color.left_item_color_selected));
			isBackorExit = true;
		} else if (view == itemNear) {
			itemNear.setBackgroundResource(R.drawable.brirolin_main_menu_left_item_bg_selected);
			itemNear.setColor(getResources().getColor(
					R.color.left_item_color_selected));
			isBackorExit = true;
		} else if (view == itemMine) {
			itemMine.setBackgroundResource(R.drawable.brirolin_main_menu_left_item_bg_selected);
			itemMine.setColor(getResources().getColor(
					R.color.left_item_color_selected));
			isBackorExit = true;
		} else if (view == itemJournal) {
			itemJournal.setBackgroundResource(R.drawable.brirolin_main_menu_left_item_bg_selected);
			itemJournal.setColor(getResources().getColor(
					R.color.left_item_color_selected));
			isBackorExit = true;
		} else if (view == itemCheck) {
			itemCheck.setBackgroundResource(R.drawable.brirolin_main_menu_left_item_bg_selected);
			itemCheck.setColor(getResources().getColor(
					R.color.left_item_color_selected));
			isBackorExit = true;
		}
	}

	/**
	 * Puts every entry back to its normal background and text color and clears the menu's
	 * ignored-view list. itemMine is checked because it stays null until openMenu adds it.
	 */
	private void clearSelection() {
		resideMenu.clearIgnoredViewList();

		itemHome.setBackgroundResource(R.drawable.brirolin_main_menu_left_item_bg_normal);
		itemHome.setColor(getResources().getColor(
				R.color.left_item_color_normal));

		itemJournal.setBackgroundResource(R.drawable.brirolin_main_menu_left_item_bg_normal);
		itemJournal
		.setColor(getResources().getColor(R.color.left_item_color_normal));

		itemNear.setBackgroundResource(R.drawable.brirolin_main_menu_left_item_bg_normal);
		itemNear.setColor(getResources().getColor(R.color.left_item_color_normal));

		itemCheck.setBackgroundResource(R.drawable.brirolin_main_menu_left_item_bg_normal);
		itemCheck.setColor(getResources().getColor(R.color.left_item_color_normal));

		if (itemMine != null) {
			itemMine.setBackgroundResource(R.drawable.brirolin_main_menu_left_item_bg_normal);
			itemMine.setColor(getResources()
					.getColor(R.color.left_item_color_normal));
		}
	}

	/**
	 * Adds a hide operation to the caller's transaction for each non-null fragment it checks;
	 * committing is left to the caller.
	 */
	private void hideFragments(FragmentTransaction transaction) {
		if (homeFragment != null) {
			transaction.hide(homeFragment);
		}

		if (settingFragment != null) {
			transaction.hide(settingFragment);
		}

		if (nearFragment != null) {
			transaction.hide(nearFragment);
		}

		if (mineFragment != null) {
			transaction.hide(mineFragment);
		}
		
		if (checkFragment != null) {
			transaction.hide(checkFragment);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		L.i(TAG, "-------MainActivity----onResume--->>>");
	}

	@Override
	protected void onStart() {
		super.onStart();
		L.i(TAG, "-------MainActivity----onStart--->>>");
	}

	@Override
	protected void onStop() {
		super.onStop();
		L.i(TAG, "-------MainActivity----onStop--->>>");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		L.i(TAG, "-------MainActivity----onDestroy--->>>");
	}

	/**
	 * Time of the last back press that showed the exit prompt; onKeyDown compares it with the 2000
	 * ms window.
	 */
	private long mExitTime;

	/**
	 * Only the back key is consumed here; every other key goes to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isHandler = false;
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// With a selection made: if the menu is closed, back opens it; if it is open, the
				// first press shows a prompt and records the time, and a second press within 2000
				// ms exits. Example: mExitTime 0, press at 10000 ms → 10000 > 2000, prompt shown
				// and mExitTime becomes 10000; press at 11500 ms → 1500 is not > 2000, so it
				// quits.
				if (isBackorExit) {
					if (resideMenu.isOpened()) {
						if ((System.currentTimeMillis() - mExitTime) > 2000) {
							T.showShort(this, "再按一次退出程序");
							mExitTime = System.currentTimeMillis();
						} else {
							// The jump preference is reset to "home" before quitting, so the next
							// launch opens the home page.
							PreferencesUtils.putString(this,
									"com.brirolin.labonline.constants",
									"constants.jump.memu", "home");
							new Tools(this);
							Tools.systemQuit();
						}
					} else {
						resideMenu.openMenu(0);
					}
				} else {
					// Without a selection, back only shows a toast and is still consumed; the
					// activity does not close.
					T.showShort(getApplicationContext(), "点击了返回");
				}
				isHandler = true;
				break;
		}
		// Returns true for the back key whichever branch ran.
		return isHandler ? true : super.onKeyDown(keyCode, event);
	}

	/**
	 * 重建并刷新抽屉菜单
	 */
	public void refreshMenu(boolean isOpenFragmentType) {
		// Builds a fresh ResideMenu and attaches it, then replaces the item fields, listeners and
		// fragments just as initView does, so onClick and clearSelection work on the new
		// instances.
		resideMenu = new ResideMenu(this);
		resideMenu.setBackground(R.drawable.brirolin_main_menu_background);
		resideMenu.attachToActivity(this);
		resideMenu.setMenuListener(menuListener);

		 resideMenu.setScaleValue(0.6f);

		// create menu items;
		itemHome = new ResideMenuItem(this,
				R.drawable.brirolin_main_menu_left_fragment_home_icon_normal, "首页");
		resideMenu.addMenuItem(itemHome, 0);
		itemHome.setOnClickListener(this);

		itemJournal = new ResideMenuItem(this,
				R.drawable.brirolin_main_menu_left_fragment_near_icon_normal, "杂志");
		resideMenu.addMenuItem(itemJournal, 0);
		itemJournal.setOnClickListener(this);

		itemNear = new ResideMenuItem(this,
				R.drawable.brirolin_main_menu_left_fragment_near_icon_normal, "技术专栏");
		resideMenu.addMenuItem(itemNear, 0);
		itemNear.setOnClickListener(this);

		itemCheck = new ResideMenuItem(this,
				R.drawable.brirolin_main_menu_left_fragment_near_icon_normal, "e检通产品");
		resideMenu.addMenuItem(itemCheck, 0);
		itemCheck.setOnClickListener(this);
		// 用户中心项留在旧菜单里, 新菜单打开时按登录状态重新添加
		itemMine = null;

		mSetting = resideMenu.getSettingView();
		mSetting.setOnClickListener(this);

		tv_reg = resideMenu.getRegTextView();
		tv_reg.setOnClickListener(this);

		tv_login = resideMenu.getLoginTextView();
		tv_login.setOnClickListener(this);

		// New fragment instances are created, so the rebuilt screen starts from fresh fragments
		// rather than the ones shown before.
		homeFragment = new HomeFragment();
		journalFragment = new JournalFragment();
		settingFragment = new SettingFragment();
		nearFragment = new NeaerFragment();
		mineFragment = new MineFragment();
		checkFragment = new CheckFragment();

		fragmentManager = getSupportFragmentManager();

				// isOpenFragmentType true highlights home and shows the home fragment; false shows
				// settings with nothing highlighted. isBackorExit is not changed here, so back
				// keeps the behavior set by the last selection.
				clearSelection();
				resideMenu.loadUserInfo(this);
				if(isOpenFragmentType)
				{
					itemHome.setBackgroundResource(R.drawable.brirolin_main_menu_left_item_bg_selected);
					itemHome.setColor(getResources().getColor(
							R.color.left_item_color_selected));
					getSupportFragmentManager().beginTransaction()
							.replace(R.id.main_fragment, homeFragment).commit();
				}else{
					getSupportFragmentManager().beginTransaction()
							.replace(R.id.main_fragment, settingFragment).commit();
				}
	}

	/**
	 * Turns the three SHARE_ codes into toasts, and any other code is only logged. It returns
	 * false in every case.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		Log.i("", "what = " + msg.what);
		switch (msg.what) {
		case SHARE_SUCCESS:
			Log.i("", "arg1 = 分享成功");
			Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show();
			break;
		case SHARE_CANCEL:
			Log.i("", "arg1 = 取消分享");
			Toast.makeText(this, "取消分享", Toast.LENGTH_SHORT).show();
			break;
		case SHARE_ERROR:
			Log.i("", "arg1 = 分享错误");
			Toast.makeText(this, "分享错误", Toast.LENGTH_SHORT).show();
			break;
		}

		return false;
	}

	/**
	 * Posts SHARE_CANCEL with this activity as the callback, so handleMessage shows the toast.
	 * Only action code 9 posts a message; other codes are just logged.
	 */
	@Override
	public void onCancel(Platform platform, int action) {
		Log.i("", "onCancel");
		if (action == 9) {
			UIHandler.sendEmptyMessage(SHARE_CANCEL, this);
		}
	}

	/**
	 * Action codes 9 and 1 both post SHARE_SUCCESS; any other code is only logged.
	 */
	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> objMap) {
		Log.i("", "onComplete");
		if (action == 9) {
			UIHandler.sendEmptyMessage(SHARE_SUCCESS, this);
			Log.i("", "响应分享事件");
		}
		if (action == 1) {
			Log.i("", "响应分享文本事件");
			UIHandler.sendEmptyMessage(SHARE_SUCCESS, this);
			Log.i("", "..");
		}
	}

	/**
	 * As in onCancel, only action code 9 posts SHARE_ERROR; the throwable is not used.
	 */
	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
		Log.i("", "onError");
		if (action == 9) {

			UIHandler.sendEmptyMessage(SHARE_ERROR, this);
		}
	}

}
