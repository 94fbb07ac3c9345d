/*
 * Shows the articles found for a label passed in the launching intent. onCreate builds the views,
 * then getServerData posts labelid, label and querytype to the search endpoint through the shared
 * Volley queue. A successful reply turns each resultList entry into a string map, binds the maps
 * to a BrirolinSearchResultAdapter and wires row taps. A tapped row with a urlhtml opens
 * BrirolinNeaerMymagazineActivity with the row's raw JSON. Otherwise a PDF recorded by
 * ArticleDaoImp is opened if its file still exists, or fun_pdf_downjump downloads it in an
 * AsyncTask and showDocument opens it; the request and the download share one progress dialog
 * field.
 */
package com.brirolin.labonline.activity;

import android.app.Activity;
import android.content.Intent;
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
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brirolin.labonline.R;
import com.brirolin.labonline.adapter.BrirolinSearchResultAdapter;
import com.brirolin.labonline.common.constants.BuildConfig;
import com.brirolin.labonline.common.constants.CommonApplication;
import com.brirolin.labonline.common.utils.CustomProgressDialog;
import com.brirolin.labonline.common.utils.FileUtils;
import com.brirolin.labonline.common.utils.HttpClientUtils;
import com.brirolin.labonline.common.utils.JSONUtils;
import com.brirolin.labonline.common.utils.JsonValidator;
import com.brirolin.labonline.common.utils.SharpnessAdapter;
import com.brirolin.labonline.common.utils.StringUtils;
import com.brirolin.labonline.common.utils.UUIDFactory;
import com.brirolin.labonline.common.utils.ViewInformation;
import com.brirolin.labonline.dao.ArticleDaoImp;
import com.brirolin.labonline.entity.BrirolinArticleEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.vudroid.pdfdroid.PdfViewerActivity;

public class BrirolinSearchResultActivity extends Activity implements View.OnClickListener {
	/**
	 * Views to be rescaled by SharpnessAdapter; only the back button is ever added.
	 */
	private List<ViewInformation> listdata = new ArrayList<ViewInformation>();
	private TextView textview_title, empty_data;
	private BrirolinSearchResultAdapter adapter;
	/**
	 * One string map per resultList entry, in the same order as the JSON array, so a list position
	 * indexes both.
	 */
	private List<Map<String, String>> list;
	/**
	 * Raw JSON text of the last tapped row, handed on as the "data" extra.
	 */
	private String dataWebView;
	private ArticleDaoImp dao;
	private ImageButton title_btn_back;
	private ImageView empty_image;
	private ListView myListView;
	private ImageView grey_line;
	private ViewStub mViewStub;
	/**
	 * Written by doInBackground on the worker thread and read in onPostExecute; stays null when
	 * the download fails.
	 */
	private String savepath;// pdf下载保存路径
	/**
	 * Created lazily by startProgressDialog and reset to null by stopProgressDialog, so stopping
	 * twice is harmless and the next start builds a fresh dialog.
	 */
	private CustomProgressDialog progressDialog;
	private SharpnessAdapter sap;
	/**
	 * Maps the text after the last dot of a file URI to the viewer activity; only "pdf" is
	 * registered.
	 */
	private static final HashMap<String, Class<? extends Activity>> extensionToActivity;
	static {
		extensionToActivity = new HashMap<String, Class<? extends Activity>>();
		extensionToActivity.put("pdf", PdfViewerActivity.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.brirolin_activity_search_result);
		// initView must run first because the response handler uses myListView, mViewStub and
		// list.
		initView();
		getServerData();
	}

	private void initView() {
		myListView = (ListView) findViewById(R.id.activity_search_result_lv);
		mViewStub = (ViewStub) findViewById(R.id.empty);
		// Inflating the stub here makes empty_data and empty_image findable just below.
		mViewStub.inflate();
		empty_data = (TextView) findViewById(R.id.empty_data);
		empty_image = (ImageView) findViewById(R.id.empty_image);
		empty_image.setImageResource(R.drawable.brirolin_empty_article);
		title_btn_back = (ImageButton) findViewById(R.id.title_btn_back);
		title_btn_back.setVisibility(View.VISIBLE);
		title_btn_back.setOnClickListener(this);
		grey_line = (ImageView) findViewById(R.id.grey_line);
		grey_line.setVisibility(View.VISIBLE);
		textview_title = (TextView) findViewById(R.id.textview_title);
		textview_title.setText(getIntent().getStringExtra("label"));
		list = new ArrayList<Map<String, String>>();
		// SharpnessAdapter is given a 720 by 1280 reference size; the last string argument for the
		// back button is built as "15&9".
		sap = new SharpnessAdapter(BrirolinSearchResultActivity.this, 720, 1280);
		listdata.add(new ViewInformation(title_btn_back,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, 15, 0, 0, 0,
				ViewInformation.R, (15 + "&" + 9), null));
		sap.setViewLayout(listdata);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_back:
			// Closes with the same slide animation used for the hardware back key in onKeyDown.
			finish();
			overridePendingTransition(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
			break;
		default:
			break;
		}
	}

	private void startProgressDialog(String str) {
		// The message is only set on a new dialog; while one already exists, a different str is
		// ignored.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setMessage(str);
		}
		progressDialog.show();
	}

	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	private void getServerData() {
		startProgressDialog("正在加载数据，请稍后……");
		String url = BuildConfig.BRIROLIN_INTERFACE_SEARCH_RESULT;
		StringRequest postRequest = new StringRequest(Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String s) {
						stopProgressDialog();
						// A reply that fails JSON validation is dropped with no toast; the dialog
						// was already stopped above.
						if (JsonValidator.getInstance().validate(s)) {
							try {
								JSONObject json = new JSONObject(s);
								// Code 1000 carries rows, 9000 shows a failure toast, and any
								// other code does nothing visible.
								if (json.getInt("respCode") == 1000) {
									JSONObject data = json.getJSONObject("data");
									// A missing resultList throws into the catch below and shows
									// the failure toast; an empty array leaves the list without an
									// adapter.
									if (data.getJSONArray("resultList") != null
											&& data.getJSONArray("resultList")
													.length() > 0) {
										final JSONArray jsonArray = data
												.getJSONArray("resultList");
										for (int i = 0; i < jsonArray.length(); i++) {// 从json数组中得到相应的对象
											Object object_articleinfo = jsonArray
													.get(i);
											Map<String, String> map_articleinfo = JSONUtils
													.parseKeyAndValueToMap(object_articleinfo
															.toString());
											list.add(map_articleinfo);
										}
										adapter = new BrirolinSearchResultAdapter(
												BrirolinSearchResultActivity.this,
												list);
										myListView.setEmptyView(mViewStub);
										myListView.setAdapter(adapter);
										myListView
												.setOnItemClickListener(new AdapterView.OnItemClickListener() {
													@Override
													public void onItemClick(
															AdapterView<?> parent,
															View view,
															int position,
															long id) {
														adapter.setSelectItem(position);
														adapter.notifyDataSetChanged();
														try {
															// Reading the row text from jsonArray by position
															// matches list, since both were filled in the same
															// order.
															dataWebView = jsonArray
																	.get(
																			position)
																	.toString();
														} catch (JSONException e1) {
															e1.printStackTrace();
														}
														// A non-empty urlhtml selects the HTML reader;
														// otherwise the PDF branch runs.
														if (!StringUtils.isEmpty(list
																.get(position)
																.get("urlhtml"))) {
															Intent intent = new Intent(
																	BrirolinSearchResultActivity.this,
																	BrirolinNeaerMymagazineActivity.class);
															Bundle bundle = new Bundle();
															bundle.putString(
																	"data",
																	dataWebView);
															intent.putExtras(bundle);
															startActivity(intent);
														} else {
															Map<String, String> map_articleinfo = JSONUtils
																	.parseKeyAndValueToMap(dataWebView);
															dao = new ArticleDaoImp(
																	BrirolinSearchResultActivity.this,
																	null);
															List<BrirolinArticleEntity> list_pdf = dao
																	.findById(map_articleinfo
																			.get("articleid"));
															// Only the first stored record for this articleid is
															// used for its pdf path.
															if (list_pdf.size() > 0) {
																String path_pdf = list_pdf
																		.get(0)
																		.getPdf_path();
																File file_pdf = new File(
																		path_pdf);
																Uri uri_pdf = Uri
																		.fromFile(file_pdf);
																// A recorded file still on disk opens at once; a
																// stale record is deleted and the PDF downloaded
																// again.
																if (FileUtils
																		.checkFilePathExists(path_pdf)) {
																	Intent intent_pdf = new Intent(
																			Intent.ACTION_VIEW,
																			uri_pdf);
																	String _uri = uri_pdf
																			.toString();
																	// For a path ending in "a.pdf" the URI text ends
																	// ".pdf", the substring after the last dot is "pdf",
																	// and that selects PdfViewerActivity.
																	String _fileExtension = _uri
																			.substring(_uri
																					.lastIndexOf('.') + 1);
																	intent_pdf
																			.setClass(
																					BrirolinSearchResultActivity.this,
																					extensionToActivity
																							.get(_fileExtension));
																	// This branch sends "pdfpath" and "articleid", while
																	// showDocument sends "pdfsavepath", so the viewer
																	// gets different keys for cached and fresh files.
																	intent_pdf
																			.putExtra(
																					"pdfpath",
																					path_pdf);
																	intent_pdf
																			.putExtra(
																					"articleid",
																					map_articleinfo
																							.get("articleid"));
																	Bundle bundle = new Bundle();
																	bundle.putString(
																			"data",
																			dataWebView);
																	intent_pdf
																			.putExtras(bundle);
																	startActivity(intent_pdf);
																} else {
																	dao.delete(map_articleinfo
																			.get("articleid"));
																	fun_pdf_downjump(
																			map_articleinfo,
																			dataWebView);
																}
															} else {
																// No local record exists, so the PDF is fetched from
																// the row's urlpdf.
																fun_pdf_downjump(
																		map_articleinfo,
																		dataWebView);
															}
														}
													}
												});
									}
									stopProgressDialog();
								} else if (json.getInt("respCode") == 9000) {
									stopProgressDialog();
									Toast.makeText(
											BrirolinSearchResultActivity.this,
											"查询失败", Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
								Toast.makeText(BrirolinSearchResultActivity.this,
										"查询失败", Toast.LENGTH_SHORT).show();
							}
							// Runs after every branch, including the catch; repeating it is
							// harmless because stopProgressDialog nulls the field.
							stopProgressDialog();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						// Covers connection failures and timeouts after all retries.
						stopProgressDialog();
						Toast.makeText(BrirolinSearchResultActivity.this,
								R.string.net_error, Toast.LENGTH_SHORT).show();
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				if (!StringUtils.isEmpty(getIntent().getExtras().getString(
						"querytype"))) {
					map.put("labelid", getIntent().getExtras().getString(
							"labelid"));
					map.put("label", getIntent().getExtras()
							.getString("label"));
					map.put("querytype", "1");
				} else {
					map.put("labelid", getIntent().getExtras().getString(
							"labelid"));
					map.put("label", getIntent().getExtras()
							.getString("label"));
					map.put("querytype", "0");
				}
				return map;
			}
		};
		// Each attempt may take up to 20000 ms, with Volley's default retry count and backoff
		// multiplier.
		postRequest.setRetryPolicy(new DefaultRetryPolicy(
				20000,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		CommonApplication.getInstance().addToRequestQueue(postRequest);
	}

	/**
	 * Downloads the row's urlpdf into the journal download folder and opens it with the row JSON;
	 * the row map must contain urlpdf.
	 */
	public void fun_pdf_downjump(final Map<String, String> map_articleinfo,
			final String json_article) {
		String params[] = new String[1];
		params[0] = map_articleinfo.get("urlpdf").toString();
		new AsyncTask<String, Void, String>() {
			@Override
			protected String doInBackground(String... params) {
				savepath = null;
				try {
					// A new UUID name per download, so each fetch of the same article gets its own
					// file.
					String pdfname = UUIDFactory.getUUIDStr() + ".pdf";
					String filesavepath = HttpClientUtils.downFileMethod(
							params[0],
							BuildConfig.DOWNLOAD_JOURNAL_FILE_PATH, pdfname);
					File pdf = new File(filesavepath);
					// Success means the file exists after the call; an exception or a missing file
					// leaves savepath null.
					if (pdf.exists()) {
						savepath = filesavepath;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return savepath;
			}

			@Override
			protected void onPreExecute() {
				// Runs on the UI thread before the download starts, reusing the shared dialog
				// field.
				startProgressDialog("加载中...");
			}

			@Override
			protected void onPostExecute(String result) {
				stopProgressDialog();
				// A null or empty result opens nothing and shows no message.
				if (!StringUtils.isEmpty(result)) {
					File file = new File(result);
					Uri item = Uri.fromFile(file);
					// The downloaded path is also passed as "pdfsavepath" so the viewer knows
					// where the file was saved.
					showDocument(item, json_article, savepath);
				}
			}
		}.execute(params);
	}

	protected void showDocument(Uri pdf_item, String data, String pdfsavepath) {
		Intent intent = new Intent(Intent.ACTION_VIEW, pdf_item);
		String uri = pdf_item.toString();
		// The viewer class is chosen by the text after the last dot, as in the cached branch of
		// the row tap.
		String fileExtension = uri.substring(uri.lastIndexOf('.') + 1);
		intent.setClass(BrirolinSearchResultActivity.this,
				extensionToActivity.get(fileExtension));
		Bundle bundle = new Bundle();
		bundle.putString("data", data);
		intent.putExtras(bundle);
		intent.putExtra("pdfsavepath", pdfsavepath);
		startActivity(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes with the slide animation instead of the default exit.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			overridePendingTransition(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
