/*
 * Shows the signed-in user's own comments, fetched from a server. onCreate lays out the screen,
 * then getData posts the stored user's id with Volley while a progress dialog is shown. The reply
 * is checked, and each item of its "list" array becomes a BrirolinUserComment. The comments are
 * sorted and handed to the adapter together with the rounded-image options. Every failure path
 * closes the dialog and shows a toast, and the title-bar buttons and the back key only leave the
 * screen or open search.
 */
package com.brirolin.labonline.activity;

import com.brirolin.labonline.common.constants.BuildConfig;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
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
import com.brirolin.labonline.adapter.BrirolinUserMyCommentAdapter;
import com.brirolin.labonline.common.constants.CommonApplication;
import com.brirolin.labonline.common.utils.CustomProgressDialog;
import com.brirolin.labonline.common.utils.JSONUtils;
import com.brirolin.labonline.common.utils.JsonValidator;
import com.brirolin.labonline.common.utils.SharpnessAdapter;
import com.brirolin.labonline.common.utils.ViewInformation;
import com.brirolin.labonline.entity.BrirolinUserComment;
import com.brirolin.labonline.entity.UserInfoEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own title-bar clicks through onClick; both buttons register this activity as their
 * listener in initView.
 */
public class BrirolinUserMyCommentActivity extends Activity implements View.OnClickListener{
	//定义界面组件变量
	private TextView tv_title;
	private ImageButton ib_back;
	private ImageButton ib_search;
	private ListView lv_mycomment;
	private BrirolinUserMyCommentAdapter adapter;
	private UserInfoEntity uie;
	/**
	 * Null whenever no dialog is up; stopProgressDialog resets it so the next start builds a fresh
	 * dialog.
	 */
	private CustomProgressDialog progressDialog = null;
	private DisplayImageOptions options;
	/**
	 * Layout specs for the two title-bar buttons, filled in initView and applied in one call by
	 * sap.
	 */
	private List<ViewInformation> list_shipei=new ArrayList<ViewInformation>();
	private SharpnessAdapter sap;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.brirolin_activity_mine_mycomment);
		initView();
		getData();
		// options is built after getData has only queued the request; it is read when onResponse
		// creates the adapter, once the asynchronous reply comes back.
		options = new DisplayImageOptions.Builder()
    	.showStubImage(R.drawable.brirolin_mine_column_head)	
		.showImageForEmptyUri(R.drawable.brirolin_mine_column_head) 
		.showImageOnFail(R.drawable.brirolin_mine_column_head)
		.cacheInMemory(true) 
		.cacheOnDisc(true)   
		.displayer(new RoundedBitmapDisplayer(10))  
		.build(); 
	}
	/**
	 * The message is set only when a new dialog is created, so a second call while one exists
	 * keeps the old text and just shows it again.
	 */
	private void startProgressDialog(String msg){
        if (progressDialog == null){
        	progressDialog = CustomProgressDialog.createDialog(this);
            progressDialog.setMessage(msg);
        }
        progressDialog.show();
 
   }
	/**
	 * A call with no dialog does nothing; clearing the field lets startProgressDialog create and
	 * caption a new dialog next time.
	 */
	private void stopProgressDialog(){
        if (progressDialog != null){
            progressDialog.dismiss();
            progressDialog = null;
       }
	}
	public void initView(){
		//头部返回按钮组件实例
		ib_back = (ImageButton)findViewById(R.id.title_btn_back);
		ib_back.setVisibility(View.VISIBLE);		
		ib_back.setOnClickListener(this);
		//头部搜索按钮组件实例
		ib_search = (ImageButton)findViewById(R.id.imagebutton_search_02);
		ib_search.setVisibility(View.VISIBLE);		
		ib_search.setOnClickListener(this);
		//头部标题组件实例
		tv_title = (TextView)findViewById(R.id.textview_title);	
		tv_title.setText("我的评论");
		//我的评论界面ListView组件实例
		lv_mycomment = (ListView)findViewById(R.id.brirolin_activity_mine_mycomment_lv);
		//特型缓存变量
		// The id of this stored user is sent as "userid" in getParams, so it must be read before
		// getData queues the request.
		uie = UserInfoEntity.getUserInfoEntity(BrirolinUserMyCommentActivity.this);
		// The empty-state stub is inflated at once so its text and picture can be filled in here;
		// the list gets it as its empty view only after a successful reply.
		mViewStub = (ViewStub)findViewById(R.id.empty);
        mViewStub.inflate();
        empty_data=(TextView)findViewById(R.id.empty_data);
        empty_data.setText("暂无数据");
        empty_image=(ImageView)findViewById(R.id.empty_image);
        empty_image.setImageResource(R.drawable.brirolin_empty_comment);
        // sap is given 720.0 and 1280.0, and each spec below carries a string built as "15&9" or
        // "15&11".
        sap=new SharpnessAdapter(BrirolinUserMyCommentActivity.this, 720.0, 1280.0);
    	list_shipei.add(new ViewInformation(ib_back, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 15, 0, 0, 0, ViewInformation.R, String.valueOf(15)+"&"+String.valueOf(9), null));
    	list_shipei.add(new ViewInformation(ib_search, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0, 0, 1.0, ViewInformation.R, String.valueOf(15)+"&"+String.valueOf(11), null));
    	// Applied only after both specs have been added to the list.
    	sap.setViewLayout(list_shipei);
	}
	//获取我的评论详细信息
	private void getData(){
		// 数据加载状态提示
		startProgressDialog("正在加载数据，请稍后……");
		
		
		// 设置访问网络URL
		String url = BuildConfig.BRIROLIN_INTERFACE_USERCOMMENT;
		// 创建StringRequest对象，设置请求方式为POST,携带参数
		StringRequest postRequest = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
		            // Three outcomes lead to the same error toast: invalid JSON, a respCode other
		            // than 1000, or a JSONException while reading items; only the remaining path
		            // fills the list.
		            @Override
		            public void onResponse(String response) {
		            	stopProgressDialog();
		            	JsonValidator jsonValidator = JsonValidator.getInstance();
		            	// The dialog is dismissed on every reply; a reply that gives no list says so.
		            	boolean isOk = jsonValidator.validate(response); 
		            	try {
		            		if (isOk) {
		            			JSONObject jo = new JSONObject(response);
		            			// Only respCode 1000 leads to a list; any other value, for example
		            			// 1001, falls to the else branch and its toast.
		            			if (jo.getInt("respCode") == 1000)
		            			{
		            				JSONArray ja = jo.getJSONArray("list");
		            				// A fresh list for each reply; an empty "list" array leaves it
		            				// empty, and the adapter then gets zero rows.
		            				listData = new ArrayList<BrirolinUserComment>();
		            				if (ja!=null&&ja.length()>0) {
		            					for (int i=0;i<ja.length();i++)
				            			{
		            						BrirolinUserComment cuc = new BrirolinUserComment();
		            						JSONObject jo_a = ja.getJSONObject(i);
		            						// Every item needs an "articleinfo" object. If one
		            						// lacks it, the JSONException ends the whole loop and
		            						// no list is shown, only the error toast.
		            						JSONObject jo_ai = jo_a.getJSONObject("articleinfo");
		            						// The item and its articleinfo object are both
		            						// flattened into string maps; a key missing from a map
		            						// makes get return null for that setter.
		            						Map<String,String> map_list = JSONUtils.parseKeyAndValueToMap(jo_a.toString());
		            						Map<String,String> map_articleinfo = JSONUtils.parseKeyAndValueToMap(jo_ai.toString());
		            						// Comment fields come from the item itself:
		            						// user_screenname, created_at and text.
		            						cuc.setUser_screenname(map_list.get("user_screenname"));
		            						cuc.setCreatedat_time(map_list.get("created_at"));
		            						cuc.setComment(map_list.get("text"));
		            						cuc.setComment_article(map_articleinfo.get("title"));
		            						// Note the pairing: "source" feeds setComment_author,
		            						// while "author" feeds setAuthor_source below.
		            						cuc.setComment_author(map_articleinfo.get("source"));
		            						cuc.setReleasetime(map_articleinfo.get("releasetime"));
		            						cuc.setAuthor_source(map_articleinfo.get("author"));
		            						//设置文章类型
		            						cuc.setArticletype(map_articleinfo.get("articletype"));
		            						listData.add(cuc);
				            				
				            			}
		            				}
		            				//按照时间排序
		            				Collections.sort(listData, new SortTime());
		            				// The adapter gets the sorted list and the options from
		            				// onCreate; each successful reply replaces the previous
		            				// adapter.
		            				adapter = new BrirolinUserMyCommentAdapter(BrirolinUserMyCommentActivity.this, listData, options);
			            			lv_mycomment.setEmptyView(mViewStub);
			            			lv_mycomment.setAdapter(adapter);
		            			} else {
		            				Toast.makeText(BrirolinUserMyCommentActivity.this, "获取数据异常", Toast.LENGTH_SHORT).show();
		            			}
		            		} else {
		            			Toast.makeText(BrirolinUserMyCommentActivity.this, "获取数据异常", Toast.LENGTH_SHORT).show();
		            		}
						} catch (JSONException e) {
							// Parse errors are logged and shown as a toast.
							e.printStackTrace();
							Toast.makeText(BrirolinUserMyCommentActivity.this, "获取数据异常", Toast.LENGTH_SHORT).show();
						}
		            }
		        }, new Response.ErrorListener() {
		            @Override
		            public void onErrorResponse(VolleyError error) {
		                // Network errors and timeouts end here. With the retry policy below (20000
		                // ms, one retry, multiplier 1.0), the second attempt's timeout is 20000 +
		                // 20000 × 1.0 = 40000 ms before this runs.
		                stopProgressDialog();
		            	Toast.makeText(BrirolinUserMyCommentActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
		            }
		        }) {
		    // The POST form body carries exactly one field, userid.
		    @Override
		    protected Map<String, String> getParams() throws AuthFailureError {
		        Map<String, String> params = new HashMap<String, String>();
		        params.put("userid",uie.getId());
		        return params;
		    }

		};
		// 设置访问时间20秒无应答
		postRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1,
                1.0f)); 
		// 加入请求队列
		CommonApplication.getInstance(). addToRequestQueue(postRequest);
	}
	
	// 点击处理事件
	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id; other ids are ignored.
		switch(v.getId()){
		// Finishes with the platform slide animations, so this screen slides out to the right.
		case R.id.title_btn_back:
			finish();
			overridePendingTransition(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
			break;
		// Opens search and leaves this screen on the back stack.
		case R.id.imagebutton_search_02:
			Intent it = new Intent(BrirolinUserMyCommentActivity.this,BrirolinSearchActivity.class);
			startActivity(it);
			break;
		default:
			break;
		}
	}
	/**
	 * These lifecycle overrides only call through to the superclass.
	 */
	@Override
    protected void onStart() {
        super.onStart();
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

    /**
     * The back key finishes with the slide animation, then still hands the event to the superclass
     * and returns its result.
     */
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			overridePendingTransition(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
    /**
     * Comments from the latest successful reply; null until one arrives.
     */
    private ArrayList<BrirolinUserComment> listData = null;
    /**
     * Inflated in initView; after a successful reply it is also set as the list's empty view.
     */
    private ViewStub mViewStub;
    private TextView empty_data;
	private ImageView empty_image;
}
