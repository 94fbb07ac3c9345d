/*
 * Shows a column screen: a carousel of up to five pictures above a list of article columns, filled
 * from one POST request that runs every time the fragment starts. onCreateView builds the views
 * through initView, and onStart calls getData. The Volley response then hands the picture array to
 * showCyclePicture and the article array to showArticle, which feed the carousel listener and the
 * list adapter. Tapping a carousel picture, a column or an article opens another activity and
 * finishes the host; PDF articles are first looked up in a local table and downloaded on an
 * AsyncTask when absent. One progress dialog field is shared by the request, the download task and
 * their callbacks.
 */
package com.brirolin.labonline.common.view.mainmenu;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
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
import com.brirolin.labonline.activity.BrirolinNeaerMymagazineActivity;
import com.brirolin.labonline.activity.BrirolinNearTypeMagazineActivity;
import com.brirolin.labonline.activity.BrirolinSearchActivity;
import com.brirolin.labonline.activity.MainActivity;
import com.brirolin.labonline.adapter.BrirolinSkillCategoryAdapter;
import com.brirolin.labonline.common.constants.BuildConfig;
import com.brirolin.labonline.common.constants.CommonApplication;
import com.brirolin.labonline.common.utils.CustomProgressDialog;
import com.brirolin.labonline.common.utils.FileUtils;
import com.brirolin.labonline.common.utils.HttpClientUtils;
import com.brirolin.labonline.common.utils.JSONUtils;
import com.brirolin.labonline.common.utils.JsonValidator;
import com.brirolin.labonline.common.utils.L;
import com.brirolin.labonline.common.utils.PreferencesUtils;
import com.brirolin.labonline.common.utils.SharpnessAdapter;
import com.brirolin.labonline.common.utils.StringUtils;
import com.brirolin.labonline.common.utils.UUIDFactory;
import com.brirolin.labonline.common.utils.ViewInformation;
import com.brirolin.labonline.common.view.image.ImageCycleView;
import com.brirolin.labonline.dao.ArticleDaoImp;
import com.brirolin.labonline.entity.BrirolinArticleEntity;
import com.brirolin.labonline.entity.BrirolinSkillCategory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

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
 * Needs a host that is a MainActivity, because onResume casts to it to get the reside menu that
 * the menu button opens.
 */
public class NeaerFragment extends Fragment implements View.OnClickListener{

	private static final String TAG = NeaerFragment.class.getSimpleName();

	/**
	 * Set only in onResume; the menu case in onClick relies on it having been fetched there.
	 */
	private ResideMenu resideMenu;//侧滑菜单
	private Activity act;

	private BrirolinSkillCategoryAdapter skillAdapter  ;
	/**
	 * Holds at most one dialog: start reuses an existing instance, and stop dismisses it and
	 * clears the field, so repeated stop calls do nothing after the first.
	 */
	private CustomProgressDialog progressDialog;//加载进度

	private ArrayList<BrirolinSkillCategory> listData_article; //文章数据List
	/**
	 * Index-aligned with mImageAddress, mImageName and mImageArticleInfo, with one map per shown
	 * carousel picture; onImageClick reads it by carousel position.
	 */
	private List<Map<String,String>> listData_pic;  //顶部轮播图数据List

	private Map<String, String> skillMapData; //技术专栏列表数据 MAP
	private Map<String, String> map_pingjie; //专栏名称拼接
	/**
	 * JSON string of the list item tapped last; it is passed on as the "data" extra.
	 */
	private String json_article;//专栏文章数据


	//UI
	private TextView tv_title, empty_data ;
	private ImageView iv_back, iv_search, iv_line, empty_image;
	private ViewStub mViewStub;

	private ListView skillListView;
	private View rootView;
	/**
	 * Built in initView and used for every carousel image load through the listener's
	 * displayImage.
	 */
	private DisplayImageOptions opt_adv;

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageCycleView mAdView;
	private ArrayList<String> mImageAddress = null;
	private ArrayList<String> mImageName = null;
	private ArrayList<String> mImageArticleInfo=null;
	private ImageButton title_btn_menu;

	/**
	 * Sizing entries collected in initView and handed to sap in a single call.
	 */
	private List<ViewInformation> list_shipei = new ArrayList<ViewInformation>();
	private SharpnessAdapter sap;//自适应

	private ArticleDaoImp dao;
	private String savepath,zipFilePath;

	/**
	 * Maps a file extension, taken after the last dot of a URI, to the activity that opens it.
	 * Only "pdf" is registered, and downloads are always named with ".pdf", so they resolve here.
	 */
	private static final HashMap<String,Class<? extends Activity>> extensionToActivity = new HashMap<String,Class<? extends Activity>>();

	static{
		extensionToActivity.put("pdf", PdfViewerActivity.class);
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.act = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.brirolin_fragment_skill, container, false);
		// Views must exist before getData runs in onStart, because it touches skillListView and
		// mAdView; initView sets them only when an activity is attached.
		initView();
		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs on every start, so returning to the fragment repeats the request and rebuilds both
		// the carousel and the list.
		getData();
	}

	public  void  initView(){
		if(getActivity()!=null){
			// Carousel images show the same background drawable while loading, for an empty URI
			// and on failure, and are cached in memory and on disk.
			opt_adv = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.brirolin_homefrag_cycle_bg)
					.showImageForEmptyUri(R.drawable.brirolin_homefrag_cycle_bg)
					.showImageOnFail(R.drawable.brirolin_homefrag_cycle_bg)
					.cacheInMemory(true)
					.cacheOnDisc(true)
					.imageScaleType(ImageScaleType.NONE)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.displayer(new SimpleBitmapDisplayer())
					.build();
			tv_title  = (TextView) rootView.findViewById(R.id.textview_title);
			tv_title.setText("技术专栏");
			iv_back = (ImageView) rootView.findViewById(R.id.title_btn_back);
			title_btn_menu=(ImageButton) rootView.findViewById(R.id.title_btn_menu);
			title_btn_menu.setVisibility(View.VISIBLE);
			title_btn_menu.setOnClickListener(this);
			iv_search = (ImageView) rootView.findViewById(R.id.imagebutton_search_01);
			iv_search.setVisibility(View.VISIBLE);
			iv_search.setOnClickListener(this);
			iv_line = (ImageView)  rootView.findViewById(R.id.red_line);
			iv_line.setVisibility(View.VISIBLE);
			//-------------
			skillListView = (ListView) rootView.findViewById(R.id.brirolin_fargment_skill_lv);
			skillListView.setOnItemClickListener(new ItemClickListener());
			// The carousel layout is added as a non-selectable header, so it takes list position 0
			// and adapter items start at position 1; onItemClick subtracts one to account for
			// this.
			skillListView.addHeaderView(LayoutInflater.from(getActivity()).inflate(R.layout.near_cycle_picture, null), null, false);
			mAdView = (ImageCycleView) rootView.findViewById(R.id.brirolin_skillcolumn_top_lb_image);
			mViewStub = (ViewStub) rootView.findViewById(R.id.empty);
			// Inflates the empty-state layout now so that empty_data and empty_image can be found
			// and filled in below.
			mViewStub.inflate();
			empty_data = (TextView) rootView.findViewById(R.id.empty_data);
			empty_data.setText("暂无数据");
			empty_image  = (ImageView) rootView.findViewById(R.id.empty_image);
			empty_image.setImageResource(R.drawable.brirolin_empty_article);

			//------适配屏幕-------布局
			sap = new SharpnessAdapter(getActivity(), 720, 1280);
			// Each entry pairs a view with wrap-content sizes, four margin-like numbers, an
			// alignment flag and a string of two numbers joined by "&", the same shape that sp and
			// spf split.
			list_shipei.add(new ViewInformation(title_btn_menu, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
					15, 0, 0, 0,ViewInformation.R,
					String.valueOf(15) + "&" + String.valueOf(9), null));
			list_shipei.add(new ViewInformation(iv_search, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
					0, 0, 0, 1, ViewInformation.R,
					String.valueOf(15) + "&" + String.valueOf(11), null));
			// Applies all collected entries at once, so views must be added to list_shipei before
			// this call.
			sap.setViewLayout(list_shipei);

			//-----------firstlevel页跳转的位置及id信息 清空--------
			PreferencesUtils.putString(getActivity(),"com.brirolin.labonline.constants","constants.product.fl.one",null);
			PreferencesUtils.putString(getActivity(),"com.brirolin.labonline.constants","constants.product.fl.three",null);
			PreferencesUtils.putString(getActivity(),"com.brirolin.labonline.constants","constants.product.fl.three.id",null);

			PreferencesUtils.putString(getActivity(),"com.brirolin.labonline.constants","constants.product.fl.one.position",null);
			PreferencesUtils.putString(getActivity(),"com.brirolin.labonline.constants","constants.product.fl.two.position",null);
			PreferencesUtils.putString(getActivity(),"com.brirolin.labonline.constants","constants.product.fl.three.position",null);

			PreferencesUtils.putString(getActivity(),"com.brirolin.labonline.constants","constants.product.fl.one.id",null);
			PreferencesUtils.putString(getActivity(),"com.brirolin.labonline.constants","constants.product.fl.two.id",null);
			PreferencesUtils.putString(getActivity(),"com.brirolin.labonline.constants","constants.product.fl.two",null);
		}
	}

	/**
	 * Sends one POST with no form parameters; it times out after 20000 ms and is retried once with
	 * a backoff multiplier of 1.0. Only respCode 1000 updates the screen. Any other code, or a
	 * body that fails validation, just closes the dialog and leaves the views as they were.
	 */
	public void getData(){
		startProgressDialog("正在加载数据，请稍后……");
		String url = BuildConfig.BRIROLIN_INTERFACE_NEAERFRAGMENT;

		StringRequest postRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
			private ArrayList<BrirolinSkillCategory> listData;
			@Override
			public void onResponse(String response) {
				// Dismissed first so the dialog closes even when validation or parsing fails; the
				// later stop calls on this path then do nothing.
				stopProgressDialog();
				//创建json的校验器
				JsonValidator mJsonValidator =JsonValidator.getInstance();

				if(mJsonValidator.validate(response) == true){
					try {
						JSONObject jsonobject = new  JSONObject(response);
						//---------------------取出respCode----------
						int respCode = jsonobject.getInt("respCode");

						if(respCode == 1000){
							JSONObject jsonobject_data = jsonobject.getJSONObject("data");
							JSONArray jsonArray_pictureList;
							//------------轮播图数据---------------------
							if(jsonobject_data.getJSONArray("pictureList")!=null && jsonobject_data.getJSONArray("pictureList").length()>0){
									// A non-empty pictureList starts the carousel; otherwise the
									// carousel keeps the fallback background.
									jsonArray_pictureList  = jsonobject_data.getJSONArray("pictureList");
									showCyclePicture(jsonArray_pictureList);
							}else{
								mAdView.setBackgroundResource(R.drawable.brirolin_homefrag_cycle_bg);
							}
							//------------专栏文章数据---------------------
							JSONArray jsonArray_articleList = jsonobject_data.getJSONArray("articleList");
							// articleList must be present. If it is missing, org.json throws, the
							// catch below only prints the trace, and the list keeps whatever
							// adapter it had.
							showArticle(jsonArray_articleList);
							stopProgressDialog();
						}

						}

					 catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Skips the UI work when the error arrives after the fragment has left its
				// activity, since the toast would then have no context.
				if(getActivity() !=null ){
					stopProgressDialog();
					mAdView.setBackgroundResource(R.drawable.brirolin_homefrag_cycle_bg);
					Toast.makeText(getActivity(),R.string.net_error,Toast.LENGTH_SHORT).show();
				}
			}
		}) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Returning null makes Volley send the POST without a form body.
				return null;
			}

		};

		postRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1,1.0f));
		// Goes onto the application-wide queue, so both listeners run later on the main thread,
		// after getData has returned.
		CommonApplication.getInstance().addToRequestQueue(postRequest);
		//当出现异常情况时，控制listview控件隐藏
		skillListView.setEmptyView(mViewStub);

	}
	/**
	 * 首页轮播图显示
	 * @param jsonArray_pictureList
	 */
	public void showCyclePicture(JSONArray jsonArray_pictureList){

		// All four lists are rebuilt on each call, so the carousel never mixes pictures from two
		// responses.
		listData_pic  = new ArrayList<Map<String,String>>();
		mImageAddress = new ArrayList<String>();
		mImageName = new ArrayList<String>();
		mImageArticleInfo = new ArrayList<String>();
		//------------轮播图数据---------------------
		//数据转成List,在放入ImageCycleView

		if(jsonArray_pictureList !=null && jsonArray_pictureList.length()>0){
			// Shows at most five pictures: with eight in the array, indexes 0 to 4 are used and
			// the rest are ignored.
			for(int i=0; i < 5 && i<jsonArray_pictureList.length(); i++){
				JSONObject jsonobject_i = null;
				try {
					jsonobject_i = jsonArray_pictureList.getJSONObject(i);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Each picture object is flattened into a string map. Its "pictureurl", "title"
				// and "articleinfo" values go to the same index of the three lists, and the whole
				// map goes to listData_pic.
				Map<String,String> map_pic = JSONUtils.parseKeyAndValueToMap(jsonobject_i.toString());

				mImageAddress.add(map_pic.get("pictureurl"));
				mImageName.add(map_pic.get("title"));
				mImageArticleInfo.add(map_pic.get("articleinfo"));

				listData_pic.add(map_pic);

			}
			//取到了图片地址，开启轮播图控件
			mAdView.startImageCycle();
			//设置图片
			mAdView.setImageResources(mImageAddress, mImageName,mAdCycleViewListener);
			stopProgressDialog();
		}else{
			// Hides the carousel header entirely when there is nothing to cycle.
			mAdView.setVisibility(View.GONE);
		}


	}

	/**
	 * 显示专栏数据
	 * @param jsonArray_articleList  专栏文章数据
	 */
	public void  showArticle(JSONArray jsonArray_articleList){
		// The column list is rebuilt from scratch and gets a new adapter on every response. Each
		// column object becomes one category whose header JSON holds type_id as "id", type as
		// "columnname" and "istype" set to "yes".
		if(getActivity()!=null){
			listData_article = new ArrayList<BrirolinSkillCategory>();
			for(int i=0;i<jsonArray_articleList.length();i++){
				JSONObject jsonobject_column = null;
				try {
					jsonobject_column = jsonArray_articleList.getJSONObject(i);
					String type=jsonobject_column.getString("type");
					String type_id=jsonobject_column.getString("type_id");
					JSONObject json_pingjie = new JSONObject();
					json_pingjie.put("id", type_id);
					json_pingjie.put("columnname", type);
					json_pingjie.put("istype", "yes");
					BrirolinSkillCategory category = new BrirolinSkillCategory(json_pingjie.toString());
					JSONArray jsonArray_article = jsonobject_column.getJSONArray("article");
					if(jsonArray_article.length() > 0){
						// At most five articles are added per column: a column with seven keeps
						// the first five.
						for(int j=0;j < jsonArray_article.length() && j < 5 ;j++){
							JSONObject jsonobject_article = jsonArray_article.getJSONObject(j);
							category.addItem(jsonobject_article.toString());
						}
					}else{
						// A column with no articles gets a single empty-string item so that it
						// still appears in the list.
						category.addItem("");
					}
					listData_article.add(category);
				} catch (JSONException e) {
					// A column missing type, type_id or article is dropped by this catch, while
					// the other columns are still added.
					e.printStackTrace();
				}

			}

			skillAdapter = new BrirolinSkillCategoryAdapter(getActivity(),listData_article);
			//当出现异常情况时，控制listview控件隐藏
			skillListView.setEmptyView(mViewStub);
			skillListView.setAdapter(skillAdapter);  //设置适配器
		}
	}

	protected void showDocument(Uri uri,final String data,String pdfsavepath){
		if(getActivity() != null){
			Intent intent = new Intent(Intent.ACTION_VIEW,uri);
			String uriString = uri.toString();
			String extension = uriString.substring(uriString.lastIndexOf('.') + 1);
			// The target activity is chosen by the text after the last dot of the URI; for
			// ".../x.pdf" that is "pdf", which maps to PdfViewerActivity.
			intent.setClass(getActivity(), extensionToActivity.get(extension));
			Bundle bundle=new Bundle();
			bundle.putString("data", data);
			intent.putExtras(bundle);
			// The viewer receives the article JSON as "data", the saved file path and the "neaer"
			// marker. The host activity is finished after the start, as with every navigation from
			// this fragment.
			intent.putExtra("pdfsavepath", pdfsavepath);
	        intent.putExtra("neaer", "neaer");
	        startActivity(intent);
	        getActivity().finish();
		}
	}

	//列表项点击跳转
	private class ItemClickListener implements AdapterView.OnItemClickListener{

		/**
		 * Routes a tapped item. Column entries open the column screen, articles with a urlhtml
		 * value open BrirolinNeaerMymagazineActivity, and PDF articles open from local storage or
		 * are downloaded first.
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Position 0 is the carousel header, so the adapter index is position - 1: tapping
			// position 2 reads item 1.
			json_article = skillAdapter.getItem(position-1).toString();
			Map<String,String> map_articleinfo = JSONUtils.parseKeyAndValueToMap(json_article);

			Map<String,String> map_articleinfo2 = JSONUtils.parseKeyAndValueToMap(json_article);
			String istype=""; //判断单独栏目
			String title_type="";
			String id_type="";
			if(map_articleinfo2!=null && !map_articleinfo2.toString().equals("")){
				// istype, columnname and id are taken only when all three are present; otherwise
				// they stay empty and the item is handled as an article.
				if(map_articleinfo2.get("istype")!=null && map_articleinfo2.get("columnname")!=null && map_articleinfo2.get("id")!=null ){
					istype= map_articleinfo2.get("istype");
					title_type=map_articleinfo2.get("columnname");
					id_type=map_articleinfo2.get("id");
				}
			}
			// Only id and columnname are forwarded to the column screen, as the "title_type"
			// extra.
			JSONObject json_pingjie_jump = new JSONObject();
            try {
	            json_pingjie_jump.put("id", id_type);
	            json_pingjie_jump.put("columnname", title_type);
            } catch (JSONException e1) {
	            e1.printStackTrace();
            }
			if(istype.equals("yes") && getActivity()!=null){
				Intent itt=new Intent(getActivity(),BrirolinNearTypeMagazineActivity.class);
				itt.putExtra("title_type", json_pingjie_jump.toString());
				itt.putExtra("neaer", "neaer");
		        startActivity(itt);
		        getActivity().finish();
			}
			else{
				if(getActivity()!=null && map_articleinfo!=null && !map_articleinfo.toString().equals("")){
					if(!StringUtils.isEmpty(map_articleinfo.get("urlhtml"))){
						Intent it=new Intent(getActivity(),BrirolinNeaerMymagazineActivity.class);
						Bundle bundle=new Bundle();
						bundle.putString("data", json_article);
						it.putExtras(bundle);
						it.putExtra("neaer", "neaer");
				        startActivity(it);
				        getActivity().finish();
					}else{
						//首先判断之前是否已经下载完成
						SQLiteDatabase sqlDb = null;
						dao = new ArticleDaoImp(getActivity(),sqlDb);
						List<BrirolinArticleEntity> list_pdf = new ArrayList<BrirolinArticleEntity>();
						// Looks up an earlier download of this article by its articleid in the
						// local table.
						list_pdf = dao.findById(map_articleinfo.get("articleid"));
						if(list_pdf.size()>0){
							String path_pdf = list_pdf.get(0).getPdf_path();
							Uri uri_pdf = Uri.fromFile(new File(path_pdf));
							// A stored record whose file is still on disk opens directly, passing
							// its path and articleid.
							if(FileUtils.checkFilePathExists(path_pdf)){
								Intent intent_pdf = new Intent(Intent.ACTION_VIEW,uri_pdf);
								String uriString = uri_pdf.toString();
								String extension = uriString.substring(uriString.lastIndexOf('.') + 1);
								intent_pdf.setClass(getActivity(), extensionToActivity.get(extension));
								intent_pdf.putExtra("pdfpath", path_pdf);
								intent_pdf.putExtra("articleid", map_articleinfo.get("articleid"));
								Bundle bundle=new Bundle();
								bundle.putString("data", json_article);
								intent_pdf.putExtras(bundle);
								intent_pdf.putExtra("neaer", "neaer");
								startActivity(intent_pdf);
								getActivity().finish();
							}else{
								// The record points at a file that no longer exists, so it is
								// deleted before the article is downloaded again.
								dao.delete(map_articleinfo.get("articleid"));
								fun_pdf_downjump(map_articleinfo,json_article);
							}
						}else{
							fun_pdf_downjump(map_articleinfo,json_article);
						}
					}
				}
			}
		}

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * 加载数据框
	 *
	 * */
	private  void startProgressDialog(String message){
		// A dialog is created only when none exists, so an open dialog keeps its first message.
		if(progressDialog==null && getActivity()!=null){
			progressDialog = CustomProgressDialog.createDialog(getActivity());
			progressDialog.setMessage(message);
		}
		progressDialog.show();

	}

	/**
	 * 停止加载框
	 *
	 * */
	private  void stopProgressDialog(){
		if(progressDialog!=null){
			progressDialog.dismiss();
			progressDialog=null;
		}
	}




	private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {

		@Override
		public void onImageClick(int position, View imageView) {
			// listData_pic is indexed by carousel position, in the order the pictures were added
			// in showCyclePicture. Only pictures whose articleinfo holds a non-empty urlhtml open
			// anything; other taps are ignored.
			if(!StringUtils.isEmpty(listData_pic.get(position).get("articleinfo")) ){
				String articleinfo = listData_pic.get(position).get("articleinfo");
				if(!StringUtils.isEmpty(JSONUtils.parseKeyAndValueToMap(articleinfo).get("urlhtml")) ){
					if(getActivity()!=null){
						Intent itpic=new Intent(getActivity(),BrirolinNeaerMymagazineActivity.class);
						Bundle bundle=new Bundle();
						bundle.putString("data", articleinfo);
						itpic.putExtras(bundle);
						itpic.putExtra("neaer", "neaer");
						startActivity(itpic);
						getActivity().finish();
					}
				}

			}
		}

		// 进行图片加载
		@Override
		public void displayImage(String imageURL, ImageView imageView) {
			// Every carousel image loads through the shared ImageLoader with opt_adv.
			NeaerFragment.this.imageLoader.displayImage(imageURL, imageView, opt_adv);
		}

	};

	/**
	 * Downloads the article's "urlpdf" on a background thread and opens the result through
	 * showDocument. The caller's json_article is captured in a final local so that onPostExecute
	 * can pass it on.
	 */
	public void fun_pdf_downjump(Map<String,String> map_articleinfo,final String json_article){
		String[] parStrings = new String[1];
		String _pdf = map_articleinfo.get("urlpdf").toString();
		parStrings[0]=_pdf;
		final String json_article_pdf = json_article;
		AsyncTask<String, Void, String> task = new AsyncTask<String, Void, String>() {

			@Override
			protected String doInBackground(String... params) {
				// Reset so that a failed download returns null rather than a path left from an
				// earlier run.
				savepath=null;
				// A random UUID name ending in ".pdf" keeps downloads from colliding and lets
				// showDocument pick the PDF viewer.
				try{
				//获取文件保存名称
				String filename=UUIDFactory.getUUIDStr()+".pdf";
				//获取下载器下载后的文件保存位置
				String filesavepath=HttpClientUtils.downFileMethod(params[0],BuildConfig.DOWNLOAD_JOURNAL_FILE_PATH,filename);
				//若文件的路径存在返回
					if(new File(filesavepath).exists()){
						// Only an existing file counts as success; any exception or missing file
						// leaves savepath null.
						savepath=filesavepath;
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				return savepath;
			}
			@Override
			protected void onPreExecute() {
					// Runs on the main thread before the download starts.
					startProgressDialog("加载中...");
			}
			@Override
			protected void onPostExecute(String filesavepath_pdf) {
				stopProgressDialog();
				// A null or empty result means the download failed, so a toast is shown instead of
				// navigating.
				if(!StringUtils.isEmpty(filesavepath_pdf)){
					File file = new File(filesavepath_pdf);
					Uri fileUri = Uri.fromFile(file);
					showDocument(fileUri,json_article_pdf,savepath);
				}else if(getActivity()!=null){
					Toast.makeText(getActivity(),"下载失败",Toast.LENGTH_SHORT).show();
				}
			}
		};
		task.execute(parStrings);
	}

	/**
	 * Returns the text after the last "&": "15&9" gives "9", and a string without "&" comes back
	 * whole. String.split drops trailing empty strings, so "a&" gives "a".
	 */
	public String sp(String s) {
		String[] parts = s.split("&");
		L.i(TAG, parts.length+"");
		String lastPart = s.split("&")[parts.length - 1];
		return lastPart;
	}

	/**
	 * Returns the text before the first "&": "15&9" gives "15", and a string without "&" comes
	 * back whole.
	 */
	public String spf(String s) {
		String firstPart = s.split("&")[0];
		return firstPart;
	}
	@Override
	public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		if(getActivity()!=null){
			MainActivity parentActivity = (MainActivity) getActivity();
			resideMenu=parentActivity.getResideMenu();
			// Fetches the menu again on every resume and passes the carousel to its
			// addIgnoredView; the cast fails unless the host is a MainActivity.
			resideMenu.addIgnoredView(mAdView);
		}
	}
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onClick(View view) {
		// The search button opens the search screen with "home" set to "skill" and finishes the
		// host. The menu button calls openMenu(0) through the reference set in onResume.
		if(getActivity()!=null){
			switch (view.getId()) {
				//侧滑菜单按钮
				case R.id.title_btn_menu:
					resideMenu.openMenu(0);
					break;
				//搜索
				case R.id.imagebutton_search_01:
					Intent it = new Intent(getActivity(), BrirolinSearchActivity.class);
					it.putExtra("home", "skill");
					startActivity(it);
					getActivity().finish();
					break;
				default:
					break;
			}

		}
	}
}
