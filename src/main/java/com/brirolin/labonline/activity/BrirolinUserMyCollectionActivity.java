/*
 * Shows the logged-in user's collected articles and lets the user delete one or open one. onCreate
 * wires the views, then getData posts the user id to the collection endpoint. Each item in the
 * reply is stored twice at the same index: as a BrirolinCollectionArticle in listData, for the
 * adapter, and as raw JSON in articleinfo_list, for opening. The public show_choices and
 * jump_choices methods take a list position. show_choices asks for confirmation, and
 * deleteCollection then removes that index from both lists. jump_choices opens the HTML page, or
 * downloads the PDF and launches a viewer.
 */
package com.brirolin.labonline.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.widget.AdapterView;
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
import com.brirolin.labonline.adapter.BrirolinUserMyCollectionAdapter;
import com.brirolin.labonline.common.constants.BuildConfig;
import com.brirolin.labonline.common.constants.CommonApplication;
import com.brirolin.labonline.common.utils.CustomProgressDialog;
import com.brirolin.labonline.common.utils.HttpClientUtils;
import com.brirolin.labonline.common.utils.JSONUtils;
import com.brirolin.labonline.common.utils.JsonValidator;
import com.brirolin.labonline.common.utils.SharpnessAdapter;
import com.brirolin.labonline.common.utils.StringUtils;
import com.brirolin.labonline.common.utils.T;
import com.brirolin.labonline.common.utils.UUIDFactory;
import com.brirolin.labonline.common.utils.ViewInformation;
import com.brirolin.labonline.common.view.list.XListView;
import com.brirolin.labonline.entity.BrirolinCollectionArticle;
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

public class BrirolinUserMyCollectionActivity extends Activity 
							implements View.OnClickListener, XListView.IXListViewListener, AdapterView.OnItemClickListener
{
	private ImageButton ib_back;
	private ImageButton ib_search;
	private TextView tv_title;
	private XListView xlistview;
	/**
	 * Holds the rows shown in the list, and must stay index-aligned with articleinfo_list because
	 * deletes and opens address both by the same position.
	 */
	private List<BrirolinCollectionArticle> listData;
	private TextView empty_data;
	private ImageView empty_image;
	private ViewStub mViewStub;
	
	private BrirolinUserMyCollectionAdapter adapter;
	private LinearLayout ll_choices;
	private ImageView iv_delete;
	private ImageView iv_duihao;
	private ImageView iv_cuohao;
	/**
	 * Stays -1 until show_choices sets it; deleteCollection reads it twice, when the request body
	 * is built and again when the success reply arrives.
	 */
	private int delete_pos = -1;
	/**
	 * Layout descriptions handed to sap.setViewLayout at the end of initView.
	 */
	private List<ViewInformation> list_shipei = new ArrayList<ViewInformation>();
	private UserInfoEntity uie; //当前登录用户信息
	private CustomProgressDialog progressDialog;
	/**
	 * Raw JSON text of each collected item, kept so jump_choices can read fields such as urlhtml
	 * and urlpdf that BrirolinCollectionArticle does not carry; recreated on every getData call.
	 */
	private List<String> articleinfo_list;
	private SharpnessAdapter sap;
	/**
	 * Item chosen by jump_choices, kept in a field because the background download's onPostExecute
	 * runs later and still needs it.
	 */
	private String articleinfo;
	
	/**
	 * Picks the viewer activity by file extension; only "pdf" is registered, so showDocument can
	 * only route PDF files.
	 */
	private static final HashMap<String, Class<? extends Activity>> extensionToActivity
    = new HashMap<String, Class<? extends Activity>>();
	
	static {
        extensionToActivity.put("pdf", PdfViewerActivity.class);
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.brirolin_activity_mine_collection);
		initView();
		getData();	//获取用户所有的收藏信息
		
	}
	
	/**
	 * 开启提示框
	 */
	private void startProgressDialog(String message) 
	{
		// The dialog and its message are set only when it is first created, so a second call while
		// a dialog still exists keeps the old message.
		if (progressDialog == null) 
		{
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setMessage(message);
		}
		progressDialog.show();
	}
	
	/**
	 * 关闭提示框
	 */
	private void stopProgressDialog() 
	{
		if (progressDialog != null) 
		{
			progressDialog.dismiss();
			// Clearing the reference makes the next startProgressDialog build a fresh dialog
			// carrying its own message.
			progressDialog = null;
		}
	}
	
	public void initView()
	{
		ib_back = (ImageButton)findViewById(R.id.title_btn_back);
		ib_back.setVisibility(View.VISIBLE);
		ib_back.setOnClickListener(this);
		ib_search = (ImageButton)findViewById(R.id.imagebutton_search_02);
		ib_search.setVisibility(View.VISIBLE);
		ib_search.setOnClickListener(this);
		tv_title = (TextView)findViewById(R.id.textview_title);
		tv_title.setText("我的收藏");
		xlistview = (XListView)findViewById(R.id.brirolin_activity_mine_collection_xlv);
		// Pull-to-refresh is off and load-more only stops the footer, because all collections
		// arrive in the single getData request.
		xlistview.setPullRefreshEnable(false);
		xlistview.setPullLoadEnable(true);
		xlistview.setXListViewListener(this);
		xlistview.setOnItemClickListener(this);
		listData = new ArrayList<BrirolinCollectionArticle>();
		
		uie = UserInfoEntity.getUserInfoEntity(this);
		
		mViewStub = (ViewStub)findViewById(R.id.empty);
		
		// Inflating now puts empty_data and empty_image into the view hierarchy so the
		// findViewById calls below can find them.
		mViewStub.inflate();// 实例化ViewStub
		empty_data = (TextView)findViewById(R.id.empty_data);
		empty_data.setText("暂无数据");
		empty_image = (ImageView)findViewById(R.id.empty_image);
		empty_image.setImageResource(R.drawable.brirolin_empty_collect);
		
		sap = new SharpnessAdapter(this, 720, 1280);
		
		list_shipei.add(new ViewInformation(ib_back, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 15, 0, 0, 0, ViewInformation.R, 
				String.valueOf(15)+"&"+String.valueOf(9), null));
		list_shipei.add(new ViewInformation(ib_search, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0, 0, 1, ViewInformation.R, 
				String.valueOf(15)+"&"+String.valueOf(11), null));
		
		sap.setViewLayout(list_shipei);
	}	
	
	private void getData() 
	{
		startProgressDialog("正在加载数据，请稍后……");
		// Only articleinfo_list is reset here; listData is filled without clearing, and getData is
		// called only from onCreate.
		articleinfo_list = new ArrayList<String>();
		String url = BuildConfig.BRIROLIN_INTERFACE_USERCOLLECTION; 
		StringRequest postRequest = new StringRequest(Request.Method.POST, url,
		        new Response.Listener<String>()
		        {
		            @Override
		            public void onResponse(String response)
		            {
		            	BrirolinCollectionArticle cca;
		            	stopProgressDialog();
		            	// A reply that is not valid JSON shows the error message and leaves the
		            	// list without an adapter.
		            	if (!JsonValidator.getInstance().validate(response))
		        		{
		        			T.showShort(getApplicationContext(), "获取数据异常");
		        			return;
		        		}
		            	try 
		            	{
							JSONObject jsonObject = new JSONObject(response);
							// A respCode of 1000 is treated as success; any other code shows the
							// error message. A successful reply with an empty or missing list
							// falls through silently with no adapter set.
							if (jsonObject.getInt("respCode") == 1000)	//成功获取数据
							{
								JSONArray jsonArray_list = jsonObject.getJSONArray("list");
								if (jsonArray_list != null&&jsonArray_list.length()>0) 
								{
									for(int i=0; i<jsonArray_list.length(); i++) 
									{
										JSONObject jo_a = jsonArray_list.getJSONObject(i);
										// The server's title and source become the row's article
										// and author text.
										Map<String, String> map_article = JSONUtils.parseKeyAndValueToMap(jo_a.toString());
										// Appended in the same loop step as listData.add, so with
										// three items both lists hold indexes 0, 1 and 2 for the
										// same articles.
										articleinfo_list.add(jo_a.toString());
										cca = new BrirolinCollectionArticle();
										cca.setArticle(map_article.get("title"));
										cca.setAuthor(map_article.get("source"));
										cca.setType(map_article.get("type"));
										cca.setArticleid(map_article.get("articleid"));
										listData.add(cca);
									}
									// The adapter is built once, after the whole reply is parsed,
									// so rows appear together.
									adapter = new BrirolinUserMyCollectionAdapter(BrirolinUserMyCollectionActivity.this,listData);
									xlistview.setEmptyView(mViewStub);
									xlistview.setAdapter(adapter);
									return ;
								}
							}
							else
							{
								T.showShort(getApplicationContext(), "获取数据异常");
								return ;
							}
						} 
		            	catch (JSONException e) 
		            	{
		            		e.printStackTrace();
		            		T.showShort(getApplicationContext(), "获取数据异常");
		            		return ;
		            	}
		            }
		        }, 
		        new Response.ErrorListener()
		        {
		            @Override
		            public void onErrorResponse(VolleyError error)
		            {
		            	stopProgressDialog();
		                Toast.makeText(BrirolinUserMyCollectionActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
		            }
		        } 
		        ){
		            @Override
		            protected Map<String, String> getParams() throws AuthFailureError
		            {
		                Map<String, String> params = new HashMap<String, String>();
		                // Volley calls getParams when it builds the POST body, so the user id is
		                // read then.
		                params.put("userid", uie.getId());
		                return params;
		            }
		        };
		// Volley's DefaultRetryPolicy takes a 20-second initial timeout, one retry and a backoff
		// multiplier of 1.0, so the timeout is not extended on the retry.
		postRequest.setRetryPolicy(new DefaultRetryPolicy( 20 * 1000, 1, 1.0f));
		CommonApplication.getInstance().addToRequestQueue(postRequest);
	}

	public void show_choices(int pos)
	{
		// Stored before the dialog appears because the confirm handler calls deleteCollection,
		// which has no position argument.
		delete_pos = pos;
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		// 设置布局
		window.setContentView(R.layout.brirolin_dialog_delete);
		ImageView cuohao = (ImageView) window.findViewById(R.id.brirolin_dialog_delete_iv_cuohao);
		cuohao.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {
		dlg.cancel();
		}
		});
		ImageView duihao = (ImageView)window.findViewById(R.id.brirolin_dialog_delete_iv_duihao);
		duihao.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {
			// The delete request is only queued here; the dialog closes at once and the result is
			// reported later by toast.
			deleteCollection();
		dlg.cancel();
		}
		});
	}
	
	@Override
	public void onRefresh()
	{
	}

	@Override
	public void onLoadMore()
	{
		xlistview.stopLoadMore();
	}

	/**
	 * Row taps do nothing here; opening an article goes through jump_choices.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		
	}
	
	public void deleteCollection()
	{
		String url = BuildConfig.BRIROLIN_INTERFACE_USERCOLLECTION_DELETE; 
		StringRequest postRequest = new StringRequest(Request.Method.POST, url,
		        new Response.Listener<String>()
		        {
		            @Override
		            public void onResponse(String response)
		            {
		            	// An invalid reply is ignored with no message, leaving the list unchanged.
		            	if (!JsonValidator.getInstance().validate(response))
		        		{
		        			return;
		        		}
		            	try 
		            	{
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.getInt("respCode") == 1000)	//删除成功
							{
								// Removing the same index from both lists keeps them aligned:
								// deleting position 1 from [A, B, C] leaves [A, C] in each. The
								// adapter is then rebuilt from the new list.
								listData.remove(delete_pos);
								// 保持与 listData 下标一致
								articleinfo_list.remove(delete_pos);
								adapter = new BrirolinUserMyCollectionAdapter(BrirolinUserMyCollectionActivity.this,listData);
								xlistview.setAdapter(adapter);
								Toast.makeText(BrirolinUserMyCollectionActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
							}
							else
							{
								Toast.makeText(BrirolinUserMyCollectionActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
							}
						} 
		            	catch (JSONException e) 
		            	{
		            		e.printStackTrace();
		            	}
		            }
		        }, 
		        new Response.ErrorListener()
		        {
		            @Override
		            public void onErrorResponse(VolleyError error)
		            {
		                Toast.makeText(BrirolinUserMyCollectionActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
		            }
		        } 
		        ){
		            @Override
		            protected Map<String, String> getParams() throws AuthFailureError
		            {
		                Map<String, String> params = new HashMap<String, String>();
		                // The article id is taken from listData at delete_pos at request-build
		                // time, before the success branch removes that row.
		                params.put("articleid", listData.get(delete_pos).getArticleid());
		                params.put("userid", uie.getId());
		                return params;
		            }
		        };
		
		// No retry policy is set here, so this request uses Volley's default policy, unlike the
		// load in getData.
		CommonApplication.getInstance().addToRequestQueue(postRequest);
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId()) 
		{
			case R.id.title_btn_back:
				
				this.finish();
				// Applied right after finish() so that closing slides the screen out to the right.
				this.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
				break;
			case R.id.imagebutton_search_02:
				
				// Search opens on top of this activity, which stays in the back stack.
				Intent it = new Intent(this, BrirolinSearchActivity.class);
				startActivity(it);
				break;
			default:
				break;
		}
	}
	protected void showDocument(Uri uri, String data) {
        // Launch intent to view file
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        String uriString = uri.toString();
        // The extension is the text after the last dot, so a URI ending in "abc.pdf" gives "pdf"
        // and selects the mapped viewer class.
        String extension = uriString.substring(uriString.lastIndexOf('.') + 1);
        intent.setClass(this, extensionToActivity.get(extension));
        Bundle bundle = new Bundle();
        // The item's raw JSON is passed under the key "data", the same key used for the HTML page
        // in jump_choices.
        bundle.putString("data", data);
        intent.putExtras(bundle);
        startActivity(intent);
    }
	public void jump_choices(int pos)
	{
		// pos indexes articleinfo_list, which matches the list rows because both lists are filled
		// and trimmed together.
		articleinfo = articleinfo_list.get(pos);
		Map<String, String> map_articleinfo = JSONUtils.parseKeyAndValueToMap(articleinfo);
		// A non-empty urlhtml opens the in-app page directly; only otherwise is urlpdf downloaded.
		if(!StringUtils.isEmpty(map_articleinfo.get("urlhtml"))){
			Intent it = new Intent(BrirolinUserMyCollectionActivity.this,BrirolinNeaerMymagazineActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("data", articleinfo);
			it.putExtras(bundle);
			startActivity(it);
		}else{
			new AsyncTask<String, Void, String>() {
				protected void onPreExecute() {
					startProgressDialog("加载中...");
				}
				@Override
				protected String doInBackground(String... params) {
					String savepath = "";
					try {
						// A random UUID name gives each download a new file in the download folder
						// rather than reusing an earlier one.
						String filename = UUIDFactory.getUUIDStr()+".pdf";
						String filesavepath = HttpClientUtils.downFileMethod(params[0], BuildConfig.DOWNLOAD_JOURNAL_FILE_PATH, filename);
						File file = new File(filesavepath);
						// The path is returned only if the file exists; any exception or missing
						// file leaves the empty string, which onPostExecute treats as a failed
						// download.
						if(file.exists()){
							savepath = filesavepath;
						}
					}catch (Exception e) {
						e.printStackTrace();
					}
					return savepath;
				}
				@Override
				protected void onPostExecute(String result) {
					// The dialog is dismissed before either outcome, so it closes whether the
					// download worked or not.
					stopProgressDialog();
					if(!StringUtils.isEmpty(result)){
						File file = new File(result);
						showDocument(Uri.fromFile(file),articleinfo);
					} else {
						T.showShort(getApplicationContext(), "下载失败");
					}
				}
			}.execute(map_articleinfo.get("urlpdf").toString());
		}
		
	}
}
