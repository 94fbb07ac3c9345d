/*
 * Shows the signed-in user's saved articles and saved products on two pages of a ViewPager, loaded
 * by one POST that carries the user id. The response fills two entity lists that the adapter
 * displays. It also fills two lists of raw JSON strings kept at the same indexes, so a tap or
 * delete by position reaches both the shown item and its full record. Deletes go to the server
 * first, and only a success code updates the lists and rebuilds the adapter. Article taps open an
 * HTML viewer, a local PDF from the database record, or a freshly downloaded PDF.
 */
package com.brirolin.labonline.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brirolin.labonline.R;
import com.brirolin.labonline.adapter.BrirolinUserMycollectionViewPagerAdapter;
import com.brirolin.labonline.common.constants.BuildConfig;
import com.brirolin.labonline.common.constants.CommonApplication;
import com.brirolin.labonline.common.utils.CustomProgressDialog;
import com.brirolin.labonline.common.utils.FileUtils;
import com.brirolin.labonline.common.utils.HttpClientUtils;
import com.brirolin.labonline.common.utils.JSONUtils;
import com.brirolin.labonline.common.utils.JsonValidator;
import com.brirolin.labonline.common.utils.SharpnessAdapter;
import com.brirolin.labonline.common.utils.StringUtils;
import com.brirolin.labonline.common.utils.T;
import com.brirolin.labonline.common.utils.UUIDFactory;
import com.brirolin.labonline.common.utils.ViewInformation;
import com.brirolin.labonline.dao.ArticleDaoImp;
import com.brirolin.labonline.entity.BrirolinArticleEntity;
import com.brirolin.labonline.entity.BrirolinCollectionArticle;
import com.brirolin.labonline.entity.BrirolinProductEntity;
import com.brirolin.labonline.entity.UserInfoEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.vudroid.pdfdroid.PdfViewerActivity;

/**
 * The activity is its own click listener for the title bar and tab labels and its own page change
 * listener, so a tab tap and a swipe both end in the same highlighted state.
 */
public class BrirolinUserMyCollectionVPActivity extends Activity implements
		View.OnClickListener, ViewPager.OnPageChangeListener {
	private ImageButton ib_back, ib_search;
	private TextView tv_title;
	/**
	 * These lists are handed by reference to every adapter built here; they are changed in place
	 * and a new adapter is then set so the pages redraw.
	 */
	private List<BrirolinCollectionArticle> listData_article;
	private List<BrirolinProductEntity> listData_product;
	private ViewPager viewpager;
	private TextView tv_article, tv_product;
	private View redline_article, redline_product;
	private BrirolinUserMycollectionViewPagerAdapter adapter_viewpager;
	private UserInfoEntity uie;
	private CustomProgressDialog progressDialog = null;
	private SharpnessAdapter sap;
	/**
	 * Written by the download task on its background thread and read again in onPostExecute on the
	 * UI thread.
	 */
	private String savepath;// 下载文件保存路径
	private List<ViewInformation> listdata = new ArrayList<ViewInformation>();
	/**
	 * Position chosen in the article delete dialog; -1 until show_choices runs, then read by
	 * deleteCollection both for the request and on success.
	 */
	private int delete_pos = -1;
	private int delete_pos_product = -1;
	private ArticleDaoImp dao;
	/**
	 * Only "pdf" is registered, so the PDF paths opened through this map are expected to end in
	 * ".pdf".
	 */
	private static final HashMap<String, Class<? extends Activity>> extensionToActivity = new HashMap<String, Class<? extends Activity>>();
	static {
		// 简单地扩展名映射
		extensionToActivity.put("pdf", PdfViewerActivity.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.brirolin_activity_mine_vp_collection);
		// initView must run first: it creates the lists and the ViewPager that the getData
		// callbacks fill and reset.
		initView();
		getData();
	}

	/** 加载动画 */
	private void startProgressDialog(String mess) {
		// A dialog is built only when none is held, so a call while one is still open keeps the
		// earlier message.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setMessage(mess);
		}
		progressDialog.show();
	}

	/** 结束动画 */
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Clearing the field lets the next start build a fresh dialog that shows its own
			// message.
			progressDialog = null;
		}
	}

	public void initView() {
		// Read once here; its id goes into the load and both delete requests.
		uie = UserInfoEntity.getUserInfoEntity(this);
		ib_back = (ImageButton) findViewById(R.id.title_btn_back);
		ib_back.setVisibility(View.VISIBLE);
		ib_back.setOnClickListener(this);
		ib_search = (ImageButton) findViewById(R.id.imagebutton_search_02);
		ib_search.setVisibility(View.VISIBLE);
		ib_search.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.textview_title);
		tv_title.setText("我的收藏");

		listData_article = new ArrayList<BrirolinCollectionArticle>();
		listData_product = new ArrayList<BrirolinProductEntity>();
		viewpager = (ViewPager) findViewById(R.id.brirolin_activity_mine_vp_collection_viewpager);
		tv_article = (TextView) findViewById(R.id.brirolin_mine_mycollection_viewpager_include_article);
		tv_product = (TextView) findViewById(R.id.brirolin_mine_mycollection_viewpager_include_product);
		tv_article.setOnClickListener(this);
		tv_product.setOnClickListener(this);
		redline_article = findViewById(R.id.brirolin_mine_mycollection_viewpager_include_redline_article);
		redline_product = findViewById(R.id.brirolin_mine_mycollection_viewpager_include_redline_product);
		// The article page is shown first, so only its underline starts visible.
		redline_product.setVisibility(View.GONE);
		sap = new SharpnessAdapter(this, 720, 1280);
		listdata.add(new ViewInformation(ib_back, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 15, 0, 0, 0,
				ViewInformation.R, (String.valueOf(15) + "&" + String.valueOf(9)),null));
		listdata.add(new ViewInformation(ib_search, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0, 0, 1,
				ViewInformation.R, (String.valueOf(15) + "&" + String.valueOf(11)),null));
		// Views must be added to listdata before this call to be sized by it; only the back and
		// search buttons are.
		sap.setViewLayout(listdata);
		// The adapter starts on the empty lists so both pages exist before the response arrives.
		adapter_viewpager = new BrirolinUserMycollectionViewPagerAdapter(this,
				listData_article,listData_product);
		viewpager.setAdapter(adapter_viewpager);
		viewpager.setOnPageChangeListener(this);

	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	public void getData() {
		startProgressDialog("正在加载数据，请稍后……");
		// The raw JSON lists are rebuilt on each load; each string is added at the same index as
		// its entity, which jump_choices and jump_choices_product rely on.
		articleinfo_list = new ArrayList<String>();
		productinfo_list = new ArrayList<String>();
		String url = BuildConfig.BRIROLIN_INTERFACE_USERCOLLECTION;

		StringRequest postRequest = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						/** 取消加载动画 */
						stopProgressDialog();						
						JsonValidator  v=JsonValidator.getInstance();
						boolean valflag=v.validate(response);
						// A response that fails JsonValidator is not parsed at all; the user only
						// sees the error toast.
						if(valflag){
							try {
							     JSONObject jsonObject = new JSONObject(response);
							     int respCode=jsonObject.getInt("respCode");
							     // Articles are added only when respCode is 1000; any other code
							     // shows the error toast.
							     if(respCode==1000){
							    	 JSONArray jsonArray_list = jsonObject.getJSONArray("list"); 
										if (jsonArray_list != null && jsonArray_list.length() > 0) {
											for (int i = 0; i < jsonArray_list.length(); i++) {
												JSONObject jo_a = jsonArray_list.getJSONObject(i);
												Map<String, String> map_article = JSONUtils
														.parseKeyAndValueToMap(jo_a.toString());
												articleinfo_list.add(jo_a.toString());
												BrirolinCollectionArticle cca = new BrirolinCollectionArticle();
												cca.setArticle(map_article.get("title"));
												// Key mapping is crossed: "source" goes to setAuthor
												// and "author" to setAuthor_source.
												cca.setAuthor(map_article.get("source"));
												cca.setType(map_article.get("type"));
												cca.setArticleid(map_article.get("articleid"));
												cca.setReleasetime(map_article.get("releasetime"));
												cca.setArticletype(map_article.get("articletype"));
												cca.setAuthor_source(map_article.get("author"));
												listData_article.add(cca);
											}
							     }
							 }else{
								 T.showShort(getApplicationContext(), "获取数据异常");
							 }
							 // getJSONArray throws JSONException when "productList" is absent; the
							 // catch below then shows the toast, and any articles already added
							 // stay in the list.
							 JSONArray jsonArray_listproduct = jsonObject.getJSONArray("productList");
							 if (jsonArray_listproduct != null && jsonArray_listproduct.length() > 0) {
								for (int j = 0; j < jsonArray_listproduct.length(); j++) {
									JSONObject jsonobject_product = jsonArray_listproduct.getJSONObject(j);
									Map<String, String> map_product = JSONUtils.parseKeyAndValueToMap(jsonobject_product.toString());
									productinfo_list.add(jsonobject_product.toString());
									BrirolinProductEntity cpe = new BrirolinProductEntity();
									cpe.setProductid(map_product.get("productid"));
									cpe.setProducttitle(map_product.get("producttitle"));
									cpe.setUrlhtml(map_product.get("urlhtml"));
									cpe.setSeenum(map_product.get("seenum"));
									cpe.setUpdatetime(map_product.get("updatetime"));
									cpe.setProducticon(map_product.get("producticon"));
									cpe.setCompany(map_product.get("company"));
									listData_product.add(cpe);
								}
							 }
					
							 // A new adapter over the now-filled lists is set so both pages
							 // redraw; the page listener is registered again with it.
							 adapter_viewpager = new BrirolinUserMycollectionViewPagerAdapter(
										BrirolinUserMyCollectionVPActivity.this, listData_article,listData_product);
						     viewpager.setAdapter(adapter_viewpager);
						     viewpager.setOnPageChangeListener(BrirolinUserMyCollectionVPActivity.this);
							
							} catch (JSONException e) {
								e.printStackTrace();
								T.showShort(getApplicationContext(), "获取数据异常");
							}
					}else{
						T.showShort(getApplicationContext(), "获取数据异常");
					}
					}
				}, new Response.ErrorListener() {
					// On a network error the dialog is closed with no message and both pages stay
					// as they were.
					@Override
					public void onErrorResponse(VolleyError error) {
						/** 取消加载动画 */
						stopProgressDialog();
					}
				}) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("userid", uie.getId());
				return params;
			}

		};
		// 20000 ms timeout with one retry and multiplier 1.0: Volley adds timeout × multiplier
		// after a failure, so the retry waits 40000 ms.
		postRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
		CommonApplication.getInstance().addToRequestQueue(postRequest);
	}

	/**
	 * The position is stored before the dialog opens because deleteCollection reads delete_pos
	 * later, when the request is built and again on success.
	 */
	public void show_choices(int pos) {
		delete_pos = pos;
		final AlertDialog dlg = new AlertDialog.Builder(BrirolinUserMyCollectionVPActivity.this)
				.create();
		dlg.show();
		Window window = dlg.getWindow();
		// The custom layout is set on the window after show(); the cross image only cancels, the
		// tick sends the delete and then closes.
		window.setContentView(R.layout.brirolin_dialog_delete);
		ImageView cuohao = (ImageView) window
				.findViewById(R.id.brirolin_dialog_delete_iv_cuohao);
		cuohao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});
		ImageView duihao = (ImageView) window
				.findViewById(R.id.brirolin_dialog_delete_iv_duihao);
		duihao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteCollection();
				dlg.cancel();
			}
		});
	}

	/**
	 * getParams runs when Volley builds the request body, so delete_pos and the article list are
	 * read at send time, not when the request is queued.
	 */
	public void deleteCollection() {
		String url = BuildConfig.BRIROLIN_INTERFACE_USERCOLLECTION_DELETE;
		StringRequest postRequest = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						JsonValidator v=JsonValidator.getInstance();
						boolean valflag=v.validate(response);					
						if(valflag){
							try {
								JSONObject jsonObject = new JSONObject(response);
								int respCode = jsonObject.getInt("respCode");
								if (respCode == 1000) {
									// The entity and the raw JSON at delete_pos are both removed,
									// keeping the two lists on the same indexes.
									listData_article.remove(delete_pos);
									adapter_viewpager = new BrirolinUserMycollectionViewPagerAdapter(
											BrirolinUserMyCollectionVPActivity.this,
											listData_article,listData_product);
									// Setting a new adapter returns the pager to page 0, which is
									// the article page this delete came from.
									viewpager.setAdapter(adapter_viewpager);
									Toast.makeText(BrirolinUserMyCollectionVPActivity.this,
											"删除成功", Toast.LENGTH_SHORT)
											.show();
									articleinfo_list.remove(delete_pos);
								} else {
									Toast.makeText(BrirolinUserMyCollectionVPActivity.this,
											"删除失败", Toast.LENGTH_SHORT)
											.show();
								}
							} catch (JSONException e) {
								// A malformed body is only logged; the user sees neither success
								// nor failure.
								e.printStackTrace();
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(BrirolinUserMyCollectionVPActivity.this,
								"删除失败", Toast.LENGTH_SHORT).show();
					}
				}) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("articleid", listData_article.get(delete_pos)
						.getArticleid());
				params.put("userid", uie.getId());
				return params;
			}
		};
		CommonApplication.getInstance().addToRequestQueue(postRequest);
	}

	/**
	 * The extension is the text after the last dot, e.g. ".../abc.pdf" gives "pdf", which selects
	 * PdfViewerActivity; the article JSON goes in "data" and the file path in "pdfsavepath".
	 */
	protected void showDocument(Uri uri, String data, String pdfsavepath) {
		// 根据Uri和扩展名启动一个activity
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		String uriString = uri.toString();
		String extension = uriString.substring(uriString.lastIndexOf('.') + 1);
		intent.setClass(this, extensionToActivity.get(extension));
		Bundle bundle = new Bundle();
		bundle.putString("data", data);
		intent.putExtras(bundle);
		intent.putExtra("pdfsavepath", pdfsavepath);
		startActivity(intent);
	}
	
	private String articleinfo;
	private List<String> articleinfo_list;
	/**
	 * A non-empty "urlhtml" opens the HTML viewer with the raw article JSON; otherwise the article
	 * is treated as a PDF looked up by "articleid".
	 */
	public void jump_choices(int pos) {
		articleinfo = articleinfo_list.get(pos);
		Map<String, String> map_articleinfo = JSONUtils
				.parseKeyAndValueToMap(articleinfo);
		if (!StringUtils.isEmpty(map_articleinfo.get("urlhtml"))) {
			Intent it = new Intent(BrirolinUserMyCollectionVPActivity.this,
					BrirolinNeaerMymagazineActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("data", articleinfo);
			it.putExtras(bundle);
			startActivity(it);
		} else {
			SQLiteDatabase sqlDb = null;
			dao = new ArticleDaoImp(this, sqlDb);
			List<BrirolinArticleEntity> list_pdf = dao.findById(map_articleinfo.get("articleid"));
			// A local record exists: open its file if it is still on disk, otherwise drop the
			// record and download again.
			if (list_pdf.size() > 0) {
				//本地存在当前pdf记录，直接打开
				String path_pdf = list_pdf.get(0).getPdf_path();
				Uri uri_pdf = Uri.fromFile(new File(path_pdf));
				if (FileUtils.checkFilePathExists(path_pdf)) {
					// 文件真实存在
					Intent intent_pdf = new Intent(Intent.ACTION_VIEW, uri_pdf);
					String uriString_pdf = uri_pdf.toString();
					String extension_pdf = uriString_pdf
							.substring(uriString_pdf.lastIndexOf('.') + 1);
					intent_pdf.setClass(BrirolinUserMyCollectionVPActivity.this,
							extensionToActivity.get(extension_pdf));
					// This branch sends the path as "pdfpath" plus "articleid", unlike
					// showDocument, which sends "pdfsavepath".
					intent_pdf.putExtra("pdfpath", path_pdf);
					intent_pdf.putExtra("articleid", map_articleinfo.get("articleid"));
					Bundle bundle = new Bundle();
					bundle.putString("data", articleinfo);
					intent_pdf.putExtras(bundle);
					startActivity(intent_pdf);
				}else{
					// 文件异常，删除记录后重新下载
					dao.delete(map_articleinfo.get("articleid"));
					fun_pdf_downjump(map_articleinfo,articleinfo);
				}
			}else{
				fun_pdf_downjump(map_articleinfo,articleinfo);
			}

		}

	}

	public void fun_pdf_downjump(Map<String, String> map_articleinfo,
			String json_article) {
		// The PDF address comes from the "urlpdf" key of the same article record.
		String[] parStrings = { map_articleinfo.get("urlpdf").toString() };
		final String json_article_pdf = json_article;
		new AsyncTask<String, Void, String>() {
			@Override
			protected String doInBackground(String... params) {
				// Reset to "" so a failed or thrown download returns an empty string, which
				// onPostExecute treats as failure.
				savepath = "";
				try {
					// A random name per download keeps earlier files from being overwritten, and
					// the ".pdf" suffix is what lets showDocument find the viewer.
					String filename = UUIDFactory.getUUIDStr() + ".pdf";
					String filesavepath = HttpClientUtils.downFileMethod(
							params[0], BuildConfig.DOWNLOAD_JOURNAL_FILE_PATH,
							filename);
					File file = new File(filesavepath);
					// The path is kept only if the file really exists after the download call
					// returns.
					if (file.exists()) {
						savepath = filesavepath;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return savepath;
			}

			@Override
			protected void onPreExecute() {
				startProgressDialog("加载中...");
			}

			@Override
			protected void onPostExecute(String result) {
				stopProgressDialog();
				if (!StringUtils.isEmpty(result)) {
					File file = new File(result);
					// result and savepath hold the same path here, since doInBackground returned
					// savepath.
					showDocument(Uri.fromFile(file), json_article_pdf,savepath);
				} else {
					T.showShort(getApplicationContext(), "下载失败");
				}
			}

		}.execute(parStrings);
	}
	
	/**
	 * Same dialog as show_choices, but it stores the product position and calls the product
	 * delete.
	 */
	public void show_choices_product(int pos) {
		delete_pos_product = pos;
		final AlertDialog dlg = new AlertDialog.Builder(BrirolinUserMyCollectionVPActivity.this)
				.create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.brirolin_dialog_delete);
		ImageView cuohao = (ImageView) window
				.findViewById(R.id.brirolin_dialog_delete_iv_cuohao);
		cuohao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});
		ImageView duihao = (ImageView) window
				.findViewById(R.id.brirolin_dialog_delete_iv_duihao);
		duihao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteCollectionProduct();
				dlg.cancel();
			}
		});
	}

	/**
	 * Uses the same delete endpoint as articles; the product id is sent under the "articleid" key.
	 */
	public void deleteCollectionProduct() {
		String url = BuildConfig.BRIROLIN_INTERFACE_USERCOLLECTION_DELETE;
		StringRequest postRequest = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						JsonValidator v=JsonValidator.getInstance();
						boolean valflag=v.validate(response);					
						if(valflag){
							try {
								JSONObject jsonObject = new JSONObject(response);
								int respCode = jsonObject.getInt("respCode");
								if (respCode == 1000) {
									// The entity and the raw JSON at delete_pos_product are both
									// removed, so later taps still line up.
									listData_product.remove(delete_pos_product);
									adapter_viewpager = new BrirolinUserMycollectionViewPagerAdapter(
											BrirolinUserMyCollectionVPActivity.this,
											listData_article,listData_product);
									viewpager.setAdapter(adapter_viewpager);
									// A new adapter returns the pager to page 0, so this moves the
									// user back to the product page.
									viewpager.setCurrentItem(1);
									Toast.makeText(BrirolinUserMyCollectionVPActivity.this,
											"删除成功", Toast.LENGTH_SHORT)
											.show();
									productinfo_list.remove(delete_pos_product);
								} else {
									Toast.makeText(BrirolinUserMyCollectionVPActivity.this,
											"删除失败", Toast.LENGTH_SHORT)
											.show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(BrirolinUserMyCollectionVPActivity.this,
								"删除失败", Toast.LENGTH_SHORT).show();
					}
				}) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("articleid", listData_product.get(delete_pos_product)
						.getProductid());
				params.put("userid", uie.getId());
				return params;
			}
		};
		CommonApplication.getInstance().addToRequestQueue(postRequest);

	}
	
	private String productinfo;
	private List<String> productinfo_list;
	public void jump_choices_product(int pos) {
		// The raw product JSON at the tapped position is passed whole as the "product" extra.
		productinfo = productinfo_list.get(pos);
		Intent it_product = new Intent(this, BrirolinProductWebView.class);
		it_product.putExtra("product", productinfo);
		startActivity(it_product);

	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.title_btn_back:
			// The slide animation is set right after finish() so the closing transition slides
			// right.
			finish();
			overridePendingTransition(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
			break;
		case R.id.imagebutton_search_02:
			Intent it = new Intent(BrirolinUserMyCollectionVPActivity.this,
					BrirolinSearchActivity.class);
			startActivity(it);
			break;
		// Tab taps set the same colours and underline as onPageSelected, then move the pager; the
		// resulting page change applies the same state again.
		case R.id.brirolin_mine_mycollection_viewpager_include_article:
			// #e60012 marks the selected tab and #808080 the other one.
			tv_article.setTextColor(Color.parseColor("#e60012"));
			tv_product.setTextColor(Color.parseColor("#808080"));
			redline_article.setVisibility(View.VISIBLE);
			redline_product.setVisibility(View.GONE);
			viewpager.setCurrentItem(0);
			break;
		case R.id.brirolin_mine_mycollection_viewpager_include_product:
			tv_article.setTextColor(Color.parseColor("#808080"));
			tv_product.setTextColor(Color.parseColor("#e60012"));
			redline_article.setVisibility(View.GONE);
			redline_product.setVisibility(View.VISIBLE);
			viewpager.setCurrentItem(1);
			break;
		default:
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		// Page 0 is articles and page 1 is products, matching the tab handlers in onClick.
		switch (position) {
		case 0:
			tv_article.setTextColor(Color.parseColor("#e60012"));
			tv_product.setTextColor(Color.parseColor("#808080"));
			redline_article.setVisibility(View.VISIBLE);
			redline_product.setVisibility(View.GONE);
			break;
		case 1:
			tv_article.setTextColor(Color.parseColor("#808080"));
			tv_product.setTextColor(Color.parseColor("#e60012"));
			redline_article.setVisibility(View.GONE);
			redline_product.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// The back key closes with the same slide as the title back button; the event is then
		// still passed to the default handling.
		case KeyEvent.KEYCODE_BACK:
			finish();
			overridePendingTransition(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
}
