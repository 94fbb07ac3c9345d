/*
 * Drives the app under Robolectric against the test server. Each test registers or logs in a user,
 * opens the user centre from the side menu and walks its rows: the user info and its edit screens,
 * the collection pager and the comment list. It checks both the views and what the server stores.
 * Set-up data goes straight to the server through post, at the address in the labonline.server
 * property. Screens are chained by following the intent one activity started into the next, so
 * helpers such as userInfo and edit return the newly followed activity.
 */
package com.brirolin.labonline.user;

import static com.brirolin.labonline.TestSupport.click;
import static com.brirolin.labonline.TestSupport.follow;
import static com.brirolin.labonline.TestSupport.toast;
import static com.brirolin.labonline.TestSupport.until;
import static com.brirolin.labonline.user.AccountTest.menuItem;
import static com.brirolin.labonline.user.AccountTest.pickAvatar;
import static com.brirolin.labonline.user.AccountTest.shown;
import static com.brirolin.labonline.user.AccountTest.type;
import static com.brirolin.labonline.user.AccountTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brirolin.labonline.R;
import com.brirolin.labonline.TestSupport;
import com.brirolin.labonline.activity.BrirolinMineMyMagazineActivity;
import com.brirolin.labonline.activity.BrirolinNeaerMymagazineActivity;
import com.brirolin.labonline.activity.BrirolinProductWebView;
import com.brirolin.labonline.activity.BrirolinUserInfoActivity;
import com.brirolin.labonline.activity.BrirolinUserInfoEmailActivity;
import com.brirolin.labonline.activity.BrirolinUserInfoScreennameActivity;
import com.brirolin.labonline.activity.BrirolinUserInfoTelActivity;
import com.brirolin.labonline.activity.BrirolinUserMyCollectionVPActivity;
import com.brirolin.labonline.activity.BrirolinUserMyCommentActivity;
import com.brirolin.labonline.activity.BrirolinUserOfflinevedioActivity;
import com.brirolin.labonline.activity.LoginTransparentActivity;
import com.brirolin.labonline.activity.MainActivity;
import com.brirolin.labonline.adapter.BrirolinUserMyCollectionAdapter;
import com.brirolin.labonline.adapter.BrirolinUserMyProductCollectionAdapter;
import com.brirolin.labonline.common.view.mainmenu.HomeFragment;
import com.brirolin.labonline.common.view.mainmenu.MineFragment;
import com.sun.net.httpserver.HttpServer;

import stubserver.StubServer;

/** The user centre and what it opens (user info and its edit screens, my collections, my comments). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserCentreTest {

	/**
	 * TestSupport.server is called before every test, ahead of any post or log-in made in the test
	 * body.
	 */
	@Before
	public void server() {
		TestSupport.server();
	}

	/** Set-up only: a form POST to the stand-in server; returns the reply. */
	static String post(String path, String... pairs) throws Exception {
		StringBuilder body = new StringBuilder();
		// Pairs are read as name, value, name, value, and an odd count makes pairs[i + 1] throw
		// ArrayIndexOutOfBoundsException. Only values are URL-encoded; names go in as given, so
		// ("a", "x y", "b", "1") gives a=x+y&b=1.
		for (int i = 0; i < pairs.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
		}
		// The path is appended to the labonline.server property as it stands, so the two must join
		// with one slash. A missing property gives the text null in front of the path and a
		// MalformedURLException.
		HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("labonline.server") + path).openConnection();
		// With output enabled, writing the body turns the request into a POST.
		c.setDoOutput(true);
		c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
		// Reading the input stream sends the request and waits for the reply. A status of 400 or
		// above makes getInputStream throw IOException, so a refused set-up request fails the test
		// right here.
		return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	/**
	 * The first test compares this int directly with shown(avatar), so the avatar the user centre
	 * displays must come back as exactly this colour.
	 */
	static final int AVATAR = 0x00A0A0;

	/** Set-up only: registers a user with nickname, phone, e-mail and a 200 px avatar of one colour; returns its name. */
	static String userWithAvatar() throws Exception {
		// TYPE_INT_RGB has no alpha channel, so every pixel of the 200 by 200 square is the opaque
		// AVATAR colour.
		BufferedImage img = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
		Graphics g = img.getGraphics();
		g.setColor(new Color(AVATAR));
		g.fillRect(0, 0, 200, 200);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(img, "png", png);
		// nanoTime gives a fresh username on each call, so registrations from different tests
		// don't clash. The nickname is the same name with a fixed prefix, which the tests later
		// expect verbatim.
		String name = "c" + System.nanoTime();
		// The avatar is sent in the usericon field as Base64 of the PNG bytes. The reply text is
		// ignored, so a refusal sent with a success status only shows up later, at log-in.
		post("/hyController/insertHyyh.do", "username", name, "password", "123456", "nickname", "老" + name, "phone", "13800001111",
				"email", name + "@example.com", "usericon", Base64.getEncoder().encodeToString(png.toByteArray()));
		return name;
	}

	/** Logs in through the app and opens the user centre from the side menu. */
	static MainActivity userCentre(String name) {
		// The menu entry is found by its label; the log-out tests expect the same lookup to give
		// null after logging out and a view again after logging back in.
		MainActivity main = TestSupport.logIn(name);
		click(menuItem(main, "用户中心"));
		return main;
	}

	/**
	 * Class name of the activity that from last started, read from the component of the intent
	 * TestSupport.started returns; an intent with no explicit component would throw
	 * NullPointerException here.
	 */
	static String started(Activity from) {
		return TestSupport.started(from).getComponent().getClassName();
	}

	/**
	 * Clicking the avatar in the user centre starts the user info, and follow(main, ...) returns
	 * that started activity so its views can be read.
	 */
	static BrirolinUserInfoActivity userInfo(String name) {
		MainActivity main = userCentre(name);
		click(main.findViewById(R.id.brirolin_fragment_user_userimg));
		return follow(main, BrirolinUserInfoActivity.class);
	}

	/**
	 * Assumes the id names a TextView in a's content: a missing view gives NullPointerException,
	 * another view type a ClassCastException.
	 */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void theUserCentreShowsTheUserOpensItsRowsAndLogsOut() throws Exception {
		String name = userWithAvatar();
		MainActivity main = userCentre(name);
		assertEquals("老" + name, text(main, R.id.brirolin_fragment_user_username));
		ImageView avatar = (ImageView) main.findViewById(R.id.brirolin_fragment_user_userimg);
		// The avatar is polled rather than asserted once, since it may not be shown yet when the
		// name already is.
		until("the avatar", () -> shown(avatar) == AVATAR);
		// rows and opens are parallel arrays: clicking the i-th row must start the i-th class, so
		// the comment row at index 3 starts BrirolinUserMyCommentActivity. A new row needs its
		// class at the same index.
		int[] rows = { R.id.brirolin_fragment_user_userimg, R.id.brirolin_fragment_user_ll_magazine, R.id.brirolin_fragment_user_ll_collect,
				R.id.brirolin_fragment_user_ll_comment, R.id.brirolin_fragment_user_ll_video };
		Class<?>[] opens = { BrirolinUserInfoActivity.class, BrirolinMineMyMagazineActivity.class, BrirolinUserMyCollectionVPActivity.class,
				BrirolinUserMyCommentActivity.class, BrirolinUserOfflinevedioActivity.class };
		for (int i = 0; i < rows.length; i++) {
			click(main.findViewById(rows[i]));
			assertEquals(opens[i].getName(), started(main));
		}
		click(main.findViewById(R.id.brirolin_fragment_user_ll_quit));
		Dialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// Cancel must close the dialog and keep the user logged in, so the stored name still
		// equals the registered one.
		click(ask.findViewById(R.id.brirolin_dialog_exit_btn_cancle));
		assertFalse(ask.isShowing());
		assertEquals(name, user("name"));
		click(main.findViewById(R.id.brirolin_fragment_user_ll_quit));
		// The dialog is fetched again because the second quit click opens a new one; the cancelled
		// dialog is no longer showing.
		ask = ShadowAlertDialog.getLatestAlertDialog();
		click(ask.findViewById(R.id.brirolin_dialog_exit_btn_ok));
		// After confirming, the stored id becomes "-1", the main slot holds HomeFragment, the
		// user-centre entry is gone and the register-or-login area is visible.
		assertEquals("-1", user("id"));
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_fragment) instanceof HomeFragment);
		assertNull(menuItem(main, "用户中心"));
		assertEquals(View.VISIBLE, main.findViewById(R.id.user_reg_or_login_layout).getVisibility());
	}

	@Test
	public void userInfoShowsTheUserAndSendsANewAvatarFromGalleryOrCamera() throws Exception {
		String name = userWithAvatar();
		BrirolinUserInfoActivity info = userInfo(name);
		assertEquals(name, text(info, R.id.brirolin_activity_userinfo_tv_username));
		assertEquals("老" + name, text(info, R.id.brirolin_activity_userinfo_tv_screenname));
		assertEquals("13800001111", text(info, R.id.brirolin_activity_userinfo_tv_tel));
		assertEquals(name + "@example.com", text(info, R.id.brirolin_activity_userinfo_tv_mail));
		View icon = info.findViewById(R.id.brirolin_activity_userinfo_img_userimg);
		// Each pick must replace the stored portrait URL, so a save that kept the old address
		// fails the inequality checks below.
		String before = user("head.portrait");
		pickAvatar(info, icon, 0, 0x0000C0);
		toast("头像保存成功");
		String gallery = user("head.portrait");
		assertFalse(gallery.equals(before));
		// The stored image is fetched from its URL and sampled at (100, 100). Masking with
		// 0xFFFFFF drops the alpha byte getRGB returns, so 0xFF0000C0 compares equal to 0x0000C0.
		assertEquals(0x0000C0, ImageIO.read(new URL(gallery)).getRGB(100, 100) & 0xFFFFFF);
		// Toasts are cleared so the next toast check sees the second save's message, not the first
		// one's.
		ShadowToast.reset();
		pickAvatar(info, icon, 1, 0xC00000);
		toast("头像保存成功");
		String camera = user("head.portrait");
		assertFalse(camera.equals(gallery));
		assertEquals(0xC00000, ImageIO.read(new URL(camera)).getRGB(100, 100) & 0xFFFFFF);
		String login = post("/hyController/login.do", "username", name, "password", "123456");
		// The login reply writes slashes as \/, so the URL is matched in that form; passing the
		// reply as the message prints it on failure.
		assertTrue(login, login.contains(camera.replace("/", "\\/")));
	}

	/** Opens one edit screen from the user info, refuses a bad value, saves a good one, and returns to the user info. */
	static BrirolinUserInfoActivity edit(BrirolinUserInfoActivity info, int row, Class<? extends Activity> screen, int field, String bad,
			String refused, String good) {
		click(info.findViewById(row));
		// Opening an edit screen finishes the user info, which is why edit returns a freshly
		// followed user info instead of reusing info.
		assertTrue(info.isFinishing());
		Activity edit = follow(info, screen);
		type(edit, field, bad);
		click(edit.findViewById(R.id.brirolin_activity_userinfo_save_iv));
		toast(refused);
		// A refused value must keep the edit screen open, so the good value is typed on the same
		// screen.
		assertFalse(edit.isFinishing());
		// Reset so that only toasts from the second save are checked.
		ShadowToast.reset();
		type(edit, field, good);
		click(edit.findViewById(R.id.brirolin_activity_userinfo_save_iv));
		toast("更改完成");
		// The good save starts a new user info from the edit screen, and callers must use that one
		// from here on.
		return follow(edit, BrirolinUserInfoActivity.class);
	}

	@Test
	public void nicknamePhoneAndEmailAreCheckedSentStoredAndShown() throws Exception {
		String name = userWithAvatar();
		BrirolinUserInfoActivity info = userInfo(name);
		// info is reassigned after each call because edit finishes the old one. The refused inputs
		// show the rules kept: a nickname of only a space, a seven-digit phone and an address
		// ending in @.
		info = edit(info, R.id.brirolin_activity_userinfo_ll_screenname, BrirolinUserInfoScreennameActivity.class,
				R.id.brirolin_activity_userinfo_screenname_et, " ", "昵称不能为空", "新昵称");
		assertEquals("新昵称", text(info, R.id.brirolin_activity_userinfo_tv_screenname));
		info = edit(info, R.id.brirolin_activity_userinfo_ll_tel, BrirolinUserInfoTelActivity.class, R.id.brirolin_activity_userinfo_tel_et,
				"1380000", "请输入正确的手机号", "13911112222");
		assertEquals("13911112222", text(info, R.id.brirolin_activity_userinfo_tv_tel));
		info = edit(info, R.id.brirolin_activity_userinfo_ll_email, BrirolinUserInfoEmailActivity.class,
				R.id.brirolin_activity_userinfo_email_et, "new@", "请输入正确的邮箱", "new@example.com");
		assertEquals("new@example.com", text(info, R.id.brirolin_activity_userinfo_tv_mail));
		// Logging in directly shows what the server stored, so the edits must have been sent, not
		// only shown.
		String login = post("/hyController/login.do", "username", name, "password", "123456");
		assertTrue(login, login.contains("\"nickname\":\"新昵称\"") && login.contains("13911112222") && login.contains("new@example.com"));
	}

	@Test
	public void theEmailScreenWaitsForASlowReplySoTheUserInfoShowsTheNewEmail() throws Exception {
		BrirolinUserInfoActivity info = userInfo(userWithAvatar());
		click(info.findViewById(R.id.brirolin_activity_userinfo_ll_email));
		Activity edit = follow(info, BrirolinUserInfoEmailActivity.class);
		type(edit, R.id.brirolin_activity_userinfo_email_et, "late@example.com");
		// The usual server is stopped so the slow one can bind to the same host and port;
		// otherwise HttpServer.create would fail with the address in use.
		StubServer.stop();
		URI uri = URI.create(System.getProperty("labonline.server"));
		HttpServer slow = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
		// Every path gets respCode 1000 after a 1500 ms delay, so the test can tell whether the
		// email screen waits for the reply before opening the user info.
		slow.createContext("/", exchange -> {
			byte[] ok = "{\"respCode\":1000}".getBytes(StandardCharsets.UTF_8);
			try {
				Thread.sleep(1500);
			} catch (InterruptedException e) {
				// Restoring the interrupt flag keeps the interruption visible to the handler
				// thread instead of swallowing it.
				Thread.currentThread().interrupt();
			}
			exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
			// The length is declared up front, so exactly ok.length bytes are sent before close
			// ends the exchange.
			exchange.sendResponseHeaders(200, ok.length);
			exchange.getResponseBody().write(ok);
			exchange.close();
		});
		slow.start();
		try {
			click(edit.findViewById(R.id.brirolin_activity_userinfo_save_iv));
			// Polled because the user info should only start after the delayed reply; the next
			// check needs the new email already on it.
			until("the user info", () -> shadowOf(edit).peekNextStartedActivity() != null);
			assertEquals("late@example.com", text(follow(edit, BrirolinUserInfoActivity.class), R.id.brirolin_activity_userinfo_tv_mail));
		} finally {
			// Runs even when an assertion fails. stop(0) frees the port at once so ensureStarted
			// can bring the usual server back for later tests.
			slow.stop(0);
			StubServer.ensureStarted();
		}
	}

	/**
	 * Picks a page by the class of its list's adapter, not by child position. Returns null while
	 * no such page is built, and every child is assumed to hold the list id, or a
	 * NullPointerException follows.
	 */
	static ListView page(ViewPager pager, Class<?> adapter) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			ListView list = (ListView) pager.getChildAt(i).findViewById(R.id.brirolin_mine_mycollection_viewpager_list_listview);
			if (adapter.isInstance(list.getAdapter())) {
				return list;
			}
		}
		return null;
	}

	static View row(ListView list, int pos, int id) {
		// A fresh row view is built on each call, so two calls for the same position give
		// different view objects.
		return list.getAdapter().getView(pos, null, list).findViewById(id);
	}

	@Test
	public void myCollectionsOpenAndDeleteCollectedArticlesAndProducts() throws Exception {
		String name = TestSupport.newUser();
		MainActivity main = userCentre(name);
		String id = user("id");
		// Two articles and one product are collected for this user directly on the server;
		// products go through a different controller path.
		post("/hyController/insertWdsc.do", "userid", id, "articleid", "a10");
		post("/hyController/insertWdsc.do", "userid", id, "articleid", "a2");
		post("/ejtController/insertWdsc.do", "userid", id, "productid", "p1");
		click(main.findViewById(R.id.brirolin_fragment_user_ll_collect));
		BrirolinUserMyCollectionVPActivity vp = follow(main, BrirolinUserMyCollectionVPActivity.class);
		ViewPager pager = (ViewPager) vp.findViewById(R.id.brirolin_activity_mine_vp_collection_viewpager);
		// page is called again inside the condition because the page may still be missing on the
		// first polls.
		until("the collections", () -> page(pager, BrirolinUserMyCollectionAdapter.class) != null
				&& page(pager, BrirolinUserMyCollectionAdapter.class).getAdapter().getCount() == 2);
		ListView articles = page(pager, BrirolinUserMyCollectionAdapter.class);
		ListView products = page(pager, BrirolinUserMyProductCollectionAdapter.class);
		// Row 0 holds a2 and row 1 holds a10, as the click checks below confirm.
		assertEquals("参考区间建立的常见问题", ((TextView) row(articles, 0, R.id.brirolin_mine_mycollection_tv_article)).getText().toString());
		assertEquals("作者：刘洋", ((TextView) row(articles, 1, R.id.brirolin_mine_mycollection_tv_author)).getText().toString());
		assertEquals(1, products.getAdapter().getCount());

		// The two articles open differently: row 1 (a10) starts BrirolinNeaerMymagazineActivity at
		// once, while row 0 (a2) starts the PDF viewer only after a wait, hence until before
		// reading its intent.
		click(row(articles, 1, R.id.brirolin_mine_mycollection_ll_jump));
		Intent web = TestSupport.started(vp);
		assertEquals(BrirolinNeaerMymagazineActivity.class.getName(), web.getComponent().getClassName());
		assertTrue(web.getStringExtra("data").contains("\"a10\""));
		click(row(articles, 0, R.id.brirolin_mine_mycollection_ll_jump));
		until("the PDF", () -> shadowOf(vp).peekNextStartedActivity() != null);
		Intent pdf = TestSupport.started(vp);
		assertEquals("org.vudroid.pdfdroid.PdfViewerActivity", pdf.getComponent().getClassName());
		assertTrue(pdf.getStringExtra("pdfsavepath").endsWith(".pdf") && pdf.getStringExtra("data").contains("\"a2\""));
		click(row(products, 0, R.id.brirolin_mine_myproductcollection_listviewitem_ll_jump));
		Intent product = TestSupport.started(vp);
		assertEquals(BrirolinProductWebView.class.getName(), product.getComponent().getClassName());
		assertTrue(product.getStringExtra("product").contains("\"p1\""));

		// The first delete is dismissed with the cuohao button and must leave the list unchanged;
		// only the second, confirmed with duihao, removes row 0.
		click(row(articles, 0, R.id.brirolin_mine_mycollection_iv_delete));
		click(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.brirolin_dialog_delete_iv_cuohao));
		click(row(articles, 0, R.id.brirolin_mine_mycollection_iv_delete));
		click(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.brirolin_dialog_delete_iv_duihao));
		toast("删除成功");
		// The page is looked up again after the delete; the one article left is a10, with the
		// other title.
		ListView left = page(pager, BrirolinUserMyCollectionAdapter.class);
		assertEquals(1, left.getAdapter().getCount());
		assertEquals("糖化血红蛋白检测的标准化", ((TextView) row(left, 0, R.id.brirolin_mine_mycollection_tv_article)).getText().toString());
		ShadowToast.reset();
		click(row(products, 0, R.id.brirolin_brirolin_mine_myproductcollection_listviewitem_iv_delete));
		click(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.brirolin_dialog_delete_iv_duihao));
		toast("删除成功");
		// After the only product is deleted, the pager must be on item 1 and the product list must
		// be empty.
		assertEquals(1, pager.getCurrentItem());
		assertEquals(0, page(pager, BrirolinUserMyProductCollectionAdapter.class).getAdapter().getCount());
		// The server's list must still hold a10 but neither a2 nor p1, even though p1 was added
		// through the ejtController path.
		String left2 = post("/hyController/queryWdscList.do", "userid", id);
		assertTrue(left2, left2.contains("\"a10\"") && !left2.contains("\"a2\"") && !left2.contains("\"p1\""));
	}

	@Test
	public void aPdfThatFailsToDownloadOpensNoPdfDownloadedBefore() throws Exception {
		MainActivity main = userCentre(TestSupport.newUser());
		post("/hyController/insertWdsc.do", "userid", user("id"), "articleid", "a2");
		post("/hyController/insertWdsc.do", "userid", user("id"), "articleid", "a4");
		click(main.findViewById(R.id.brirolin_fragment_user_ll_collect));
		BrirolinUserMyCollectionVPActivity vp = follow(main, BrirolinUserMyCollectionVPActivity.class);
		ViewPager pager = (ViewPager) vp.findViewById(R.id.brirolin_activity_mine_vp_collection_viewpager);
		until("the collections", () -> page(pager, BrirolinUserMyCollectionAdapter.class) != null
				&& page(pager, BrirolinUserMyCollectionAdapter.class).getAdapter().getCount() == 2);
		ListView articles = page(pager, BrirolinUserMyCollectionAdapter.class);
		click(row(articles, 0, R.id.brirolin_mine_mycollection_ll_jump));
		// getNextStartedActivity removes the intent from the queue, so the first PDF's start is
		// used up and can't satisfy the null check at the end.
		until("the first PDF", () -> shadowOf(vp).getNextStartedActivity() != null);
		// While failingServer answers 404, the second article's download fails. The dialog must
		// close and no activity may start, so the PDF opened earlier is not shown in its place.
		try (AutoCloseable down = TestSupport.failingServer(404, "")) {
			click(row(articles, 1, R.id.brirolin_mine_mycollection_ll_jump));
			until("the failed download", () -> !ShadowDialog.getLatestDialog().isShowing());
			assertNull(shadowOf(vp).getNextStartedActivity());
		}
	}

	@Test
	public void theUserCentreIsBackInTheMenuAfterLoggingOutAndInOnTheOverlay() throws Exception {
		String name = TestSupport.newUser();
		MainActivity main = userCentre(name);
		click(main.findViewById(R.id.brirolin_fragment_user_ll_quit));
		click(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.brirolin_dialog_exit_btn_ok));
		// The overlay is built on its own, not started from main, so the checks below show main
		// updating its menu after a log-in made elsewhere.
		LoginTransparentActivity overlay = Robolectric.buildActivity(LoginTransparentActivity.class).setup().get();
		type(overlay, R.id.activity_login_transparent_username, name);
		type(overlay, R.id.activity_login_transparent_password, "123456");
		click(overlay.findViewById(R.id.activity_login_transparent_login));
		// The overlay finishes only after the log-in has been handled, so the test polls for it.
		until("the overlay closes", overlay::isFinishing);
		View mine = menuItem(main, "用户中心");
		assertTrue(mine != null);
		click(mine);
		// Clicking the restored entry must put MineFragment in the main fragment slot.
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_fragment) instanceof MineFragment);
	}

	@Test
	public void myCommentsCloseTheSpinnerAndSayWhenTheReplyGivesNoList() throws Exception {
		// Three replies without a usable comment list: non-JSON text, a respCode other than 1000,
		// and a success code with one item holding only text. Each must give the same error toast
		// and leave no dialog showing.
		for (String body : new String[] { "<html>error</html>", "{\"respCode\":1001}", "{\"respCode\":1000,\"list\":[{\"text\":\"x\"}]}" }) {
			// Each reply gets its own server, closed after its round; toasts are reset per round
			// so each check sees only this body's toast.
			try (AutoCloseable down = TestSupport.failingServer(200, body)) {
				ShadowToast.reset();
				Robolectric.buildActivity(BrirolinUserMyCommentActivity.class).setup();
				toast("获取数据异常");
				// The body is the failure message, so it names the reply that left the dialog
				// showing.
				assertFalse(body, ShadowDialog.getLatestDialog().isShowing());
			}
		}
	}

	@Test
	public void myCommentsListTheUsersCommentsNewestFirstWithTheirArticles() throws Exception {
		// Uses the existing demo account, which already holds comments. The new text gets a
		// nanoTime suffix, so it is unique and must be listed first.
		MainActivity main = userCentre("demo");
		String text = "评论" + System.nanoTime();
		post("/hyController/insertPl.do", "articleid", "a10", "userid", user("id"), "text", text);
		click(main.findViewById(R.id.brirolin_fragment_user_ll_comment));
		BrirolinUserMyCommentActivity comments = follow(main, BrirolinUserMyCommentActivity.class);
		ListView list = (ListView) comments.findViewById(R.id.brirolin_activity_mine_mycomment_lv);
		// At least two rows are needed: the new comment plus the older ones on the account.
		until("the comments", () -> list.getAdapter() != null && list.getAdapter().getCount() >= 2);
		View first = list.getAdapter().getView(0, null, list);
		assertEquals(text, ((TextView) first.findViewById(R.id.brirolin_mine_mycomment_listview_item_usercomment)).getText().toString());
		assertEquals("糖化血红蛋白检测的标准化", ((TextView) first.findViewById(R.id.brirolin_mine_mycomment_listview_item_commentarticle)).getText().toString());
		assertEquals("作者：刘洋", ((TextView) first.findViewById(R.id.brirolin_mine_mycomment_listview_item_articleauthor)).getText().toString());
		// The last row is the oldest comment; its author line starts with a different label than
		// the first row's author line.
		View last = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		assertEquals("总结得很实用，收藏了。", ((TextView) last.findViewById(R.id.brirolin_mine_mycomment_listview_item_usercomment)).getText().toString());
		assertTrue(((TextView) last.findViewById(R.id.brirolin_mine_mycomment_listview_item_articleauthor)).getText().toString().startsWith("发布时间："));
	}
}
