/*
 * Checks the home page MainActivity builds from the server's reply and the screens its taps open,
 * and holds static helpers that other test classes reuse. home builds the activity and waits until
 * the classification grid has items, taken as the sign that the reply is shown. The other helpers
 * read texts, settle a ViewPager on a page and tap grid items. Taps are checked through the next
 * started intent, whose extras carry JSON text. The last test stops the server to show that a
 * saved reply comes back with the network toast.
 */
package com.brirolin.labonline.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.brirolin.labonline.R;
import com.brirolin.labonline.TestSupport;
import com.brirolin.labonline.activity.BrirolinMagazineDetailActivity;
import com.brirolin.labonline.activity.BrirolinNeaerMymagazineActivity;
import com.brirolin.labonline.activity.BrirolinNearTypeMagazineActivity;
import com.brirolin.labonline.activity.BrirolinProductWebView;
import com.brirolin.labonline.activity.BrirolinShowPictureActivity;
import com.brirolin.labonline.activity.BrirolinTwoDropDownList;
import com.brirolin.labonline.activity.MainActivity;
import com.brirolin.labonline.common.view.mainmenu.NeaerFragment;
import com.brirolin.labonline.dao.ClassifyDaoImp;

import stubserver.StubServer;

/** The home page from indexController/queryList.do, and where its taps lead. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@Before
	public void setUp() {
		TestSupport.server();
	}

	/** MainActivity on the home page, once the server's reply is shown. */
	public static MainActivity home() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		GridView classes = (GridView) main.findViewById(R.id.homefrag_product_gridView);
		// The reply arrives asynchronously, so the test waits until the grid has at least one
		// item.
		TestSupport.until("the home page", () -> classes.getCount() > 0);
		return main;
	}

	/** The text of a TextView in an activity or a view. */
	public static String text(Object in, int id) {
		// Searches an activity's whole window or, for anything else, the view itself; other
		// objects fail the cast.
		View root = in instanceof android.app.Activity ? ((android.app.Activity) in).getWindow().getDecorView() : (View) in;
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The page a pager shows after moving to it (the child laid out where the pager has scrolled). */
	public static View shown(ViewPager pager, int page) {
		// false moves without a smooth scroll, but the new page is only placed after layout, hence
		// the wait.
		pager.setCurrentItem(page, false);
		// A zero width means no layout yet, when every child still sits at left 0 and would match
		// a scroll of 0.
		TestSupport.until("page " + page, () -> pager.getWidth() > 0 && at(pager) != null);
		return at(pager);
	}

	private static View at(ViewPager pager) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			// A child is the shown page when its left edge equals the pager's scroll and it has no
			// layout pending; e.g. in a 480-pixel pager with no page margin, page 2 sits at left
			// 960 once scrollX is 960.
			if (pager.getChildAt(i).getLeft() == pager.getScrollX() && !pager.getChildAt(i).isLayoutRequested()) {
				return pager.getChildAt(i);
			}
		}
		return null;
	}

	static ViewPager productPager(MainActivity main) {
		return (ViewPager) ((ViewGroup) main.findViewById(R.id.view_pager_content)).getChildAt(0);
	}

	static void tapItem(GridView grid, int pos) {
		// Builds the item's view fresh from the adapter and passes its position and id, as a real
		// tap would, to the grid's item listener.
		grid.performItemClick(grid.getAdapter().getView(pos, null, grid), pos, grid.getAdapter().getItemId(pos));
	}

	static JSONObject json(Intent intent, String key) throws Exception {
		return new JSONObject(intent.getStringExtra(key));
	}

	@Test
	public void homePageShowsEverySectionFromTheServer() {
		View home = home().findViewById(R.id.main_fragment);
		ViewPager cycle = (ViewPager) home.findViewById(R.id.adv_pager);
		assertEquals(4, cycle.getAdapter().getCount());
		assertEquals("糖化血红蛋白检测的标准化", text(home, R.id.tv_title));
		assertEquals("分子诊断技术", text(home, R.id.homefrag_magazineTitle));
		assertTrue(text(home, R.id.homefrag_qc).matches("期次：\\d{4}-2"));
		String content = text(home, R.id.homefrag_content);
		// The card text is 88 characters of the content followed by ..., 91 in all.
		assertTrue(content.startsWith("从实时荧光定量PCR到高通量测序") && content.endsWith("...") && content.length() == 88 + 3);
		assertEquals(View.VISIBLE, home.findViewById(R.id.homefrag_iv2).getVisibility());
		// The second thumbnail shows and the third is hidden, matching the two picture URLs
		// checked in the next test.
		assertEquals(View.GONE, home.findViewById(R.id.homefrag_iv3).getVisibility());
		assertEquals("检验与临床", text(home, R.id.homefrag_technologyColumn_btn1));
		assertEquals("仪器与试剂", text(home, R.id.homefrag_technologyColumn_btn3));
		assertEquals(View.GONE, home.findViewById(R.id.homefrag_technologyColumn_btn5).getVisibility());
		assertEquals(3, productPager((MainActivity) home.getContext()).getAdapter().getCount());
		GridView classes = (GridView) home.findViewById(R.id.homefrag_product_gridView);
		assertEquals(3, classes.getCount());
		assertEquals("免疫检测", text(classes.getAdapter().getView(1, null, classes), R.id.homefrag_product_fl_name));
	}

	@Test
	public void homeTapsOpenTheirScreens() throws Exception {
		MainActivity main = home();
		View carousel = main.findViewById(R.id.brirolin_journal_top_lb_image);
		ViewPager cycle = (ViewPager) carousel.findViewById(R.id.adv_pager);
		TestSupport.click(shown(cycle, 0));
		Intent article = TestSupport.started(main);
		assertEquals(BrirolinNeaerMymagazineActivity.class.getName(), article.getComponent().getClassName());
		assertEquals("糖化血红蛋白检测的标准化", json(article, "data").getString("title"));
		assertEquals("home", article.getStringExtra("neaer"));
		TestSupport.click(shown(cycle, 2));
		// After moving to page 2 the carousel title shows page 2's item, which must be the product
		// the tap opened.
		assertEquals(text(carousel, R.id.tv_title), json(TestSupport.started(main), "product").getString("producttitle"));

		TestSupport.click(main.findViewById(R.id.homefrag_rl_newMagazine));
		BrirolinMagazineDetailActivity detail = TestSupport.follow(main, BrirolinMagazineDetailActivity.class);
		assertEquals("分子诊断技术", text(detail, R.id.activity_magazine_detail_title));

		TestSupport.click(main.findViewById(R.id.homefrag_iv2));
		Intent pictures = TestSupport.started(main);
		assertEquals(BrirolinShowPictureActivity.class.getName(), pictures.getComponent().getClassName());
		// Tapping the second thumbnail opens the viewer at position 1, counting from 0, with both
		// picture URLs.
		assertEquals(1, pictures.getIntExtra("picturePosition", -1));
		assertEquals(2, pictures.getStringArrayExtra("pictureUrls").length);

		TestSupport.click(main.findViewById(R.id.homefrag_technologyColumn_btn2));
		Intent column = TestSupport.started(main);
		assertEquals(BrirolinNearTypeMagazineActivity.class.getName(), column.getComponent().getClassName());
		assertEquals("c2", json(column, "title_type").getString("id"));

		GridView page1 = (GridView) shown(productPager(main), 0);
		tapItem(page1, 4);
		BrirolinProductWebView product = TestSupport.follow(main, BrirolinProductWebView.class);
		assertEquals(text(page1.getAdapter().getView(4, null, page1), R.id.fargment_check_title), text(product, R.id.textview_title));

		GridView classes = (GridView) main.findViewById(R.id.homefrag_product_gridView);
		// The tap is made only once the three level-one classes are stored locally; the picker
		// must then open with the tapped class selected.
		TestSupport.until("the classification", () -> new ClassifyDaoImp(main).findAllLevelOne().size() == 3);
		tapItem(classes, 1);
		BrirolinTwoDropDownList picker = TestSupport.follow(main, BrirolinTwoDropDownList.class);
		assertEquals("免疫检测", ((android.widget.Spinner) picker.findViewById(R.id.textview_title_spinner)).getSelectedItem());

		TestSupport.click(main.findViewById(R.id.homefrag_technologyColumn));
		TestSupport.until("the column page", () -> main.getSupportFragmentManager().findFragmentById(R.id.main_fragment) instanceof NeaerFragment);
	}

	private static int dot(MainActivity main, int id) {
		// Reports which drawable resource a dot's background was made from, so the highlighted
		// page can be told from the others.
		return shadowOf(main.findViewById(id).getBackground()).getCreatedFromResId();
	}

	@Test
	public void productsGoNineToAPageWithDotsAndEachTileOpensItsOwnProduct() throws Exception {
		MainActivity main = home();
		ViewPager pager = productPager(main);
		// Nine items to a page: 9 + 9 + 5 = 23 products.
		int[] sizes = {9, 9, 5};
		int[][] dots = {{R.drawable.homefrag_page_one_press, R.drawable.homefrag_page_two_unpress, R.drawable.homefrag_page_three_unpress},
				{R.drawable.homefrag_page_one_unpress, R.drawable.homefrag_page_two_press, R.drawable.homefrag_page_three_unpress},
				{R.drawable.homefrag_page_one_unpress, R.drawable.homefrag_page_two_unpress, R.drawable.homefrag_page_three_press}};
		// Visiting 1, 2 and then 0 makes every page a change from the one before, so each dot
		// pattern must follow the move.
		for (int page : new int[] {1, 2, 0}) {
			GridView grid = (GridView) shown(pager, page);
			assertEquals(sizes[page], grid.getCount());
			assertEquals(dots[page][0], dot(main, R.id.homefrag_product_page_one));
			assertEquals(dots[page][1], dot(main, R.id.homefrag_product_page_two));
			assertEquals(dots[page][2], dot(main, R.id.homefrag_product_page_three));
			// On pages 1 and 2 the last tile, positions 8 and 4, must open the product whose title
			// it shows, not the item at that position on page 0.
			if (page > 0) {
				int last = grid.getCount() - 1;
				tapItem(grid, last);
				String tile = text(grid.getAdapter().getView(last, null, grid), R.id.fargment_check_title);
				assertEquals(tile, json(TestSupport.started(main), "product").getString("producttitle"));
			}
		}
	}

	@Test
	public void withTheServerDownTheLastGoodReplyIsShownWithTheNetErrorToast() {
		try {
			StubServer.stop();
			// Nothing has been saved yet in this test, so with the server down the page stays
			// blank apart from the toast.
			MainActivity bare = Robolectric.buildActivity(MainActivity.class).setup().get();
			TestSupport.toast("网络连接失败，请检查网络");
			assertEquals("", text(bare, R.id.homefrag_magazineTitle));

			StubServer.ensureStarted();
			// Loading home once with the server up leaves a reply behind for the next build to
			// show.
			home();
			StubServer.stop();
			// Clears earlier toasts so the next check has to see a new one.
			ShadowToast.reset();
			MainActivity cached = Robolectric.buildActivity(MainActivity.class).setup().get();
			TestSupport.toast("网络连接失败，请检查网络");
			assertEquals("分子诊断技术", text(cached, R.id.homefrag_magazineTitle));
			assertEquals(3, ((GridView) cached.findViewById(R.id.homefrag_product_gridView)).getCount());
		} finally {
			// Restarts the server whatever happens, so later tests find it running.
			StubServer.ensureStarted();
		}
	}
}
