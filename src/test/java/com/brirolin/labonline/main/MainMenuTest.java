/*
 * Drives the real MainActivity under Robolectric against the test server to check which page it
 * opens first, how the side menu lists and highlights its pages, what the menu shows logged out
 * and logged in, and how the back key behaves. The static helpers are shared with
 * MainSettingsTest: start builds the activity, page waits for the fragment in R.id.main_fragment,
 * openMenu presses that page's menu button, and highlighted reads the selection back from the item
 * text colours. Every test needs the server that the @Before method brings up.
 */
package com.brirolin.labonline.main;

import static com.brirolin.labonline.TestSupport.app;
import static com.brirolin.labonline.TestSupport.click;
import static com.brirolin.labonline.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirolin.labonline.R;
import com.brirolin.labonline.TestSupport;
import com.brirolin.labonline.activity.LoginActivity;
import com.brirolin.labonline.activity.MainActivity;
import com.brirolin.labonline.activity.RegisterActivity;
import com.brirolin.labonline.common.constants.BuildConfig;
import com.brirolin.labonline.common.utils.PreferencesUtils;
import com.brirolin.labonline.common.view.mainmenu.CheckFragment;
import com.brirolin.labonline.common.view.mainmenu.HomeFragment;
import com.brirolin.labonline.common.view.mainmenu.JournalFragment;
import com.brirolin.labonline.common.view.mainmenu.MineFragment;
import com.brirolin.labonline.common.view.mainmenu.NeaerFragment;
import com.brirolin.labonline.common.view.mainmenu.ResideMenu;
import com.brirolin.labonline.common.view.mainmenu.ResideMenuItem;
import com.brirolin.labonline.common.view.mainmenu.SettingFragment;

/** The main window's start page, side menu and back key. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

	/**
	 * Preference file and key from which MainActivity picks its first page; tests write it before
	 * start and read it back after quitting.
	 */
	static final String CONSTANTS = "com.brirolin.labonline.constants", JUMP = "constants.jump.memu";

	/**
	 * Runs before each test, so every test starts with the server in place.
	 */
	@Before
	public void server() {
		TestSupport.server();
	}

	/**
	 * A null jump writes nothing, so the preference keeps whatever an earlier call in the same
	 * test stored; setup() takes the activity through create, start and resume before it is
	 * returned.
	 */
	static MainActivity start(String jump) {
		if (jump != null) {
			PreferencesUtils.putString(app(), CONSTANTS, JUMP, jump);
		}
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	static Fragment page(MainActivity main) {
		// Polls through until so a fragment that is only committed later is still found; the
		// lookup is then repeated so the caller gets the current fragment.
		until("a page", () -> main.getSupportFragmentManager().findFragmentById(R.id.main_fragment) != null);
		return main.getSupportFragmentManager().findFragmentById(R.id.main_fragment);
	}

	/** Opens the menu with the menu button of the page shown. */
	static ResideMenu openMenu(MainActivity main) {
		// Goes through the shown page's own menu button, so it fails with a NullPointerException
		// if that page has no view or no R.id.title_btn_menu.
		click(page(main).getView().findViewById(R.id.title_btn_menu));
		assertTrue(main.getResideMenu().isOpened());
		return main.getResideMenu();
	}

	static String title(ResideMenuItem item) {
		return ((TextView) item.findViewById(R.id.tv_title)).getText().toString();
	}

	/** The titles of the highlighted menu items. */
	static List<String> highlighted(MainActivity main) {
		// An item counts as highlighted only when its title colour equals left_item_color_selected
		// exactly, so this returns an empty list when the settings page is shown and no item
		// matches.
		int selected = app().getResources().getColor(R.color.left_item_color_selected);
		List<String> out = new ArrayList<>();
		// Reads the menu's current items, so a row added after login is included once the menu has
		// been rebuilt.
		for (ResideMenuItem item : main.getResideMenu().getMenuItems(0)) {
			if (((TextView) item.findViewById(R.id.tv_title)).getCurrentTextColor() == selected) {
				out.add(title(item));
			}
		}
		return out;
	}

	static ResideMenuItem item(MainActivity main, String title) {
		for (ResideMenuItem item : main.getResideMenu().getMenuItems(0)) {
			if (title(item).equals(title)) {
				return item;
			}
		}
		// Throwing AssertionError makes a missing title fail the test instead of returning null.
		throw new AssertionError("no menu item " + title);
	}

	static boolean back(MainActivity main) {
		// Returns what dispatchKeyEvent returns; only the ACTION_DOWN event is sent, so the back
		// handling is checked on the key press alone.
		return main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void startPageIsTheOneTheJumpPreferenceNames() {
		// Each row holds the jump value, the expected page class and the expected highlighted
		// title; "setting" has no menu item and so expects none, and both an unknown value and
		// null fall back to the home page.
		Object[][] cases = { { "home", HomeFragment.class, "首页" }, { "previous", JournalFragment.class, "杂志" },
				{ "skill", NeaerFragment.class, "技术专栏" }, { "check", CheckFragment.class, "e检通产品" },
				{ "setting", SettingFragment.class, null }, { "elsewhere", HomeFragment.class, "首页" }, { null, HomeFragment.class, "首页" } };
		// All cases run in one test, so the null case comes after "elsewhere" and start leaves
		// that earlier value stored.
		for (Object[] c : cases) {
			MainActivity main = start((String) c[0]);
			assertSame("jump " + c[0], c[1], page(main).getClass());
			assertEquals("jump " + c[0], c[2] == null ? Arrays.asList() : Arrays.asList(c[2]), highlighted(main));
		}
	}

	@Test
	public void sideMenuOpensFromEachPageAndEachItemShowsItsPageHighlighted() {
		MainActivity main = start(null);
		ResideMenu menu = openMenu(main);
		List<String> titles = new ArrayList<>();
		for (ResideMenuItem item : menu.getMenuItems(0)) {
			titles.add(title(item));
		}
		// The menu starts with exactly these four items, in this order, before any login.
		assertEquals(Arrays.asList("首页", "杂志", "技术专栏", "e检通产品"), titles);
		assertEquals(View.VISIBLE, menu.getSettingView().getVisibility());
		// Home is clicked last, so the loop ends on the starting page after visiting every other
		// one.
		Object[][] items = { { "杂志", JournalFragment.class }, { "技术专栏", NeaerFragment.class }, { "e检通产品", CheckFragment.class },
				{ "首页", HomeFragment.class } };
		for (Object[] c : items) {
			click(item(main, (String) c[0]));
			// Picking an item must close the menu, which is why openMenu is called again at the
			// end of each pass.
			assertFalse(menu.isOpened());
			assertSame(c[1], page(main).getClass());
			assertEquals(Arrays.asList(c[0]), highlighted(main));
			openMenu(main);
		}
		// The settings row is not among the items, so after it is picked no title is highlighted.
		click(menu.getSettingView());
		assertSame(SettingFragment.class, page(main).getClass());
		assertEquals(Arrays.asList(), highlighted(main));
		openMenu(main);
	}

	@Test
	public void loggedOutMenuOffersRegisterAndLogin() {
		MainActivity main = start(null);
		ResideMenu menu = openMenu(main);
		assertEquals(View.VISIBLE, menu.findViewById(R.id.user_reg_or_login_layout).getVisibility());
		assertEquals(View.GONE, menu.findViewById(R.id.tvUserName).getVisibility());
		// Registering hands over to RegisterActivity, tagged with sourcePage "main", and finishes
		// the main activity, so login is checked on a fresh activity.
		click(menu.getRegTextView());
		Intent register = TestSupport.started(main);
		assertEquals(RegisterActivity.class.getName(), register.getComponent().getClassName());
		assertEquals("main", register.getStringExtra("sourcePage"));
		assertTrue(main.isFinishing());
		MainActivity again = start(null);
		click(openMenu(again).getLoginTextView());
		assertEquals(LoginActivity.class.getName(), TestSupport.started(again).getComponent().getClassName());
	}

	@Test
	public void loggedInMenuShowsNicknameAvatarAndUserCentreOnce() throws Exception {
		// nanoTime makes the username unique on the server between runs; the nickname reuses its
		// last four characters.
		String name = "n" + System.nanoTime();
		register(name, "小检" + name.substring(name.length() - 4));
		MainActivity main = TestSupport.logIn(name);
		// Before the menu is opened there are still only the four items; the user row appears once
		// the menu is opened.
		assertEquals(4, main.getResideMenu().getMenuItems(0).size());
		ResideMenu menu = openMenu(main);
		TextView shown = (TextView) menu.findViewById(R.id.tvUserName);
		assertEquals(View.VISIBLE, shown.getVisibility());
		assertEquals("小检" + name.substring(name.length() - 4), shown.getText().toString());
		assertEquals(View.GONE, menu.findViewById(R.id.user_reg_or_login_layout).getVisibility());
		ImageView avatar = (ImageView) menu.findViewById(R.id.brirolin_user_head_icon);
		// The avatar loads after the menu opens; a bitmap width of 9 shows that it is the 9x7
		// image uploaded by register.
		until("the avatar", () -> {
			Drawable d = avatar.getDrawable();
			return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 9;
		});
		// After the first opening the user centre is the fifth item, at index 4.
		assertEquals("用户中心", title(menu.getMenuItems(0).get(4)));
		menu.closeMenu();
		openMenu(main);
		// Closing and reopening must leave five items, so the user centre row is never added
		// twice.
		assertEquals(5, menu.getMenuItems(0).size());
		click(item(main, "用户中心"));
		assertSame(MineFragment.class, page(main).getClass());
		assertEquals(Arrays.asList("用户中心"), highlighted(main));
		openMenu(main);
	}

	@Test
	public void backOpensTheMenuThenTwoPressesWithinTwoSecondsQuit() {
		// Starting on the "skill" page shows that quitting resets the stored jump preference to
		// "home".
		MainActivity main = start("skill");
		// The first back press is handled and only opens the menu, without a toast.
		assertTrue(back(main));
		assertTrue(main.getResideMenu().isOpened());
		assertEquals(0, ShadowToast.shownToastCount());
		back(main);
		// The second press shows the exit hint.
		TestSupport.toast("再按一次退出程序");
		// The app reads the wall clock, which Robolectric does not fake: let more than 2 s pass.
		long hinted = System.currentTimeMillis();
		// Waits for more than 2 s of real time so that the next press is too late to quit.
		until("2 s", () -> System.currentTimeMillis() - hinted > 2100);
		// This late press shows the hint again, giving two toasts, and keeps the process and the
		// stored "skill" value.
		back(main);
		assertEquals(2, ShadowToast.shownToastCount());
		assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
		assertEquals("skill", PreferencesUtils.getString(app(), CONSTANTS, JUMP, null));
		// A press within 2 s of the previous hint kills the process, stores "home" and adds no
		// third toast.
		back(main);
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
		assertEquals("home", PreferencesUtils.getString(app(), CONSTANTS, JUMP, null));
		assertEquals(2, ShadowToast.shownToastCount());
	}

	/** Registers a user with a nickname and a 9x7 avatar on the server (set-up only). */
	static void register(String name, String nickname) throws Exception {
		// Builds an all-black 9x7 RGB PNG in memory to serve as the user's avatar.
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(9, 7, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
		HttpURLConnection c = (HttpURLConnection) new URL(BuildConfig.BRIROLIN_INTERFACE_REG).openConnection();
		c.setDoOutput(true);
		// The form fields go in one body: nickname and avatar are URL-encoded, the avatar first as
		// Base64, and phone and email are left empty.
		c.getOutputStream().write(("username=" + name + "&password=123456&phone=&email=&nickname=" + URLEncoder.encode(nickname, "UTF-8")
				+ "&usericon=" + URLEncoder.encode(java.util.Base64.getEncoder().encodeToString(png.toByteArray()), "UTF-8")).getBytes("UTF-8"));
		// Reading the response makes the request actually complete, and an HTTP error status from
		// HttpURLConnection makes this throw, failing the set-up.
		c.getInputStream().readAllBytes();
	}
}
