/*
 * Shows a paged product list for one category, with three drop-down panels above it: level-one
 * categories, a paired level-two/level-three list, and two sort options. MyOnclickListener opens
 * the panel whose label was tapped and closes the other two. The item listeners pass a choice down
 * through ClassifyDaoImp lookups. Picking a level-three row sets quanju_classifyid, resets
 * flag_page to 1, fetches page one with getData and saves the choice with fun_cunxml. onLoadMore
 * advances flag_page and calls getDataLoadmore, which appends to listdata_product, the list that
 * the adapter and the sort both use. initView must run before any of these, because every other
 * method relies on the views, adapters and DAO it creates.
 */
package com.brirolin.labonline.common.view.mainmenu;

import com.brirolin.labonline.common.constants.BuildConfig;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.brirolin.labonline.activity.BrirolinProductWebView;
import com.brirolin.labonline.activity.BrirolinSearchActivity;
import com.brirolin.labonline.activity.MainActivity;
import com.brirolin.labonline.adapter.BrirolinCheckProductAdapter;
import com.brirolin.labonline.adapter.BrirolinCheckSearchMainAdapter;
import com.brirolin.labonline.adapter.BrirolinCheckSearchMoreAdapter;
import com.brirolin.labonline.common.constants.CommonApplication;
import com.brirolin.labonline.common.utils.CustomProgressDialog;
import com.brirolin.labonline.common.utils.JSONUtils;
import com.brirolin.labonline.common.utils.JsonValidator;
import com.brirolin.labonline.common.utils.PreferencesUtils;
import com.brirolin.labonline.common.utils.SharpnessAdapter;
import com.brirolin.labonline.common.utils.ViewInformation;
import com.brirolin.labonline.common.view.list.XListView;
import com.brirolin.labonline.dao.ClassifyDaoImp;
import com.brirolin.labonline.entity.BrirolinClassifyEntity;
import com.brirolin.labonline.entity.BrirolinProductEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Product list screen with three mutually exclusive drop-downs (level-one category,
 * level-two/level-three category pair, sort order) above a paged XListView. The last level-three
 * choice is kept in the "com.brirolin.labonline.constants" preferences and restored in initView.
 */
@SuppressLint("NewApi")
public class CheckFragment extends Fragment implements View.OnClickListener,XListView.IXListViewListener,AdapterView.OnItemClickListener,AbsListView.OnScrollListener{
	/**
	 * Set in initView by casting the host activity to MainActivity; a different host activity
	 * makes that cast throw ClassCastException.
	 */
	private MainActivity parentActivity;
	/**
	 * Created lazily by startProgressDialog and reset to null by stopProgressDialog, so the next
	 * load builds a fresh dialog with its own message.
	 */
	private CustomProgressDialog progressDialog;
	/** -----------------侧滑菜单------------------*/
    private ResideMenu resideMenu;
    private ImageButton imagebutton_search;
    /**
     * Image options built once in initView and passed to every BrirolinCheckProductAdapter this
     * class creates.
     */
    private DisplayImageOptions options ;
    /** -----------------标题栏---------------------*/
    private ImageView red_line;
	private ImageButton title_btn_menu;
	private TextView textview_title;
	/** -----------------主页面---------------------*/
	private ListView lv_yiji,lv_erji_one,lv_erji_two,lv_paixu;
	/**
	 * list_erji and list_sanji are replaced on each selection. list_paixu is built locally by
	 * initPaixu and never comes from the DAO.
	 */
	private List<BrirolinClassifyEntity> list_yiji,list_erji,list_sanji,list_paixu;
	private TextView tv_classify_yiji,tv_classify_erji,tv_classify_paixu;
	/**
	 * True while the matching panel is open; MyOnclickListener and the item listeners set each
	 * back to false when they close its panel.
	 */
	private boolean flag_paixu = false,flag_erji = false,flag_yiji = false;
	private LinearLayout ll_erji,ll_yiji;
	/**
	 * adapter_erji_more is rebuilt by initErjiMoreAdapter whenever the level-three rows change, so
	 * code that holds it must read the field again after a selection.
	 */
	private BrirolinCheckSearchMoreAdapter adapter_paixu = null,adapter_yiji=null,adapter_erji_more = null;
	private BrirolinCheckSearchMainAdapter adapter_erji_main = null;
	/**-------------------分类对象-----------------*/
	private ClassifyDaoImp cdi;
	/** -----------------XListView-------------------*/
	private XListView xlv_product;
	/**
	 * Replaced rather than updated by getData and paixuFun; getDataLoadmore updates the current
	 * instance in place.
	 */
	private BrirolinCheckProductAdapter adapter;
	/**
	 * The single product list shared by getData (cleared and refilled), getDataLoadmore
	 * (appended), paixuFun (sorted in place) and onItemClick (read by position).
	 */
	private List<BrirolinProductEntity> listdata_product;
	/**
	 * Level-three class id sent as classifyid with every product request. initView starts it as an
	 * empty string and sends it that way unless a saved choice exists.
	 */
	private String quanju_classifyid;
	/**
	 * Page number of the most recent request: set to 1 by initView and Twolistclick2, incremented
	 * by onLoadMore, and rolled back when a load-more fails.
	 */
	private int flag_page;
	/** ---------------缺省页占位--------------------*/
	private ViewStub mViewStub;
	/**
	 * Message and picture of the empty-list placeholder, found after the ViewStub is inflated.
	 */
	private TextView empty_data;
	private ImageView empty_image;
	/** -------------------view------------------------*/
	private View rootView;
	//是否有下一页
	private boolean hasnextpage = false;
	//一二三级的点击位置
	private int pos_yijidingwei;private int pos_erjidingwei;private int pos_sanjidingwei;
	//一共有多少条数据
	private int allrow = -1;
	//是否是二级主分类的监听
	private boolean flag_iserjipush = true;
	//是否是三级监听
	private boolean flag_issanjipush = true;
	/**------------------布局适配-----------------*/
	private SharpnessAdapter sap;
	/**
	 * Views whose size and margins are set by sap in initView; only the two title-bar buttons are
	 * added.
	 */
	private List<ViewInformation> list_shipei = new ArrayList<ViewInformation>();
	public CheckFragment() {
		super();
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
		// Inflated with attachToRoot false because the fragment manager attaches the returned
		// view. rootView is kept because initView looks up every child through it.
		rootView = inflater.inflate(R.layout.brirolin_fragment_check, container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Setup runs here, not in onCreateView, because it casts getActivity() to MainActivity and
		// reads rootView, which onCreateView has already set.
		initView();
	}
	@Override
	public void onStart() {
		super.onStart();
	}
	@Override
	public void onResume() {
		super.onResume();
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
	//加载等待
	private void startProgressDialog(String title) {
		// The dialog is created only on the first call after a stop. A repeat call while one
		// exists shows it again and keeps the old message.
		if (progressDialog == null && getActivity() != null) {
			progressDialog = CustomProgressDialog.createDialog(getActivity());
			progressDialog.setMessage(title);
		}
		progressDialog.show();
	}
	private void stopProgressDialog(){
		if(progressDialog!=null){
			// Clearing the field lets stopProgressDialog be called more than once per load, as
			// getData's callback does, without error.
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	//页面初始化
	private void initView(){
		// When the fragment is no longer attached, the whole setup is skipped.
		if(getActivity() != null){
			//获取侧滑对象
			parentActivity = (MainActivity) getActivity();
			resideMenu = parentActivity.getResideMenu();
			
			imagebutton_search = (ImageButton)rootView.findViewById(R.id.imagebutton_search_01);
			imagebutton_search.setVisibility(View.VISIBLE);
			imagebutton_search.setOnClickListener(this);
			
			//标题栏
			red_line = (ImageView)rootView.findViewById(R.id.red_line);
			title_btn_menu = (ImageButton)rootView.findViewById(R.id.title_btn_menu);
			title_btn_menu.setVisibility(View.VISIBLE);
			title_btn_menu.setOnClickListener(this);
			
			textview_title = (TextView)rootView.findViewById(R.id.textview_title);
			textview_title.setText("e检通产品");
			
			//布局中控件
			tv_classify_yiji = (TextView)rootView.findViewById(R.id.brirolin_fragment_check_tv_yiji);
			tv_classify_erji = (TextView)rootView.findViewById(R.id.brirolin_fragment_check_tv_erji);
			tv_classify_paixu = (TextView)rootView.findViewById(R.id.brirolin_fragment_check_tv_paixu);
			
			ll_yiji = (LinearLayout)rootView.findViewById(R.id.brirolin_fragment_check_ll_yiji);
			ll_erji = (LinearLayout)rootView.findViewById(R.id.brirolin_fragment_check_ll_erji);
			
			lv_yiji = (ListView)rootView.findViewById(R.id.brirolin_fragment_check_yiji_listone);
			lv_erji_one = (ListView)rootView.findViewById(R.id.brirolin_fragment_check_erji_listone);
			lv_erji_two = (ListView)rootView.findViewById(R.id.brirolin_fragment_check_erji_listtwo);
			lv_paixu = (ListView)rootView.findViewById(R.id.brirolin_fragment_check_paixulist);
			
			// Every fresh screen starts on page one.
			flag_page = 1;
			flag_issanjipush = true;
			//控件尺寸适配
			sap = new SharpnessAdapter(getActivity(),720,1280);
			list_shipei.add(new ViewInformation(title_btn_menu,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,15,0,0,0,ViewInformation.R,15+"&"+9,null));
			list_shipei.add(new ViewInformation(imagebutton_search,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,0,0,0,1,ViewInformation.R,15+"&"+11,null));
			sap.setViewLayout(list_shipei);
			//监听器实例
			MyOnclickListener mOnclickListener = new MyOnclickListener();
			// One MyOnclickListener serves all three drop-down labels, so a tap on one label also
			// closes the other two panels.
			tv_classify_yiji.setOnClickListener(mOnclickListener);
			tv_classify_erji.setOnClickListener(mOnclickListener);
			tv_classify_paixu.setOnClickListener(mOnclickListener);
			//分类对象
			cdi = new ClassifyDaoImp(getActivity());
			//初始化-------分类listview
			list_yiji = cdi.findAllLevelOne();
			//初始化-------排序listview
			initPaixu();
			//适配器初始化
			adapter_yiji = new BrirolinCheckSearchMoreAdapter(getActivity(),list_yiji,true);
			adapter_paixu = new BrirolinCheckSearchMoreAdapter(getActivity(),list_paixu,true);
			lv_yiji.setAdapter(adapter_yiji);
			lv_paixu.setAdapter(adapter_paixu);
			//监听实例化
			YiListOnItemclick yiListOnItemClick = new YiListOnItemclick();
			Onelistclick2 onelistclick2 = new Onelistclick2();
			Twolistclick2 twolistclick2 = new Twolistclick2();
			ThreeListOnItemclick threeListOnItemClick = new ThreeListOnItemclick();
			// Item listeners: lv_yiji picks level one, lv_erji_one picks level two, lv_erji_two
			// picks level three and loads products, lv_paixu sorts.
			lv_yiji.setOnItemClickListener(yiListOnItemClick);
			lv_erji_one.setOnItemClickListener(onelistclick2);
			lv_erji_two.setOnItemClickListener(twolistclick2);
			lv_paixu.setOnItemClickListener(threeListOnItemClick);
			//xlistview
			xlv_product = (XListView)rootView.findViewById(R.id.brirolin_fragment_check_product_xlv);
			xlv_product.setOnScrollListener(this);//滑动监听判断
			xlv_product.setXListViewListener(this);//刷新加载监听
			// Only pull-up loading is used; onRefresh is empty. getData later turns loading on or
			// off from the server's page info.
			xlv_product.setPullRefreshEnable(false);
			xlv_product.setPullLoadEnable(true);
			xlv_product.setOnItemClickListener(this);
			//缺省页
			mViewStub = (ViewStub) rootView.findViewById(R.id.empty);
			// After inflate, ViewStub.setVisibility is forwarded to the inflated layout, which is
			// why getData can still hand mViewStub to setEmptyView.
			mViewStub.inflate();
			empty_data = (TextView)rootView.findViewById(R.id.empty_data);
			empty_data.setText("暂无数据");
			empty_image = (ImageView)rootView.findViewById(R.id.empty_image);
			empty_image.setImageResource(R.drawable.brirolin_empty_article);
			
			options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.brirolin_fragment_check_xlv_moren_iv)          //设置图片下载期间显示的图片
			.showImageForEmptyUri(R.drawable.brirolin_fragment_check_xlv_moren_iv)  //设置图片Uri为空或是错误的时候显示的图片
			.showImageOnFail(R.drawable.brirolin_fragment_check_xlv_moren_iv)       //设置图片加载或解码过程中发生错误显示的图片	
			.cacheInMemory(true)                                                //设置下载的图片是否缓存在内存中
			.cacheOnDisc(true)                                                  //设置下载的图片是否缓存在SD卡中

			.build(); 
			//实例化数据列表
			listdata_product = new ArrayList<BrirolinProductEntity>();
			
			// Default class id used when no saved choice is complete.
			quanju_classifyid = "";
			
			// These eight keys are written together by fun_cunxml after a level-three choice; all
			// positions and ids are stored as strings.
			String one = PreferencesUtils.getString(getActivity(), 
					"com.brirolin.labonline.constants","constants.product.fl.one", null);
			String three = PreferencesUtils.getString(getActivity(), 
					"com.brirolin.labonline.constants","constants.product.fl.three", null);
			String threeid = PreferencesUtils.getString(getActivity(), 
					"com.brirolin.labonline.constants","constants.product.fl.three.id", null);
			String one_pos =  PreferencesUtils.getString(getActivity(), 
					"com.brirolin.labonline.constants","constants.product.fl.one.position", null);
			String two_pos = PreferencesUtils.getString(getActivity(), 
					"com.brirolin.labonline.constants","constants.product.fl.two.position", null);
			String three_pos = PreferencesUtils.getString(getActivity(), 
					"com.brirolin.labonline.constants","constants.product.fl.three.position", null);
			String oneid = PreferencesUtils.getString(getActivity(), 
					"com.brirolin.labonline.constants","constants.product.fl.one.id", null);
			String twoid = PreferencesUtils.getString(getActivity(), 
					"com.brirolin.labonline.constants","constants.product.fl.two.id", null);
			
			// The saved choice is restored only if all eight values exist. If any is missing,
			// products are fetched with the empty class id instead.
			if(one!=null&&three!=null&&threeid!=null&&one_pos!=null
					&&two_pos!=null&&three_pos!=null&&oneid!=null&&twoid!=null){
				tv_classify_yiji.setText(one);
				
				// Long names are cut to five characters plus two dots. For example, a
				// seven-character name "ABCDEFG" shows as "ABCDE.."; Twolistclick2 uses the same
				// rule.
				if(three.length()>5){
					tv_classify_erji.setText(three.substring(0,5)+"..");
				}else{
					tv_classify_erji.setText(three);
				}
				
				quanju_classifyid = threeid;
				// The request is asynchronous, so the panels below are rebuilt while it is in
				// flight; the response only touches the product list.
				getData(quanju_classifyid,flag_page);
				
				// Saved positions are zero-based list indexes from fun_cunxml; a non-numeric value
				// makes Integer.parseInt throw NumberFormatException.
				adapter_yiji.setSelectItem(Integer.parseInt(one_pos));
				
				// Rebuilds the level-two panel for the saved level-one id, so it looks as it did
				// when the choice was saved.
				list_erji = cdi.findAllLevelTwo(oneid);
				adapter_erji_main = new BrirolinCheckSearchMainAdapter(getActivity(),list_erji);
				adapter_erji_main.setSelectItem(Integer.parseInt(two_pos));
				lv_erji_one.setAdapter(adapter_erji_main);
				
				// Level-three rows are fetched with the same findAllLevelTwo call, passing the
				// saved level-two id as the parent.
				list_sanji = cdi.findAllLevelTwo(twoid);
				adapter_erji_more = new BrirolinCheckSearchMoreAdapter(getActivity(),list_sanji,false);
				lv_erji_two.setAdapter(adapter_erji_more);
				adapter_erji_more.notifyDataSetChanged();
				adapter_erji_more.setSelectItem(Integer.parseInt(three_pos));
			}else{
				// No saved choice: first page for the empty class id.
				getData(quanju_classifyid,flag_page);
			}
		}		
	}
	/**
	 * 初始化二级listview-------主
	 * @param listdata
	 */
	private void initErjiMainAdapter(List<BrirolinClassifyEntity> listdata){
		if(getActivity() != null){
			// Builds from the list_erji field, then selects and expands the first level-two entry.
			// A level-one class with no level-two rows leaves both lists empty.
			adapter_erji_main = new BrirolinCheckSearchMainAdapter(getActivity(),list_erji);
			// The first level-two row is marked selected, and its level-three rows are loaded
			// below.
			adapter_erji_main.setSelectItem(0);
			lv_erji_one.setAdapter(adapter_erji_main);
			
			list_sanji = list_erji.isEmpty() ? new ArrayList<BrirolinClassifyEntity>() : cdi.findAllLevelTwo(list_erji.get(0).getClassifyid());
			initErjiMoreAdapter(list_sanji);
		}
		
	}
	/**
	 * 初始化二级listview-------从
	 * @param listdata
	 */
	private void initErjiMoreAdapter(List<BrirolinClassifyEntity> listdata){
		if(getActivity() != null){
			// A new adapter is made for each list instead of swapping data, so adapter_erji_more
			// always matches list_sanji.
			adapter_erji_more = new BrirolinCheckSearchMoreAdapter(getActivity(),listdata,false);
			lv_erji_two.setAdapter(adapter_erji_more);
			adapter_erji_more.notifyDataSetChanged();
		}
		
	}
	/**
	 * 初始化排序
	 */
	private void initPaixu(){
		// Entry order matters: index 0 maps to case 0 of paixuFun (by view count) and index 1 to
		// case 1 (by update time). No class ids are set.
		list_paixu = new ArrayList<BrirolinClassifyEntity>();
		BrirolinClassifyEntity cce01 = new BrirolinClassifyEntity();
		cce01.setClassifyname("按浏览量");
		BrirolinClassifyEntity cce02 = new BrirolinClassifyEntity();
		cce02.setClassifyname("更新时间");
		list_paixu.add(cce01);
		list_paixu.add(cce02);
	}
	/**
	 * 对数据进行重新排序填充listview
	 * @param i
	 */
	public void paixuFun(int i){
		// Sorts listdata_product in place, so later load-more pages are appended after the sorted
		// rows without being sorted.
		if(getActivity() != null){
			switch (i) {
			case 0:
				//按浏览量排序
				Collections.sort(listdata_product,new SortBySeenum());
				adapter = new BrirolinCheckProductAdapter(getActivity(), listdata_product,options);
				xlv_product.setAdapter(adapter);
				break;
			case 1:
				//按时间排序
				Collections.sort(listdata_product,new SortByTime());
				adapter = new BrirolinCheckProductAdapter(getActivity(), listdata_product,options);
				xlv_product.setAdapter(adapter);
				break;
			// Any other index leaves the list and adapter unchanged.
			default:
				break;
			}
		}
		
	}
	/**
	 * 填充数据
	 */
	public void getData(String classifyid,int loadpage){
		/** 加载等待 */
		startProgressDialog("加载数据中……");
		// Both first-page and load-more requests post to this endpoint from BuildConfig.
		String url = BuildConfig.BRIROLIN_INTERFACE_CHECKFRAGMENT_PRODUCT;
		StringRequest postRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {  
		    @Override  
		    public void onResponse(String response) {
		    	// A response that fails JSON validation is ignored apart from the dialog dismissal
		    	// at the end of this callback.
		    	if(JsonValidator.getInstance().validate(response)){
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(response);
						// The list is filled only when respCode is 1000 and the fragment is still
						// attached; any other code just dismisses the dialog.
						if(jsonObject.getInt("respCode")==1000 && getActivity() != null){
							JSONObject jsonobject_data = jsonObject.getJSONObject("data");
							JSONObject jsonobject_pagebean = jsonObject.getJSONObject("pageBean");
							
							// pageBean sits at the top level beside data. Its hasNextPage and
							// allRow values control whether pull-up loading stays enabled.
							hasnextpage = jsonobject_pagebean.getBoolean("hasNextPage");
							allrow = jsonobject_pagebean.getInt("allRow");
							
							//遍历产品列表
							JSONArray ja = jsonobject_data.getJSONArray("productList");
							// Cleared before filling, so the list holds only this page. An empty
							// productList leaves it empty, and the empty view appears.
							listdata_product.clear();
							if(ja!=null&&ja.length()>0){
								for(int i=0;i<ja.length();i++){
									BrirolinProductEntity cpe = new BrirolinProductEntity();
									JSONObject jo_a = ja.getJSONObject(i);
									// Each product object is flattened to a string map; a key
									// missing from the JSON gives a null field through Map.get.
									Map<String,String> map_list =  JSONUtils.parseKeyAndValueToMap(jo_a.toString());
									cpe.setProductid(map_list.get("productid"));
									cpe.setProducttitle(map_list.get("producttitle"));
									cpe.setCompany(map_list.get("company"));
									cpe.setProducticon(map_list.get("producticon"));
									cpe.setSeenum(map_list.get("seenum"));
									cpe.setUpdatetime(map_list.get("updatetime"));
									cpe.setUrlhtml(map_list.get("urlhtml"));
									listdata_product.add(cpe);
								}
							}
							adapter = new BrirolinCheckProductAdapter(getActivity(), listdata_product,options);
							//填充缺省页
							xlv_product.setEmptyView(mViewStub);
							xlv_product.setAdapter(adapter);
							// Loading stays on only if both checks pass. For example, hasNextPage
							// true with allRow 9 turns it off, while allRow 25 keeps it on.
							if(hasnextpage&&allrow>9){
								xlv_product.setPullLoadEnable(true);
							}else{
								xlv_product.setPullLoadEnable(false);
							}
							stopProgressDialog();
						}else{
							stopProgressDialog();
						}
					} catch (JSONException e) {
						// A malformed field aborts the fill; the dialog is still dismissed at the
						// end of this callback.
						e.printStackTrace();
					}
				}
		    	// Runs after every parsed or rejected response; when an earlier branch has already
		    	// dismissed the dialog, the field is null and this does nothing.
		    	stopProgressDialog();
		    }  
		}, new Response.ErrorListener() {  
		    @Override  
		    public void onErrorResponse(VolleyError error) {
		    	// The error path dismisses the dialog only while attached, since the toast needs
		    	// the activity.
		    	if(getActivity() != null){
		    		stopProgressDialog();
		    		Toast.makeText(getActivity(), R.string.net_error, Toast.LENGTH_SHORT).show();
		    	}
		    }
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String,String> params = new HashMap<String,String>();
				params.put("currentPage",String.valueOf(loadpage));
				params.put("classifyid",classifyid);
				return params;          
			}
		};
		// Volley waits 20000 ms on the first try and allows one retry; with a multiplier of 1.0
		// the retry timeout doubles to 40000 ms.
		postRequest.setRetryPolicy(new DefaultRetryPolicy(20000,1,1.0f));//设置socket延时
		// Requests go through the application-wide Volley queue held by CommonApplication.
		CommonApplication.getInstance().addToRequestQueue(postRequest);
	}
	/**
	 * 加载更多填充数据
	 */
	public void getDataLoadmore(String classifyid,int loadpage){
		// Unlike getData, no progress dialog is shown; the XListView footer is the only feedback.
		String url = BuildConfig.BRIROLIN_INTERFACE_CHECKFRAGMENT_PRODUCT;
		StringRequest postRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {  
		    @Override  
		    public void onResponse(String response) {
		    	if(JsonValidator.getInstance().validate(response)){
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(response);
						// A page of a class that is no longer shown is not appended.
						if(jsonObject.getInt("respCode")==1000 && classifyid.equals(quanju_classifyid)){
							JSONObject jsonobject_data = jsonObject.getJSONObject("data");
							JSONObject jsonobject_pagebean = jsonObject.getJSONObject("pageBean");
							
							hasnextpage = jsonobject_pagebean.getBoolean("hasNextPage");
							allrow = jsonobject_pagebean.getInt("allRow");
							
							//遍历产品列表
							JSONArray ja = jsonobject_data.getJSONArray("productList");
							// Rows are appended, not replaced. An empty page changes nothing,
							// including whether pull-up loading stays enabled.
							if(ja!=null&&ja.length()>0){
								for(int i=0;i<ja.length();i++){
									BrirolinProductEntity cpe = new BrirolinProductEntity();
									JSONObject jo_a = ja.getJSONObject(i);
									Map<String,String> map_list =  JSONUtils.parseKeyAndValueToMap(jo_a.toString());
									cpe.setProductid(map_list.get("productid"));
									cpe.setProducttitle(map_list.get("producttitle"));
									cpe.setCompany(map_list.get("company"));
									cpe.setProducticon(map_list.get("producticon"));
									cpe.setSeenum(map_list.get("seenum"));
									cpe.setUpdatetime(map_list.get("updatetime"));
									cpe.setUrlhtml(map_list.get("urlhtml"));
									listdata_product.add(cpe);
								}
								// The adapter is given the same shared list and redrawn, so scroll
								// position and earlier rows are kept.
								adapter.setmoreDatas(listdata_product);
								adapter.notifyDataSetChanged();
								if(hasnextpage&&allrow>9){
									xlv_product.setPullLoadEnable(true);
								}else{
									xlv_product.setPullLoadEnable(false);
								}
							}
						}else if(loadpage == flag_page){
							flag_page--;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
		    }  
		}, new Response.ErrorListener() {  
		    @Override  
		    public void onErrorResponse(VolleyError error) {
		    	// Same rollback rule on network errors, applied even if the fragment has detached.
		    	if(loadpage == flag_page){
		    		flag_page--;
		    	}
		    	if(getActivity() != null){
		    		Toast.makeText(getActivity(), R.string.net_error, Toast.LENGTH_SHORT).show();
		    	}
		    }
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String,String> params = new HashMap<String,String>();
				params.put("currentPage",String.valueOf(loadpage));
				params.put("classifyid",classifyid);
				return params;          
			}
		};
		postRequest.setRetryPolicy(new DefaultRetryPolicy(20000,1,1.0f));//设置socket延时
		CommonApplication.getInstance().addToRequestQueue(postRequest);
	}
	/**
	 * 事件监听器
	 */
	@Override
	public void onClick(View v) {
		if(getActivity() != null){
			switch (v.getId()) {
			/** 布局控件 */
			case R.id.title_btn_menu://菜单点击
				// Opens the side menu held by MainActivity.
				resideMenu.openMenu(0);
				break;
			case R.id.imagebutton_search_01://搜索点击
				Intent intent = new Intent(getActivity(),BrirolinSearchActivity.class);
				// The search screen is started with "check" under the "home" key, and this
				// activity is finished, so Back does not return to it.
				intent.putExtra("home","check");
				startActivity(intent);
				getActivity().finish();
				break;
			default:
				break;
			}
		}
	}
	/**
	 * Xlistview  刷新加载
	 */
	@Override
	public void onRefresh() {}

	@Override
	public void onLoadMore() {
		// flag_page is advanced before the request is sent and stepped back if it fails, and
		// stopLoadMore runs at once rather than when the response arrives.
		if(hasnextpage){
			flag_page++;
			/** 网络加载更多数据*/
			getDataLoadmore(quanju_classifyid,flag_page);
			xlv_product.stopLoadMore();
		}else{
			xlv_product.stopLoadMore();
		}
	}
	/**
	 * xListView的点击跳转
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (getActivity() != null){
			// Rows are offset by one against listdata_product: the row at position 1 opens
			// listdata_product.get(0).
			BrirolinProductEntity cpe_jump = listdata_product.get(position-1);
			// Only id, page URL and title go to the web view, packed into one JSON string extra
			// named "product".
			JSONObject jsonobject_jump = new JSONObject();
			try {
				jsonobject_jump.put("productid", cpe_jump.getProductid());
				jsonobject_jump.put("urlhtml", cpe_jump.getUrlhtml());
				jsonobject_jump.put("producttitle", cpe_jump.getProducttitle());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Intent it = new Intent(getActivity(),BrirolinProductWebView.class);
			it.putExtra("product", jsonobject_jump.toString());
			it.putExtra("productflag","check");
			startActivity(it);
			// The host activity is finished after launching, as with the search button.
			getActivity().finish();
		}
		
	}
	/**
	 * 按键监听器实例
	 *
	 */
	private class MyOnclickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// Each label is handled in one of three blocks. The tapped label toggles its panel,
			// and the other two are forced closed with the down background and red text.
			int mID = v.getId();
			int color = 0;
			//排序按钮
			if(mID == R.id.brirolin_fragment_check_tv_paixu){
				// Open state uses the up background and white text; closed state uses the down
				// background and #e60012 text.
				color = Color.parseColor("#000000"); 
				if(!flag_paixu){
					tv_classify_paixu.setBackgroundResource(R.drawable.brirolin_fragment_check_togglebutton_up);
					color = Color.parseColor("#ffffff");
					lv_paixu.setVisibility(View.VISIBLE);
					adapter_paixu.notifyDataSetChanged();
					flag_paixu = true;
				}else{
					tv_classify_paixu.setBackgroundResource(R.drawable.brirolin_fragment_check_togglebutton_down);
					color = Color.parseColor("#e60012");
					lv_paixu.setVisibility(View.GONE);
					flag_paixu = false;
				}
				tv_classify_paixu.setTextColor(color);
			}else{
				color = Color.parseColor("#e60012");
				tv_classify_paixu.setBackgroundResource(R.drawable.brirolin_fragment_check_togglebutton_down);
				tv_classify_paixu.setTextColor(color);
				lv_paixu.setVisibility(View.GONE);
				flag_paixu = false;
			}
			//二级分类选择按钮
			if(mID == R.id.brirolin_fragment_check_tv_erji&&getActivity() != null){
				// While the level-one label still shows its placeholder text, the level-two panel
				// stays closed and a toast asks for a level-one choice first.
				if(tv_classify_yiji.getText().equals("一级分类")){
					Toast.makeText(getActivity(), "请先选择一级分类", Toast.LENGTH_SHORT).show();
				}else{
					color = Color.parseColor("#000000"); 
					if(!flag_erji){
						tv_classify_erji.setBackgroundResource(R.drawable.brirolin_fragment_check_togglebutton_up);
						color = Color.parseColor("#ffffff");
						ll_erji.setVisibility(View.VISIBLE);
						// Relies on adapter_erji_more having been built by initErjiMainAdapter or
						// by the restore path in initView.
						adapter_erji_more.notifyDataSetChanged();
						flag_erji = true;
					}else{
						tv_classify_erji.setBackgroundResource(R.drawable.brirolin_fragment_check_togglebutton_down);
						color = Color.parseColor("#e60012");
						ll_erji.setVisibility(View.GONE);
						flag_erji = false;
					}
					tv_classify_erji.setTextColor(color);
				}
			}else{
				color = Color.parseColor("#e60012");
				tv_classify_erji.setBackgroundResource(R.drawable.brirolin_fragment_check_togglebutton_down);
				tv_classify_erji.setTextColor(color);
				ll_erji.setVisibility(View.GONE);
				flag_erji = false;
			}
			//一级分类选择按钮
			if(mID == R.id.brirolin_fragment_check_tv_yiji){
				color = Color.parseColor("#000000"); 
				if(!flag_yiji){
					tv_classify_yiji.setBackgroundResource(R.drawable.brirolin_fragment_check_togglebutton_up);
					color = Color.parseColor("#ffffff");
					ll_yiji.setVisibility(View.VISIBLE);
					adapter_yiji.notifyDataSetChanged();
					flag_yiji = true;
				}else{
					tv_classify_yiji.setBackgroundResource(R.drawable.brirolin_fragment_check_togglebutton_down);
					color = Color.parseColor("#e60012");
					ll_yiji.setVisibility(View.GONE);
					flag_yiji = false;
				}
				tv_classify_yiji.setTextColor(color);
			}else{
				color = Color.parseColor("#e60012");
				tv_classify_yiji.setBackgroundResource(R.drawable.brirolin_fragment_check_togglebutton_down);
				tv_classify_yiji.setTextColor(color);
				ll_yiji.setVisibility(View.GONE);
				flag_yiji = false;
			}
		}
	}
	/**
	 * 二级分类----主分类
	 *
	 */
	private class Onelistclick2 implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if(getActivity() != null){
				//获取三级分类
				list_sanji = cdi.findAllLevelTwo(list_erji.get(position).getClassifyid());
				initErjiMoreAdapter(list_sanji);
				adapter_erji_main.setSelectItem(position);
				adapter_erji_main.notifyDataSetChanged();
				flag_iserjipush = false;
			}
		}
		
	}
	/**
	 * 二级列表选项点击
	 *
	 */
	private class Twolistclick2 implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Closes the panel, shows the truncated name and starts a fresh first-page load for
			// the picked level-three class.
			adapter_erji_more.setSelectItem(position);
			tv_classify_erji.setBackgroundResource(R.drawable.brirolin_fragment_check_togglebutton_down);
			tv_classify_erji.setTextColor(Color.parseColor("#e60012"));
			adapter_erji_main.getSelectItem();
			if(list_sanji.get(position).getClassifyname().length()>5){
				tv_classify_erji.setText(list_sanji.get(position).getClassifyname().substring(0,5)+"..");
			}else{
				tv_classify_erji.setText(list_sanji.get(position).getClassifyname());
			}
			ll_erji.setVisibility(View.GONE);
			flag_erji = false;
			// Becomes the class used by later onLoadMore calls and by the stale-reply check in
			// getDataLoadmore.
			quanju_classifyid = list_sanji.get(position).getClassifyid();
			flag_page = 1;
			//网络获取数据
			getData(quanju_classifyid,flag_page);
			flag_issanjipush = false;
			// An empty id is never saved, so initView falls back to the default load.
			if(!quanju_classifyid.equals("")){
				fun_cunxml(quanju_classifyid);
			}
		}
		
	}
	/**
	 * 存xml方法调用
	 * @param param_classifyid
	 */
	public void fun_cunxml(String param_classifyid){
		// Nothing is saved if the id is not in the local class table or the fragment is detached.
		if(cdi.findByclassifyid(param_classifyid)!=null&&getActivity() !=null){
			String name_sanji,pos_sanji,pos_erji,name_yiji,pos_yiji,id_yiji,id_erji;
			//遍历三级分类相关信息
			BrirolinClassifyEntity cce_sanji = cdi.findByclassifyid(param_classifyid);
			name_sanji = cce_sanji.getClassifyname();//三级分类名称
			pos_sanji = cce_sanji.getClassifycode();
			// Characters 5 and 6 of the level-three code give its one-based position; both
			// branches produce the same zero-based index. For example, digits "12" give 11 and
			// "03" give 2.
			String pos_sanji_one = pos_sanji.substring(5,6);
			String pos_sanji_two = pos_sanji.substring(6,7);
			String pos_sanji_cun = null;
			String pos_sanji_cun_true = null;//三级分类所在listview 此次的点击位
			int t_sanji = 0;
			if(!pos_sanji_one.equals("0")){
				t_sanji = Integer.parseInt(pos_sanji_one+pos_sanji_two)-1;
				pos_sanji_cun_true = String.valueOf(t_sanji);
			}else{
				pos_sanji_cun = pos_sanji_two;
				t_sanji = Integer.parseInt(pos_sanji_cun)-1;
				pos_sanji_cun_true = String.valueOf(t_sanji);
			}
			//遍历二级分类相关信息
			// The parent row is found by passing the child's higherupcode to findByclassifyid.
			// Level-two codes must be at least 5 characters, with the position in characters 3-4.
			BrirolinClassifyEntity cce_erji = cdi.findByclassifyid(cce_sanji.getHigherupcode());
			id_erji = cce_erji.getClassifyid();
			pos_erji = cce_erji.getClassifycode();
			String pos_erji_one = pos_erji.substring(3,4);
			String pos_erji_two = pos_erji.substring(4,5);
			String pos_erji_cun = null;
			String pos_erji_cun_true = null;//二级分类在父listview的 此次点击位
			int t_erji = 0;
			if(!pos_erji_one.equals("0")){
				t_erji = Integer.parseInt(pos_erji_one+pos_erji_two)-1;
				pos_erji_cun_true = String.valueOf(t_erji);
			}else{
				pos_erji_cun = pos_erji_two;
				t_erji = Integer.parseInt(pos_erji_cun)-1;
				pos_erji_cun_true = String.valueOf(t_erji);
			}
			//遍历一级分类相关信息
			BrirolinClassifyEntity cce_yiji = cdi.findByclassifyid(cce_erji.getHigherupcode());
			id_yiji = cce_yiji.getClassifyid();
			name_yiji = cce_yiji.getClassifyname();
			pos_yiji = cce_yiji.getClassifycode();
			// Level-one position comes from characters 1 and 2. For example, "05" takes the zero
			// branch and gives 4, while "12" gives 11.
			String pos_yiji_one = pos_yiji.substring(0,1);
			String pos_yiji_two = pos_yiji.substring(1,2);
			String pos_yiji_three = pos_yiji.substring(2,3);
			String pos_yiji_cun = null;
			String pos_yiji_cun_true = null;//一级分类所在listview此次点击位置
			int t_yiji = 0;
			if(!pos_yiji_two.equals("0")){
				t_yiji = Integer.parseInt(pos_yiji_two+pos_yiji_three)-1;
				pos_yiji_cun_true = String.valueOf(t_yiji);
			}else{
				pos_yiji_cun = pos_yiji_three;
				t_yiji = Integer.parseInt(pos_yiji_cun)-1;
				pos_yiji_cun_true = String.valueOf(t_yiji);
			}
			//选定后相关数据保存
			PreferencesUtils.putString(getActivity(),
					"com.brirolin.labonline.constants","constants.product.fl.one", name_yiji);
			PreferencesUtils.putString(getActivity(),
					"com.brirolin.labonline.constants","constants.product.fl.three", name_sanji);
			PreferencesUtils.putString(getActivity(),
					"com.brirolin.labonline.constants","constants.product.fl.three.id", param_classifyid);
			PreferencesUtils.putString(getActivity(),
					"com.brirolin.labonline.constants","constants.product.fl.one.position", pos_yiji_cun_true);
			PreferencesUtils.putString(getActivity(),
					"com.brirolin.labonline.constants","constants.product.fl.two.position", pos_erji_cun_true);
			PreferencesUtils.putString(getActivity(),
					"com.brirolin.labonline.constants","constants.product.fl.three.position", pos_sanji_cun_true);
			PreferencesUtils.putString(getActivity(),
					"com.brirolin.labonline.constants","constants.product.fl.one.id", id_yiji);
			PreferencesUtils.putString(getActivity(),
					"com.brirolin.labonline.constants","constants.product.fl.two.id", id_erji);			
		}		
	}
	/**
	 * 一级分类listview选中点击
	 *
	 */
	private class YiListOnItemclick implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			// Picking a level one updates its label and closes the panel, but keeps the current
			// products and quanju_classifyid.
			adapter_yiji.setSelectItem(position);
			tv_classify_yiji.setBackgroundResource(R.drawable.brirolin_fragment_check_togglebutton_down);
			tv_classify_yiji.setTextColor(Color.parseColor("#e60012"));
			tv_classify_yiji.setText(list_yiji.get(position).getClassifyname());
			ll_yiji.setVisibility(View.GONE);
			flag_yiji = false;
			//选定一类之后自动填充二级listview
			list_erji = cdi.findAllLevelTwo(list_yiji.get(position).getClassifyid());
			initErjiMainAdapter(list_erji);
			// The level-two label goes back to its placeholder until a level-three row is picked.
			tv_classify_erji.setText("二级分类");	
		}		
	}
	/**
	 * Handles sort choices; the list index is passed straight to paixuFun.
	 */
	private class ThreeListOnItemclick implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
			adapter_paixu.setSelectItem(position);
			tv_classify_paixu.setBackgroundResource(R.drawable.brirolin_fragment_check_togglebutton_down);
			tv_classify_paixu.setTextColor(Color.parseColor("#e60012"));
			tv_classify_paixu.setText(list_paixu.get(position).getClassifyname());
			lv_paixu.setVisibility(View.GONE);
			flag_paixu = false;
			// Sorting is skipped when no products are loaded; the label still changes.
			if(listdata_product.size()>0){
				paixuFun(position);
			}
		}
	}
	/**
	 * Scroll callbacks are required by AbsListView.OnScrollListener but do nothing here.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {}
}
