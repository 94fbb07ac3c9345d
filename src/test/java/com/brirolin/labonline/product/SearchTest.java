/*
 * Covers the search screen, article results and product results, reusing ProductTest's start, list
 * and input helpers. Labels and article rows are adapter items held as maps, so values() reads
 * them by key, while expected lists come from posting the same forms to the server. Error paths
 * are driven either by failingServer(), whose close restores normal replies, or by stopping
 * StubServer, which a finally block restarts so that later tests still have a server.
 */
package com.brirolin.labonline.product;

import static com.brirolin.labonline.TestSupport.*;
import static com.brirolin.labonline.product.ProductTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.vudroid.pdfdroid.PdfViewerActivity;

import android.content.Intent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.brirolin.labonline.R;
import com.brirolin.labonline.activity.BrirolinNeaerMymagazineActivity;
import com.brirolin.labonline.activity.BrirolinProductWebView;
import com.brirolin.labonline.activity.BrirolinSearchActivity;
import com.brirolin.labonline.activity.BrirolinSearchProductResultActivity;
import com.brirolin.labonline.activity.BrirolinSearchResultActivity;
import com.brirolin.labonline.activity.MainActivity;
import com.brirolin.labonline.common.constants.BuildConfig;
import com.brirolin.labonline.common.view.list.XListView;
import com.brirolin.labonline.entity.BrirolinProductEntity;

import stubserver.StubServer;

/** Search, the article results and the product results. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	/**
	 * Only map items count, and String.valueOf turns a missing key into "null", which then fails
	 * the comparison instead of throwing.
	 */
	static List<String> values(AdapterView<?> list, String key) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getCount(); i++) {
			if (list.getItemAtPosition(i) instanceof Map) {
				out.add(String.valueOf(((Map<?, ?>) list.getItemAtPosition(i)).get(key)));
			}
		}
		return out;
	}

	/**
	 * getString throws when any entry lacks the key.
	 */
	static List<String> values(JSONArray a, String key) throws Exception {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < a.length(); i++) {
			out.add(a.getJSONObject(i).getString(key));
		}
		return out;
	}

	/**
	 * Titles from data.resultList for an article-search form, in server order.
	 */
	static List<String> articles(String form) throws Exception {
		return values(post(BuildConfig.BRIROLIN_INTERFACE_SEARCH_RESULT, form).getJSONObject("data").getJSONArray("resultList"), "title");
	}

	/** The search screen as the products page opens it, with its labels in. */
	static BrirolinSearchActivity search(MainActivity main) {
		// The search button used here is on the products page, so that page is opened first.
		productPage(main);
		click(main.findViewById(R.id.imagebutton_search_01));
		BrirolinSearchActivity search = follow(main, BrirolinSearchActivity.class);
		GridView labels = (GridView) search.findViewById(R.id.activity_search_gridView);
		until("the labels", () -> labels.getCount() > 0);
		return search;
	}

	/**
	 * Sets the keyword and then clicks the given button, so one helper drives both article and
	 * product search.
	 */
	static void type(BrirolinSearchActivity search, String text, int button) {
		((EditText) search.findViewById(R.id.activity_search_et)).setText(text);
		click(search.findViewById(button));
	}

	static BrirolinSearchResultActivity results(BrirolinSearchActivity search, List<String> expected) {
		BrirolinSearchResultActivity results = follow(search, BrirolinSearchResultActivity.class);
		ListView list = (ListView) results.findViewById(R.id.activity_search_result_lv);
		// Results arrive asynchronously. Waiting for the exact title list checks both content and
		// order.
		until("the results", () -> values(list, "title").equals(expected));
		return results;
	}

	// ------------------------------------------------------------- 5. search

	@Test
	public void searchShowsTheServerLabelsAndALabelOpensItsArticles() throws Exception {
		BrirolinSearchActivity search = search(start());
		GridView labels = (GridView) search.findViewById(R.id.activity_search_gridView);
		JSONArray served = post(BuildConfig.BRIROLIN_INTERFACE_SEARCH, "").getJSONObject("data").getJSONArray("labelList");
		// The grid shows the served labels in the served order.
		assertEquals(values(served, "label"), values(labels, "label"));
		pick(labels, 1);
		// A label tap searches with querytype 1 and the label's id and text.
		BrirolinSearchResultActivity results = results(search, articles("querytype=1&labelid=l2&label=" + values(served, "label").get(1)));
		assertEquals(values(served, "label").get(1), ((TextView) results.findViewById(R.id.textview_title)).getText().toString());
	}

	@Test
	public void aTypedKeywordOpensTheArticleOrProductResultsAndNoKeywordToasts() throws Exception {
		BrirolinSearchActivity search = search(start());
		type(search, "", R.id.activity_search_searchArticle);
		toast("请填写查找关键字");
		// An empty keyword starts nothing. The toast is checked for the article button only.
		assertNull(shadowOf(search).getNextStartedActivity());
		type(search, "", R.id.activity_search_searchProduct);
		assertNull(shadowOf(search).getNextStartedActivity());

		// The spaces around the keyword are dropped before searching, since the expected rows come
		// from the trimmed keyword with querytype 0.
		type(search, " 血培养 ", R.id.activity_search_searchArticle);
		List<String> found = articles("querytype=0&labelid=1&label=血培养");
		assertFalse(found.isEmpty());
		results(search, found);

		type(search, "仪", R.id.activity_search_searchProduct);
		BrirolinSearchProductResultActivity products = follow(search, BrirolinSearchProductResultActivity.class);
		// The product results title shows the keyword.
		assertEquals("仪", ((TextView) products.findViewById(R.id.textview_title)).getText().toString());
	}

	@Test
	public void backFromSearchReturnsToThePageNamedByHome() {
		MainActivity main = start();
		BrirolinSearchActivity search = search(main);
		back(search);
		assertTrue(search.isFinishing());
		// Opened from the products page, back starts MainActivity again on that page.
		MainActivity again = follow(search, MainActivity.class);
		assertNotNull(again.findViewById(R.id.brirolin_fragment_check_product_xlv));

		// opened with no "home" (from a product page): back only closes it
		XListView xlv = productPage(again);
		BrirolinProductWebView page = ProductTest.openProduct(again, xlv, 1);
		click(page.findViewById(R.id.imagebutton_search_02));
		BrirolinSearchActivity plain = follow(page, BrirolinSearchActivity.class);
		back(plain);
		assertTrue(plain.isFinishing());
		// Opened from a product page, back finishes the screen without starting any activity.
		assertNull(shadowOf(plain).getNextStartedActivity());
	}

	@Test
	public void aLabelReplyThatIsNotJsonClosesTheLoadingDialog() throws Exception {
		server();
		try (AutoCloseable down = failingServer(200, "<html>error</html>")) {
			// Built directly, since the label request goes out during setup and its reply is the
			// HTML body.
			Robolectric.buildActivity(BrirolinSearchActivity.class).setup();
			until("the dialog closed", () -> !ShadowDialog.getLatestDialog().isShowing());
		}
	}

	// ------------------------------------------------------------- 6. article results

	@Test
	public void anArticleResultOpensTheArticlePage() throws Exception {
		BrirolinSearchActivity search = search(start());
		type(search, "血培养", R.id.activity_search_searchArticle);
		BrirolinSearchResultActivity results = results(search, articles("querytype=0&labelid=1&label=血培养"));
		ListView list = (ListView) results.findViewById(R.id.activity_search_result_lv);
		pick(list, 0);
		BrirolinNeaerMymagazineActivity article = follow(results, BrirolinNeaerMymagazineActivity.class);
		// The article screen receives the whole row as a JSON string in the "data" extra.
		assertEquals(values(list, "articleid").get(0), new JSONObject(article.getIntent().getStringExtra("data")).getString("articleid"));
	}

	@Test
	public void aPdfResultIsDownloadedAndOpenedThenOpenedFromTheKeptCopy() throws Exception {
		BrirolinSearchActivity search = search(start());
		type(search, "参考区间", R.id.activity_search_searchArticle);
		BrirolinSearchResultActivity results = results(search, articles("querytype=0&labelid=1&label=参考区间"));
		ListView list = (ListView) results.findViewById(R.id.activity_search_result_lv);
		pick(list, 0);
		// The first tap downloads before anything starts, so the intent is peeked without being
		// consumed, which leaves it for follow().
		until("the download", () -> shadowOf(results).peekNextStartedActivity() != null);
		Intent open = shadowOf(results).peekNextStartedActivity();
		String path = open.getStringExtra("pdfsavepath");
		assertTrue(new File(path).length() > 0);
		// The saved path appears both as an extra and as the intent's data URI.
		assertEquals(path, open.getData().getPath());
		follow(results, PdfViewerActivity.class);

		pick(list, 0);
		// A second tap reuses the saved file and starts the PDF viewer directly with "pdfpath",
		// with no download.
		Intent again = started(results);
		assertEquals(PdfViewerActivity.class.getName(), again.getComponent().getClassName());
		assertEquals(path, again.getStringExtra("pdfpath"));
	}

	@Test
	public void aFailedPdfDownloadOpensNoPdfOfAnEarlierDownload() throws Exception {
		BrirolinSearchActivity search = search(start());
		pick((GridView) search.findViewById(R.id.activity_search_gridView), 3);
		BrirolinSearchResultActivity results = results(search, articles("querytype=1&labelid=l4&label=质量控制"));
		ListView list = (ListView) results.findViewById(R.id.activity_search_result_lv);
		List<String> pages = values(list, "urlhtml");
		// Rows with an empty urlhtml go through the download path here. The first succeeds and its
		// started intent is consumed.
		pick(list, pages.indexOf(""));
		until("the download", () -> shadowOf(results).getNextStartedActivity() != null);
		// From here on every download fails.
		StubServer.stop();
		try {
			// The last such row, a different file from the one already saved.
			pick(list, pages.lastIndexOf(""));
			until("the failed download", () -> !ShadowDialog.getLatestDialog().isShowing());
			// A failed download must start nothing, in particular not the file saved earlier.
			assertNull(shadowOf(results).getNextStartedActivity());
		} finally {
			// Restarted even when an assertion fails, so later tests still have a server.
			StubServer.ensureStarted();
		}
	}

	// ------------------------------------------------------------- 7. product results

	@Test
	public void productResultsListMatchingProductsPageByPageAndARowOpensTheProduct() throws Exception {
		BrirolinSearchActivity search = search(start());
		type(search, "仪", R.id.activity_search_searchProduct);
		BrirolinSearchProductResultActivity results = follow(search, BrirolinSearchProductResultActivity.class);
		XListView xlv = (XListView) results.findViewById(R.id.brirolin_activity_search_product_xlv);
		List<String> all = titles(post(BuildConfig.BRIROLIN_INTERFACE_SEARCH_PRODUCT, "currentPage=1&keyword=仪"));
		all.addAll(titles(post(BuildConfig.BRIROLIN_INTERFACE_SEARCH_PRODUCT, "currentPage=2&keyword=仪")));
		// More than 10 titles means a second page exists for loadMore to fetch.
		assertTrue(all.size() > 10);
		until("the products", () -> names(xlv).equals(all.subList(0, 10)));
		loadMore(xlv);
		// Equality after one loadMore means the keyword has exactly two pages.
		assertEquals(all, names(xlv));

		BrirolinProductEntity row = (BrirolinProductEntity) xlv.getItemAtPosition(2);
		// The row's count before the tap, read from the entity the adapter holds.
		int reads = Integer.parseInt(row.getSeenum());
		pick(xlv, 2);
		// Rebinding the row several times must not raise the count again.
		for (int i = 0; i < 3; i++) {
			xlv.getAdapter().getView(2, null, xlv);
		}
		// The tap raises the shown count by exactly one, on the same entity object.
		assertEquals(reads + 1, Integer.parseInt(row.getSeenum()));
		BrirolinProductWebView page = follow(results, BrirolinProductWebView.class);
		// Position 2 is the second product because of the header row.
		assertEquals(all.get(1), ((TextView) page.findViewById(R.id.textview_title)).getText().toString());
		back(page);
		assertTrue(page.isFinishing());
		// Opened from product results, back only closes the product page.
		assertNull(shadowOf(page).getNextStartedActivity());
	}

	@Test
	public void aProductResultReplyWithoutItsPageBeanClosesTheLoadingDialog() throws Exception {
		server();
		// Valid JSON whose data has no page bean, so the reply cannot be handled as a page.
		try (AutoCloseable down = failingServer(200, "{\"respCode\":1000,\"data\":{\"productList\":[]}}")) {
			Intent open = new Intent(app(), BrirolinSearchProductResultActivity.class).putExtra("keyword", "仪");
			Robolectric.buildActivity(BrirolinSearchProductResultActivity.class, open).setup();
			until("the dialog closed", () -> !ShadowDialog.getLatestDialog().isShowing());
		}
	}
}
