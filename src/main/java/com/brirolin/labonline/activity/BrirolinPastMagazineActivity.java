/*
 * Shows a list of past magazine issues for a year chosen from a horizontal row of year buttons,
 * and opens a chosen issue's article list. initView builds one button per year, from the current
 * year down to 2006, and highlights the year saved in preferences. Tapping a year saves it, clears
 * the list and calls getServerData, whose POST request reads that saved year back in getParams.
 * The response fills list with one map per issue, and the shared jsonArray and list are both
 * indexed by the clicked row. The "data" extra received from the caller is passed on to the next
 * screen, or back to the detail screen.
 */
package com.brirolin.labonline.activity;

import com.brirolin.labonline.common.constants.BuildConfig;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brirolin.labonline.R;
import com.brirolin.labonline.adapter.BrirolinPastMagazineAdapter;
import com.brirolin.labonline.common.constants.CommonApplication;
import com.brirolin.labonline.common.utils.CustomProgressDialog;
import com.brirolin.labonline.common.utils.JSONUtils;
import com.brirolin.labonline.common.utils.JsonValidator;
import com.brirolin.labonline.common.utils.PreferencesUtils;
import com.brirolin.labonline.common.utils.SharpnessAdapter;
import com.brirolin.labonline.common.utils.ViewInformation;
import com.brirolin.labonline.common.view.list.MyListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 往期杂志
 * 
 */
@SuppressWarnings("deprecation")
public class BrirolinPastMagazineActivity extends Activity implements android.view.View.OnClickListener {
	private HorizontalScrollView horizontalScrollView;
	/**
	 * Year buttons indexed by year minus 2005, so for 2024 the array has 20 slots and slots 1 to
	 * 19 hold 2006 to 2024; slot 0 is never filled.
	 */
	private TextView[] tv;
	// 当前年份
	private int year;
	// 记录点击年份上次值
	private int year_pre;
	private TextView textview_title;
	private ImageButton title_btn_back;
	//搜索框
	private ImageButton imagebutton_search;
	/**
	 * Holds the label of the last tapped year and starts as the current year.
	 */
	private String text = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
	//接受从服务器传过来的值
	private  Object pastMagazine ;
	// adapter
	private BrirolinPastMagazineAdapter adapter;
	// list中添加数据
	private List<Map<String, String>> list;
	//jsonArray接受从服务器返回的数据
	private  JSONArray jsonArray ;
	//往期杂志列表
	private MyListView listView;
	private LinearLayout yearLayout;
	//自定义ViewStub
	private  ViewStub mViewStub;
	//标题下方横线、空列表对应图片
	private ImageView grey_line,empty_image;
	private TextView empty_data ;
	/**
	 * Non-null only while a dialog is showing; stopProgressDialog nulls it so the next start
	 * builds a new one.
	 */
	private CustomProgressDialog progressDialog = null;
	private SharpnessAdapter sap;
	private List<ViewInformation> listdata = new ArrayList<ViewInformation>();
	/**
	 * Kept so getServerData can cancel the previous request before queuing a new one.
	 */
	private StringRequest postRequest;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.brirolin_activity_pastmagazine);
		initView();
		// The first load uses the year saved on an earlier visit, or sends -1 when none was saved,
		// because getParams reads the preference.
		getServerData();
	}

	/**
	 * 初始化各类视图
	 */
	public void initView() {
		horizontalScrollView = (HorizontalScrollView) findViewById(R.id.activity_pastMagazine_year);
		listView = (MyListView) findViewById(R.id.activity_pastMagazine_lv);
		yearLayout = (LinearLayout) findViewById(R.id.activity_pastMagazine_year_ll);
		textview_title = (TextView) findViewById(R.id.textview_title);
		textview_title.setText("往期杂志");
		
		title_btn_back = (ImageButton)findViewById(R.id.title_btn_back);
		title_btn_back.setVisibility(View.VISIBLE);
		title_btn_back.setOnClickListener(this);
		
		imagebutton_search = (ImageButton)findViewById(R.id.imagebutton_search_02);
		imagebutton_search.setVisibility(View.VISIBLE);
		imagebutton_search.setOnClickListener(this);
		
		//标题下方横线
		grey_line = (ImageView)findViewById(R.id.grey_line);
		grey_line.setVisibility(View.VISIBLE);
		//设置空列表针对的对象
		mViewStub = (ViewStub)this.findViewById(R.id.empty);
		// The stub is inflated at once so empty_image and empty_data can be found; they start
		// hidden and are shown only by the empty and error paths.
		mViewStub.inflate();
		empty_image = (ImageView)this.findViewById(R.id.empty_image);
		empty_image.setImageResource(R.drawable.brirolin_empty_article);
		empty_image.setVisibility(View.GONE);
		empty_data = (TextView)this.findViewById(R.id.empty_data);
		empty_data.setVisibility(View.GONE);
		
		sap = new SharpnessAdapter(BrirolinPastMagazineActivity.this, 720, 1280);
		listdata.add(new ViewInformation(title_btn_back, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 15, 0, 0, 0, ViewInformation.R, 15+"&"+9,null));
		listdata.add(new ViewInformation(imagebutton_search, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0, 0, 1, ViewInformation.R, 15+"&"+11,null));
		sap.setViewLayout(listdata);
		
		list = new ArrayList<Map<String, String>>();
		// 动态添加按钮，设置按钮的id
		year_pre = PreferencesUtils.getInt(this, "com.brirolin.labonline.constants",
				"constants.click.year", -1);
		year = Calendar.getInstance().get(Calendar.YEAR);
		tv = new TextView[year - 2004];
		// Buttons are added newest first, down to 2006, and each uses its year as its view id,
		// which onClick compares against.
		for (int i = year; i > 2005; i--) {
			tv[i - 2005] = new Button(this);
			tv[i - 2005].setId(i);
			tv[i - 2005].setText(String.valueOf(i));
			tv[i - 2005].setBackgroundColor(Color.WHITE);
			// 添加内部间距,左，上，右，下
			tv[i - 2005].setPadding(33, 5, 33, 5);
			if (year_pre == i) {
				tv[i - 2005].setTextColor(Color.RED);
				tv[i - 2005].setTextSize(20);
			}else {
				tv[i - 2005].setTextColor(Color.GRAY);
				tv[i - 2005].setTextSize(16);
				
			}

			yearLayout.addView(tv[i - 2005]);
			tv[i - 2005].setOnClickListener(this);

		}
	}

	//点击事件：返回、搜索、切换年份
	@Override
	public void onClick(View v) {
		// The switch handles back and search, but the year loop below runs for every click, and
		// only a view whose id equals a year in range triggers a reload.
		switch (v.getId()) {
		case R.id.title_btn_back:
			// Returns to the magazine detail screen with a slide animation, forwarding the
			// caller's "data" extra only when the caller passed extras.
			Intent intent = new Intent(BrirolinPastMagazineActivity.this, BrirolinMagazineDetailActivity.class);
			if (this.getIntent().getExtras() != null) {
				Bundle bundle = new Bundle();
				bundle.putString("data", this.getIntent().getExtras().getString("data").toString());
				intent.putExtras(bundle);
			}
			startActivity(intent);
			finish();
			overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			break;
		case R.id.imagebutton_search_02:
			Intent it = new Intent(BrirolinPastMagazineActivity.this,
					BrirolinSearchActivity.class);
		    startActivity(it);
			break;
		default:
			break;
		}
		// Hidden here so a previous empty result does not linger while the next year loads.
		empty_data.setVisibility(View.GONE);
		empty_image.setVisibility(View.GONE);
		for (int i = year; i > 2005; i--) {
			if (v.getId() == i) {
				// 记录当前点击年份
				PreferencesUtils.putInt(this, "com.brirolin.labonline.constants",
						"constants.click.year", v.getId());
				// The list is cleared and bound to a fresh adapter first so the old year's rows
				// vanish before the new response arrives; the response then appends to this same
				// list.
				list.clear();
				adapter = new BrirolinPastMagazineAdapter(
					    BrirolinPastMagazineActivity.this, list);
				listView.setAdapter(adapter);
				getServerData();
				// Example: tapping 2019 saves 2019, starts the reload, turns the 2019 button red
				// at size 20 and resets every other year to gray at size 16.
				text = tv[i - 2005].getText().toString();
				tv[i - 2005].setTextColor(Color.RED);
				tv[i - 2005].setTextSize(20);
				for (int j = year; j > 2005; j--) {
					if (j != i) {
						tv[j - 2005].setTextColor(Color.GRAY);
						tv[j - 2005].setTextSize(16);
					}
				}

			}
		}
	}
	
	private void startProgressDialog(String text) {
		
		// The message is set only when a new dialog is created; a later call while one exists just
		// shows it again.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setMessage(text);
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
		String url = BuildConfig.BRIROLIN_INTERFACE_PAST_MAGAZINE;
		// A year tapped before the last one answered replaces that request.
		if (postRequest != null) postRequest.cancel();
		postRequest = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						stopProgressDialog();
						// A response that fails JsonValidator only closes the dialog and leaves
						// the list as it was.
						if (JsonValidator.getInstance().validate(response)) {
							try {
								JSONObject jsonObject = new JSONObject(response);
								// A code of 1000 with a non-empty "data" fills the list, and 1000
								// with an empty "data" shows the empty state. A code of 9000 only
								// shows a toast. Any other code does nothing. A missing key throws
								// JSONException, which shows the empty state.
								if (jsonObject.getInt("respCode") == 1000) {
									if ((jsonObject.getJSONObject("data") != null && jsonObject.getJSONObject("data").length() > 0)) {
										JSONObject jsonObject2 = jsonObject
												.getJSONObject("data");
										if (jsonObject2.getJSONArray("pastMagazineList") != null && jsonObject2.getJSONArray("pastMagazineList").length() > 0) {
										jsonArray = jsonObject2
												.getJSONArray("pastMagazineList");

										// Each array element is turned into a string map by
										// JSONUtils and appended to list, which both the adapter
										// and the row click handler read.
										for (int i = 0; i < jsonArray.length(); i++) {
											Object object = jsonArray.get(i);
											Map<String, String> parMap = JSONUtils
													.parseKeyAndValueToMap(object
															.toString());
											list.add(parMap);
										}
										adapter = new BrirolinPastMagazineAdapter(
												BrirolinPastMagazineActivity.this, list);
										// The inflated stub is set as the empty view so a list
										// with no rows shows the empty picture and text.
										listView.setEmptyView(mViewStub);
										listView.setAdapter(adapter);
										adapter.notifyDataSetChanged();
										listView.setOnItemClickListener(new OnItemClickListener() {

											@Override
											public void onItemClick(
													AdapterView<?> parent,
													View view, int position,
													long id) {
												try {
													// Row positions are shifted down by one before
													// indexing, so position 1 maps to the first issue in
													// both jsonArray and list; the array read is the one
													// from the latest filled response.
													pastMagazine = jsonArray.get(position-1);
												
												} catch (JSONException e) {
													e.printStackTrace();
												}
												Intent intent = new Intent(
														BrirolinPastMagazineActivity.this,
														BrirolinMagazineArticleListActivity.class);
												
												
												// The title, the issue JSON and the caller's "data"
												// are passed only when this screen was started with
												// extras; flag is always 0.
												if (getIntent().getExtras() != null) {
													
													Bundle bundle = new Bundle();
													bundle.putString("data", getIntent().getExtras().getString("data").toString());
													bundle.putString("pastMagazine", pastMagazine+"");
													
													intent.putExtra("past", 0);
													intent.putExtra("title", list.get(position-1).get("title"));
													intent.putExtras(bundle);
													
												}
												
												
												intent.putExtra("flag", 0);
												startActivity(intent);
												finish();
											}

										});
								}
									// Closing again does nothing, since stopProgressDialog checks
									// for a null dialog.
									stopProgressDialog();
								} else {
									stopProgressDialog();
									empty_data.setVisibility(View.VISIBLE);
									empty_image.setVisibility(View.VISIBLE);
								}
							} else if (jsonObject.getInt("respCode") == 9000) {
								stopProgressDialog();
								Toast.makeText(BrirolinPastMagazineActivity.this,
										"查询失败", Toast.LENGTH_SHORT).show();
							}
							} catch (JSONException e) {
								e.printStackTrace();
								empty_data.setVisibility(View.VISIBLE);
								empty_image.setVisibility(View.VISIBLE);
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On a network error the cleared list is rebound, the empty state shown
						// and a network error toast raised.
						adapter = new BrirolinPastMagazineAdapter(
								BrirolinPastMagazineActivity.this, list);
						listView.setEmptyView(mViewStub);
						empty_data.setVisibility(View.VISIBLE);
						empty_image.setVisibility(View.VISIBLE);
						listView.setAdapter(adapter);
						stopProgressDialog();
						Toast.makeText(BrirolinPastMagazineActivity.this,
								R.string.net_error, Toast.LENGTH_SHORT).show();
					}
				}) {
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {

				Map<String, String> params = new HashMap<String, String>();
				// Read at send time; -1 is sent when no year was ever tapped.
				int year = PreferencesUtils.getInt(BrirolinPastMagazineActivity.this, "com.brirolin.labonline.constants",
						"constants.click.year", -1);
				params.put("year", year + "");

				return params;
			}

		};
		// Timeout of 20 seconds, one retry, and a backoff multiplier of 1 so the retry keeps the
		// same timeout.
		postRequest.setRetryPolicy(new DefaultRetryPolicy(
				20000,
				1,
				1.0f));
		CommonApplication.getInstance().addToRequestQueue(postRequest);


	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bool = false;
		// The hardware back key takes the same route as the title back button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(BrirolinPastMagazineActivity.this, BrirolinMagazineDetailActivity.class);
			if (this.getIntent().getExtras() != null) {
				Bundle bundle = new Bundle();
				bundle.putString("data", this.getIntent().getExtras().getString("data").toString());
				intent.putExtras(bundle);
			}
			startActivity(intent);
			finish();
			overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		} else {
			bool = super.onKeyDown(keyCode, event);
		}
		return bool;
	}

}
