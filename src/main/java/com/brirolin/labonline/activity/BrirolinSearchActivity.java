/*
 * Shows a search screen where typed text opens either an article result screen or a product result
 * screen, and where a grid of labels fetched from the server opens the article result screen for
 * one label. On creation the views are bound and scaled, then one POST request loads the labels
 * into the shared list that backs the grid adapter and that the item click handler reads by
 * position. A progress dialog held in one field is shown before the request and dismissed on every
 * response path. The toolbar back button and the hardware back key run the same routing: a "home"
 * intent extra chooses which menu value is written to preferences before MainActivity is started,
 * and without that extra the screen just finishes.
 */
package com.brirolin.labonline.activity;

import com.brirolin.labonline.common.constants.BuildConfig;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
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
import com.brirolin.labonline.adapter.BrirolinSearchLabelAdapter;
import com.brirolin.labonline.common.constants.CommonApplication;
import com.brirolin.labonline.common.utils.CustomProgressDialog;
import com.brirolin.labonline.common.utils.JSONUtils;
import com.brirolin.labonline.common.utils.JsonValidator;
import com.brirolin.labonline.common.utils.PreferencesUtils;
import com.brirolin.labonline.common.utils.SharpnessAdapter;
import com.brirolin.labonline.common.utils.ViewInformation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检索
 */

public class BrirolinSearchActivity extends Activity implements View.OnClickListener{
	/**
	 * Scales the views registered in listdata; it is built in initView and applied once there.
	 */
	private SharpnessAdapter sap;
	/**
	 * Entries pairing a view with its size, margin values and alignment, handed to sap in a single
	 * call.
	 */
	private List<ViewInformation> listdata = new ArrayList<ViewInformation>();
	private ImageButton title_btn_back;//返回按钮
	private ImageView grey_line,activity_search_search;//灰线,放大镜
	private TextView textview_title;//标题
	private Button btn_search_article,btn_search_product;//组件按钮
	private EditText et_search;//输入框
    private GridView gridView;//网格布局和适配器
    private BrirolinSearchLabelAdapter adapter;
    /**
     * Label rows from the server, one map per labelList element; the grid's click handler reads
     * row number position from it, so it must stay in the order given to the adapter.
     */
    private List<Map<String, String>> list;//网格数据
	/**
	 * Null whenever no dialog is showing; stopProgressDialog resets it, so the next start builds a
	 * fresh dialog.
	 */
	private CustomProgressDialog progressDialog = null;//加载框
	/**
	 * 生命周期
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.brirolin_activity_search);
		// initView must run first, because the request callback writes into list and gridView,
		// which initView creates and binds.
		initView();
		getServerData();
	}

	/**
	 * 初始化控件
	 */
	private void initView(){
		title_btn_back=(ImageButton) findViewById(R.id.title_btn_back);
		title_btn_back.setVisibility(View.VISIBLE);
		title_btn_back.setOnClickListener(this);
		
		grey_line=(ImageView) findViewById(R.id.grey_line);
		grey_line.setVisibility(View.VISIBLE);
		
		textview_title=(TextView)findViewById(R.id.textview_title);
		textview_title.setText("检索");
		
		
		btn_search_article=(Button)findViewById(R.id.activity_search_searchArticle);
		btn_search_article.setOnClickListener(this);
		btn_search_product=(Button)findViewById(R.id.activity_search_searchProduct);
		btn_search_product.setOnClickListener(this);
		
		activity_search_search=(ImageView)findViewById(R.id.activity_search_search);
		
		gridView=(GridView)findViewById(R.id.activity_search_gridView);
		
		et_search=(EditText)findViewById(R.id.activity_search_et);
		et_search.setText("");
		list=new ArrayList<Map<String,String>>();
		//设置控件信息
		sap=new SharpnessAdapter(BrirolinSearchActivity.this, 720, 1280);
		//向list中添加控件信息  返回按钮 
		listdata.add(new ViewInformation(title_btn_back, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 15, 0, 0, 0, ViewInformation.R,15+"&"+9,null));
		
		// The concatenation 15+"&"+9 yields the string "15&9"; both entries pass that same value
		// with ViewInformation.R, while the back button's fourth argument is 15 where the
		// magnifier's is 0.
		listdata.add(new ViewInformation(activity_search_search, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0, 0, 0, ViewInformation.R,15+"&"+9,null));		

		// Runs after both entries are added; a view added to listdata after this point would not
		// be adjusted by this call.
		sap.setViewLayout(listdata);//调用自适应
	}

	/**
	 * activity生命周期
	 */
	@Override
	protected void onStart() {
		super.onStart();
		// Clears the box each time the screen becomes visible, so returning from a result screen
		// shows an empty field.
		et_search.setText("");
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.title_btn_back://返回按钮
			// Without a "home" extra the screen only finishes; with one, the value picks the menu
			// key written under constants.jump.memu before MainActivity is started. Example:
			// "past" stores "previous", while "home", "skill", "check" and "setting" each store
			// themselves. A value matching none of the five branches does nothing here.
			if(getIntent().getStringExtra("home")!=null){
				//首页
				if(getIntent().getStringExtra("home")=="home" || getIntent().getStringExtra("home").equals("home")){
					PreferencesUtils.putString(BrirolinSearchActivity.this, "com.brirolin.labonline.constants", "constants.jump.memu", "home");
					BrirolinSearchActivity.this.startActivity(new Intent(BrirolinSearchActivity.this, MainActivity.class));
					finish();
					// The slide animation is set right after finish so that it applies to this
					// closing transition.
					BrirolinSearchActivity.this.overridePendingTransition(android.R.anim.slide_in_left,
							android.R.anim.slide_out_right);
				//往期文章
				}else if(getIntent().getStringExtra("home")=="past" || getIntent().getStringExtra("home").equals("past")){
					PreferencesUtils.putString(BrirolinSearchActivity.this, "com.brirolin.labonline.constants", "constants.jump.memu", "previous");
					BrirolinSearchActivity.this.startActivity(new Intent(BrirolinSearchActivity.this, MainActivity.class));
					finish();
					BrirolinSearchActivity.this.overridePendingTransition(android.R.anim.slide_in_left,
							android.R.anim.slide_out_right);
				//技能培训
				}else if(getIntent().getStringExtra("home")=="skill" || getIntent().getStringExtra("home").equals("skill")){
					PreferencesUtils.putString(BrirolinSearchActivity.this, "com.brirolin.labonline.constants", "constants.jump.memu", "skill");
					BrirolinSearchActivity.this.startActivity(new Intent(BrirolinSearchActivity.this, MainActivity.class));
					finish();
					BrirolinSearchActivity.this.overridePendingTransition(android.R.anim.slide_in_left,
							android.R.anim.slide_out_right);
				//检测报告
				}else if(getIntent().getStringExtra("home")=="check" || getIntent().getStringExtra("home").equals("check")){
					PreferencesUtils.putString(BrirolinSearchActivity.this, "com.brirolin.labonline.constants", "constants.jump.memu", "check");
					BrirolinSearchActivity.this.startActivity(new Intent(BrirolinSearchActivity.this, MainActivity.class));
					finish();
					BrirolinSearchActivity.this.overridePendingTransition(android.R.anim.slide_in_left,
							android.R.anim.slide_out_right);
				//用户设置
				}else if(getIntent().getStringExtra("home")=="setting" || getIntent().getStringExtra("home").equals("setting")){
					PreferencesUtils.putString(BrirolinSearchActivity.this, "com.brirolin.labonline.constants", "constants.jump.memu", "setting");
					BrirolinSearchActivity.this.startActivity(new Intent(BrirolinSearchActivity.this, MainActivity.class));
					finish();
					BrirolinSearchActivity.this.overridePendingTransition(android.R.anim.slide_in_left,
							android.R.anim.slide_out_right);
				}
			}else{
				finish();
				BrirolinSearchActivity.this.overridePendingTransition(android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
			}
			break;
		case R.id.activity_search_searchArticle://根据文章查询
			// The emptiness test uses the untrimmed text while the extra is trimmed, so a field of
			// only spaces passes and sends an empty label.
			if(et_search.getText()!=null && !et_search.getText().toString().equals("")){
				Intent intent=new Intent(BrirolinSearchActivity.this,BrirolinSearchResultActivity.class);
				if(et_search.getText()!=null){
					intent.putExtra("label", et_search.getText().toString().trim());
					// Typed article searches always send labelid "1" and no querytype, unlike grid
					// taps, which send the row's own labelid along with querytype "label".
					intent.putExtra("labelid", "1");
				}
				BrirolinSearchActivity.this.startActivity(intent);
			}else{
				Toast.makeText(BrirolinSearchActivity.this, "请填写查找关键字", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.activity_search_searchProduct://根据产品查询
			if(et_search.getText()!=null && !et_search.getText().toString().equals("")){
				Intent it=new Intent(BrirolinSearchActivity.this,BrirolinSearchProductResultActivity.class);
				// The product result screen receives the trimmed text under "keyword" rather than
				// "label".
				it.putExtra("keyword", et_search.getText().toString().trim());
				BrirolinSearchActivity.this.startActivity(it);
			}else{
				Toast.makeText(BrirolinSearchActivity.this, "请填写查找关键字", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}
	
	/**
	 * 显示搜索加载框
	 */
	private void startProgressDialog(String message) {
		// The message is set only when a dialog is created, so a call while one already exists
		// reshows it with its old text.
		if (this.progressDialog == null) {
			this.progressDialog = CustomProgressDialog.createDialog(this);
			this.progressDialog.setMessage(message);
		}
		this.progressDialog.show();
	}

	/**
	 * 隐藏加载框
	 */
	private void stopProgressDialog() {
		if (this.progressDialog != null) {
			this.progressDialog.dismiss();
			this.progressDialog = null;
		}
	}
	
	/**
	 * 请求服务器数据
	 */
	private void getServerData(){
		// Shown before the request is queued; each callback below dismisses it.
		startProgressDialog("正在加载数据，请稍后……");
		/**
		 * 请求服务器 获取标签列表
		 */
		String url=BuildConfig.BRIROLIN_INTERFACE_SEARCH;
		// POST to the search interface; the reply is expected to be JSON with respCode and, on
		// 1000, a data object holding labelList.
		StringRequest postRequest=new StringRequest(Request.Method.POST,url, new Response.Listener<String>() 
		{
			@Override
			public void onResponse(String response) {
				//如果是json数据
				if(JsonValidator.getInstance().validate(response)){
					try {
						JSONObject jsonObject=new JSONObject(response);
						// respCode 1000 fills the grid, 9000 shows a failure toast, and any other
						// code falls through to the final dismiss with no message.
						if(jsonObject.getInt("respCode")==1000){
							// With org.json, a missing data or labelList key makes getJSONObject
							// or getJSONArray throw, which lands in the catch; an empty object or
							// array skips the grid setup.
							if(jsonObject.getJSONObject("data")!=null && jsonObject.getJSONObject("data").length()>0 ){
								JSONObject data=jsonObject.getJSONObject("data");
								if(data.getJSONArray("labelList")!=null && data.getJSONArray("labelList").length()>0){
									JSONArray jsonArray=data.getJSONArray("labelList");
									for(int i=0; i<jsonArray.length(); i++){
										Object ob=jsonArray.get(i);
										// Each element is turned back into text and parsed into a
										// flat key-value map; the click handler later reads its
										// labelid and label keys.
										Map<String,String> parMap=JSONUtils.parseKeyAndValueToMap(ob.toString());
										// Rows are appended and never cleared, so the list holds
										// one response's labels because this request runs once per
										// onCreate.
										list.add(parMap);
									}
									// The adapter and click listener are created only when
									// labelList is non-empty; otherwise the grid is left without
									// an adapter.
									adapter=new BrirolinSearchLabelAdapter(BrirolinSearchActivity.this, list);
									gridView.setAdapter(adapter);
									gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

										@Override
										public void onItemClick(
												AdapterView<?> parent, View view,
												int position, long id) {
											Intent intent=new Intent(BrirolinSearchActivity.this,BrirolinSearchResultActivity.class);
											// position indexes list directly, which matches the
											// grid because the adapter was given this same list.
											intent.putExtra("labelid", list.get(position).get("labelid"));
											intent.putExtra("label", list.get(position).get("label"));
											intent.putExtra("querytype", "label");
											BrirolinSearchActivity.this.startActivity(intent);
										}
									});
								}
								stopProgressDialog();
							}else{
								stopProgressDialog();
							}
						}else if(jsonObject.getInt("respCode")==9000){
							stopProgressDialog();
							Toast.makeText(BrirolinSearchActivity.this, "查询失败", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}					
				}
				// This dismiss runs for every reply, including one that is not JSON and after a
				// JSONException. A second call is harmless because stopProgressDialog nulls
				// the field.
				stopProgressDialog();
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// Network failures and timeouts end here, once the retry policy gives up.
				stopProgressDialog();
				Toast.makeText(BrirolinSearchActivity.this, R.string.net_error, 
						Toast.LENGTH_SHORT).show();
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// No form parameters are supplied, so the request carries only the URL.
				return null;
			}
		};
		//设置超时时间
		postRequest.setRetryPolicy(new DefaultRetryPolicy(20 * 1000,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		// The 20 000 ms initial timeout is paired with Volley's default retry count and backoff
		// multiplier before the request goes to the application-wide queue.
		CommonApplication.getInstance().addToRequestQueue(postRequest);
	}
	/*
	 * 响应返回按钮
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		 //监听返回按钮
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Same routing as the toolbar back button in onClick, with the same five values and
			// stored keys; the two copies must be changed together.
			if(this.getIntent().getStringExtra("home")!=null){
				//首页
				if(this.getIntent().getStringExtra("home")=="home" || this.getIntent().getStringExtra("home").equals("home")){
					PreferencesUtils.putString(BrirolinSearchActivity.this, "com.brirolin.labonline.constants", "constants.jump.memu", "home");
					BrirolinSearchActivity.this.startActivity(new Intent(BrirolinSearchActivity.this, MainActivity.class));
					BrirolinSearchActivity.this.finish();
					BrirolinSearchActivity.this.overridePendingTransition(android.R.anim.slide_in_left,
							android.R.anim.slide_out_right);
				//往期文章
				}else if(this.getIntent().getStringExtra("home")=="past" || this.getIntent().getStringExtra("home").equals("past")){
					PreferencesUtils.putString(BrirolinSearchActivity.this, "com.brirolin.labonline.constants", "constants.jump.memu", "previous");
					BrirolinSearchActivity.this.startActivity(new Intent(BrirolinSearchActivity.this, MainActivity.class));
					BrirolinSearchActivity.this.finish();
					BrirolinSearchActivity.this.overridePendingTransition(android.R.anim.slide_in_left,
							android.R.anim.slide_out_right);
				//技能培训
				}else if(this.getIntent().getStringExtra("home")=="skill" || this.getIntent().getStringExtra("home").equals("skill")){
					PreferencesUtils.putString(BrirolinSearchActivity.this, "com.brirolin.labonline.constants", "constants.jump.memu", "skill");
					BrirolinSearchActivity.this.startActivity(new Intent(BrirolinSearchActivity.this, MainActivity.class));
					BrirolinSearchActivity.this.finish();
					BrirolinSearchActivity.this.overridePendingTransition(android.R.anim.slide_in_left,
							android.R.anim.slide_out_right);
				//检测报告
				}else if(this.getIntent().getStringExtra("home")=="check" || this.getIntent().getStringExtra("home").equals("check")){
					PreferencesUtils.putString(BrirolinSearchActivity.this, "com.brirolin.labonline.constants", "constants.jump.memu", "check");
					BrirolinSearchActivity.this.startActivity(new Intent(BrirolinSearchActivity.this, MainActivity.class));
					BrirolinSearchActivity.this.finish();
					BrirolinSearchActivity.this.overridePendingTransition(android.R.anim.slide_in_left,
							android.R.anim.slide_out_right);
				//用户设置
				}else if(this.getIntent().getStringExtra("home")=="setting" || this.getIntent().getStringExtra("home").equals("setting")){
					PreferencesUtils.putString(BrirolinSearchActivity.this, "com.brirolin.labonline.constants", "constants.jump.memu", "setting");
					BrirolinSearchActivity.this.startActivity(new Intent(BrirolinSearchActivity.this, MainActivity.class));
					BrirolinSearchActivity.this.finish();
					BrirolinSearchActivity.this.overridePendingTransition(android.R.anim.slide_in_left,
							android.R.anim.slide_out_right);
				}
			}else{
				finish();
				BrirolinSearchActivity.this.overridePendingTransition(android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
			}
			// Returns false after handling the back key here, without calling super.
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
