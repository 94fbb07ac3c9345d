/*
 * Drives the column page of MainActivity and the per-column list screen through the UI against the
 * stub server, checking row texts, the intents each tap starts, PDF download and reuse, paging,
 * and error replies. Rows are read as text with row, which builds a fresh row view and joins its
 * visible TextViews, and taps go through tap, which leaves out rows the adapter disables. Failing
 * replies come from stopping the stub server or from TestSupport.failingServer, and each such
 * block restarts it.
 */
package com.brirolin.labonline.column;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brirolin.labonline.R;
import com.brirolin.labonline.TestSupport;
import com.brirolin.labonline.activity.BrirolinNeaerMymagazineActivity;
import com.brirolin.labonline.activity.BrirolinNearTypeMagazineActivity;
import com.brirolin.labonline.activity.MainActivity;
import com.brirolin.labonline.common.constants.BuildConfig;
import com.brirolin.labonline.common.view.list.XListView;
import com.brirolin.labonline.common.view.mainmenu.HomeFragment;
import com.brirolin.labonline.common.view.mainmenu.NeaerFragment;

import org.vudroid.pdfdroid.PdfViewerActivity;

import stubserver.StubServer;

/** The technical column page and a column's article list. */
@RunWith(RobolectricTestRunner.class)
public class ColumnPageTest {

	@Before
	public void server() {
		TestSupport.server();
	}

	/** MainActivity, menu 技术专栏, until the column list is filled from the server. */
	static ListView columnPage(MainActivity main) {
		// Item 2 of the first menu list switches MainActivity to the column page.
		TestSupport.click(main.getResideMenu().getMenuItems(0).get(2));
		ListView list = (ListView) main.findViewById(R.id.brirolin_fargment_skill_lv);
		// A count above 1 is taken as the list having been filled from the server reply.
		TestSupport.until("the column page", () -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
		return list;
	}

	/** The rows' texts, one string per row ("|" between the texts of its visible TextViews). */
	static String row(ListView list, int pos) {
		// A null convertView makes the adapter build a new row, so the text reflects the adapter's
		// current data and not a recycled view.
		View v = list.getAdapter().getView(pos, null, list);
		StringBuilder sb = new StringBuilder();
		texts(v, sb);
		return sb.toString();
	}

	private static void texts(View v, StringBuilder sb) {
		// An invisible or gone view is skipped with all its children, so hidden fields leave
		// neither text nor a separator.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			// Subclasses of TextView such as Button count too; each text gets a trailing bar, so a
			// row with one text reads like "检验与临床|".
			sb.append(((TextView) v).getText()).append('|');
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}

	/** A tap on a row, handed to the row listener only where the adapter enables the row, as ListView's own touch handling does. */
	static void tap(ListView list, int pos) {
		ListAdapter a = list.getAdapter();
		// isEnabled is asked first; for a disabled row nothing reaches the listener and only the
		// looper is idled.
		if (a.isEnabled(pos)) {
			list.performItemClick(a.getView(pos, null, list), pos, a.getItemId(pos));
		}
		// The looper is idled even when no click was made, so callers can check the result right
		// away.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	static String data(Intent intent, String key) throws Exception {
		// Screens pass their article as a JSON string in the data extra; this reads one field of
		// it.
		return new JSONObject(intent.getStringExtra("data")).getString(key);
	}

	@Test
	public void columnPageShowsCarouselColumnsAndArticles() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = columnPage(main);
		ViewPager pager = (ViewPager) main.findViewById(R.id.adv_pager);
		// Five carousel pages come from the stub server's reply.
		assertEquals(5, pager.getAdapter().getCount());
		assertEquals("检验与临床|", row(list, 1));
		assertTrue(row(list, 2), row(list, 2).matches("血常规报告的快速解读\\|\\d{4}-\\d\\d-\\d\\d\\|\\d+\\|"));
		assertEquals("质量控制|", row(list, 7));
		assertEquals("检验前质量|", row(list, 13));
		// Row 13 is a column header and row 14 is the placeholder row of a column with no
		// articles.
		assertEquals("暂无|", row(list, 14));

		tap(list, 2);
		Intent page = TestSupport.started(main);
		assertEquals(BrirolinNeaerMymagazineActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("a21", data(page, "articleid"));
		assertEquals("neaer", page.getStringExtra("neaer"));
		// Opening an article from the column page finishes MainActivity, which back on the article
		// screen later starts again.
		assertTrue(main.isFinishing());
	}

	@Test
	public void columnNameOpensItsListCarouselItsArticleAndAnEmptyRowNothing() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = columnPage(main);
		// The placeholder row 14 and row 0 both start nothing and leave MainActivity open.
		tap(list, 14);
		assertNull(shadowOf(main).getNextStartedActivity());
		tap(list, 0);
		assertNull(shadowOf(main).getNextStartedActivity());
		assertFalse(main.isFinishing());

		tap(list, 7);
		Intent column = TestSupport.started(main);
		assertEquals(BrirolinNearTypeMagazineActivity.class.getName(), column.getComponent().getClassName());
		// A header row passes its column as a JSON string in title_type, here c2 for row 7.
		JSONObject type = new JSONObject(column.getStringExtra("title_type"));
		assertEquals("c2", type.getString("id"));
		assertEquals("质量控制", type.getString("columnname"));
		assertEquals("neaer", column.getStringExtra("neaer"));

		ViewPager pager = (ViewPager) main.findViewById(R.id.adv_pager);
		pager.setCurrentItem(1, false);
		// The carousel title shown for page 1 must match the title in the intent that this page
		// starts.
		String title = ((TextView) ((View) pager.getParent()).findViewById(R.id.tv_title)).getText().toString();
		TestSupport.click(pager.getChildAt(1));
		Intent page = TestSupport.started(main);
		assertEquals(BrirolinNeaerMymagazineActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(title, data(page, "title"));
		assertEquals("neaer", page.getStringExtra("neaer"));
	}

	/** A PDF article is downloaded and recorded by the viewer; the next tap opens the stored copy, or downloads again when it has gone. */
	@Test
	public void pdfArticleIsDownloadedOnceThenOpenedFromTheStoredCopy() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = columnPage(main);
		assertTrue(row(list, 4).startsWith("肝功能指标的组合分析|"));
		tap(list, 4);
		// MainActivity finishes when the viewer is started after the download, so that is the
		// signal to wait on.
		TestSupport.until("the PDF download", () -> main.isFinishing());
		Intent viewer = TestSupport.started(main);
		assertEquals(PdfViewerActivity.class.getName(), viewer.getComponent().getClassName());
		File pdf = new File(viewer.getStringExtra("pdfsavepath"));
		assertTrue(pdf.getPath().startsWith(BuildConfig.DOWNLOAD_JOURNAL_FILE_PATH) && pdf.length() > 0);
		// A first open passes the new file both as pdfsavepath and as the intent's data path.
		assertEquals(pdf.getPath(), viewer.getData().getPath());
		assertEquals("a23", data(viewer, "articleid"));
		assertEquals("neaer", viewer.getStringExtra("neaer"));
		// Building the viewer lets it record the download, which the second tap below depends on.
		Robolectric.buildActivity(PdfViewerActivity.class, viewer).setup();

		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		tap(columnPage(again), 4);
		Intent stored = TestSupport.started(again);
		// With the record and the file present, the stored copy is opened through pdfpath and no
		// pdfsavepath is set.
		assertEquals(pdf.getPath(), stored.getStringExtra("pdfpath"));
		assertEquals("a23", stored.getStringExtra("articleid"));
		assertNull(stored.getStringExtra("pdfsavepath"));

		// Deleting the file while its record remains makes the next tap download it again.
		assertTrue(pdf.delete());
		MainActivity third = Robolectric.buildActivity(MainActivity.class).setup().get();
		tap(columnPage(third), 4);
		TestSupport.until("the PDF downloaded again", () -> third.isFinishing());
		assertTrue(new File(TestSupport.started(third).getStringExtra("pdfsavepath")).exists());
	}

	static BrirolinNearTypeMagazineActivity columnList(MainActivity main, int headerRow) {
		tap(columnPage(main), headerRow);
		BrirolinNearTypeMagazineActivity column = TestSupport.follow(main, BrirolinNearTypeMagazineActivity.class);
		return column;
	}

	@Test
	public void columnListLoadsTheNextPageWhileTheServerHasOne() {
		BrirolinNearTypeMagazineActivity column = columnList(Robolectric.buildActivity(MainActivity.class).setup().get(), 1);
		XListView list = (XListView) column.findViewById(R.id.brirolin_activity_skill_type_magazine_mlv);
		// 12 rows after page 1 and 14 after page 2 mean the second page adds two articles.
		TestSupport.until("page 1", () -> list.getAdapter() != null && list.getAdapter().getCount() == 12);
		assertEquals("检验与临床", ((TextView) column.findViewById(R.id.textview_title)).getText().toString());
		assertTrue(row(list, 1), row(list, 1).matches("血常规报告的快速解读\\|\\d{4}-\\d\\d-\\d\\d\\|\\d+\\|"));
		View more = column.findViewById(R.id.xlistview_footer_content);
		// The footer stays visible while the server has another page and is gone after the last
		// one.
		assertEquals(View.VISIBLE, more.getVisibility());
		TestSupport.click(more);
		TestSupport.until("page 2", () -> list.getAdapter().getCount() == 14);
		// The first row of page 2 lands at position 12.
		assertTrue(row(list, 12).startsWith("肿瘤标志物升高怎么办|"));
		assertEquals(View.GONE, more.getVisibility());
	}

	@Test
	public void columnWithNoArticlesShowsTheEmptyView() {
		BrirolinNearTypeMagazineActivity column = columnList(Robolectric.buildActivity(MainActivity.class).setup().get(), 13);
		XListView list = (XListView) column.findViewById(R.id.brirolin_activity_skill_type_magazine_mlv);
		TestSupport.until("the empty list", () -> list.getAdapter() != null);
		// Two rows and no articles: the empty view is shown and the load-more footer is hidden.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, column.findViewById(R.id.empty_data).getVisibility());
		assertEquals(View.GONE, column.findViewById(R.id.xlistview_footer_content).getVisibility());
	}

	@Test
	public void columnListRowsOpenArticlesAndBackFollowsNeaer() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		BrirolinNearTypeMagazineActivity column = columnList(main, 1);
		XListView list = (XListView) column.findViewById(R.id.brirolin_activity_skill_type_magazine_mlv);
		TestSupport.until("page 1", () -> list.getAdapter() != null && list.getAdapter().getCount() == 12);
		// Field 2 of the row text, after title and date, is the read count.
		String reads = row(list, 2).split("\\|")[2];
		tap(list, 2);
		Intent page = TestSupport.started(column);
		assertEquals(BrirolinNeaerMymagazineActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("a22", data(page, "articleid"));
		// Opened from the column list, the article gets no neaer extra.
		assertNull(page.getStringExtra("neaer"));
		// The tapped row's read count goes up by one right after the tap, without reloading the
		// list.
		assertEquals(String.valueOf(Integer.parseInt(reads) + 1), row(list, 2).split("\\|")[2]);

		tap(list, 3);
		TestSupport.until("the PDF download", () -> shadowOf(column).peekNextStartedActivity() != null);
		Intent viewer = TestSupport.started(column);
		assertEquals(PdfViewerActivity.class.getName(), viewer.getComponent().getClassName());
		assertEquals("a23", data(viewer, "articleid"));
		assertTrue(new File(viewer.getStringExtra("pdfsavepath")).exists());
		// Unlike MainActivity, the column list stays open after starting the PDF viewer.
		assertFalse(column.isFinishing());

		column.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(column.isFinishing());
		MainActivity back = TestSupport.follow(column, MainActivity.class);
		// The column list came from the column page with neaer set, so back reopens MainActivity
		// on NeaerFragment.
		assertTrue(back.getSupportFragmentManager().findFragmentById(R.id.main_fragment) instanceof NeaerFragment);

		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestSupport.click(home.getResideMenu().getMenuItems(0).get(0));
		Button btn = (Button) home.findViewById(R.id.homefrag_technologyColumn_btn1);
		TestSupport.until("the home columns", () -> btn.getVisibility() == View.VISIBLE);
		// The home page's first column button opens the same list without neaer, and its back
		// button returns to HomeFragment.
		TestSupport.click(btn);
		BrirolinNearTypeMagazineActivity fromHome = TestSupport.follow(home, BrirolinNearTypeMagazineActivity.class);
		TestSupport.click(fromHome.findViewById(R.id.title_btn_back));
		MainActivity backHome = TestSupport.follow(fromHome, MainActivity.class);
		assertTrue(backHome.getSupportFragmentManager().findFragmentById(R.id.main_fragment) instanceof HomeFragment);
	}

	/** The loading dialog that the screen opened last, once the reply has been handled. */
	static Dialog closedDialog() {
		// The dialog is taken when the method is called, so it must be called after the screen has
		// shown it.
		Dialog dialog = ShadowDialog.getLatestDialog();
		TestSupport.until("the loading dialog closed", () -> !dialog.isShowing());
		return dialog;
	}

	@Test
	public void columnPageReplyWithAnotherCodeClosesTheLoadingDialog() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Waits out the dialog of the home load first, so the next latest dialog is the one the
		// column page opens.
		closedDialog();
		// Every request now gets code 9000, which the page must treat as a failure that still
		// closes its dialog.
		try (AutoCloseable failing = TestSupport.failingServer(200, "{\"respCode\":9000}")) {
			TestSupport.click(main.getResideMenu().getMenuItems(0).get(2));
			TextView message = (TextView) closedDialog().findViewById(R.id.id_tv_loadingmsg);
			// The message shows the closed dialog is the column page's loading dialog.
			assertEquals("正在加载数据，请稍后……", message.getText().toString());
		}
	}

	@Test
	public void columnListReplyWithoutItsDataClosesTheDialogAndShowsTheEmptyView() throws Exception {
		Intent intent = new Intent(TestSupport.app(), BrirolinNearTypeMagazineActivity.class)
				.putExtra("title_type", "{\"id\":\"c1\",\"columnname\":\"检验与临床\"}");
		// Code 1000 without a data part makes the list load yield no articles.
		try (AutoCloseable failing = TestSupport.failingServer(200, "{\"respCode\":1000}")) {
			BrirolinNearTypeMagazineActivity column = Robolectric.buildActivity(BrirolinNearTypeMagazineActivity.class, intent).setup().get();
			closedDialog();
			assertEquals(View.VISIBLE, column.findViewById(R.id.empty_data).getVisibility());
		}
	}

	@Test
	public void columnListLoadsAFailedPageAgainAndAFailedPdfOpensNoOtherOne() {
		BrirolinNearTypeMagazineActivity column = columnList(Robolectric.buildActivity(MainActivity.class).setup().get(), 1);
		XListView list = (XListView) column.findViewById(R.id.brirolin_activity_skill_type_magazine_mlv);
		TestSupport.until("page 1", () -> list.getAdapter() != null && list.getAdapter().getCount() == 12);
		tap(list, 3);
		TestSupport.until("the PDF download", () -> shadowOf(column).peekNextStartedActivity() != null);
		// Consumes the viewer intent so the later null check sees only what the failed tap starts.
		TestSupport.started(column);

		StubServer.stop();
		try {
			// Loading page 2 with the server stopped shows the net_error toast.
			TestSupport.click(column.findViewById(R.id.xlistview_footer_content));
			TestSupport.toast(column.getString(R.string.net_error));
			assertTrue(row(list, 6).startsWith("尿沉渣镜检要点|"));
			tap(list, 6);
			closedDialog();
			// The failed PDF download of row 6 starts no viewer, not even for the PDF opened
			// before.
			assertNull(shadowOf(column).getNextStartedActivity());
		} finally {
			StubServer.ensureStarted();
		}
		// The same footer retries page 2, which now loads, so a failed page is not skipped over.
		TestSupport.click(column.findViewById(R.id.xlistview_footer_content));
		TestSupport.until("page 2", () -> list.getAdapter().getCount() == 14);
		assertTrue(row(list, 12).startsWith("肿瘤标志物升高怎么办|"));
	}
}
