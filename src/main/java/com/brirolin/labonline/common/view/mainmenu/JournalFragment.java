/*
 * Shows past magazine issues by year: a horizontal strip of year buttons runs from the current
 * year down to 2006, above a list filled by a POST request. onCreateView inflates the layout,
 * initView builds the title bar and the year buttons, and then getServerData fetches issues. A
 * year tap saves that year to preferences, clears the shared list and calls getServerData again.
 * The request's getParams reads the saved year back, so the preference is the only link between
 * the tap and the request. Each successful response appends parsed entries to the list and binds a
 * fresh adapter, and tapping a row opens the article list for that raw JSON entry.
 */
package com.brirolin.labonline.common.view.mainmenu;

import com.brirolin.labonline.common.constants.BuildConfig;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.brirolin.labonline.activity.BrirolinMagazineArticleListActivity;
import com.brirolin.labonline.activity.BrirolinSearchActivity;
import com.brirolin.labonline.activity.MainActivity;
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

public class JournalFragment extends Fragment implements OnClickListener{
	private View rootView;
	private MyListView listView;
	private List<Map<String,String>> list;
	private TextView empty_data;
	private ImageView empty_image;
	private ViewStub mViewStub;
	private BrirolinPastMagazineAdapter adapter;
	/**
	 * Year to highlight when the strip is built, read from preferences; it is -1 when nothing is
	 * saved, which matches no button.
	 */
	private int year_pre;
	/**
	 * Label of the last tapped year button; it starts as the current year in text form.
	 */
	private String text = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
	/**
	 * Current calendar year, taken when the fragment object is created; it is the upper bound of
	 * the strip and of both click loops.
	 */
	private int year = Calendar.getInstance().get(Calendar.YEAR);
	/**
	 * Indexed by year minus 2005, so each button's slot follows from its year.
	 */
	private TextView[] tv;
	private LinearLayout yearLayout;
	private TextView textview_title;
	/**
	 * Raw JSON element of the last tapped row, sent on as a string extra.
	 */
	private Object pastMagazine;
	/**
	 * Latest pastMagazineList from the server; row taps index into it alongside list.
	 */
	private JSONArray jsonArray;
	private ResideMenu resideMenu;
	private SharpnessAdapter sap;
	private ImageButton title_btn_menu,imagebutton_search;
	private ImageView red_line;
	private CustomProgressDialog progressDialog;
	private HorizontalScrollView horizontalScrollView;
	private List<ViewInformation> listdata = new ArrayList<ViewInformation>();
	/**
	 * Last queued request, kept so that the next getServerData call can cancel it.
	 */
	private StringRequest postRequest;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.brirolin_activity_pastmagazine,container, false);
		// initView must run first, because the response handlers use list, listView and the
		// empty-state views that it sets up.
		initView();
		getServerData();
		return rootView;
	}
	/*
	 * 初始化控件
	 */
	public void initView() {
		if(getActivity() != null){
		horizontalScrollView = (HorizontalScrollView) rootView.findViewById(R.id.activity_pastMagazine_year);
		MainActivity parentActivity = (MainActivity) getActivity();
		resideMenu = parentActivity.getResideMenu();
		// Registered with the reside menu so that horizontal swipes on the year strip scroll the
		// strip instead of driving the menu.
		resideMenu.addIgnoredView(horizontalScrollView);
		listView = (MyListView) rootView.findViewById(R.id.activity_pastMagazine_lv);
		yearLayout = (LinearLayout) rootView.findViewById(R.id.activity_pastMagazine_year_ll);
		mViewStub = (ViewStub) rootView.findViewById(R.id.empty);
		imagebutton_search = (ImageButton) rootView.findViewById(R.id.imagebutton_search_01);
		red_line = (ImageView) rootView.findViewById(R.id.red_line);
		imagebutton_search.setVisibility(View.VISIBLE);
		imagebutton_search.setOnClickListener(this);
		red_line.setVisibility(View.VISIBLE);
		// Once inflated, the empty-state text and image exist under rootView and can be looked up;
		// both start hidden.
		mViewStub.inflate();//必须通过inflate()方法将ViewStub中指定的布局资源加载到内存中
		empty_data = (TextView) rootView.findViewById(R.id.empty_data);
		empty_image = (ImageView) rootView.findViewById(R.id.empty_image);
		empty_image.setImageResource(R.drawable.brirolin_empty_article);
		empty_data.setVisibility(View.GONE);
		empty_image.setVisibility(View.GONE);
		list = new ArrayList<Map<String,String>>();
	
		title_btn_menu = (ImageButton) rootView.findViewById(R.id.title_btn_menu);
		title_btn_menu.setVisibility(View.VISIBLE);
		title_btn_menu.setOnClickListener(this);
		
		textview_title = (TextView) rootView.findViewById(R.id.textview_title);
		textview_title.setText("往期杂志");
		
		//设置布局
		sap = new SharpnessAdapter(getActivity(), 720, 1280);
		
		
		// Left margin 15 for the menu button and bottom margin 1 for the search button; both keep
		// wrap-content sizes and pass no anchor.
		listdata.add(new ViewInformation(title_btn_menu, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 15, 0, 0, 0, ViewInformation.R, String.valueOf(15)+"&"+String.valueOf(9), null));
		listdata.add(new ViewInformation(imagebutton_search, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0, 0, 1, ViewInformation.R, String.valueOf(15)+"&"+String.valueOf(11), null));	
		
		sap.setViewLayout(listdata);
		/*
		 * 年份LinearLayout
		 */
			year_pre = PreferencesUtils.getInt(getActivity(), "com.brirolin.labonline.constants", "constants.click.year", -1);
			// With year = 2010 the array has 6 slots, and the loop below fills slots 5 down to 1
			// with buttons 2010 down to 2006, newest first in the strip.
			tv = new TextView[year-2004];
			for(int i=year;i>2005;i--){
				tv[i-2005] = new Button(getActivity());
				// The id is the year itself, which is how onClick recognises a year button and
				// finds its slot.
				tv[i-2005].setId(i);
				tv[i-2005].setText(String.valueOf(i));
				tv[i-2005].setBackgroundColor(Color.WHITE);
				tv[i-2005].setPadding(32, 5, 32, 5);				
					// The year saved by an earlier tap is shown red at size 20; every other year
					// is grey at size 16.
					if(year_pre==i){
							tv[i-2005].setTextColor(Color.RED);
							tv[i-2005].setTextSize(20);
					}else{
							tv[i-2005].setTextColor(Color.GRAY);
							tv[i-2005].setTextSize(16);
					}
				yearLayout.addView(tv[i-2005]);
				tv[i-2005].setOnClickListener(this);
				
			}
			// Writes null to nine constants.product.fl.* keys each time the view is initialised.
			PreferencesUtils.putString(getActivity(), "com.brirolin.labonline.constants", "constants.product.fl.one", null);
			PreferencesUtils.putString(getActivity(), "com.brirolin.labonline.constants", "constants.product.fl.three", null);
			PreferencesUtils.putString(getActivity(), "com.brirolin.labonline.constants", "constants.product.fl.three.id", null);
			PreferencesUtils.putString(getActivity(), "com.brirolin.labonline.constants", "constants.product.fl.one.position", null);
			PreferencesUtils.putString(getActivity(), "com.brirolin.labonline.constants", "constants.product.fl.two.position", null);
			PreferencesUtils.putString(getActivity(), "com.brirolin.labonline.constants", "constants.product.fl.three.position", null);
			PreferencesUtils.putString(getActivity(), "com.brirolin.labonline.constants", "constants.product.fl.one.id", null);
			PreferencesUtils.putString(getActivity(), "com.brirolin.labonline.constants", "constants.product.fl.two.id", null);
			PreferencesUtils.putString(getActivity(), "com.brirolin.labonline.constants", "constants.product.fl.two", null);
		}
		
		
	}

	@Override
	public void onClick(View v) {
		if(getActivity() != null){
			// Only the menu and search buttons are handled here; year buttons fall through to the
			// loop below.
			switch(v.getId()){
			case R.id.title_btn_menu:
				// 0: 从左侧打开菜单
				resideMenu.openMenu(0);
				break;
			case R.id.imagebutton_search_01:
				Intent intent = new Intent(getActivity(),BrirolinSearchActivity.class);
				intent.putExtra("home", "past");
				startActivity(intent);
				// The search screen is told where it was opened from, and the host activity is
				// finished.
				getActivity().finish();
				break;
			}
			
		// Every click hides the empty-state views, including clicks on the menu and search
		// buttons.
		empty_data.setVisibility(View.GONE);
		empty_image.setVisibility(View.GONE);
		// Acts only when the clicked view's id equals a year between 2006 and year, which holds
		// for the year buttons.
		for(int i=year;i>2005;i--){
				if(v.getId()==i){
					// The year is saved before getServerData runs, because getParams reads it from
					// preferences rather than from a field.
					PreferencesUtils.putInt(getActivity(), "com.brirolin.labonline.constants", "constants.click.year", v.getId());
					// Clearing first matters, since responses append to this same list; without
					// it, the previous year's issues would stay above the new ones.
					list.clear();
					adapter = new BrirolinPastMagazineAdapter(getActivity(), list);
					listView.setEmptyView(mViewStub);
					listView.setAdapter(adapter);
					getServerData();
					text = tv[i-2005].getText().toString();
					tv[i-2005].setTextColor(Color.RED);
					tv[i-2005].setTextSize(20);
					// Resets every other year button to grey at size 16, so only the tapped one
					// stays highlighted.
					for(int j=year;j>2005;j--){
					     if(j!=i){
								tv[j-2005].setTextColor(Color.GRAY);
								tv[j-2005].setTextSize(16);
						
					     }
					}
				}
			}
	     }
	}
	/**
	 * 
	 * @param message 提示内容
	 */
	private void startProgressDialog(String message) {
		// An existing dialog is reused and keeps its first message; a new one is created only
		// after stopProgressDialog has cleared the field.
		if (progressDialog == null && getActivity() != null) {
			progressDialog = CustomProgressDialog.createDialog(getActivity());
			progressDialog.setMessage(message);			
		}
		progressDialog.show();
	}
	/**
	 * 数据加载完成调用
	 */
	private void stopProgressDialog() {
		// Safe to call repeatedly: after the first dismiss the field is null, so later calls do
		// nothing.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	private void getServerData(){
		startProgressDialog("正在加载数据，请稍后……");
		String url = BuildConfig.BRIROLIN_INTERFACE_PAST_MAGAZINE;
		// A year tapped before the last one answered replaces that request.
		if (postRequest != null) postRequest.cancel();
		// Both listeners run after the fragment may have been detached, so each one checks
		// getActivity before touching views.
		postRequest = new StringRequest(Request.Method.POST,url,
				new Response.Listener<String>() {//数据请求成功调用方法
					@Override
					public void onResponse(String response) {
						stopProgressDialog();
						// Apart from closing the dialog, responses that fail validation are ignored.
						if(JsonValidator.getInstance().validate(response)){
							JSONObject jsonObject;
							try {
								jsonObject = new JSONObject(response);
							
								// Code 1000 is the success path, and 9000 shows a query-failed
								// toast; any other code only closes the dialog.
								if(jsonObject.getInt("respCode")==1000){
									if(getActivity() != null){
										// getJSONObject throws when data is missing or is not an
										// object, which lands in the JSONException handler and
										// shows the empty state; an empty data object shows the
										// empty state directly.
										if(jsonObject.getJSONObject("data")!=null && jsonObject.getJSONObject("data").length()>0){
											JSONObject dataJson = jsonObject.getJSONObject("data");
											// An empty pastMagazineList skips adapter setup, so
											// only the dialog is closed.
											if(dataJson.getJSONArray("pastMagazineList")!=null && dataJson.getJSONArray("pastMagazineList").length()>0){
												jsonArray = dataJson.getJSONArray("pastMagazineList");											
												// Each element is flattened into a string map and
												// appended to list; jsonArray keeps the raw elements
												// for row taps.
												for(int i=0;i<jsonArray.length();i++){
													Object object = jsonArray.get(i);
													Map<String,String> parMap = JSONUtils.parseKeyAndValueToMap(object.toString());
													list.add(parMap);
								
									}
												// A new adapter is bound over the whole list on each
												// successful response.
												adapter = new BrirolinPastMagazineAdapter(getActivity(), list);
												listView.setEmptyView(mViewStub);
												listView.setAdapter(adapter);
												adapter.notifyDataSetChanged();
												listView.setOnItemClickListener(new OnItemClickListener() {
		
													@Override
													public void onItemClick(AdapterView<?> parent, View view,
															int position, long id) {
														try {
															// For example, tapping the first magazine row gives
															// position 1, which selects element 0.
															pastMagazine = jsonArray.get(position-1);//绑定arr  多了父布局
														} catch (JSONException e) {
															e.printStackTrace();
														} 
														Intent intent = new Intent(getActivity(), BrirolinMagazineArticleListActivity.class);
														Bundle bundle = new Bundle();
														// Concatenating with an empty string passes the
														// element's JSON text, or the text null if the
														// lookup above failed.
														bundle.putString("pastMagazine", ""+pastMagazine);
														intent.putExtras(bundle);
														intent.putExtra("flag", 3);
														intent.putExtra("past", 0);
														// Uses the same offset as above, so the title and
														// the JSON element come from the same entry.
														intent.putExtra("title", list.get(position-1).get("title"));
														startActivity(intent);
														getActivity().finish();
													}											
												});
											}
										}else{
											// Both stop calls here are harmless repeats, because
											// stopProgressDialog ignores a dialog that is already
											// gone.
											stopProgressDialog();
											empty_data.setVisibility(View.VISIBLE);
											empty_image.setVisibility(View.VISIBLE);
											
										}
										stopProgressDialog();
									}
								}else if(jsonObject.getInt("respCode")==9000){
									if(getActivity() != null){
										stopProgressDialog();
										Toast.makeText(getActivity(), "查询失败", Toast.LENGTH_SHORT).show();
									}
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
				if(getActivity() != null){
					adapter = new BrirolinPastMagazineAdapter(getActivity(), list);
					empty_data.setVisibility(View.VISIBLE);
					empty_image.setVisibility(View.VISIBLE);
					listView.setEmptyView(mViewStub);
					listView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					stopProgressDialog();
					Toast.makeText(getActivity(), R.string.net_error, Toast.LENGTH_SHORT).show();
				}
			}

		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Volley calls this to build the form body; for example, after 2019 is tapped the
				// body carries year=2019.
				if(getActivity() != null){
					Map<String, String> params = new HashMap<String, String>();
					// Sends -1 when no year has been clicked and saved yet.
					int selectedYear = PreferencesUtils.getInt(getActivity(), "com.brirolin.labonline.constants", "constants.click.year", -1);
					params.put("year", String.valueOf(selectedYear));
					return params;
				}else
					return null;
			}
		};

		/* 设置请求过期时限和重复次数 */
		postRequest.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 1, 1.0f));

		// 将请求加入全局队列中
		CommonApplication.getInstance().addToRequestQueue(postRequest);
	}
}
