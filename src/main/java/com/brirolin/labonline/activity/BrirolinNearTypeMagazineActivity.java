/*
 * Shows one column's magazine articles as a paged list, fetched page by page from the server and
 * opened either as a web detail page or as a downloaded PDF. Creating the activity fills the title
 * and column id from the "title_type" extra and requests page 1; pulling up for more requests
 * later pages and appends them. Every page appends to two parallel lists, one of display rows for
 * the adapter and one of raw article JSON, so a row index also indexes the full article. A tap
 * opens the detail screen when the article has an HTML address, otherwise it reuses or downloads a
 * PDF recorded through ArticleDaoImp. Back, from the button or the key, may first store which main
 * menu to show and relaunch MainActivity.
 */
package com.brirolin.labonline.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.AdapterView;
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
import com.brirolin.labonline.adapter.BrirolinSkillTypeMagazineAdapter;
import com.brirolin.labonline.common.constants.BuildConfig;
import com.brirolin.labonline.common.constants.CommonApplication;
import com.brirolin.labonline.common.utils.CustomProgressDialog;
import com.brirolin.labonline.common.utils.FileUtils;
import com.brirolin.labonline.common.utils.HttpClientUtils;
import com.brirolin.labonline.common.utils.JSONUtils;
import com.brirolin.labonline.common.utils.JsonValidator;
import com.brirolin.labonline.common.utils.PreferencesUtils;
import com.brirolin.labonline.common.utils.SharpnessAdapter;
import com.brirolin.labonline.common.utils.StringUtils;
import com.brirolin.labonline.common.utils.UUIDFactory;
import com.brirolin.labonline.common.utils.ViewInformation;
import com.brirolin.labonline.common.view.list.XListView;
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

/**
 * Activity that acts as its own listener for clicks, row taps, scrolling and XListView pull
 * events, and keeps all paging state in fields.
 */
public class BrirolinNearTypeMagazineActivity extends Activity
implements View.OnClickListener,AdapterView.OnItemClickListener,AbsListView.OnScrollListener,XListView.IXListViewListener {

	//标题栏
	private ImageView iv_back;
	private TextView tv_type;
	private ImageView iv_search;

	private ImageView iv_line;//分割线

	/**
	 * Sizes the title buttons listed in list_shipei from the reference dimensions given when it is
	 * built in initView.
	 */
	private SharpnessAdapter sap;
	private List<ViewInformation> list_shipei=new ArrayList<ViewInformation>();//创建一个集合存储那些需要进行适配的view

	private CustomProgressDialog progressDialog;//加载框
	private BrirolinSkillTypeMagazineAdapter adapter;//适配器
	/**
	 * Display rows holding title, source, seenum, urlhtml and releasetime; it only ever grows, and
	 * it stays index-aligned with list_articleinfo.
	 */
	private List<Map< String , String>> list_data;

	private int pos = 0;  
	/**
	 * Last page number requested; onLoadMore raises it before a request and a failed load-more
	 * lowers it again.
	 */
	private int flag_page=1;//最开始xlistview的显示数据的页码
	/**
	 * Stays -1 until a successful response writes allRow; together with hasnextpage it decides
	 * whether pull-up loading stays on.
	 */
	private int allrow=-1;//请求服务器返回的数据总条数

	/**
	 * Written by each successful response and read by onLoadMore to decide whether another page is
	 * requested.
	 */
	private boolean hasnextpage;
	private XListView mlv;

	private String type_id;

	/**
	 * Raw JSON for every loaded article in list order; onItemClick reads from it and passes
	 * entries to the detail and PDF screens.
	 */
	private List<String> list_articleinfo=new ArrayList<String>();//集合存储取出的每一条文章数据
	/**
	 * Raw JSON of the last tapped article, passed to the PDF viewer.
	 */
	private String json_article;

	private ViewStub mViewStub;
	private TextView empty_data;
	private ImageView empty_image;

	/**
	 * Path of the last finished download, written on the background thread and read again in
	 * onPostExecute.
	 */
	private String savepath;

	/**
	 * Chooses the viewer activity from the text after the last dot of a file URI; only "pdf" is
	 * registered.
	 */
	private static final HashMap<String, Class<? extends Activity>> extensionToActivity =
			new HashMap<String, Class<? extends Activity>>();
	static {
		extensionToActivity.put("pdf", PdfViewerActivity.class);
	}

	private ArticleDaoImp dao ;//文章数据库操作

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.brirolin_activity_skill_type_magazine);
		// All view setup and the first request happen here, so type_id is known before any page is
		// fetched.
		initView();
	}

	@Override
	protected void onRestart() {
		super.onRestart();

	}

	@Override
	protected void onStart() {
		super.onStart();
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

	public void initView(){
		iv_back=(ImageView) this.findViewById(R.id.title_btn_back);
		iv_back.setVisibility(View.VISIBLE);
		iv_back.setOnClickListener(this);

		iv_search=(ImageView) this.findViewById(R.id.imagebutton_search_02);
		iv_search.setVisibility(View.VISIBLE);
		iv_search.setOnClickListener(this);

		tv_type=(TextView) this.findViewById(R.id.textview_title);
		//设置标题名称	 
		String title_type=null;
		// The "title_type" extra is a JSON object; its "columnname" becomes the title and its "id"
		// becomes the column id sent with every page request.
		Map< String , String> parMapData = JSONUtils.parseKeyAndValueToMap(getIntent().getStringExtra("title_type"));
		title_type=parMapData.get("columnname");
		type_id=parMapData.get("id");//栏目id
		tv_type.setText(title_type);

		//设置分割线
		iv_line=(ImageView) this.findViewById(R.id.grey_line);
		iv_line.setVisibility(View.VISIBLE);

		mlv=(XListView)this.findViewById(R.id.brirolin_activity_skill_type_magazine_mlv);
		mlv.setOnItemClickListener(this);
		mlv.setOnScrollListener(this);
		mlv.setXListViewListener(this);
		mlv.setPullRefreshEnable(false);//下拉刷新不可用
		mlv.setPullLoadEnable(true);//上拉加载更多可用

		mViewStub=(ViewStub) this.findViewById(R.id.empty);
		// The stub is inflated at once so that empty_data and empty_image can be found by id; the
		// stub is later handed to the list as its empty view.
		mViewStub.inflate();

		//加载显示错误或无内容界面
		empty_data=(TextView) this.findViewById(R.id.empty_data);
		empty_image=(ImageView) this.findViewById(R.id.empty_image);
		empty_image.setImageResource(R.drawable.brirolin_empty_article);

		list_data=new ArrayList<Map<String,String>>();
		// The request is asynchronous, so the adapter is created later inside its callbacks, not
		// here.
		getData(flag_page);
		sap=new SharpnessAdapter(BrirolinNearTypeMagazineActivity.this,720, 1280);

		// Only the back and search buttons are registered for sizing; the other views keep their
		// layout values.
		list_shipei.add(new ViewInformation(iv_back, -2.0, -2.0,15,0,0,0, ViewInformation.R,15+"&"+9,null));
		list_shipei.add(new ViewInformation(iv_search, -2.0, -2.0,0,0,0,1, ViewInformation.R,15+"&"+11,null));
		sap.setViewLayout(list_shipei);
	}

	/**
	 * Starts the viewer chosen by file extension, for example ".../abc.pdf" gives "pdf" and so
	 * PdfViewerActivity, passing the article JSON as "data" and the local file path as
	 * "pdfsavepath".
	 */
	protected void showDocument(Uri uri,String data,String  pdfsavepath) {
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		String uriString = uri.toString();
		String extension = uriString.substring(uriString.lastIndexOf('.') + 1);
		intent.setClass(BrirolinNearTypeMagazineActivity.this, extensionToActivity.get(extension));
		Bundle bundle=new Bundle();
		bundle.putString("data", data);
		intent.putExtras(bundle);
		intent.putExtra("pdfsavepath", pdfsavepath);
		startActivity(intent);
	}

	/**
	 * 显示加载框
	 * @param message
	 */
	private void startProgressDialog(String message)
	{
		// The dialog is created only when none exists, so the message applies only on creation;
		// stopProgressDialog clears the field, so the next call builds a new dialog with its own
		// message.
		if(progressDialog == null)
		{
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setMessage(message);
		}
		progressDialog.show();
	}

	/**
	 * 隐藏加载框
	 */
	private void stopProgressDialog()
	{
		// Clearing the field makes repeated calls harmless: after the first dismissal, later calls
		// do nothing.
		if(progressDialog != null)
		{
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * Loads the first page: shows the dialog, posts type_id and the page number, and on success
	 * builds a new adapter over list_data; later pages go through getDataLoadmore.
	 */
	public void getData(int loadpage)
	{
		startProgressDialog("正在加载数据，请稍后……");
		String url = BuildConfig.BRIROLIN_INTERFACE_NEAERTYPEMAGAZINE;
		StringRequest postRequest = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
			@Override
			public void onResponse(String response)
			{
				stopProgressDialog();
				// A body that is not JSON is ignored, leaving only the dialog closed; respCode
				// values other than 1000 and 9000 are ignored too.
				if(JsonValidator.getInstance().validate(response))//判断字符串是否为Json字符串
				{
					try {
						JSONObject jsonobject=new JSONObject(response);
						if(jsonobject.getInt("respCode")==1000)
						{
							JSONObject jsonobject_pagebean=jsonobject.getJSONObject("pageBean");

							hasnextpage=jsonobject_pagebean.getBoolean("hasNextPage");//布尔值—是否还有下一页
							allrow=jsonobject_pagebean.getInt("allRow");//总共数据的条数

							// When "data" is present but empty, only the empty view is set and no
							// adapter is created.
							if((jsonobject.getJSONObject("data")!=null)&&(jsonobject.getJSONObject("data").length()>0))
							{
								JSONArray jsonArray_article=jsonobject.getJSONObject("data").getJSONArray("article");
								if((jsonArray_article!=null)&&(jsonArray_article.length()>0))
								{
									Map<String ,String>articlemap=null;
									Map<String ,String>itemmap=null;
									for(int j=0;j<jsonArray_article.length();j++)
									{
										JSONObject jsonobject_article=jsonArray_article.getJSONObject(j);
										articlemap = JSONUtils.parseKeyAndValueToMap(jsonobject_article.toString());

										list_articleinfo.add(jsonobject_article.toString());//集合存储这一条文章对象，为跳转传值做准备

										itemmap=new HashMap<String, String>();
										itemmap.put("title", articlemap.get("title"));//文章标题
										itemmap.put("source", articlemap.get("source"));//文章来源
										itemmap.put("seenum", articlemap.get("seenum"));//浏览量
										itemmap.put("urlhtml", articlemap.get("urlhtml"));//网页地址
										itemmap.put("releasetime", articlemap.get("releasetime"));//发布时间
										list_data.add(itemmap);
									}
								}

								stopProgressDialog();
								adapter = new BrirolinSkillTypeMagazineAdapter(BrirolinNearTypeMagazineActivity.this,list_data);
								mlv.setEmptyView(mViewStub);
								mlv.setAdapter(adapter);
							}
							else
							{
								stopProgressDialog();
								mlv.setEmptyView(mViewStub);
							}

							// Pull-up loading stays on only when the server reports a next page
							// and more than 9 rows, for example hasNextPage true with allRow 9
							// turns it off.
							if(hasnextpage&&allrow>9)//判断是否还有下一页，有则显示
							{
								mlv.setPullLoadEnable(true);
							}
							else
							{
								mlv.setPullLoadEnable(false);
							}
						}
						else if(jsonobject.getInt("respCode")==9000)
						{
							stopProgressDialog();
							Toast.makeText(BrirolinNearTypeMagazineActivity.this, "查询失败", Toast.LENGTH_SHORT).show();
						}

					} catch (JSONException e) {
						e.printStackTrace();
						mlv.setEmptyView(mViewStub);
					}
				}

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				stopProgressDialog();
				Toast.makeText(BrirolinNearTypeMagazineActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();

				// Even after a failure an adapter over whatever list_data already holds is
				// attached, so the empty view can appear.
				adapter = new BrirolinSkillTypeMagazineAdapter(BrirolinNearTypeMagazineActivity.this,list_data);
				mlv.setEmptyView(mViewStub);
				mlv.setAdapter(adapter);
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("type_id", type_id);//栏目id
				params.put("currentPage", String.valueOf(loadpage));//页码
				return params;
			}
		};
		// Volley retry policy: 20000 ms timeout, one retry, backoff multiplier 1.0.
		postRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
		CommonApplication.getInstance().addToRequestQueue(postRequest);
	}

	/**
	 * Loads a later page without a dialog and appends its rows to the existing list; it relies on
	 * getData having already set adapter.
	 */
	public void getDataLoadmore(int loadpage)
	{
		String url = BuildConfig.BRIROLIN_INTERFACE_NEAERTYPEMAGAZINE;
		StringRequest postRequest = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>()
				{
			@Override
			public void onResponse(String response)
			{
				if(JsonValidator.getInstance().validate(response))//判断字符串是否为Json字符串
				{
					try {
						JSONObject jsonobject=new JSONObject(response);
						if(jsonobject.getInt("respCode")==1000)
						{
							JSONObject jsonobject_data=jsonobject.getJSONObject("data");

							JSONObject jsonobject_pagebean=jsonobject.getJSONObject("pageBean");

							hasnextpage=jsonobject_pagebean.getBoolean("hasNextPage");//布尔值—是否还有下一页
							allrow=jsonobject_pagebean.getInt("allRow");//总共数据的条数

							// Unlike getData, "data" and "article" are not checked for emptiness,
							// so a missing key ends in the JSONException catch with nothing
							// appended.
							JSONArray jsonArray_article=jsonobject_data.getJSONArray("article");
							Map<String ,String>articlemap=null;
							Map< String , String> itemmap=null;

							for(int j=0;j<jsonArray_article.length();j++)
							{
								JSONObject jsonobject_article=jsonArray_article.getJSONObject(j);
								articlemap = JSONUtils.parseKeyAndValueToMap(jsonobject_article.toString());

								list_articleinfo.add(jsonobject_article.toString());//集合存储这一条文章对象，为跳转传值做准备

								itemmap=new HashMap<String, String>();
								itemmap.put("title", articlemap.get("title"));//文章标题
								itemmap.put("source", articlemap.get("source"));//文章来源
								itemmap.put("seenum", articlemap.get("seenum"));//浏览量
								itemmap.put("urlhtml", articlemap.get("urlhtml"));//网页地址
								itemmap.put("releasetime", articlemap.get("releasetime"));//发布时间
								list_data.add(itemmap);
							}

							// The same list_data object, now longer, is handed back to the adapter
							// before the refresh.
							adapter.setmoreDatas(list_data);
							adapter.notifyDataSetChanged();
							if(hasnextpage&&allrow>9)//判断是否还有下一页，有则显示
							{
								mlv.setPullLoadEnable(true);
							}
							else
							{
								mlv.setPullLoadEnable(false);
							}
						}
						else if(jsonobject.getInt("respCode")==9000)
						{
							Toast.makeText(BrirolinNearTypeMagazineActivity.this, "查询失败", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Rolls back the increment from onLoadMore so the next pull asks for the
						// same page again, for example a failed page 3 leaves flag_page at 2 and
						// the next pull requests 3.
						flag_page=flag_page-1;//本页未取到，下次重新请求
						Toast.makeText(BrirolinNearTypeMagazineActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();

						adapter = new BrirolinSkillTypeMagazineAdapter(BrirolinNearTypeMagazineActivity.this,list_data);
						mlv.setEmptyView(mViewStub);
						mlv.setAdapter(adapter);
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("type_id", type_id);//栏目id
				params.put("currentPage", String.valueOf(loadpage));//页码
				return params;
			}
		};
		postRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
		CommonApplication.getInstance().addToRequestQueue(postRequest);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, final View view, int position,
			long id) {
		// The list reports tapped positions one higher than the index into list_articleinfo, so
		// position 1 is article 0.
		position=position-1;
		adapter.setSelectItem(position);
		adapter.notifyDataSetChanged();
		Map<String ,String>map_articleinfo = JSONUtils.parseKeyAndValueToMap(list_articleinfo.get(position));
		json_article=list_articleinfo.get(position);
		// An article with a non-empty urlhtml opens the detail screen; otherwise it is treated as
		// a PDF.
		if(!StringUtils.isEmpty(map_articleinfo.get("urlhtml")))
		{
			//读取二级页面
			Intent it=new Intent(this, BrirolinNeaerMymagazineActivity.class);
			Bundle bundle=new Bundle();
			bundle.putString("data", list_articleinfo.get(position));
			it.putExtras(bundle);
			startActivity(it);
		}
		else //读取pdf
		{
			//判断此条文章是否下载过
			SQLiteDatabase sqlDb=null;
			dao = new ArticleDaoImp(this,sqlDb);

			List<BrirolinArticleEntity>list_pdf=new ArrayList<BrirolinArticleEntity>();
			list_pdf=dao.findById(map_articleinfo.get("articleid"));
			// A stored record whose file still exists is opened directly; if the file is gone, the
			// record is deleted and the PDF is downloaded again.
			if(list_pdf.size()>0)//已经下载，则直接调用
			{
				String path_pdf=list_pdf.get(0).getPdf_path();
				Uri uri_pdf = Uri.fromFile(new File(path_pdf));
				if(FileUtils.checkFilePathExists(path_pdf))
				{
					Intent intent_pdf = new Intent(Intent.ACTION_VIEW, uri_pdf);
					String uriString = uri_pdf.toString();
					String extension = uriString.substring(uriString.lastIndexOf('.') + 1);
					// This repeats the extension lookup of showDocument but sends "pdfpath" and
					// "articleid" instead of "pdfsavepath".
					intent_pdf.setClass(BrirolinNearTypeMagazineActivity.this, extensionToActivity.get(extension));
					intent_pdf.putExtra("pdfpath", path_pdf);
					intent_pdf.putExtra("articleid", map_articleinfo.get("articleid"));

					Bundle bundle=new Bundle();
					bundle.putString("data", json_article);
					intent_pdf.putExtras(bundle);

					startActivity(intent_pdf);
				}
				else
				{
					dao.delete(map_articleinfo.get("articleid"));
					fun_pdf_downjump(map_articleinfo,json_article);
				}
			}
			else
			{
				fun_pdf_downjump(map_articleinfo,json_article);
			}
		}
	}

	/**
	 * Downloads the article's "urlpdf" on a background thread under a random UUID name with a
	 * ".pdf" suffix, so showDocument's extension lookup finds the PDF viewer, then opens it with
	 * the article JSON.
	 */
	public void fun_pdf_downjump(Map<String ,String>map_articleinfo,String json_article)
	{
		//下载PDF
		String[] parStrings={map_articleinfo.get("urlpdf").toString()};
		final String json_article_pdf=json_article;

		new AsyncTask<String, Void, String>()
				{
			@Override
			protected String doInBackground(String... params)
			{
				String str_url="";
				String fileid=null;
				// Reset before each download so an earlier path cannot be returned when this
				// download fails.
				savepath=null;

				try {
					fileid=UUIDFactory.getUUIDStr();
					String filename=fileid+".pdf";

					str_url=HttpClientUtils.downFileMethod(params[0],BuildConfig.DOWNLOAD_JOURNAL_FILE_PATH,filename);

					// Only a path that exists on disk counts as success; otherwise, and on any
					// exception, null is returned and onPostExecute shows the failure message.
					if(new File(str_url).exists())
					{
						savepath=str_url;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				return savepath;
			}

			@Override
			protected void onPreExecute() 
			{
				startProgressDialog("加载中...");
				super.onPreExecute();
			}

			@Override
			protected void onPostExecute(String result) {
				stopProgressDialog();
				if(!StringUtils.isEmpty(result))
				{
					//进行pdf文件加载
					File file = new File(result);
					showDocument(Uri.fromFile(file),json_article_pdf,savepath);
				}
				else
				{
					Toast.makeText(BrirolinNearTypeMagazineActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
				}
				super.onPostExecute(result);
			}
				}.execute(parStrings);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_btn_back:
			// The "neaer" extra records where this screen was opened from: "neaer" saves the menu
			// value "skill" and "home" saves "home" before MainActivity is started; any other
			// value, or none, just finishes.
			if(getIntent().getStringExtra("neaer")!=null)
			{
				if(getIntent().getStringExtra("neaer").equals("neaer"))//根据来源设置返回主页面时显示的菜单
				{
					PreferencesUtils.putString(BrirolinNearTypeMagazineActivity.this, "com.brirolin.labonline.constants", "constants.jump.memu", "skill");
					startActivity(new Intent(BrirolinNearTypeMagazineActivity.this, MainActivity.class));
				}
				else if(getIntent().getStringExtra("neaer").equals("home"))
				{
					PreferencesUtils.putString(BrirolinNearTypeMagazineActivity.this, "com.brirolin.labonline.constants", "constants.jump.memu", "home");
					startActivity(new Intent(BrirolinNearTypeMagazineActivity.this, MainActivity.class));
				}
			}

			finish();
			overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			break;
		case R.id.imagebutton_search_02:
			Intent it=new Intent(BrirolinNearTypeMagazineActivity.this,BrirolinSearchActivity.class);
			startActivity(it);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Same origin handling as the back button; the key event is still passed to the
			// superclass afterwards.
			if(getIntent().getStringExtra("neaer")!=null)
			{
				if(getIntent().getStringExtra("neaer").equals("neaer"))//根据来源设置返回主页面时显示的菜单
				{
					PreferencesUtils.putString(BrirolinNearTypeMagazineActivity.this, "com.brirolin.labonline.constants", "constants.jump.memu", "skill");
					startActivity(new Intent(BrirolinNearTypeMagazineActivity.this, MainActivity.class));
				}
				else  if(getIntent().getStringExtra("neaer").equals("home"))
				{
					PreferencesUtils.putString(BrirolinNearTypeMagazineActivity.this, "com.brirolin.labonline.constants", "constants.jump.memu", "home");
					startActivity(new Intent(BrirolinNearTypeMagazineActivity.this, MainActivity.class));
				}
			}

			finish();
			overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Keeps the index of the first visible row; nothing else shown here reads it.
		pos = firstVisibleItem; 
	}

	/**
	 * Pull-down refresh is turned off in initView, so this callback has no work.
	 */
	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		// flag_page is increased before the request, and the loading footer is stopped at once
		// instead of waiting for the response.
		if(hasnextpage)
		{
			flag_page=flag_page+1;
			getDataLoadmore(flag_page);
			mlv.stopLoadMore();
		}
		else
		{
			mlv.stopLoadMore();
		}
	}

}
