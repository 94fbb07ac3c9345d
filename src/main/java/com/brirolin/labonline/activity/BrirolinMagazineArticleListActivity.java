/*
 * Shows the articles of one magazine issue, grouped into columns. Each onStart clears the old list
 * and posts the issue id to the magazine content endpoint through the shared Volley queue. The id
 * comes from JSON in the launching intent. showArticle turns the reply into column entities, each
 * holding its articles as JSON strings, and binds them to the list. Tapping an article opens an
 * HTML reader, opens a PDF found through ArticleDaoImp, or downloads the PDF in an AsyncTask and
 * then opens it. The title back button and the hardware Back key share the same routing, chosen by
 * the "flag" extra.
 */
package com.brirolin.labonline.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brirolin.labonline.R;
import com.brirolin.labonline.adapter.BrirolinMagazineArticleListAdapter;
import com.brirolin.labonline.common.constants.BuildConfig;
import com.brirolin.labonline.common.constants.CommonApplication;
import com.brirolin.labonline.common.utils.CustomProgressDialog;
import com.brirolin.labonline.common.utils.FileUtils;
import com.brirolin.labonline.common.utils.HttpClientUtils;
import com.brirolin.labonline.common.utils.JSONUtils;
import com.brirolin.labonline.common.utils.JsonValidator;
import com.brirolin.labonline.common.utils.ListUtils;
import com.brirolin.labonline.common.utils.PreferencesUtils;
import com.brirolin.labonline.common.utils.SharpnessAdapter;
import com.brirolin.labonline.common.utils.StringUtils;
import com.brirolin.labonline.common.utils.UUIDFactory;
import com.brirolin.labonline.common.utils.ViewInformation;
import com.brirolin.labonline.dao.ArticleDaoImp;
import com.brirolin.labonline.entity.BrirolinArticleEntity;
import com.brirolin.labonline.entity.BrirolinMagazineArticleListEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.vudroid.pdfdroid.PdfViewerActivity;

public class BrirolinMagazineArticleListActivity extends Activity implements View.OnClickListener {
	
	/**
	 * 返回按钮
	 */
	private ImageButton title_btn_back;
	private ImageView grey_line;
	private TextView textview_title;

	/**
	 * Views and sizing values for sap; filled once in initView and applied there by setViewLayout.
	 */
	private List<ViewInformation> listdata = new ArrayList<ViewInformation>();
	private SharpnessAdapter sap;

	private ImageButton imagebutton_search_02;
	private ListView listView;
	/**
	 * Column entities bound to the list. showArticle rebuilds this list on each load and onStart
	 * empties it. It is still null on the first load if the request fails.
	 */
	private ArrayList<BrirolinMagazineArticleListEntity> listData_article;
	private BrirolinMagazineArticleListAdapter adapter;
	private ArrayList<BrirolinMagazineArticleListEntity> listData;
	
	// 关键字Map
	private Map<String, String> parMapData;
	// 接收参数
	private ArrayList<Map<String, String>> listMap;
	/**
	 * JSON of the last tapped item, written by the item click handler before it routes the tap.
	 */
	private String json_article;
	/**
	 * Written on the AsyncTask's background thread and read again in onPostExecute. It is null
	 * when the download threw or left no file.
	 */
	private String savepath;
	
	private TextView empty_data;
	private ImageView empty_image;
	private ViewStub mViewStub;
	/**
	 * Position of the last tapped row. showArticle passes it to setSelection after rebinding, so a
	 * reload keeps the list near the same row.
	 */
	private int pos;
	// 自定义进度框
	private CustomProgressDialog progressDialog = null;
	
	/**
	 * Maps the text after the last dot of a URI to a viewer activity. Only "pdf" is registered, so
	 * only .pdf paths resolve to a class.
	 */
	private static final HashMap<String, Class<? extends Activity>> extensionToActivity = new HashMap<String, Class<? extends Activity>>();

	static {
		extensionToActivity.put("pdf",PdfViewerActivity.class);
		
	};
	private ArticleDaoImp dao;
	
	/**
	 * Views are built once here. Loading is left to onStart so it runs again each time the screen
	 * becomes visible.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.brirolin_activity_magazine_article_list);
		initView();

	}
	@Override
	protected void onStart() {
		super.onStart();
		
		// Empties the previous load's entries before a new request starts. On success, showArticle
		// replaces the list with a fresh one.
		if (!ListUtils.isEmpty(listData_article)) {
			listData_article.clear();
		}
		
		getServerData();
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	private void initView() {
		
		listView = (ListView) findViewById(R.id.activity_magazine_article_list_lv);

		/**
		 * 返回按钮
		 */
		title_btn_back = (ImageButton) findViewById(R.id.title_btn_back);
		title_btn_back.setVisibility(View.VISIBLE);
		title_btn_back.setOnClickListener(this);
		
		imagebutton_search_02 = (ImageButton) findViewById(R.id.imagebutton_search_02);
		imagebutton_search_02.setVisibility(View.VISIBLE);
		imagebutton_search_02.setOnClickListener(this);
		
		grey_line = (ImageView) findViewById(R.id.grey_line);
		grey_line.setVisibility(View.VISIBLE);
		
		textview_title = (TextView) findViewById(R.id.textview_title);
		// Reads the "title" extra, so the launching intent must carry extras.
		textview_title.setText(getIntent().getExtras().getString("title"));
		
		
		
		mViewStub = (ViewStub) findViewById(R.id.empty);
		// The stub is inflated at once so that empty_data and empty_image can be looked up below.
		// The stub itself is later passed to setEmptyView.
		mViewStub.inflate();
		
		empty_data = (TextView) findViewById(R.id.empty_data);
		empty_image = (ImageView) findViewById(R.id.empty_image);
		empty_image.setImageResource(R.drawable.brirolin_empty_article);
		
		
		// sap sizes the back and search buttons from the ViewInformation entries added below, in
		// one setViewLayout call.
		sap = new SharpnessAdapter(this, 720.0, 1280.0);
		/** 返回按钮 **/
		listdata.add(new ViewInformation(title_btn_back, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 15.0, 0.0, 0.0, 0.0, ViewInformation.R, 15
				+ "&" + String.valueOf(9), null));
		listdata.add(new ViewInformation(imagebutton_search_02, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.0, 0.0, 0.0, 1, ViewInformation.R, 15
				+ "&" + String.valueOf(11), null));
		/** 设置控件布局 **/
		sap.setViewLayout(listdata);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_back:
			// The "flag" extra decides where back goes. 0 reopens the past-magazine screen and 1
			// opens the magazine detail screen, both with this intent's "data" extra. 2 only
			// finishes. Any other value stores "previous" in preferences and starts MainActivity.
			int flag = getIntent().getExtras().getInt("flag");
			if (flag == 0) {
				Intent pastMagazineActivityIntent = new Intent(
						BrirolinMagazineArticleListActivity.this,
						BrirolinPastMagazineActivity.class);
				if (getIntent().getExtras() != null) {
					Bundle bundle = new Bundle();
					bundle.putString("data", getIntent().getExtras()
							.getString("data").toString());
					pastMagazineActivityIntent.putExtras(bundle);
				}
				BrirolinMagazineArticleListActivity.this
						.startActivity(pastMagazineActivityIntent);
			} else if (flag == 1) {
				Intent magazineDetailActivityIntent = new Intent(
						BrirolinMagazineArticleListActivity.this,
						BrirolinMagazineDetailActivity.class);
				if (getIntent().getExtras() != null) {
					Bundle bundle = new Bundle();
					bundle.putString("data", getIntent().getExtras()
							.getString("data").toString());
					magazineDetailActivityIntent.putExtras(bundle);
				}
				BrirolinMagazineArticleListActivity.this
						.startActivity(magazineDetailActivityIntent);
			} else if (flag == 2) {
				
			} else {
				// The preference is written before MainActivity is started.
				PreferencesUtils
						.putString(BrirolinMagazineArticleListActivity.this,
								"com.brirolin.labonline.constants",
								"constants.jump.memu", "previous");
				Intent mainIntent = new Intent(
						BrirolinMagazineArticleListActivity.this, MainActivity.class);
				BrirolinMagazineArticleListActivity.this.startActivity(mainIntent);
				BrirolinMagazineArticleListActivity.this.finish();
				BrirolinMagazineArticleListActivity.this.overridePendingTransition(
						android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			}
			// Every branch ends here, so the activity finishes with a slide-out animation whatever
			// the flag was.
			BrirolinMagazineArticleListActivity.this.finish();
			BrirolinMagazineArticleListActivity.this.overridePendingTransition(
					android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			break;
		case R.id.imagebutton_search_02:
			// 跳入搜索页
			Intent searchActivity = new Intent(BrirolinMagazineArticleListActivity.this,
					BrirolinSearchActivity.class);
			BrirolinMagazineArticleListActivity.this.startActivity(searchActivity);
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * Picks the viewer class from the URI's extension and passes the article JSON as "data" and
	 * the local path as "pdfsavepath". Example: a path ending in "abc.pdf" gives the extension
	 * "pdf", which selects PdfViewerActivity.
	 */
	protected void showDocument(Uri uri,String data,String pdfsavepath) {

		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		Class<? extends Activity> clazz = null;

		String uriPath = uri.toString();
		// The extension is the text after the last dot; with no dot, clazz stays null.
		int typeDelimiterIdx = uriPath.lastIndexOf('.');
		if (typeDelimiterIdx != -1) {
			String extension = uriPath.substring(typeDelimiterIdx + 1);
			clazz = extensionToActivity.get(extension);
		}
		
		

		intent.setClass(this, clazz);
		
        Bundle bundle = new Bundle();
		bundle.putString("data", data);
		intent.putExtras(bundle);
		intent.putExtra("pdfsavepath", pdfsavepath);
		
		startActivity(intent);

	}
	
	/**
	 * 显示进度框
	 */
	@SuppressLint("NewApi")
	private void startProgressDialog(String message) {
		// A dialog is created only when none exists, so an open dialog keeps its first message.
		// stopProgressDialog nulls the field, so the next start builds a dialog with the new
		// message.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setMessage(message);
		}

		progressDialog.show();

	}

	/**
	 * 关闭进度框
	 */
	private void stopProgressDialog() {
		// Once the field is null, further calls do nothing. onResponse relies on this because it
		// can call this twice.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}

	}
	
	
	/** 获取杂志文章 */
	private void getServerData() {
		// 显示进度框
		startProgressDialog("正在加载数据，请稍后……");
		// The URL comes from the constants BuildConfig in common.constants, not the generated
		// BuildConfig in the root package.
		String url = BuildConfig.BRIROLIN_INTERFACE_MAGAZINE_CONTENT;

		StringRequest postRequest = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {

						// 验证json
						boolean isValidate = JsonValidator.getInstance()
								.validate(response);

						// A reply that is not valid JSON skips parsing and only closes the dialog,
						// so the list keeps its old contents.
						if (isValidate) {
							listMap = new ArrayList<Map<String, String>>();

							// 根据code做相应跳转
							try {
								JSONObject jsonobject = new JSONObject(response);
								int json_code = jsonobject.getInt("respCode");
								// With respCode 1000 the "data" array is shown only when it is
								// non-empty; an empty array leaves the list unbound. getJSONArray
								// throws when "data" is missing or not an array, and the catch
								// below handles that.
								if (json_code == 1000) {
									listData = new ArrayList<BrirolinMagazineArticleListEntity>();
									if (jsonobject.getJSONArray("data")!=null&&jsonobject.getJSONArray("data").length()>0) {
										JSONArray jsonArray = jsonobject.getJSONArray("data");
										showArticle(jsonArray);
									}
									
									// 关闭进度框
									stopProgressDialog();
								} else if (json_code == 9000) {// 返回失败
									// 关闭进度框
									stopProgressDialog();
									// Code 9000 shows a toast. Any other code only closes the
									// dialog.
									Toast.makeText(
											BrirolinMagazineArticleListActivity.this,
											"查询失败", Toast.LENGTH_SHORT)
											.show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
								// On a parse error the inflated stub becomes the list's empty
								// view.
								listView.setEmptyView(mViewStub);
							}
						}
						// 关闭进度框
						stopProgressDialog();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On a network or HTTP error the adapter is bound to the current
						// listData_article. That list may be null or emptied, so the empty view
						// shows.
						adapter = new BrirolinMagazineArticleListAdapter(
								BrirolinMagazineArticleListActivity.this,listData_article);
						listView.setEmptyView(mViewStub);
						listView.setAdapter(adapter);
						// 关闭进度框
						stopProgressDialog();
						Toast.makeText(BrirolinMagazineArticleListActivity.this,
								R.string.net_error, Toast.LENGTH_SHORT).show();
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Volley calls this when it builds the request body. The "past" extra picks which
				// extra holds the issue JSON: 0 reads "pastMagazine" and 1 reads "data". Either
				// way its "id" is sent as "id". Bundle.getInt gives 0 when the key is absent, so a
				// missing "past" reads "pastMagazine". Any other value sends no parameters.
				Map<String, String> params = new HashMap<String, String>();
				Bundle bundle = getIntent()
						.getExtras();
				if (bundle.getInt("past") == 0) {
					parMapData = JSONUtils.parseKeyAndValueToMap(bundle
							.getString("pastMagazine").toString());

					params.put("id", parMapData.get("id"));
				} else if(bundle.getInt("past") == 1){
					parMapData = JSONUtils.parseKeyAndValueToMap(bundle
							.getString("data").toString());
					params.put("id", parMapData.get("id"));
				}
				return params;
			}
		};

		// The first attempt has a 20000 ms timeout and there is one retry. With a backoff
		// multiplier of 1.0, Volley's DefaultRetryPolicy doubles the timeout, so the retry waits
		// 40000 ms.
		postRequest.setRetryPolicy(new DefaultRetryPolicy(
				20000, 1, 1.0f));
		CommonApplication.getInstance().addToRequestQueue(postRequest);
	}
	
	
	
	
	
	/**
	 * 杂志文章
	 * @param jsonArray
	 */
	protected void showArticle(JSONArray jsonArray) {
		// Each element of the array becomes one column header entity and is built from a new JSON
		// object with "id" (from type_id), "columnname" (from type) and "istype":"yes". Each
		// object in the element's "article" array is added to the column with addItem. Example:
		// {"type":"News","type_id":"3","article":[{…},{…}]} gives one header with two items. If
		// "type", "type_id" or "article" is missing, the exception comes before
		// listData_article.add, so the whole column is dropped.
		listData_article = new ArrayList<BrirolinMagazineArticleListEntity>();
		for (int i = 0; i < jsonArray.length(); i++) {
			try {
				JSONObject jsonColumn = jsonArray.getJSONObject(i);
				 String type = jsonColumn.getString("type");
				 String type_id = jsonColumn.getString("type_id");
				 
				 JSONObject json_pingjie = new JSONObject();
				 json_pingjie.put("id", type_id);
				 json_pingjie.put("columnname", type);
				 // Marks header rows; the click handler ignores any item whose "istype" is "yes".
				 json_pingjie.put("istype", "yes");
				 
				 BrirolinMagazineArticleListEntity column = new BrirolinMagazineArticleListEntity(
						 json_pingjie.toString()
						);
					
				 JSONArray jsonArray_article = jsonColumn.getJSONArray("article");
				 for (int j = 0; j < jsonArray_article.length(); j++) {
					 
					 JSONObject jsonArticle = jsonArray_article.getJSONObject(j);
								
					    column.addItem(jsonArticle.toString());
				 }
				 listData_article.add(column);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// A new adapter is built on every load, and the row saved in pos is selected again.
		adapter = new BrirolinMagazineArticleListAdapter(
				BrirolinMagazineArticleListActivity.this,listData_article);
		listView.setEmptyView(mViewStub);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		listView.setSelection(pos);
		
		// Registering the listener again on each load replaces the previous one.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				pos=position;
				// Items without an "istype" key get an empty string here, so they count as
				// articles.
				json_article = adapter.getItem(position).toString();
				String istype="";
				
				
				Map<String, String> map_articleinfo = JSONUtils
						.parseKeyAndValueToMap(json_article);
				
				if(map_articleinfo.get("istype")!=null){
					istype=map_articleinfo.get("istype");
				}
				
				 if(!istype.equals("yes")){
					 // An article with a non-empty "urlhtml" opens in
					 // BrirolinNeaerMymagazineActivity with its JSON as "data". Otherwise the PDF
					 // path below is used.
					 if(!StringUtils.isEmpty(map_articleinfo.get("urlhtml"))){
							// 跳入文章列表
							Intent it = new Intent(
									BrirolinMagazineArticleListActivity.this,
									BrirolinNeaerMymagazineActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("data",
									json_article);
							it.putExtras(bundle);
							BrirolinMagazineArticleListActivity.this
									.startActivity(it);
							
						}else{
							// 查找本地已下载的PDF
							SQLiteDatabase sqlDb = null;
							dao = new ArticleDaoImp(BrirolinMagazineArticleListActivity.this,sqlDb);
							List<BrirolinArticleEntity> list_pdf = new ArrayList<BrirolinArticleEntity>();
							// Looks up stored downloads by "articleid". If the first record's file
							// still exists, it opens directly and this activity finishes. If the
							// file is gone, the record is deleted and the PDF is downloaded again.
							// With no record, the PDF is downloaded.
							list_pdf = dao.findById(map_articleinfo.get("articleid"));
							
							if(list_pdf.size()>0){
								String path_pdf=list_pdf.get(0).getPdf_path();
								Uri uri_pdf = Uri.fromFile(new File(path_pdf));
								if (FileUtils.checkFilePathExists(path_pdf)) {
									
									Intent intent_pdf = new Intent(Intent.ACTION_VIEW, uri_pdf);
									
									String uriPath = uri_pdf.toString();
									// The extension comes from the stored path. Example:
									// ".../x.pdf" gives "pdf", which selects PdfViewerActivity.
									String extension = uriPath.substring(uriPath.lastIndexOf('.') + 1);
									Class<? extends Activity> clazz = null;
									clazz = extensionToActivity.get(extension);
									intent_pdf.setClass(BrirolinMagazineArticleListActivity.this,
											clazz);
									// The keys here are "pdfpath", "articleid" and "data".
									// showDocument instead passes the path as "pdfsavepath".
									intent_pdf.putExtra("pdfpath",path_pdf);
									intent_pdf.putExtra("articleid", map_articleinfo.get("articleid"));
									
									Bundle bundle = new Bundle();
									bundle.putString("data", json_article);
									intent_pdf.putExtras(bundle);
									startActivity(intent_pdf);	
									BrirolinMagazineArticleListActivity.this.finish();
								}else{
									// The stale record is removed before downloading again, so the
									// table no longer points at the missing file.
									dao.delete(map_articleinfo.get("articleid"));
									fun_pdf_downjump(map_articleinfo,json_article);
									}
							}else{
								fun_pdf_downjump(map_articleinfo,json_article);
							}
							
						}
					 }
				}
		});
	}
	
	/**
	 * Downloads the map's "urlpdf", which must be present, to the journal download directory under
	 * a random UUID name ending in ".pdf". It then opens the file through showDocument on the UI
	 * thread.
	 */
	public void fun_pdf_downjump(Map<String, String> map_articleinfo,String json_article){
		String[] parStrings = { map_articleinfo.get("urlpdf").toString() };
		
		// Copied into a final local so the anonymous task can read it in onPostExecute.
		final String json_article_pdf=json_article;
		
		new AsyncTask<String, Void, String>() {
			

			@Override
			protected String doInBackground(String... params) {
				// Reset first, so a failed download returns null rather than the previous file's
				// path.
				savepath = null;
				// 下载文件在本地
				try {
					String filename = UUIDFactory.getUUIDStr()+".pdf";
					
					String filesavepath = HttpClientUtils.downFileMethod(params[0],
							BuildConfig.DOWNLOAD_JOURNAL_FILE_PATH, filename);
					// A path is returned only if the file exists after the download; any exception
					// also leaves it null.
					if (new File(filesavepath).exists()) {
						savepath = filesavepath;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return savepath;
			}

			@Override
			protected void onPreExecute() {
				// Runs on the UI thread before doInBackground, so the dialog is showing during the
				// download.
				startProgressDialog("加载中...");
			}

			@Override
			protected void onPostExecute(String result) {
				stopProgressDialog();
				// A null or empty result only dismisses the dialog and shows no message.
				if(!StringUtils.isEmpty(result)){
					File file = new File(result);
					Uri path = Uri.fromFile(file);
					
					// savepath is the same value doInBackground returned as result.
					showDocument(path,json_article_pdf,savepath);

				}
				
			}
		}.execute(parStrings);
	}
	
	/**
	 * 拦截Android物理按键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back repeats the title button's routing, then returns false without calling super. Every
		// other key goes to super.onKeyDown.
		boolean flag = true;

		switch (keyCode) {
		// 按下BACK
		case KeyEvent.KEYCODE_BACK: {
			// The same "flag" routing as onClick: 0 goes to past magazines, 1 to magazine detail,
			// 2 only finishes, and any other value goes to MainActivity.
			int flag2 = getIntent().getExtras().getInt("flag");
			if (flag2 == 0) {
				Intent pastMagazineActivityIntent = new Intent(
						BrirolinMagazineArticleListActivity.this,
						BrirolinPastMagazineActivity.class);
				if (getIntent().getExtras() != null) {
					Bundle bundle = new Bundle();
					bundle.putString("data", getIntent().getExtras()
							.getString("data").toString());
					pastMagazineActivityIntent.putExtras(bundle);
				}
				BrirolinMagazineArticleListActivity.this
						.startActivity(pastMagazineActivityIntent);
			} else if (flag2 == 1) {
				Intent magazineDetailActivityIntent = new Intent(
						BrirolinMagazineArticleListActivity.this,
						BrirolinMagazineDetailActivity.class);
				if (getIntent().getExtras() != null) {
					Bundle bundle = new Bundle();
					bundle.putString("data", getIntent().getExtras()
							.getString("data").toString());
					magazineDetailActivityIntent.putExtras(bundle);
				}
				BrirolinMagazineArticleListActivity.this
						.startActivity(magazineDetailActivityIntent);
			} else if (flag2 == 2) {
				
			} else {
				PreferencesUtils
						.putString(BrirolinMagazineArticleListActivity.this,
								"com.brirolin.labonline.constants",
								"constants.jump.memu", "previous");
				Intent mainIntent = new Intent(
						BrirolinMagazineArticleListActivity.this, MainActivity.class);
				BrirolinMagazineArticleListActivity.this.startActivity(mainIntent);
				BrirolinMagazineArticleListActivity.this.finish();
				BrirolinMagazineArticleListActivity.this.overridePendingTransition(
						android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			}
			BrirolinMagazineArticleListActivity.this.finish();
			BrirolinMagazineArticleListActivity.this.overridePendingTransition(
					android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			// Clearing the flag keeps the Back event from reaching super.onKeyDown.
			flag = false;
			break;
		}
		}
		if (flag) {
			return super.onKeyDown(keyCode, event);
		} else {
			return flag;
		}
	}
	
}
