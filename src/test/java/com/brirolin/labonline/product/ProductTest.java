/*
 * Drives the app under Robolectric against the server that TestSupport.server() starts, and checks
 * the screens against what that server answers when the same endpoints are posted to directly.
 * start() launches MainActivity and waits for the classification version preference, and
 * productPage() then opens the products page from the side menu and waits for its rows. Most tests
 * build on those two calls. pick() and back() act as the user would and then drain the main
 * looper, so click handlers and posted work have run before anything is asserted. Tests share
 * state only through the preferences file and the classification table behind ClassifyDaoImp.
 */
package com.brirolin.labonline.product;

import static com.brirolin.labonline.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.brirolin.labonline.R;
import com.brirolin.labonline.activity.BrirolinProductWebView;
import com.brirolin.labonline.activity.BrirolinTwoDropDownList;
import com.brirolin.labonline.activity.LoginTransparentActivity;
import com.brirolin.labonline.activity.MainActivity;
import com.brirolin.labonline.common.constants.BuildConfig;
import com.brirolin.labonline.common.constants.Constants;
import com.brirolin.labonline.common.utils.PreferencesUtils;
import com.brirolin.labonline.common.view.list.XListView;
import com.brirolin.labonline.dao.ClassifyDaoImp;
import com.brirolin.labonline.entity.BrirolinClassifyEntity;
import com.brirolin.labonline.entity.BrirolinProductEntity;
import com.brirolin.labonline.entity.UserInfoEntity;

/** The product classification, the product list, the category picker and the product page. */
@RunWith(RobolectricTestRunner.class)
public class ProductTest {

	/**
	 * Preferences file that pref() reads and that some tests write directly, so the app sees the
	 * value as if it had stored it itself.
	 */
	static final String PREFS = Constants.PREFERENCES_FILE_NAME_CONSTANTS;

	/** A form POST to the stand-in server, as the app sends them; the reply as JSON. */
	static JSONObject post(String url, String form) throws Exception {
		// setDoOutput plus writing the body makes HttpURLConnection send a POST. The reply is read
		// whole and parsed, so a non-JSON body throws here instead of returning.
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(form.getBytes("UTF-8"));
		return new JSONObject(new String(c.getInputStream().readAllBytes(), "UTF-8"));
	}

	/**
	 * Gives null while the key has never been written, which is what the until() conditions test
	 * against.
	 */
	static String pref(String key) {
		return PreferencesUtils.getString(app(), PREFS, key, null);
	}

	/**
	 * Collects classification names or product titles in adapter order. Items of any other type
	 * are skipped, so list rows that hold no entity drop out and a list with only such rows gives
	 * an empty list.
	 */
	static List<String> names(AdapterView<?> list) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getCount(); i++) {
			Object o = list.getItemAtPosition(i);
			if (o instanceof BrirolinClassifyEntity) {
				out.add(((BrirolinClassifyEntity) o).getClassifyname());
			} else if (o instanceof BrirolinProductEntity) {
				out.add(((BrirolinProductEntity) o).getProducttitle());
			}
		}
		return out;
	}

	/**
	 * Reads data.productList[i].producttitle in server order. A row without a title throws, which
	 * fails the calling test.
	 */
	static List<String> titles(JSONObject reply) throws Exception {
		JSONArray a = reply.getJSONObject("data").getJSONArray("productList");
		List<String> out = new ArrayList<>();
		for (int i = 0; i < a.length(); i++) {
			out.add(a.getJSONObject(i).getString("producttitle"));
		}
		return out;
	}

	/**
	 * Asks only for page 1 of a class, so comparisons built on it assume the class's products fit
	 * on one page.
	 */
	static List<String> products(String classifyid) throws Exception {
		return titles(post(BuildConfig.BRIROLIN_INTERFACE_CHECKFRAGMENT_PRODUCT, "currentPage=1&classifyid=" + classifyid));
	}

	static void pick(AdapterView<?> list, int pos) {
		// The row view comes from the adapter with no recycled view, and the adapter's own item id
		// is passed, so the click listener gets the same arguments a real tap would give. Idling
		// afterwards runs whatever the listener posted.
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, list.getAdapter().getItemId(pos));
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void back(Activity a) {
		// A down and an up event are both needed, because the default back handling acts on the up
		// event that matches a tracked down.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The app's start: MainActivity on the home page, once the classification is in. */
	static MainActivity start() {
		// Starts the server if needed before the activity, since MainActivity asks for the
		// classification as soon as it is set up.
		server();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The version preference is written only once a classification reply has been stored, so
		// waiting for it means the table is filled.
		until("the classification", () -> pref(Constants.CONSTANTS_UPDATE_CLASSIFY_VERSION) != null);
		return main;
	}

	/** The products page (e检通产品 in the menu), once its list is filled. */
	static XListView productPage(MainActivity main) {
		// Fourth entry of the side menu's first item list, which opens the products page.
		click(main.getResideMenu().getMenuItems(0).get(3));
		XListView xlv = (XListView) main.findViewById(R.id.brirolin_fragment_check_product_xlv);
		until("the products", () -> names(xlv).size() > 0);
		return xlv;
	}

	static void loadMore(XListView xlv) {
		// The footer is the adapter's last position. Its content view is what the user taps to
		// load the next page, and waiting for the row count to grow past `before` means the page
		// has arrived.
		View footer = xlv.getAdapter().getView(xlv.getAdapter().getCount() - 1, null, xlv);
		int before = names(xlv).size();
		click(footer.findViewById(R.id.xlistview_footer_content));
		until("the next page", () -> names(xlv).size() > before);
	}

	static BrirolinProductWebView openProduct(MainActivity main, XListView xlv, int row) {
		pick(xlv, row);
		// Opening a product finishes MainActivity, so returning to the list means a new
		// MainActivity (see the reopen test).
		assertTrue(main.isFinishing());
		return follow(main, BrirolinProductWebView.class);
	}

	// ------------------------------------------------------------- 1. classification

	@Test
	public void classificationIsFetchedAtStartIntoTheTable() throws Exception {
		start();
		// Fetches the same classification reply the app fetched, to compare against what it
		// stored.
		JSONObject data = post(BuildConfig.BRIROLIN_UPDATE_CLASSIFY, "").getJSONObject("data");
		JSONArray rows = data.getJSONArray("productclassifyList");
		assertEquals(data.getString("version"), pref(Constants.CONSTANTS_UPDATE_CLASSIFY_VERSION));
		ClassifyDaoImp dao = new ClassifyDaoImp(app());
		List<String> levelOne = new ArrayList<>();
		for (int i = 0; i < rows.length(); i++) {
			JSONObject r = rows.getJSONObject(i);
			// Every served row must be findable by classifyid and carry the same classifycode.
			assertEquals(r.getString("classifycode"), dao.findByclassifyid(r.getString("classifyid")).getClassifycode());
			// A row with an empty higherupcode is a level-one class.
			if (r.getString("higherupcode").isEmpty()) {
				levelOne.add(r.getString("classifyid"));
			}
		}
		List<String> stored = new ArrayList<>();
		for (BrirolinClassifyEntity e : dao.findAllLevelOne()) {
			stored.add(e.getClassifyid());
		}
		// Compares lists, so the DAO must return level-one classes in the order the server sent
		// them, not merely the same set.
		assertEquals(levelOne, stored);
	}

	@Test
	public void classificationIsAskedForAgainEachPeriodAndReplacedWhenItsVersionDiffers() throws Exception {
		start();
		ClassifyDaoImp dao = new ClassifyDaoImp(app());
		String version = pref(Constants.CONSTANTS_UPDATE_CLASSIFY_VERSION);
		int levelOne = dao.findAllLevelOne().size();
		// An extra row that, if it survived a refresh, would raise the level-one count checked
		// below.
		dao.insert(new BrirolinClassifyEntity("gone", "199", "旧分类", "", "0"));
		// A version unlike the server's, so the next periodic check must refetch and replace the
		// table.
		PreferencesUtils.putString(app(), PREFS, Constants.CONSTANTS_UPDATE_CLASSIFY_VERSION, "old");
		// Advances the looper clock by one update period so the periodic request fires without
		// waiting in real time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(BuildConfig.TIME_UPDATE_CLASSIFY));
		until("the classification again", () -> version.equals(pref(Constants.CONSTANTS_UPDATE_CLASSIFY_VERSION)));
		// Same count as before proves the whole table was replaced, since merging would have kept
		// the extra row.
		assertEquals(levelOne, dao.findAllLevelOne().size());
	}

	// ------------------------------------------------------------- 2. product list

	@Test
	public void productListShowsAllProductsPageByPageAndARowOpensTheProduct() throws Exception {
		MainActivity main = start();
		XListView xlv = productPage(main);
		List<String> all = new ArrayList<>();
		// Empty classifyid asks for all classes. Three pages are fetched to match the two loadMore
		// calls below.
		for (int page = 1; page <= 3; page++) {
			all.addAll(titles(post(BuildConfig.BRIROLIN_INTERFACE_CHECKFRAGMENT_PRODUCT, "currentPage=" + page + "&classifyid=")));
		}
		// The first screen shows only page 1, the first 10 titles.
		assertEquals(all.subList(0, 10), names(xlv));
		loadMore(xlv);
		loadMore(xlv);
		assertEquals(all, names(xlv));
		View footer = xlv.getAdapter().getView(xlv.getAdapter().getCount() - 1, null, xlv);
		// After the last page the footer content is hidden, so the user can no longer ask for
		// more.
		assertEquals(View.GONE, footer.findViewById(R.id.xlistview_footer_content).getVisibility());

		// Adapter position 0 is the header, so position 12 is the twelfth product and matches
		// all.get(11).
		BrirolinProductWebView page = openProduct(main, xlv, 12);
		assertEquals(all.get(11), ((TextView) page.findViewById(R.id.textview_title)).getText().toString());
		// The product page is told it was opened from this products list.
		assertEquals("check", page.getIntent().getStringExtra("productflag"));
	}

	@Test
	public void categoriesNarrowTheListAndTheLevelThreePickIsKeptWhenThePageReopens() throws Exception {
		MainActivity main = start();
		XListView xlv = productPage(main);
		TextView one = (TextView) main.findViewById(R.id.brirolin_fragment_check_tv_yiji);
		TextView two = (TextView) main.findViewById(R.id.brirolin_fragment_check_tv_erji);
		// Level two before any level-one pick only toasts and leaves the lists untouched.
		click(two);
		toast("请先选择一级分类");

		click(one);
		ListView levelOne = (ListView) main.findViewById(R.id.brirolin_fragment_check_yiji_listone);
		assertEquals(View.VISIBLE, main.findViewById(R.id.brirolin_fragment_check_ll_yiji).getVisibility());
		assertEquals(List.of("生化检测", "免疫检测", "微生物检测"), names(levelOne));
		// Picking a level-one class replaces the first label's text with its name.
		pick(levelOne, 0);
		assertEquals("生化检测", one.getText().toString());

		click(two);
		ListView levelTwo = (ListView) main.findViewById(R.id.brirolin_fragment_check_erji_listone);
		ListView levelThree = (ListView) main.findViewById(R.id.brirolin_fragment_check_erji_listtwo);
		// Opening level two shows the chosen class's level-two entries, with level three already
		// filled for its first entry.
		assertEquals(List.of("生化分析仪", "生化试剂"), names(levelTwo));
		assertEquals(List.of("全自动生化分析仪", "半自动生化分析仪"), names(levelThree));
		pick(levelTwo, 1);
		// Picking another level-two entry only swaps the level-three list.
		assertEquals(List.of("肝功能试剂", "血脂试剂"), names(levelThree));
		pick(levelThree, 1);
		// The second label shows the level-three name, not the level-two one.
		assertEquals("血脂试剂", two.getText().toString());
		List<String> k122 = products("k122");
		until("the class's products", () -> names(xlv).equals(k122));
		// The level-three id is kept in preferences, and the reopened page reads it back from
		// there.
		assertEquals("k122", pref("constants.product.fl.three.id"));

		// Reopened as the app reopens it: back from a product page opened from this list.
		BrirolinProductWebView page = openProduct(main, xlv, 1);
		// Back from a product page finishes it and starts a new MainActivity, so the filter must
		// come back from stored state and not from the earlier activity.
		back(page);
		assertTrue(page.isFinishing());
		MainActivity again = follow(page, MainActivity.class);
		XListView list = (XListView) again.findViewById(R.id.brirolin_fragment_check_product_xlv);
		until("the kept class's products", () -> names(list).equals(k122));
		assertEquals("生化检测", ((TextView) again.findViewById(R.id.brirolin_fragment_check_tv_yiji)).getText().toString());
		assertEquals("血脂试剂", ((TextView) again.findViewById(R.id.brirolin_fragment_check_tv_erji)).getText().toString());
	}

	@Test
	public void sortOrdersTheLoadedRowsByReadsOrByUpdateTime() {
		MainActivity main = start();
		XListView xlv = productPage(main);
		ListView sorts = (ListView) main.findViewById(R.id.brirolin_fragment_check_paixulist);
		// The same label toggles the sort menu, so it is clicked again before the second choice.
		click(main.findViewById(R.id.brirolin_fragment_check_tv_paixu));
		assertEquals(List.of("按浏览量", "更新时间"), names(sorts));
		pick(sorts, 0);
		List<BrirolinProductEntity> rows = rows(xlv);
		for (int i = 1; i < rows.size(); i++) {
			// Sort 0 orders by seenum, parsed as an integer so that 9 does not sort above 10,
			// largest first.
			assertTrue(Integer.parseInt(rows.get(i - 1).getSeenum()) >= Integer.parseInt(rows.get(i).getSeenum()));
		}
		click(main.findViewById(R.id.brirolin_fragment_check_tv_paixu));
		pick(sorts, 1);
		rows = rows(xlv);
		for (int i = 1; i < rows.size(); i++) {
			// Sort 1 orders by updatetime, largest first. The values are compared as strings, so
			// the order checked is lexical.
			assertTrue(rows.get(i - 1).getUpdatetime().compareTo(rows.get(i).getUpdatetime()) >= 0);
		}
		// Sorting reorders only the rows already loaded and fetches nothing, so the first page's
		// 10 rows remain.
		assertEquals(10, rows.size());
	}

	static List<BrirolinProductEntity> rows(XListView xlv) {
		List<BrirolinProductEntity> out = new ArrayList<>();
		// Skips position 0 and the last position, the header and footer. Any other non-product row
		// would fail the cast.
		for (int i = 1; i < xlv.getCount() - 1; i++) {
			out.add((BrirolinProductEntity) xlv.getItemAtPosition(i));
		}
		return out;
	}

	/** A level-one class that has no level-two classes under it (the table as the server may send it). */
	static void childlessClass() {
		// Written straight into the table after start(), so the startup fetch cannot overwrite it.
		// It becomes the fourth level-one entry.
		new ClassifyDaoImp(app()).insert(new BrirolinClassifyEntity("k4", "104", "其他检测", "", "0"));
	}

	@Test
	public void aLevelOneClassWithNoLevelTwoLeavesTheLevelTwoPanelEmpty() {
		MainActivity main = start();
		childlessClass();
		productPage(main);
		click(main.findViewById(R.id.brirolin_fragment_check_tv_yiji));
		// Position 3 follows the three served level-one classes, so it is the inserted one.
		pick((ListView) main.findViewById(R.id.brirolin_fragment_check_yiji_listone), 3);
		assertEquals("其他检测", ((TextView) main.findViewById(R.id.brirolin_fragment_check_tv_yiji)).getText().toString());
		click(main.findViewById(R.id.brirolin_fragment_check_tv_erji));
		// No level-two rows, so both level-two and level-three lists are empty and nothing throws.
		assertEquals(List.of(), names((ListView) main.findViewById(R.id.brirolin_fragment_check_erji_listone)));
		assertEquals(List.of(), names((ListView) main.findViewById(R.id.brirolin_fragment_check_erji_listtwo)));
	}

	@Test
	public void aProductReplyThatIsNotJsonClosesTheLoadingDialog() throws Exception {
		MainActivity main = start();
		// Every reply is a 200 with an HTML body until `down` is closed, which happens before the
		// next test.
		try (AutoCloseable down = failingServer(200, "<html>error</html>")) {
			click(main.getResideMenu().getMenuItems(0).get(3));
			// The latest dialog is the loading dialog shown for the request. It must be dismissed
			// even though the reply cannot be parsed.
			until("the dialog closed", () -> !ShadowDialog.getLatestDialog().isShowing());
		}
	}

	// ------------------------------------------------------------- 3. category picker

	static BrirolinTwoDropDownList picker(MainActivity main, int tile) {
		GridView tiles = (GridView) main.findViewById(R.id.homefrag_product_gridView);
		// The home grid fills asynchronously, so the tile index must exist before it is tapped.
		until("the home classes", () -> tiles.getCount() > tile);
		pick(tiles, tile);
		return follow(main, BrirolinTwoDropDownList.class);
	}

	@Test
	public void homeTileOpensThePickerOnItsClassAndALevelThreePickOpensItsProducts() throws Exception {
		BrirolinTwoDropDownList picker = picker(start(), 1);
		Spinner spinner = (Spinner) picker.findViewById(R.id.textview_title_spinner);
		ListView main = (ListView) picker.findViewById(R.id.Search_more_mainlist);
		ListView more = (ListView) picker.findViewById(R.id.Search_more_morelist);
		// Tile 1 opens the picker with the spinner already on the second level-one class.
		assertEquals(1, spinner.getSelectedItemPosition());
		assertEquals("免疫检测", spinner.getSelectedItem());
		// The main list holds that class's level-two entries and the more list the level-three
		// entries under its first one.
		assertEquals(List.of("化学发光", "酶联免疫"), names(main));
		assertEquals(List.of("发光分析仪", "发光试剂"), names(more));
		pick(more, 1);
		// A level-three pick finishes the picker and starts MainActivity on the products page
		// filtered to that class.
		assertTrue(picker.isFinishing());
		MainActivity check = follow(picker, MainActivity.class);
		XListView xlv = (XListView) check.findViewById(R.id.brirolin_fragment_check_product_xlv);
		List<String> k212 = products("k212");
		until("the class's products", () -> names(xlv).equals(k212));
		assertEquals("发光试剂", ((TextView) check.findViewById(R.id.brirolin_fragment_check_tv_erji)).getText().toString());
	}

	@Test
	public void afterASpinnerChangeALevelThreePickKeepsTheLevelTwoShown() throws Exception {
		BrirolinTwoDropDownList picker = picker(start(), 0);
		Spinner spinner = (Spinner) picker.findViewById(R.id.textview_title_spinner);
		ListView main = (ListView) picker.findViewById(R.id.Search_more_mainlist);
		ListView more = (ListView) picker.findViewById(R.id.Search_more_morelist);
		// Moves the level-three list to the second level-two entry, so the spinner change below
		// has to replace it.
		pick(main, 1);
		assertEquals(List.of("肝功能试剂", "血脂试剂"), names(more));
		// The spinner's selection listener runs from posted work, so the new lists are waited for
		// rather than read at once.
		spinner.setSelection(2);
		until("the spinner's class", () -> names(main).equals(List.of("血培养", "鉴定药敏")));
		assertEquals(List.of("血培养仪"), names(more));
		pick(more, 0);
		MainActivity check = follow(picker, MainActivity.class);
		XListView xlv = (XListView) check.findViewById(R.id.brirolin_fragment_check_product_xlv);
		List<String> k311 = products("k311");
		until("the class's products", () -> names(xlv).equals(k311));
		click(check.findViewById(R.id.brirolin_fragment_check_tv_erji));
		// The products page shows level three under the spinner's class, not under the class the
		// picker was opened with.
		assertEquals(List.of("血培养仪"), names((ListView) check.findViewById(R.id.brirolin_fragment_check_erji_listtwo)));
	}

	@Test
	public void thePickerOnALevelOneClassWithNoLevelTwoShowsEmptyLists() {
		start();
		childlessClass();
		// as the home page's class tiles open it
		Intent open = new Intent(app(), BrirolinTwoDropDownList.class).putExtra("classifyid", "k4").putExtra("flone", "3");
		BrirolinTwoDropDownList picker = Robolectric.buildActivity(BrirolinTwoDropDownList.class, open).setup().get();
		// Drains the work queued during setup before the lists are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("其他检测", ((Spinner) picker.findViewById(R.id.textview_title_spinner)).getSelectedItem());
		assertEquals(List.of(), names((ListView) picker.findViewById(R.id.Search_more_mainlist)));
		assertEquals(List.of(), names((ListView) picker.findViewById(R.id.Search_more_morelist)));
	}

	@Test
	public void backFromThePickerReturnsHome() {
		BrirolinTwoDropDownList picker = picker(start(), 2);
		// as after an earlier visit to the products page
		PreferencesUtils.putString(app(), PREFS, "constants.jump.memu", "check");
		back(picker);
		assertTrue(picker.isFinishing());
		MainActivity home = follow(picker, MainActivity.class);
		assertNotNull(home.findViewById(R.id.homefrag_product_gridView));
	}

	// ------------------------------------------------------------- 4. product page

	static int seenum(String title) throws Exception {
		// Looks the product up by its title and takes the first match, reading its read count from
		// the server.
		JSONObject p = post(BuildConfig.BRIROLIN_INTERFACE_SEARCH_PRODUCT, "currentPage=1&keyword=" + title)
				.getJSONObject("data").getJSONArray("productList").getJSONObject(0);
		return Integer.parseInt(p.getString("seenum"));
	}

	@Test
	public void productPageShowsTheProductPageAndCountsTheRead() throws Exception {
		MainActivity main = start();
		XListView xlv = productPage(main);
		// Position 2 is the second product, because the header occupies position 0.
		BrirolinProductEntity row = (BrirolinProductEntity) xlv.getItemAtPosition(2);
		int before = seenum(row.getProducttitle());
		BrirolinProductWebView page = openProduct(main, xlv, 2);
		assertEquals(row.getProducttitle(), ((TextView) page.findViewById(R.id.textview_title)).getText().toString());
		// The web view is given the product's urlhtml.
		assertEquals(row.getUrlhtml(), shadowOf((android.webkit.WebView) page.findViewById(R.id.activity_product_webview)).getLastLoadedUrl());
		// The count rises on the server after the page opens. The checked exception is wrapped
		// because the condition cannot throw one.
		until("the read counted", () -> {
			try {
				return seenum(row.getProducttitle()) > before;
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
	}

	@Test
	public void collectAsksALoggedOutUserToLogIn() {
		MainActivity main = start();
		BrirolinProductWebView page = openProduct(main, productPage(main), 1);
		// With no user logged in, collect starts the login overlay instead of sending anything.
		click(page.findViewById(R.id.activity_product_collect));
		follow(page, LoginTransparentActivity.class);
	}

	@Test
	public void collectStoresTheProductOnceForALoggedInUser() throws Exception {
		server();
		// Starts logged in, so collect goes to the server.
		MainActivity main = logIn(newUser());
		XListView xlv = productPage(main);
		String id = ((BrirolinProductEntity) xlv.getItemAtPosition(3)).getProductid();
		BrirolinProductWebView page = openProduct(main, xlv, 3);
		click(page.findViewById(R.id.activity_product_collect));
		toast("产品收藏成功");
		String user = UserInfoEntity.getUserInfoEntity(app()).getId();
		JSONArray kept = post(BuildConfig.BRIROLIN_INTERFACE_USERCOLLECTION, "userid=" + user).getJSONArray("productList");
		// A new user's collection holds only this product, so it is at index 0.
		assertEquals(id, kept.getJSONObject(0).getString("productid"));
		click(page.findViewById(R.id.activity_product_collect));
		// A second collect of the same product is refused with a different toast and does not
		// fail.
		toast("该产品已经收藏");
	}

	@Test
	public void backFromTheProductPageReturnsToTheHomePageItCameFrom() {
		MainActivity main = start();
		ViewGroup content = (ViewGroup) main.findViewById(R.id.view_pager_content);
		// Waits until the last child of the content view, a ViewPager, has its grid page.
		until("the home products", () -> content.getChildCount() > 0 && ((ViewGroup) content.getChildAt(content.getChildCount() - 1)).getChildCount() > 0);
		GridView grid = (GridView) ((ViewPager) content.getChildAt(content.getChildCount() - 1)).getChildAt(0);
		pick(grid, 0);
		BrirolinProductWebView page = follow(main, BrirolinProductWebView.class);
		// Set as if the products page had been visited. Back still returns to the home page, where
		// the product came from.
		PreferencesUtils.putString(app(), PREFS, "constants.jump.memu", "check");
		back(page);
		assertTrue(page.isFinishing());
		MainActivity home = follow(page, MainActivity.class);
		assertNotNull(home.findViewById(R.id.homefrag_product_gridView));
	}
}
