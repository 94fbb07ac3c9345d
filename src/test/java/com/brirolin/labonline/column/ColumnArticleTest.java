/*
 * Exercises the article screen that rows of the column page open, driven through the real UI
 * against the stub server. The static helpers chain together: columnPage and tap from
 * ColumnPageTest reach a row, article follows the intent that row starts, and loggedInArticle does
 * the same after registering and logging in a new user. Effects on the server, such as the read
 * count and stored comments, are checked through direct HTTP requests or by opening a screen
 * again.
 */
package com.brirolin.labonline.column;

import static com.brirolin.labonline.column.ColumnPageTest.columnPage;
import static com.brirolin.labonline.column.ColumnPageTest.row;
import static com.brirolin.labonline.column.ColumnPageTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brirolin.labonline.R;
import com.brirolin.labonline.TestSupport;
import com.brirolin.labonline.activity.BrirolinNeaerMymagazineActivity;
import com.brirolin.labonline.activity.BrirolinNearTypeMagazineActivity;
import com.brirolin.labonline.activity.BrirolinSkillMymagazineCommentActivity;
import com.brirolin.labonline.activity.LoginTransparentActivity;
import com.brirolin.labonline.activity.MainActivity;
import com.brirolin.labonline.common.constants.BuildConfig;
import com.brirolin.labonline.common.view.mainmenu.HomeFragment;
import com.brirolin.labonline.common.view.mainmenu.NeaerFragment;
import com.brirolin.labonline.dao.ArticleDaoImp;
import com.brirolin.labonline.entity.BrirolinArticleEntity;

import stubserver.StubServer;

/** The article page (read count, collect, comment, share, video download, back) and its comments. */
@RunWith(RobolectricTestRunner.class)
public class ColumnArticleTest {

	@Before
	public void server() {
		TestSupport.server();
	}

	/** The article page of row `row` of the column page (2: a21 with a video, 3: a22 without). */
	static BrirolinNeaerMymagazineActivity article(MainActivity main, int row) {
		// Tapping an article row makes MainActivity start the article screen, which follow then
		// builds from that intent.
		tap(columnPage(main), row);
		return TestSupport.follow(main, BrirolinNeaerMymagazineActivity.class);
	}

	static BrirolinNeaerMymagazineActivity loggedInArticle(int row) throws Exception {
		return article(TestSupport.logIn(TestSupport.newUser()), row);
	}

	static void press(Activity page, int id) {
		// The click also idles the main looper, so work posted by the click handler has run when
		// press returns.
		TestSupport.click(page.findViewById(id));
	}

	/** The server's read count of an article of column c1 (page 1), asked directly. */
	static int reads(String articleid) {
		try {
			// Asks the same list endpoint the column screen uses, so the count is the server's and
			// not the screen's.
			HttpURLConnection c = (HttpURLConnection) new URL(BuildConfig.BRIROLIN_INTERFACE_NEAERTYPEMAGAZINE).openConnection();
			c.setDoOutput(true);
			c.getOutputStream().write("type_id=c1&currentPage=1".getBytes("UTF-8"));
			JSONArray list = new JSONObject(new String(c.getInputStream().readAllBytes(), "UTF-8")).getJSONObject("data").getJSONArray("article");
			for (int i = 0; i < list.length(); i++) {
				if (list.getJSONObject(i).getString("articleid").equals(articleid)) {
					return list.getJSONObject(i).getInt("seenum");
				}
			}
		} catch (Exception e) {
			// Any network or JSON failure becomes an AssertionError, so the calling test fails at
			// once.
			throw new AssertionError(e);
		}
		return -1;
	}

	@Test
	public void articlePageShowsThePageAndTheServerCountsTheRead() {
		// Read before the screen opens, because opening it is what raises the count by one.
		int before = reads("a22");
		BrirolinNeaerMymagazineActivity page = article(Robolectric.buildActivity(MainActivity.class).setup().get(), 3);
		WebView web = (WebView) page.findViewById(R.id.brirolin_activity_mine_mymagazine_wv);
		assertEquals(BuildConfig.BRIROLIN_SERVER_PATH + "/page/a22.html", shadowOf(web).getLastLoadedUrl());
		assertEquals("凝血四项异常的临床思路", ((TextView) page.findViewById(R.id.textview_title)).getText().toString());
		// The count is raised by an asynchronous request, so the check polls the server until it
		// has gone up by exactly one.
		TestSupport.until("the read counted", () -> reads("a22") == before + 1);
	}

	@Test
	public void loggedOutCollectCommentAndDownloadOpenTheLoginOverlay() {
		// A MainActivity built without logIn, so no user is logged in.
		BrirolinNeaerMymagazineActivity page = article(Robolectric.buildActivity(MainActivity.class).setup().get(), 2);
		for (int id : new int[] { R.id.brirolin_activity_mine_mymagazine_iv_collection, R.id.brirolin_activity_mine_mymagazine_iv_comment,
				R.id.brirolin_activity_mine_mymagazine_iv_download }) {
			press(page, id);
			// started consumes each intent, so every press in the loop is checked against its own
			// start.
			assertEquals(LoginTransparentActivity.class.getName(), TestSupport.started(page).getComponent().getClassName());
		}
	}

	@Test
	public void collectIsStoredOnceThenAnsweredAsAlreadyCollected() throws Exception {
		BrirolinNeaerMymagazineActivity page = loggedInArticle(3);
		press(page, R.id.brirolin_activity_mine_mymagazine_iv_collection);
		TestSupport.toast("收藏成功");
		// The second press on the same article by the same user must be answered as already
		// collected, which shows the first one was stored.
		press(page, R.id.brirolin_activity_mine_mymagazine_iv_collection);
		TestSupport.toast("该文章已经收藏");
	}

	@Test
	public void shareThroughTheShareSheetEndsInSuccess() {
		BrirolinNeaerMymagazineActivity page = article(Robolectric.buildActivity(MainActivity.class).setup().get(), 2);
		press(page, R.id.brirolin_activity_mine_mymagazine_iv_shared);
		// Item 1 is the second entry of the share list dialog; the toast shows the share went
		// through.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		TestSupport.toast("分享成功");
	}

	@Test
	public void videoIsDownloadedAndRecordedOnceAndAnArticleWithoutOneSaysSo() throws Exception {
		// Row 3 is a22, which has no video, so the download press ends in a toast and opens no
		// dialog.
		press(loggedInArticle(3), R.id.brirolin_activity_mine_mymagazine_iv_download);
		TestSupport.toast("抱歉，该文章暂无视频下载");

		// This page is built without logIn and still downloads, which relies on the login made
		// above still holding; a logged-out press would open the login overlay instead.
		BrirolinNeaerMymagazineActivity page = article(Robolectric.buildActivity(MainActivity.class).setup().get(), 2);
		press(page, R.id.brirolin_activity_mine_mymagazine_iv_download);
		// Item 0 of the dialog starts the download.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		TestSupport.toast("下载完成");
		TextView progress = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.id_tv_loadingmsg);
		// The loading dialog keeps its last progress text after finishing, so it reads 100%.
		assertEquals("下载中100%", progress.getText().toString());
		// findAll(1) asks for kind 1 records, the video kind, so exactly one row shows the
		// download was recorded once.
		List<BrirolinArticleEntity> videos = new ArticleDaoImp(page, null).findAll(1);
		assertEquals(1, videos.size());
		assertEquals("a21", videos.get(0).getArticleid());
		File file = new File(videos.get(0).getVedio_path());
		assertEquals(BuildConfig.DOWNLOAD_VIDEO_FILE_PATH, file.getParent());
		assertTrue(file.length() > 0);

		// A second press on a video already recorded is refused with a toast instead of a new
		// download.
		press(page, R.id.brirolin_activity_mine_mymagazine_iv_download);
		TestSupport.toast("视频已经下载");
	}

	@Test
	public void backReturnsToTheColumnPageOrHomeAsNeaerSaysElseOnlyCloses() {
		BrirolinNeaerMymagazineActivity page = article(Robolectric.buildActivity(MainActivity.class).setup().get(), 2);
		// onKeyDown is called directly, so the activity's own back handling runs without a
		// dispatched event.
		page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(page.isFinishing());
		// The column page set the neaer extra, so back starts MainActivity showing NeaerFragment.
		MainActivity main = TestSupport.follow(page, MainActivity.class);
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_fragment) instanceof NeaerFragment);

		// Menu item 0 shows the home page; an article opened from its carousel must lead back to
		// HomeFragment.
		TestSupport.click(main.getResideMenu().getMenuItems(0).get(0));
		ViewPager pager = (ViewPager) main.findViewById(R.id.adv_pager);
		TestSupport.until("the home carousel", () -> pager.getAdapter() != null && pager.getChildCount() > 0);
		TestSupport.click(pager.getChildAt(0));
		BrirolinNeaerMymagazineActivity fromHome = TestSupport.follow(main, BrirolinNeaerMymagazineActivity.class);
		press(fromHome, R.id.title_btn_back);
		assertTrue(TestSupport.follow(fromHome, MainActivity.class).getSupportFragmentManager()
				.findFragmentById(R.id.main_fragment) instanceof HomeFragment);

		// An article opened from a column's list carries no neaer extra, so back only finishes it
		// and starts nothing.
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		tap(columnPage(again), 1);
		BrirolinNearTypeMagazineActivity column = TestSupport.follow(again, BrirolinNearTypeMagazineActivity.class);
		ListView list = (ListView) column.findViewById(R.id.brirolin_activity_skill_type_magazine_mlv);
		TestSupport.until("the column list", () -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
		// Row 1 of the list is that column's first article.
		tap(list, 1);
		BrirolinNeaerMymagazineActivity plain = TestSupport.follow(column, BrirolinNeaerMymagazineActivity.class);
		plain.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(plain.isFinishing());
		assertNull(shadowOf(plain).getNextStartedActivity());
	}

	@Test
	public void commentsAreListedAndANewOneIsStoredShownAndToasted() throws Exception {
		String name = TestSupport.newUser();
		BrirolinNeaerMymagazineActivity page = article(TestSupport.logIn(name), 2);
		press(page, R.id.brirolin_activity_mine_mymagazine_iv_comment);
		Intent intent = TestSupport.started(page);
		assertEquals("a21", intent.getStringExtra("articleid"));
		// The comment screen is built by hand from the captured intent, since started only hands
		// back the intent.
		BrirolinSkillMymagazineCommentActivity comments = Robolectric.buildActivity(BrirolinSkillMymagazineCommentActivity.class, intent).setup().get();
		ListView list = (ListView) comments.findViewById(R.id.brirolin_activity_skill_mymagazine_comment_lv);
		TestSupport.until("the comments", () -> list.getAdapter() != null && list.getCount() > 0);
		int count = list.getCount();
		// row gives user|time|text| for a comment, which the pattern checks against the first
		// comment the stub server returns.
		assertTrue(row(list, 0), row(list, 0).matches("检验小王\\|\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d\\|总结得很实用，收藏了。\\|"));
		ImageView avatar = (ImageView) list.getAdapter().getView(0, null, list).findViewById(R.id.brirolin_skill_magazine_comment_item_userimg);
		assertNotNull(avatar.getDrawable());

		EditText text = (EditText) comments.findViewById(R.id.brirolin_activity_skill_mymagazine_comment);
		// Whitespace only counts as empty: the send is refused and the list keeps its count.
		text.setText("  ");
		press(comments, R.id.brirolin_activity_skill_mymagazine_comment_send);
		TestSupport.toast("请输入评论内容");
		assertEquals(count, list.getCount());

		text.setText("质控图讲得很清楚");
		press(comments, R.id.brirolin_activity_skill_mymagazine_comment_send);
		TestSupport.toast("评论成功");
		// The new comment is appended, so it sits at index count, one past the old last index.
		assertEquals(count + 1, list.getCount());
		assertTrue(row(list, count).endsWith("|质控图讲得很清楚|"));
		assertEquals("", text.getText().toString());

		// A second screen built from the same intent reloads from the server, showing the comment
		// was stored and not only displayed.
		BrirolinSkillMymagazineCommentActivity reopened = Robolectric.buildActivity(BrirolinSkillMymagazineCommentActivity.class, intent).setup().get();
		ListView stored = (ListView) reopened.findViewById(R.id.brirolin_activity_skill_mymagazine_comment_lv);
		TestSupport.until("the stored comment", () -> stored.getAdapter() != null && stored.getCount() == count + 1);
		assertTrue(row(stored, count), row(stored, count).matches(name + "\\|.*\\|质控图讲得很清楚\\|"));
	}

	@Test
	public void videoDownloadThatFailsSaysSoClosesItsDialogAndRecordsNothing() throws Exception {
		BrirolinNeaerMymagazineActivity page = loggedInArticle(2);
		// The server is stopped after the page has opened, so only the download request fails.
		StubServer.stop();
		try {
			press(page, R.id.brirolin_activity_mine_mymagazine_iv_download);
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
			TestSupport.toast("下载失败");
			// The last dialog is the progress dialog, which must be dismissed when the download
			// fails.
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			// No kind 1 record is written for a failed download.
			assertEquals(0, new ArticleDaoImp(page, null).findAll(1).size());
		} finally {
			// Restarted in finally so a failing assertion does not leave later tests without a
			// server.
			StubServer.ensureStarted();
		}
	}

	@Test
	public void commentSentAfterTheListFailedIsShown() throws Exception {
		Intent intent = new Intent(TestSupport.app(), BrirolinSkillMymagazineCommentActivity.class).putExtra("articleid", "a21");
		// Every request gets a reply with code 1000 and no data, so the comment list loads nothing
		// while the send is still taken as a success.
		try (AutoCloseable failing = TestSupport.failingServer(200, "{\"respCode\":1000}")) {
			BrirolinSkillMymagazineCommentActivity comments = Robolectric.buildActivity(BrirolinSkillMymagazineCommentActivity.class, intent).setup().get();
			((EditText) comments.findViewById(R.id.brirolin_activity_skill_mymagazine_comment)).setText("质控图讲得很清楚");
			press(comments, R.id.brirolin_activity_skill_mymagazine_comment_send);
			TestSupport.toast("评论成功");
			ListView list = (ListView) comments.findViewById(R.id.brirolin_activity_skill_mymagazine_comment_lv);
			// The only row is the comment just sent, shown even though the list load brought
			// nothing.
			assertEquals(1, list.getCount());
		}
	}
}
