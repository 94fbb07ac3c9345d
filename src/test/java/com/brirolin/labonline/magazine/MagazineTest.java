/*
 * Walks the magazine screens against the server: the newest issue's detail, past issues by year,
 * an issue's contents with web and PDF articles, the user's stored magazines and the picture
 * viewer. Past issues are checked both in the main window and in their own activity. Shared
 * helpers build each starting point: journal opens past issues in MainActivity, lastYearsContents
 * goes on to last year's second row, openPdf taps the PDF row and builds the viewer, and detail
 * opens from the home card. Downloaded PDFs are recorded through ArticleDaoImp, so later steps
 * check the file, the record and the viewer's extras. Tests that stop the server or swap its reply
 * restore it in finally or try-with-resources.
 */
package com.brirolin.labonline.magazine;

import static com.brirolin.labonline.home.HomeTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.brirolin.labonline.R;
import com.brirolin.labonline.TestSupport;
import com.brirolin.labonline.activity.BrirolinMagazineArticleListActivity;
import com.brirolin.labonline.activity.BrirolinMagazineDetailActivity;
import com.brirolin.labonline.activity.BrirolinMineMyMagazineActivity;
import com.brirolin.labonline.activity.BrirolinNeaerMymagazineActivity;
import com.brirolin.labonline.activity.BrirolinPastMagazineActivity;
import com.brirolin.labonline.activity.BrirolinShowPictureActivity;
import com.brirolin.labonline.activity.MainActivity;
import com.brirolin.labonline.common.constants.BuildConfig;
import com.brirolin.labonline.common.view.mainmenu.JournalFragment;
import com.brirolin.labonline.dao.ArticleDaoImp;
import com.brirolin.labonline.home.HomeTest;

import org.vudroid.pdfdroid.PdfViewerActivity;

import stubserver.StubServer;

/** Magazine detail, past issues, issue contents with PDFs, my magazines, picture viewer. */
@RunWith(RobolectricTestRunner.class)
public class MagazineTest {

	/**
	 * The current year; year buttons use the year itself as their view id, so YEAR - 1 picks last
	 * year's button.
	 */
	static final int YEAR = Calendar.getInstance().get(Calendar.YEAR);

	@Before
	public void setUp() {
		TestSupport.server();
	}

	static void tapRow(ListView list, int pos) {
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, list.getAdapter().getItemId(pos));
		// Running the main looper's queue lets work the click posts finish before the caller
		// checks the result.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	static ListView filled(Activity a, int id, int rows) {
		ListView list = (ListView) a.findViewById(id);
		// Waits for exactly this many rows, so a list still showing another year's issues does not
		// count.
		TestSupport.until(rows + " rows", () -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
		return list;
	}

	static void back(Activity a) {
		// Only the key-down is sent; the looper is then drained so any work it posts has run.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** The main window on 杂志 (past issues), showing the saved year's issues. */
	static MainActivity journal(int rows) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The second side-menu item is 杂志; the first year's list must then reach the given row
		// count.
		TestSupport.click(main.getResideMenu().getMenuItems(0).get(1));
		filled(main, R.id.activity_pastMagazine_lv, rows);
		return main;
	}

	/** The contents of last year's first issue (i3: 技术交流 with a web and a PDF article), as 杂志 opens them. */
	static BrirolinMagazineArticleListActivity lastYearsContents() {
		MainActivity main = journal(3);
		TestSupport.click(main.findViewById(YEAR - 1));
		// Last year's list has four rows; row 1 is the issue whose contents open next.
		ListView issues = filled(main, R.id.activity_pastMagazine_lv, 4);
		tapRow(issues, 1);
		return TestSupport.follow(main, BrirolinMagazineArticleListActivity.class);
	}

	/** Taps the PDF row of the contents and returns the viewer it opens once downloaded. */
	static Intent openPdf(BrirolinMagazineArticleListActivity contents) {
		ListView rows = filled(contents, R.id.activity_magazine_article_list_lv, 3);
		// Row 2 of the three is the PDF article; its download runs in the background, so the test
		// waits for the viewer intent.
		tapRow(rows, 2);
		TestSupport.until("the PDF viewer", () -> shadowOf(contents).peekNextStartedActivity() != null);
		// peek leaves the intent queued and started then takes it, so a second openPdf sees only
		// its own intent.
		Intent viewer = TestSupport.started(contents);
		assertEquals(PdfViewerActivity.class.getName(), viewer.getComponent().getClassName());
		// Building the viewer from the intent checks that it can open with these extras.
		Robolectric.buildActivity(PdfViewerActivity.class, viewer).setup();
		return viewer;
	}

	/** The newest issue's detail, opened from its home card. */
	static BrirolinMagazineDetailActivity detail() {
		MainActivity main = HomeTest.home();
		TestSupport.click(main.findViewById(R.id.homefrag_rl_newMagazine));
		return TestSupport.follow(main, BrirolinMagazineDetailActivity.class);
	}

	@Test
	public void magazineDetailShowsTheIssueAndLeadsOn() {
		BrirolinMagazineDetailActivity detail = detail();
		assertEquals("分子诊断技术", text(detail, R.id.textview_title));
		assertEquals("分子诊断技术", text(detail, R.id.activity_magazine_detail_title));
		assertTrue(text(detail, R.id.activity_magazine_detail_qc).matches("期次：\\d{4}-2"));
		String full = text(detail, R.id.activity_magazine_detail_content);
		// The detail shows the whole content with two leading tabs, not the 91-character cut of
		// the home card.
		assertTrue(full.startsWith("\t\t从实时荧光定量PCR") && full.endsWith("并附室间质评结果分析。"));
		ImageView cover = (ImageView) detail.findViewById(R.id.activity_magazine_detail_picture);
		// The cover starts as the placeholder drawable and changes once the image has loaded.
		TestSupport.until("the cover", () -> shadowOf(cover.getDrawable()).getCreatedFromResId() != R.drawable.brirolin_homefrag_article_picture);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.activity_magazine_detail_iv2).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.activity_magazine_detail_iv3).getVisibility());

		TestSupport.click(detail.findViewById(R.id.activity_magazine_detail_read));
		BrirolinMagazineArticleListActivity contents = TestSupport.follow(detail, BrirolinMagazineArticleListActivity.class);
		// The newest issue has five content rows, the first a 综述 header.
		ListView rows = filled(contents, R.id.activity_magazine_article_list_lv, 5);
		assertEquals("综述", text(rows.getAdapter().getView(0, null, rows), R.id.activity_magazine_article_list_item_header_type));

		TestSupport.click(detail.findViewById(R.id.activity_magazine_detail_pastMagazine));
		BrirolinPastMagazineActivity past = TestSupport.follow(detail, BrirolinPastMagazineActivity.class);
		filled(past, R.id.activity_pastMagazine_lv, 3);

		back(detail);
		// Back from the detail goes to MainActivity and finishes the detail.
		TestSupport.follow(detail, MainActivity.class);
		assertTrue(detail.isFinishing());
	}

	@Test
	public void anIssueOfSixPicturesShowsFiveThumbnailsOnTheHomeCardAndItsDetail() throws Exception {
		// An issue with six picture URLs and picturenum 6, given as the only new magazine.
		JSONObject issue = new JSONObject().put("id", "i9").put("title", "六图专刊").put("qc", "2025-1").put("content", "六张图片").put("picturenum", "6");
		for (int i = 1; i <= 6; i++) {
			issue.put("pictureurl" + i, BuildConfig.BRIROLIN_SERVER_PATH + "/p" + i + ".png");
		}
		JSONObject data = new JSONObject().put("newMagazineList", new JSONArray().put(issue));
		// The other home lists are present but empty, so only the magazine card has data.
		for (String key : new String[] {"pictureList", "technologyList", "productList", "productclassifyList"}) {
			data.put(key, new JSONArray());
		}
		// Inside the block, TestSupport.failingServer answers with status 200 and this body until
		// it is closed.
		try (AutoCloseable server = TestSupport.failingServer(200, new JSONObject().put("respCode", 1000).put("data", data).toString())) {
			MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
			TestSupport.until("the home card", () -> "六图专刊".equals(text(main, R.id.homefrag_magazineTitle)));
			TestSupport.click(main.findViewById(R.id.homefrag_iv5));
			// The fifth thumbnail is at position 4, counting from 0.
			assertEquals(4, TestSupport.started(main).getIntExtra("picturePosition", -1));
			TestSupport.click(main.findViewById(R.id.homefrag_rl_newMagazine));
			BrirolinMagazineDetailActivity detail = TestSupport.follow(main, BrirolinMagazineDetailActivity.class);
			assertEquals(View.VISIBLE, detail.findViewById(R.id.activity_magazine_detail_iv1).getVisibility());
			TestSupport.click(detail.findViewById(R.id.activity_magazine_detail_iv5));
			Intent pictures = TestSupport.started(detail);
			assertEquals(4, pictures.getIntExtra("picturePosition", -1));
			// Only five thumbnails exist, but the viewer gets all six URLs.
			assertEquals(6, pictures.getStringArrayExtra("pictureUrls").length);
		}
	}

	@Test
	public void aPastIssuesReplyWithoutItsListEndsTheSpinnerWithTheEmptyState() throws Exception {
		MainActivity main = journal(3);
		// This reply has a total of 0 and no issue list at all.
		try (AutoCloseable server = TestSupport.failingServer(200, "{\"respCode\":1000,\"data\":{\"total\":0}}")) {
			TestSupport.click(main.findViewById(YEAR - 1));
			TestSupport.until("the empty state", () -> main.findViewById(R.id.empty_image).getVisibility() == View.VISIBLE);
			// The loading dialog must be closed even though the list was missing.
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			// BrirolinPastMagazineActivity on its own must reach the same empty state from the
			// same reply.
			BrirolinPastMagazineActivity past = Robolectric.buildActivity(BrirolinPastMagazineActivity.class).setup().get();
			TestSupport.until("the empty state", () -> past.findViewById(R.id.empty_image).getVisibility() == View.VISIBLE);
		}
	}

	@Test
	public void pastIssuesListAYearsIssuesAndOpenTheirContents() {
		MainActivity main = journal(3);
		android.view.ViewGroup years = (android.view.ViewGroup) main.findViewById(R.id.activity_pastMagazine_year_ll);
		// One button per year from YEAR down to 2006: for YEAR 2025 that is 2025 - 2005 = 20
		// buttons, with 2006 at index 2025 - 2006 = 19.
		assertEquals(YEAR - 2005, years.getChildCount());
		assertEquals(YEAR, years.getChildAt(0).getId());
		assertEquals(2006, years.getChildAt(YEAR - 2006).getId());
		// The chosen year is red and the rest grey; at first that is the current year.
		assertEquals(Color.RED, ((Button) years.findViewById(YEAR)).getCurrentTextColor());
		assertEquals(Color.GRAY, ((Button) years.findViewById(2006)).getCurrentTextColor());

		TestSupport.click(years.findViewById(YEAR - 1));
		ListView issues = filled(main, R.id.activity_pastMagazine_lv, 4);
		assertEquals("实验室质量管理", text(issues.getAdapter().getView(1, null, issues), R.id.activity_pastMagazine_article_title));
		assertEquals(Color.RED, ((Button) years.findViewById(YEAR - 1)).getCurrentTextColor());
		assertEquals(Color.GRAY, ((Button) years.findViewById(YEAR)).getCurrentTextColor());
		tapRow(issues, 3);
		Intent contents = TestSupport.started(main);
		assertEquals("肿瘤标志物检测专题", contents.getStringExtra("title"));
		// The row passes its title and flag 3; contentsBackGoesWhereFlagSays shows a row opened
		// from 杂志 sends back to MainActivity.
		assertEquals(3, contents.getIntExtra("flag", -1));
		BrirolinMagazineArticleListActivity list = Robolectric.buildActivity(BrirolinMagazineArticleListActivity.class, contents).setup().get();
		filled(list, R.id.activity_magazine_article_list_lv, 6);

		// Back returns to MainActivity with last year still red and its four rows loaded again.
		back(list);
		MainActivity again = TestSupport.follow(list, MainActivity.class);
		View kept = again.findViewById(R.id.activity_pastMagazine_year_ll);
		assertEquals(Color.RED, ((Button) kept.findViewById(YEAR - 1)).getCurrentTextColor());
		filled(again, R.id.activity_pastMagazine_lv, 4);
	}

	@Test
	public void issueContentsOpenWebArticlesAndDownloadPdfsOnce() throws Exception {
		BrirolinMagazineArticleListActivity contents = lastYearsContents();
		ListView rows = filled(contents, R.id.activity_magazine_article_list_lv, 3);
		assertEquals("技术交流", text(rows.getAdapter().getView(0, null, rows), R.id.activity_magazine_article_list_item_header_type));
		View web = rows.getAdapter().getView(1, null, rows);
		assertEquals("作者：" + "孙涛", text(web, R.id.activity_search_result_source));
		assertEquals("Westgard多规则在生化室的应用", text(web, R.id.activity_magazine_article_list_item_article_title));
		// Only the form of the read count is checked: one or more digits.
		assertTrue(text(web, R.id.activity_magazine_article_list_item_num).matches("\\d+"));
		tapRow(rows, 1);
		BrirolinNeaerMymagazineActivity article = TestSupport.follow(contents, BrirolinNeaerMymagazineActivity.class);
		// The web row opens the article screen with the row's JSON, article id a8.
		assertEquals("a8", new JSONObject(article.getIntent().getStringExtra("data")).getString("articleid"));

		Intent viewer = openPdf(contents);
		String saved = viewer.getStringExtra("pdfsavepath");
		// The first open downloads under DOWNLOAD_JOURNAL_FILE_PATH and names the new file in
		// pdfsavepath.
		assertTrue(saved.startsWith(BuildConfig.DOWNLOAD_JOURNAL_FILE_PATH) && new File(saved).exists());
		String id = new JSONObject(viewer.getStringExtra("data")).getString("articleid");
		// The stored record for the article holds that same path.
		assertEquals(saved, new ArticleDaoImp(contents, null).findById(id).get(0).getPdf_path());

		Intent stored = openPdf(contents);
		// A second open finds the record and its file, downloads nothing and passes the stored
		// path as pdfpath instead.
		assertNull(stored.getStringExtra("pdfsavepath"));
		assertEquals(saved, stored.getStringExtra("pdfpath"));
		// The contents screen finishes once it has opened a PDF.
		assertTrue(contents.isFinishing());
	}

	@Test
	public void myMagazinesListTheRecordedPdfsAndOpenThem() throws Exception {
		String name = TestSupport.newUser();
		// The PDF is fetched before logging in, and my magazines still lists it afterwards.
		String saved = openPdf(lastYearsContents()).getStringExtra("pdfsavepath");
		MainActivity main = TestSupport.logIn(name);
		main.getResideMenu().openMenu(0);
		TestSupport.click(main.getResideMenu().getMenuItems(0).get(4));
		// The user centre is filled in after the click, so the test waits for its magazine entry.
		TestSupport.until("用户中心", () -> main.findViewById(R.id.brirolin_fragment_user_ll_magazine) != null);
		TestSupport.click(main.findViewById(R.id.brirolin_fragment_user_ll_magazine));
		BrirolinMineMyMagazineActivity mine = TestSupport.follow(main, BrirolinMineMyMagazineActivity.class);
		ListView list = filled(mine, R.id.activity_mine_my_magazine_lv, 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("失控原因分析与纠正措施", text(row, R.id.activity_mine_my_magazine_tv_article));
		assertEquals("作者：钱丽", text(row, R.id.activity_mine_my_magazine_tv_author));
		assertEquals("技术交流", text(row, R.id.activity_mine_my_magazine_tv_type));
		TestSupport.click(row.findViewById(R.id.activity_mine_my_magazine_ll_jump));
		Intent viewer = TestSupport.started(mine);
		assertEquals(saved, viewer.getStringExtra("pdfpath"));
		// The viewer opens the stored file of article a9 with no new download.
		assertEquals("a9", viewer.getStringExtra("articleid"));
		Robolectric.buildActivity(PdfViewerActivity.class, viewer).setup();
	}

	@Test
	public void pictureViewerPagesTheMagazinesPicturesFromTheTappedOne() {
		BrirolinMagazineDetailActivity detail = detail();
		TestSupport.click(detail.findViewById(R.id.activity_magazine_detail_iv1));
		BrirolinShowPictureActivity viewer = TestSupport.follow(detail, BrirolinShowPictureActivity.class);
		ViewPager pager = (ViewPager) viewer.findViewById(R.id.pager);
		assertEquals(2, pager.getAdapter().getCount());
		// Tapping the first picture opens the viewer at page 0 of the two.
		assertEquals(0, pager.getCurrentItem());
		for (int i : new int[] {0, 1}) {
			View page = HomeTest.shown(pager, i);
			ImageView image = (ImageView) page.findViewById(R.id.image);
			// Each page shows a loading view and the ic_stub image until its picture arrives.
			TestSupport.until("picture " + i, () -> page.findViewById(R.id.loading).getVisibility() == View.GONE
					&& shadowOf(image.getDrawable()).getCreatedFromResId() != R.drawable.ic_stub);
		}
		// Opening the viewer leaves the detail in place.
		assertFalse(detail.isFinishing());
	}

	@Test
	public void aYearWithoutIssuesShowsTheEmptyStateAndTheOtherYearsStillOpen() {
		MainActivity main = journal(3);
		TestSupport.click(main.findViewById(2010));
		TestSupport.until("the empty state", () -> main.findViewById(R.id.empty_image).getVisibility() == View.VISIBLE);
		// The list keeps one adapter item while the empty image shows.
		assertEquals(1, ((ListView) main.findViewById(R.id.activity_pastMagazine_lv)).getAdapter().getCount());

		BrirolinMagazineDetailActivity detail = detail();
		TestSupport.click(detail.findViewById(R.id.activity_magazine_detail_pastMagazine));
		BrirolinPastMagazineActivity past = TestSupport.follow(detail, BrirolinPastMagazineActivity.class);
		filled(past, R.id.activity_pastMagazine_lv, 3);
		TestSupport.click(past.findViewById(2010));
		TestSupport.until("the empty state", () -> past.findViewById(R.id.empty_image).getVisibility() == View.VISIBLE);
		assertEquals(1, ((ListView) past.findViewById(R.id.activity_pastMagazine_lv)).getAdapter().getCount());
		TestSupport.click(past.findViewById(YEAR - 1));
		tapRow(filled(past, R.id.activity_pastMagazine_lv, 4), 1);
		// Picking a year with issues hides the empty image again.
		assertEquals(View.GONE, past.findViewById(R.id.empty_image).getVisibility());
		BrirolinMagazineArticleListActivity contents = TestSupport.follow(past, BrirolinMagazineArticleListActivity.class);
		assertEquals("实验室质量管理", text(contents, R.id.textview_title));
		filled(contents, R.id.activity_magazine_article_list_lv, 3);
	}

	@Test
	public void contentsBackGoesWhereFlagSays() {
		BrirolinMagazineDetailActivity detail = detail();
		// The detail's data extra, which the contents screen must hand back when it returns to the
		// detail or to past issues.
		String data = detail.getIntent().getStringExtra("data");
		TestSupport.click(detail.findViewById(R.id.activity_magazine_detail_read));
		Intent fromDetail = TestSupport.started(detail);
		TestSupport.click(detail.findViewById(R.id.activity_magazine_detail_pastMagazine));
		BrirolinPastMagazineActivity past = TestSupport.follow(detail, BrirolinPastMagazineActivity.class);
		tapRow(filled(past, R.id.activity_pastMagazine_lv, 3), 2);
		Intent fromPast = TestSupport.started(past);
		MainActivity journal = journal(3);
		tapRow((ListView) journal.findViewById(R.id.activity_pastMagazine_lv), 1);
		Intent fromJournal = TestSupport.started(journal);

		// Contents opened from past issues, from the detail and from 杂志 in the main window, paired
		// with where back must lead.
		Intent[] callers = {fromPast, fromDetail, fromJournal};
		Class<?>[] targets = {BrirolinPastMagazineActivity.class, BrirolinMagazineDetailActivity.class, MainActivity.class};
		for (int i = 0; i < 3; i++) {
			// Each caller is tried with the title bar's back button and with the back key.
			for (boolean key : new boolean[] {false, true}) {
				BrirolinMagazineArticleListActivity contents = Robolectric.buildActivity(BrirolinMagazineArticleListActivity.class, callers[i]).setup().get();
				if (key) {
					back(contents);
				} else {
					TestSupport.click(contents.findViewById(R.id.title_btn_back));
				}
				Intent to = TestSupport.started(contents);
				assertEquals(targets[i].getName(), to.getComponent().getClassName());
				assertTrue(contents.isFinishing());
				if (i < 2) {
					assertEquals(data, to.getStringExtra("data"));
				} else {
					// Returning to MainActivity must show JournalFragment, the past issues.
					MainActivity back = Robolectric.buildActivity(MainActivity.class, to).setup().get();
					assertTrue(back.getSupportFragmentManager().findFragmentById(R.id.main_fragment) instanceof JournalFragment);
				}
			}
		}
	}

	@Test
	public void aPdfThatFailsToDownloadOpensNotTheOneDownloadedBefore() {
		MainActivity main = journal(3);
		TestSupport.click(main.findViewById(YEAR - 1));
		tapRow(filled(main, R.id.activity_pastMagazine_lv, 4), 3);
		BrirolinMagazineArticleListActivity contents = TestSupport.follow(main, BrirolinMagazineArticleListActivity.class);
		// This issue's contents have six rows; row 2 is a PDF that downloads while the server is
		// up.
		ListView rows = filled(contents, R.id.activity_magazine_article_list_lv, 6);
		tapRow(rows, 2);
		TestSupport.until("the PDF viewer", () -> shadowOf(contents).peekNextStartedActivity() != null);
		// Takes the first viewer intent so it cannot be mistaken for one from the next tap.
		TestSupport.started(contents);
		try {
			StubServer.stop();
			tapRow(rows, 5);
			TestSupport.until("the failed download", () -> !ShadowDialog.getLatestDialog().isShowing());
			// With the server stopped, row 5's download fails: its dialog closes and no viewer
			// starts, so the PDF from row 2 is not opened in its place.
			assertNull(shadowOf(contents).getNextStartedActivity());
		} finally {
			StubServer.ensureStarted();
		}
	}

	@Test
	public void aStoredPdfThatHasGoneIsDownloadedAgain() {
		BrirolinMagazineArticleListActivity contents = lastYearsContents();
		String first = openPdf(contents).getStringExtra("pdfsavepath");
		// Only the file is deleted; the record still names it.
		assertTrue(new File(first).delete());
		Intent again = openPdf(contents);
		String second = again.getStringExtra("pdfsavepath");
		// A record whose file is gone leads to a fresh download to a different path, and the
		// record is pointed at it.
		assertTrue(!second.equals(first) && new File(second).exists());
		assertEquals(second, new ArticleDaoImp(contents, null).findById("a9").get(0).getPdf_path());
	}

	@Test
	public void myMagazinesDropAGoneFileAndDeleteOnlyAfterAsking() {
		String saved = openPdf(lastYearsContents()).getStringExtra("pdfsavepath");
		// Built without an intent, the screen lists the one stored PDF.
		BrirolinMineMyMagazineActivity mine = Robolectric.buildActivity(BrirolinMineMyMagazineActivity.class).setup().get();
		ListView list = filled(mine, R.id.activity_mine_my_magazine_lv, 1);
		TestSupport.click(list.getAdapter().getView(0, null, list).findViewById(R.id.activity_mine_my_magazine_iv_delete));
		android.app.Dialog ask = ShadowDialog.getLatestDialog();
		TestSupport.click(ask.findViewById(R.id.brirolin_dialog_delete_iv_cuohao));
		// cuohao closes the dialog and keeps the row.
		assertFalse(ask.isShowing());
		assertEquals(1, list.getAdapter().getCount());
		TestSupport.click(list.getAdapter().getView(0, null, list).findViewById(R.id.activity_mine_my_magazine_iv_delete));
		TestSupport.click(ShadowDialog.getLatestDialog().findViewById(R.id.brirolin_dialog_delete_iv_duihao));
		// duihao deletes: the toast, an empty list and the file gone from disk follow.
		TestSupport.toast("已删除");
		assertEquals(0, list.getAdapter().getCount());
		assertFalse(new File(saved).exists());

		String gone = openPdf(lastYearsContents()).getStringExtra("pdfsavepath");
		assertTrue(new File(gone).delete());
		BrirolinMineMyMagazineActivity again = Robolectric.buildActivity(BrirolinMineMyMagazineActivity.class).setup().get();
		ListView rows = filled(again, R.id.activity_mine_my_magazine_lv, 1);
		// This time the file was deleted before the screen opened, so the tap finds no file.
		TestSupport.click(rows.getAdapter().getView(0, null, rows).findViewById(R.id.activity_mine_my_magazine_ll_jump));
		TestSupport.toast("文件不存在");
		assertEquals(0, rows.getAdapter().getCount());
		assertNull(shadowOf(again).getNextStartedActivity());
		// The missing file is reported, its row and its record removed, and no viewer started.
		assertTrue(new ArticleDaoImp(again, null).findById("a9").isEmpty());
	}
}
