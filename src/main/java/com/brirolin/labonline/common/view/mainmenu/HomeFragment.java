/*
 * Builds the home screen as a fragment hosted by MainActivity. On view creation it binds and
 * scales the views, then posts one request to the home endpoint; a valid reply is saved to the
 * "Homefrag" file, and on a network error that saved text is replayed instead. The reply's data
 * object feeds five show methods: carousel, newest magazine, technology column buttons, paged
 * product grid and product classification grid. Each stores parsed rows in list or array fields
 * that the click handlers later read by position, so clicks only work after data has loaded. Many
 * clicks start another activity and finish the host; the column header swaps the fragment instead.
 */
package com.brirolin.labonline.common.view.mainmenu;

import com.brirolin.labonline.common.constants.BuildConfig;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brirolin.labonline.R;
import com.brirolin.labonline.activity.BrirolinMagazineDetailActivity;
import com.brirolin.labonline.activity.BrirolinNeaerMymagazineActivity;
import com.brirolin.labonline.activity.BrirolinNearTypeMagazineActivity;
import com.brirolin.labonline.activity.BrirolinProductWebView;
import com.brirolin.labonline.activity.BrirolinSearchActivity;
import com.brirolin.labonline.activity.BrirolinShowPictureActivity;
import com.brirolin.labonline.activity.BrirolinTwoDropDownList;
import com.brirolin.labonline.activity.MainActivity;
import com.brirolin.labonline.adapter.BrirolinCheckMyGridViewAdapter;
import com.brirolin.labonline.adapter.BrirolinCheckPageAdapter;
import com.brirolin.labonline.adapter.BrirolinHomefragProductGridView;
import com.brirolin.labonline.common.constants.CommonApplication;
import com.brirolin.labonline.common.utils.CustomProgressDialog;
import com.brirolin.labonline.common.utils.FileUtils;
import com.brirolin.labonline.common.utils.JSONUtils;
import com.brirolin.labonline.common.utils.JsonValidator;
import com.brirolin.labonline.common.utils.PreferencesUtils;
import com.brirolin.labonline.common.utils.SharpnessAdapter;
import com.brirolin.labonline.common.utils.StringUtils;
import com.brirolin.labonline.common.utils.ViewInformation;
import com.brirolin.labonline.common.view.image.ImageCycleView;
import com.brirolin.labonline.common.view.image.MyImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing View.OnClickListener lets one onClick method serve the header buttons, the magazine
 * block, the five picture slots and the eight column buttons, telling them apart by view id.
 */
public class HomeFragment extends Fragment implements View.OnClickListener {
	/**
	 * Inflated in onCreateView; every findViewById in initView goes through it, so initView must
	 * run after the inflate.
	 */
	private View rootView;
	/**
	 * Set by casting getActivity(), so the host must be a MainActivity or the cast throws
	 * ClassCastException.
	 */
	private MainActivity parentActivity;
	/**
	 * Taken from the parent activity; used to open the menu, to read menu items when switching to
	 * the column fragment, and to register the carousel and product pager through addIgnoredView.
	 */
	private ResideMenu resideMenu;
	private ImageButton title_btn_menu;
	private ImageButton imagebutton_search;
	private TextView textview_title;
	private TextView technologyColumn;
	private ImageView red_line;
	private MyImageView magazinePicture;
	private TextView title;
	private TextView qc;
	private TextView content;
	private RelativeLayout homefrag_magazineDetail;
	/**
	 * Created lazily by startProgressDialog and reset to null by stopProgressDialog, so null means
	 * this fragment currently shows no dialog.
	 */
	private CustomProgressDialog progressDialog;
	
	/**
	 * Five picture slots of the newest magazine; showNewMagazine makes them visible and clickable,
	 * and a click opens the picture viewer at index 0 to 4.
	 */
	private MyImageView iv1,iv2,iv3,iv4,iv5;
	/**
	 * Filled in showNewMagazine with one entry per picture count, then passed whole to the picture
	 * activity together with the clicked index.
	 */
	private String[] picture_urls;
	/**
	 * Holds the first element of newMagazineList; its string form is sent as the "data" extra when
	 * the magazine block is clicked.
	 */
	private Object magazineDetail;
	private Button lv_item_btn_new;
	/**
	 * Column buttons; button N is bound to element N-1 of jsonArray_technology, both for its label
	 * and for the extra sent on click.
	 */
	private Button btn1,btn2,btn3,btn4,btn5,btn6,btn7,btn8;
	private ImageCycleView    mAdView;    //轮播控件view
	/**
	 * Container that showProducts adds a ViewPager to, since the pager is created in code rather
	 * than in the layout.
	 */
	private LinearLayout view_pager_content;
	private ViewPager viewPager;
	private BrirolinCheckPageAdapter adapter;
	/**
	 * One GridView per product page of up to nine items; its size, 1 to 3, decides which page dots
	 * initCirclePoint shows.
	 */
	private List<View> gridViewlist;
	/**
	 * Page dots below the product pager; initCirclePoint and AdPageChangeListener swap their
	 * backgrounds between pressed and unpressed drawables.
	 */
	private ImageView page1,page2,page3;
	/**
	 * Parsed carousel entries in server order; the carousel click position indexes straight into
	 * this list.
	 */
	private List<Map<String, String>> list_pictureList;
	private List<Map<String, String>> list_newMagazineList;
	private List<Map<String, String>> list_technologyList;
	/**
	 * Parsed products in server order; addOne through addThree slice it into pages of nine.
	 */
	private List<Map<String, String>> list_productsList;
	private List<Map<String, String>> list_productsFlList;
	/**
	 * Raw technology array kept so a column button click can send its element as the "title_type"
	 * extra.
	 */
	private JSONArray jsonArray_technology;
	/**
	 * Raw product array; page click handlers add the page offset 0, 9 or 18 to the grid position
	 * to find the product sent to the web view.
	 */
	private JSONArray jsonArray_product;
	/**
	 * Made visible only by a fresh server reply whose technologyList is empty; the cached replay
	 * path leaves it alone.
	 */
	private TextView homefrag_tech_empty_tv;
	private TextView homefrag_product_empty_tv;
	private GridView homefrag_product_gridView;
	private BrirolinHomefragProductGridView productFlAdapter;
	
	private Map<String,String> parMapData;
	private Object object;
	/**
	 * Built in initView with the values 720 and 1280 and then given the listdata entries in one
	 * setViewLayout call.
	 */
	private SharpnessAdapter sap;
	private List<ViewInformation> listdata = new ArrayList<ViewInformation>();
	/**
	 * Assigned on every loop pass in showCyclePicture, so after the loop it holds the last
	 * carousel element.
	 */
	private Object magazineWebView;
	
	/**
	 * Order matters: inflate first because initView looks views up through rootView, and run
	 * initView before getServerData because the response handlers write into those views and use
	 * resideMenu.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.brirolin_fragment_journal_home,
				container, false);
		initView();
		getServerData();
		return rootView;
	}

	/**
	 * Binds every view, wires the header and column header clicks, scales the fixed-size views,
	 * records the current year, builds three image option sets and passes null for nine product
	 * classification keys. When no activity is attached it returns at once and leaves every view
	 * field null.
	 */
	private void initView() {
		if(getActivity() == null){
			return ;
		}
		
		parentActivity = (MainActivity) getActivity();
		resideMenu = parentActivity.getResideMenu();
		// Making the button focusable in touch mode before requestFocus lets the request take
		// effect on a touch screen, so the search button holds focus when the screen opens.
		imagebutton_search = (ImageButton) rootView.findViewById(R.id.imagebutton_search_01);
		imagebutton_search.setVisibility(View.VISIBLE);
		imagebutton_search.setOnClickListener(this);
		imagebutton_search.setFocusable(true);
		imagebutton_search.setFocusableInTouchMode(true);
		imagebutton_search.requestFocus();
		
		red_line = (ImageView) rootView.findViewById(R.id.red_line);
		red_line.setVisibility(View.VISIBLE);
		
		title_btn_menu = (ImageButton) rootView.findViewById(R.id.title_btn_menu);
		title_btn_menu.setVisibility(View.VISIBLE);
		title_btn_menu.setOnClickListener(this);
		textview_title = (TextView) rootView.findViewById(R.id.textview_title);
		textview_title.setText(R.string.app_name);
		
		// The column header text is clickable from the start; its click replaces this fragment
		// with NeaerFragment.
		technologyColumn = (TextView) rootView.findViewById(R.id.homefrag_technologyColumn);
		technologyColumn.setOnClickListener(this);
		// The magazine block gets no listener here; showNewMagazine adds one once data exists, so
		// it is not clickable before loading.
		homefrag_magazineDetail = (RelativeLayout) rootView
				.findViewById(R.id.homefrag_rl_newMagazine);
		magazinePicture = (MyImageView) rootView
				.findViewById(R.id.homefrag_magazinePicture);
		title = (TextView) rootView.findViewById(R.id.homefrag_magazineTitle);
		qc = (TextView) rootView.findViewById(R.id.homefrag_qc);
		content = (TextView) rootView.findViewById(R.id.homefrag_content);
		lv_item_btn_new = (Button) rootView.findViewById(R.id.lv_item_btn_new);
		
		//图片
		iv1 = (MyImageView) rootView.findViewById(R.id.homefrag_iv1);
		iv2 = (MyImageView) rootView.findViewById(R.id.homefrag_iv2);
		iv3 = (MyImageView) rootView.findViewById(R.id.homefrag_iv3);
		iv4 = (MyImageView) rootView.findViewById(R.id.homefrag_iv4);
		iv5 = (MyImageView) rootView.findViewById(R.id.homefrag_iv5);
		
		//按钮
		btn1 = (Button) rootView.findViewById(R.id.homefrag_technologyColumn_btn1);
		btn2 = (Button) rootView.findViewById(R.id.homefrag_technologyColumn_btn2);
		btn3 = (Button) rootView.findViewById(R.id.homefrag_technologyColumn_btn3);
		btn4 = (Button) rootView.findViewById(R.id.homefrag_technologyColumn_btn4);
		btn5 = (Button) rootView.findViewById(R.id.homefrag_technologyColumn_btn5);
		btn6 = (Button) rootView.findViewById(R.id.homefrag_technologyColumn_btn6);
		btn7 = (Button) rootView.findViewById(R.id.homefrag_technologyColumn_btn7);
		btn8 = (Button) rootView.findViewById(R.id.homefrag_technologyColumn_btn8);
		
		mAdView     = (ImageCycleView) rootView.findViewById(R.id.brirolin_journal_top_lb_image);
		view_pager_content = (LinearLayout) rootView.findViewById(R.id.view_pager_content);
		// A new list is created each time the view is built, so pages from an earlier view are not
		// carried over.
		gridViewlist = new ArrayList<View>();
		
		page1 = (ImageView) rootView.findViewById(R.id.homefrag_product_page_one);
		page2 = (ImageView) rootView.findViewById(R.id.homefrag_product_page_two);
		page3 = (ImageView) rootView.findViewById(R.id.homefrag_product_page_three);
		
		homefrag_product_gridView = (GridView) rootView.findViewById(R.id.homefrag_product_gridView);
		
		homefrag_tech_empty_tv = (TextView) rootView.findViewById(R.id.homefrag_tech_empty_tv);
		homefrag_product_empty_tv = (TextView) rootView.findViewById(R.id.homefrag_product_empty_tv);
		
		// The entries below are collected first and applied together in the single setViewLayout
		// call, so a view added after that call is not included.
		sap = new SharpnessAdapter(getActivity(), 720, 1280);
		// The five slot entries below share the 124 and 112 values and differ only in the third
		// value, 0 for the first slot and 2 for the others, and in the fifth, 10 for the last slot
		// only.
		listdata.add(new ViewInformation(magazinePicture,240,320,0,10,0,0,ViewInformation.R, null,null));
		listdata.add(new ViewInformation(iv1,124,112,0,0,0,10,ViewInformation.L, null,null));
		listdata.add(new ViewInformation(iv2,124,112,2,0,0,10,ViewInformation.L, null,null));
		listdata.add(new ViewInformation(iv3,124,112,2,0,0,10,ViewInformation.L, null,null));
		listdata.add(new ViewInformation(iv4,124,112,2,0,0,10,ViewInformation.L, null,null));
		listdata.add(new ViewInformation(iv5,124,112,2,0,10,10,ViewInformation.L, null,null));
		// Wrap-content sizes are passed for the three buttons; the header buttons get two numbers
		// joined by an ampersand, so 15 and 9 become the string 15&9.
		listdata.add(new ViewInformation(lv_item_btn_new,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,0,10,0,0,ViewInformation.R, String.valueOf(11),null));
		listdata.add(new ViewInformation(title_btn_menu,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,15,0,0,0,ViewInformation.R, String.valueOf(15)+"&"+String.valueOf(9),null));
		listdata.add(new ViewInformation(imagebutton_search,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,0,0,0,1,ViewInformation.R, String.valueOf(15)+"&"+String.valueOf(11),null));
		sap.setViewLayout(listdata);
		
		// Stores the current calendar year, in the device's default time zone, under
		// constants.click.year in the shared preferences file named after the constants package.
		PreferencesUtils.putInt(getActivity(), "com.brirolin.labonline.constants",
				"constants.click.year",Calendar.getInstance().get(Calendar.YEAR));
		
		// Carousel options: one background drawable stands for loading, empty and failed images,
		// and ImageScaleType.NONE decodes without scaling, unlike the two sets below which use
		// EXACTLY.
		options_cycle = new DisplayImageOptions.Builder()
		   .showStubImage(R.drawable.brirolin_homefrag_cycle_bg)          	 //设置图片在加载期间显示的图片
		   .showImageForEmptyUri(R.drawable.brirolin_homefrag_cycle_bg)    //设置图片Uri为空或是错误的时候显示的图片
		   .showImageOnFail(R.drawable.brirolin_homefrag_cycle_bg)         //设置图片加载或解码过程中发生错误显示的图片	
		   .cacheInMemory(true)                                         //设置下载的图片是否缓存在内存中 
		   .cacheOnDisc(true)  											//设置下载的图片是否缓存在SD卡中 
		   .imageScaleType(ImageScaleType.NONE)   //设置图片以如何的编码方式显示
		   .bitmapConfig(Bitmap.Config.RGB_565)  //设置图片的解码类型
		   .displayer(new SimpleBitmapDisplayer()) //SimpleBitmapDisplayer() : 正常显示一张图片
		   .build();          //创建配置过得DisplayImageOption对象
		
		// Options for the five picture slots; same caching and RGB_565 decoding as the carousel,
		// but with the empty placeholder and exact scaling.
		options_five_pic = new DisplayImageOptions.Builder()
		   .showStubImage(R.drawable.brirolin_homefrag_empty)         //设置图片在加载期间显示的图片
		   .showImageForEmptyUri(R.drawable.brirolin_homefrag_empty)    //设置图片Uri为空或是错误的时候显示的图片
		   .showImageOnFail(R.drawable.brirolin_homefrag_empty)        //设置图片加载或解码过程中发生错误显示的图片	
		   .cacheInMemory(true)                                         //设置下载的图片是否缓存在内存中 
		   .cacheOnDisc(true)  											//设置下载的图片是否缓存在SD卡中 
		   .imageScaleType(ImageScaleType.EXACTLY)   //设置图片以如何的编码方式显示
		   .bitmapConfig(Bitmap.Config.RGB_565)  //设置图片的解码类型
		   .displayer(new SimpleBitmapDisplayer()) //SimpleBitmapDisplayer() : 正常显示一张图片
		   .build();          //创建配置过得DisplayImageOption对象
		
		// Options for the magazine cover, differing from the slot set only in the placeholder
		// drawable.
		options_magazine = new DisplayImageOptions.Builder()
		   .showStubImage(R.drawable.brirolin_homefrag_article_picture)          	 //设置图片在加载期间显示的图片
		   .showImageForEmptyUri(R.drawable.brirolin_homefrag_article_picture)    //设置图片Uri为空或是错误的时候显示的图片
		   .showImageOnFail(R.drawable.brirolin_homefrag_article_picture)         //设置图片加载或解码过程中发生错误显示的图片	
		   .cacheInMemory(true)                                         //设置下载的图片是否缓存在内存中 
		   .cacheOnDisc(true)  											//设置下载的图片是否缓存在SD卡中 
		   .imageScaleType(ImageScaleType.EXACTLY)   //设置图片以如何的编码方式显示
		   .bitmapConfig(Bitmap.Config.RGB_565)  //设置图片的解码类型
		   .displayer(new SimpleBitmapDisplayer()) //SimpleBitmapDisplayer() : 正常显示一张图片
		   .build();          //创建配置过得DisplayImageOption对象
		
		// Each of the nine product classification keys, for levels one to three with their ids and
		// positions, is written with null every time the view is built.
		PreferencesUtils.putString(getActivity(), "com.brirolin.labonline.constants",
				"constants.product.fl.one", null);
		PreferencesUtils.putString(getActivity(), "com.brirolin.labonline.constants",
				"constants.product.fl.three", null);
		PreferencesUtils.putString(getActivity(), "com.brirolin.labonline.constants",
				"constants.product.fl.three.id", null);
		PreferencesUtils.putString(getActivity(), "com.brirolin.labonline.constants",
				"constants.product.fl.one.position", null);
		PreferencesUtils.putString(getActivity(), "com.brirolin.labonline.constants",
				"constants.product.fl.two.position", null);
		PreferencesUtils.putString(getActivity(), "com.brirolin.labonline.constants",
				"constants.product.fl.three.position", null);
		PreferencesUtils.putString(getActivity(), "com.brirolin.labonline.constants",
				"constants.product.fl.one.id", null);
		PreferencesUtils.putString(getActivity(), "com.brirolin.labonline.constants",
				"constants.product.fl.two.id", null);
		PreferencesUtils.putString(getActivity(), "com.brirolin.labonline.constants",
				"constants.product.fl.two", null);
	}

	/**
	 * Returns at once when detached, since every branch needs getActivity(). Most branches start
	 * an activity and finish the host; the picture slots keep the host alive, and the column
	 * header replaces the fragment in place.
	 */
	@Override
	public void onClick(View v) {
		if(getActivity() == null){
			return ;
		}
		
		switch (v.getId()) {
		// Opens the side menu through the ResideMenu obtained from MainActivity in initView.
		case R.id.title_btn_menu:
			resideMenu.openMenu(0);
			break;
			
		// Tags the launch with the extra home, then finishes the host right after starting the
		// search screen.
		case R.id.imagebutton_search_01:
			Intent intent = new Intent(getActivity(), BrirolinSearchActivity.class);
			intent.putExtra("home", "home");
			startActivity(intent);
			getActivity().finish();
			break;
			
		// Sends the JSON text of the first newMagazineList element, kept in magazineDetail, as the
		// "data" extra.
		case R.id.homefrag_rl_newMagazine:
			Intent brirolinMagazineDetailActivityIntent =
			new Intent(getActivity(), BrirolinMagazineDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("data", magazineDetail + "");
			brirolinMagazineDetailActivityIntent.putExtras(bundle);
			startActivity(brirolinMagazineDetailActivityIntent);
			getActivity().finish();
			break;

		//图片
		case R.id.homefrag_iv1:
			Intent brirolinShowPictureActivityIntent1 =
			new Intent(getActivity(), BrirolinShowPictureActivity.class);
			brirolinShowPictureActivityIntent1.putExtra("pictureUrls", picture_urls);
			brirolinShowPictureActivityIntent1.putExtra("picturePosition", 0);
			getActivity().startActivity(brirolinShowPictureActivityIntent1);
			break;
			
		case R.id.homefrag_iv2:
			Intent brirolinShowPictureActivityIntent2 =
			new Intent(getActivity(), BrirolinShowPictureActivity.class);
			brirolinShowPictureActivityIntent2.putExtra("pictureUrls", picture_urls);
			brirolinShowPictureActivityIntent2.putExtra("picturePosition", 1);
			getActivity().startActivity(brirolinShowPictureActivityIntent2);
			break;
			
		case R.id.homefrag_iv3:
			Intent brirolinShowPictureActivityIntent3 =
			new Intent(getActivity(), BrirolinShowPictureActivity.class);
			brirolinShowPictureActivityIntent3.putExtra("pictureUrls", picture_urls);
			brirolinShowPictureActivityIntent3.putExtra("picturePosition", 2);
			getActivity().startActivity(brirolinShowPictureActivityIntent3);
			break;
			
		case R.id.homefrag_iv4:
			Intent brirolinShowPictureActivityIntent4 =
			new Intent(getActivity(), BrirolinShowPictureActivity.class);
			brirolinShowPictureActivityIntent4.putExtra("pictureUrls", picture_urls);
			brirolinShowPictureActivityIntent4.putExtra("picturePosition", 3);
			getActivity().startActivity(brirolinShowPictureActivityIntent4);
			break;
			
		case R.id.homefrag_iv5:
			Intent brirolinShowPictureActivityIntent5 =
			new Intent(getActivity(), BrirolinShowPictureActivity.class);
			brirolinShowPictureActivityIntent5.putExtra("pictureUrls", picture_urls);
			brirolinShowPictureActivityIntent5.putExtra("picturePosition", 4);
			getActivity().startActivity(brirolinShowPictureActivityIntent5);
			break;
		
		// Gives menu item 2 of group 0 the selected style, then replaces the main_fragment
		// container with a new NeaerFragment; commit schedules the swap rather than running it
		// immediately.
		case R.id.homefrag_technologyColumn:
			NeaerFragment fragment = new NeaerFragment();
			parentActivity.setMenuStyle(resideMenu.getMenuItems(0).get(2));
			getFragmentManager().beginTransaction()
					.replace(R.id.main_fragment, fragment).commit();
			break;
			
		// Button N sends element N-1 of jsonArray_technology as text, so button 3 sends element 2.
		// If get throws JSONException, it is printed and the activity still starts without
		// title_type.
		case R.id.homefrag_technologyColumn_btn1:
			Intent columnIntent1 = new Intent(getActivity(),BrirolinNearTypeMagazineActivity.class);
			try {
				columnIntent1.putExtra("title_type", jsonArray_technology.get(0).toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			columnIntent1.putExtra("neaer", "home");
			startActivity(columnIntent1);
			getActivity().finish();
			break;
		case R.id.homefrag_technologyColumn_btn2:
			Intent columnIntent2 = new Intent(getActivity(),BrirolinNearTypeMagazineActivity.class);
			try {
				columnIntent2.putExtra("title_type", jsonArray_technology.get(1).toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			columnIntent2.putExtra("neaer", "home");
			startActivity(columnIntent2);
			getActivity().finish();
			break;
			
		case R.id.homefrag_technologyColumn_btn3:
			Intent columnIntent3 = new Intent(getActivity(),BrirolinNearTypeMagazineActivity.class);
			try {
				columnIntent3.putExtra("title_type", jsonArray_technology.get(2).toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			columnIntent3.putExtra("neaer", "home");
			startActivity(columnIntent3);
			getActivity().finish();
			break;
			
		case R.id.homefrag_technologyColumn_btn4:
			Intent columnIntent4 = new Intent(getActivity(),BrirolinNearTypeMagazineActivity.class);
			try {
				columnIntent4.putExtra("title_type", jsonArray_technology.get(3).toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			columnIntent4.putExtra("neaer", "home");
			startActivity(columnIntent4);
			getActivity().finish();
			break;
			
		case R.id.homefrag_technologyColumn_btn5:
			Intent columnIntent5 = new Intent(getActivity(),BrirolinNearTypeMagazineActivity.class);
			try {
				columnIntent5.putExtra("title_type", jsonArray_technology.get(4).toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			columnIntent5.putExtra("neaer", "home");
			startActivity(columnIntent5);
			getActivity().finish();
			break;
			
		case R.id.homefrag_technologyColumn_btn6:
			Intent columnIntent6 = new Intent(getActivity(),BrirolinNearTypeMagazineActivity.class);
			try {
				columnIntent6.putExtra("title_type", jsonArray_technology.get(5).toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			columnIntent6.putExtra("neaer", "home");
			startActivity(columnIntent6);
			getActivity().finish();
			break;
			
		case R.id.homefrag_technologyColumn_btn7:
			Intent columnIntent7 = new Intent(getActivity(),BrirolinNearTypeMagazineActivity.class);
			try {
				columnIntent7.putExtra("title_type", jsonArray_technology.get(6).toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			columnIntent7.putExtra("neaer", "home");
			startActivity(columnIntent7);
			getActivity().finish();
			break;
			
		// Reads index 7, the eighth entry, the highest index reachable given the eight-button cap
		// in showTechnologyColumn.
		case R.id.homefrag_technologyColumn_btn8:
			Intent columnIntent8 = new Intent(getActivity(),BrirolinNearTypeMagazineActivity.class);
			try {
				columnIntent8.putExtra("title_type", jsonArray_technology.get(7).toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			columnIntent8.putExtra("neaer", "home");
			startActivity(columnIntent8);
			getActivity().finish();
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * Reuses an existing dialog, so the message passed is applied only when a new dialog is
	 * created.
	 */
	private void startProgressDialog(String str) {
		if (progressDialog == null && getActivity()!= null) {
			progressDialog = CustomProgressDialog.createDialog(getActivity());
			progressDialog.setMessage(str);
		}
		progressDialog.show();
	}

	/**
	 * Can be called repeatedly: after the first call the field is null and later calls do nothing,
	 * which the response handlers rely on since they stop the dialog more than once per reply.
	 */
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	/**
	 * Shows the dialog, then posts to the home endpoint from BuildConfig with no parameters.
	 * Volley delivers both listeners on the main thread, so they can touch views directly.
	 */
	private void getServerData() {
		startProgressDialog("正在加载数据，请稍后……");
		String url = BuildConfig.BRIROLIN_INTERFACE_HOMEFRAG;
		StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                    	// Stopped before validation so the dialog closes even when the reply is
                    	// not valid JSON; an invalid reply then changes nothing on screen and
                    	// shows no message.
                    	stopProgressDialog();
                    	boolean validate = JsonValidator.getInstance().validate(response); 
                    	/************************网络等问题数据错误*************************/
                    	try {
							if(validate){
								JSONObject jSONObject = new JSONObject(response);
								// Only code 1000 with an attached activity fills the screen; the
								// raw reply is written to the Homefrag file first so the error
								// path can replay it later.
								if(jSONObject.getInt("respCode") ==1000 && getActivity() != null){
									//存储成功的数据
									FileUtils.write(getActivity(), "Homefrag", response);
									
									JSONObject jsonObject = jSONObject.getJSONObject("data");
									// getJSONArray throws JSONException when a key is absent or
									// not an array, which jumps to the catch below and skips every
									// later section.
									if(jsonObject.getJSONArray("pictureList") != null && jsonObject.getJSONArray("pictureList").length() >0){
										JSONArray jsonArray_pictureList = jsonObject.getJSONArray("pictureList");
										showCyclePicture(jsonArray_pictureList);
									}else{
										// An empty carousel list leaves the carousel with its
										// background drawable instead of images.
										mAdView.setBackgroundResource(R.drawable.brirolin_homefrag_cycle_bg);							
									}
									
									if(jsonObject.getJSONArray("newMagazineList") != null && jsonObject.getJSONArray("newMagazineList").length() >0){
										JSONArray jsonArray_newMagazineList = jsonObject.getJSONArray("newMagazineList");
										showNewMagazine(jsonArray_newMagazineList);
										// Assigned right after showNewMagazine sets the block's
										// listener; both run on the main thread, so no click can
										// arrive between them.
										magazineDetail = jsonArray_newMagazineList.get(0);
									}
									if(jsonObject.getJSONArray("technologyList") != null && jsonObject.getJSONArray("technologyList").length()>0){
										JSONArray jsonArray_technologyList = jsonObject.getJSONArray("technologyList");
										showTechnologyColumn(jsonArray_technologyList);
									}else{
										// Empty placeholder text for the column area, shown only
										// on this fresh-reply path.
										homefrag_tech_empty_tv.setVisibility(View.VISIBLE);
									}
									
									if(jsonObject.getJSONArray("productList") != null && jsonObject.getJSONArray("productList").length() > 0){
										JSONArray jsonArray_productsList = jsonObject.getJSONArray("productList");
										showProducts(jsonArray_productsList);
									}else{
										homefrag_product_empty_tv.setVisibility(View.VISIBLE);
									}
									
									// No placeholder is shown for an empty classification list;
									// the grid simply stays without an adapter.
									if(jsonObject.getJSONArray("productclassifyList") != null && jsonObject.getJSONArray("productclassifyList").length() > 0){
										JSONArray jsonArray_productsFlList = jsonObject.getJSONArray("productclassifyList");
										showProductsFl(jsonArray_productsFlList);
									}
										
									stopProgressDialog();						
								}else if(jSONObject.getInt("respCode") ==9000 && getActivity() != null){
									stopProgressDialog();
									Toast toast = Toast.makeText(getActivity(),"查询失败", Toast.LENGTH_SHORT); 
									toast.show();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    	// On a network error, the last reply saved by the success path is read
                    	// back and replayed when an activity is attached.
                    	if(getActivity() != null){
                    		String response = FileUtils.read(getActivity(), "Homefrag");
                    		// When the stored text fails validation the replay is skipped and only
                    		// the error toast below appears.
                    		boolean validate = JsonValidator.getInstance().validate(response);
                    		if(validate){
								try {
									JSONObject jSONObject = new JSONObject(response);
									// Mirrors the success path section by section, but does not
									// rewrite the file and shows no empty placeholders for
									// technology or products.
									if(jSONObject.getInt("respCode") ==1000){
										JSONObject jsonObject = jSONObject.getJSONObject("data");
										if(jsonObject.getJSONArray("pictureList") != null && jsonObject.getJSONArray("pictureList").length() >0){
											JSONArray jsonArray_pictureList = jsonObject.getJSONArray("pictureList");
											showCyclePicture(jsonArray_pictureList);
										}else{
											mAdView.setBackgroundResource(R.drawable.brirolin_homefrag_cycle_bg);							
										}
										
										if(jsonObject.getJSONArray("newMagazineList") != null && jsonObject.getJSONArray("newMagazineList").length() >0){
											JSONArray jsonArray_newMagazineList =  jsonObject.getJSONArray("newMagazineList");
											showNewMagazine(jsonArray_newMagazineList);
											magazineDetail = jsonArray_newMagazineList.get(0);
										}
										if(jsonObject.getJSONArray("technologyList") != null && jsonObject.getJSONArray("technologyList").length() >0){
											JSONArray jsonArray_technologyList =  jsonObject.getJSONArray("technologyList");
											showTechnologyColumn(jsonArray_technologyList);
										}
										
										if(jsonObject.getJSONArray("productList") != null && jsonObject.getJSONArray("productList").length() > 0){
											JSONArray jsonArray_productsList = jsonObject.getJSONArray("productList");
											showProducts(jsonArray_productsList);
										}
										
										if(jsonObject.getJSONArray("productclassifyList") != null && jsonObject.getJSONArray("productclassifyList").length() > 0){
											JSONArray jsonArray_productsFlList = jsonObject.getJSONArray("productclassifyList");
											showProductsFl(jsonArray_productsFlList);
										}
										
										stopProgressDialog();						
									}else if(jSONObject.getInt("respCode") ==9000){
										stopProgressDialog();
										Toast toast = Toast.makeText(getActivity(),"查询失败", Toast.LENGTH_SHORT); 
										toast.show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
                    		}
                    		// Reached whenever an activity is attached, so the net_error toast is
                    		// shown even after a successful replay of the saved reply.
                    		stopProgressDialog();
                    		//加载失败
                    		Toast toast = Toast.makeText(getActivity(),R.string.net_error, Toast.LENGTH_SHORT); 
    						toast.show();
                    	}
                    }
                }) {  
		    // Returning null makes Volley send the POST with no body, since it encodes parameters
		    // only when the map is non-null and non-empty.
		    @Override  
		    protected Map<String, String> getParams() throws AuthFailureError {
		        return null;  
		    }  
		};
		// 20000 ms first timeout, one retry, multiplier 1.0: Volley grows the timeout by itself
		// times the multiplier, so the retry waits 20000 + 20000 = 40000 ms.
		postRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
		// Queued on the application-wide request queue from CommonApplication rather than on a
		// queue owned by this fragment.
		CommonApplication.getInstance().addToRequestQueue(postRequest);
	}
	
	
	
	/*******************************封面**********************************/
	/**
	 * 轮播控件的监听事件
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options_cycle;  //cycle
	private DisplayImageOptions options_five_pic;
	private DisplayImageOptions options_magazine;
	private ArrayList<String> mImageUrl = null;
	private ArrayList<String> mImageName = null;  
	private ArrayList<String> mImageTargetUrl = null;  
	/**
	 * The carousel reports a click position that indexes list_pictureList. Entries with a
	 * non-empty articleinfo open the magazine activity; others open the product web view. Either
	 * way nothing happens unless the nested JSON carries a non-empty urlhtml.
	 */
	private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {    
		@Override    
		public void onImageClick(int position, View imageView) {  
			  
			// articleinfo is itself JSON text, so it is parsed a second time to read urlhtml, and
			// then passed on unparsed as the "data" extra.
			if(!StringUtils.isEmpty(list_pictureList.get(position).get("articleinfo"))){
				if(getActivity() != null){
					String articleinfo = list_pictureList.get(position).get("articleinfo");
					String urlhtml = JSONUtils.parseKeyAndValueToMap(articleinfo).get("urlhtml");
					if(!StringUtils.isEmpty(urlhtml)){
						Intent it = new Intent(getActivity(), BrirolinNeaerMymagazineActivity.class);
						it.putExtra("data", articleinfo);
						it.putExtra("neaer", "home");
						startActivity(it);
						getActivity().finish();
					}
				}
				
			}else{
				if(getActivity() != null){
					
					// The product branch reads productpic the same way and passes that whole JSON
					// text as the "product" extra.
					String productpic = list_pictureList.get(position).get("productpic");
					String urlhtml = JSONUtils.parseKeyAndValueToMap(productpic).get("urlhtml");
					if(!StringUtils.isEmpty(urlhtml)){
						Intent it = new Intent(getActivity(), BrirolinProductWebView.class);
						it.putExtra("product", productpic);
						it.putExtra("productflag", "home");
						startActivity(it);
						getActivity().finish();
					}
				}
			}
			  
			  
		}    
		  
		@Override    
		public void displayImage(String imageURL, ImageView imageView) {    
            // Called by the carousel for each picture; loading goes through the shared ImageLoader
            // with the carousel options.
            imageLoader.displayImage(imageURL, imageView, options_cycle);//使用ImageLoader对图片进行加装！  
		}
	};
	
/**
 * Resets the list before the early returns, so an empty or null array leaves an empty list.
 * Elements whose get throws are skipped, and the grid click reads ids from this list, keeping
 * position and data aligned.
 */
protected void showProductsFl(JSONArray jsonArray_productsFlList) {
	list_productsFlList = new ArrayList<Map<String, String>>();
	if(jsonArray_productsFlList == null || jsonArray_productsFlList.length() <= 0){
		return ;
	}
	if(getActivity() == null){
		return ;
	}
	for (int i = 0; i < jsonArray_productsFlList.length(); i++) {
		try {
			Object object = jsonArray_productsFlList.get(i);
			Map<String, String> parMap = JSONUtils
					.parseKeyAndValueToMap(object.toString());
			list_productsFlList.add(parMap);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	// A new adapter replaces any earlier one each time this runs.
	productFlAdapter = new BrirolinHomefragProductGridView(list_productsFlList, getActivity());
	homefrag_product_gridView.setAdapter(productFlAdapter);
	homefrag_product_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent productFlIntent3 = new Intent(getActivity(), BrirolinTwoDropDownList.class);
			productFlIntent3.putExtra("classifyid", list_productsFlList.get(position).get("classifyid"));
			productFlIntent3.putExtra("classifyname", list_productsFlList.get(position).get("classifyname"));
			// The grid position goes out as text, so the fifth tile sends "4" as flone.
			productFlIntent3.putExtra("flone", position+"");
			startActivity(productFlIntent3);
			getActivity().finish();
		}
	});
}

/**
 * 初始化的时候的需要的的原点的view
 *
 */
private void initCirclePoint() {
	// Sets the first dot pressed and hides dots beyond the page count; with 14 products there are
	// two pages, so only page3 is hidden. A size of 0 or above 3 matches no case and changes
	// nothing.
	switch (gridViewlist.size()) {
	case 1:
		page1.setBackgroundResource(R.drawable.homefrag_page_one_press);
		page2.setVisibility(View.GONE);
		page3.setVisibility(View.GONE);
		break;
	case 2:
		page1.setBackgroundResource(R.drawable.homefrag_page_one_press);
		page2.setBackgroundResource(R.drawable.homefrag_page_two_unpress);
		page3.setVisibility(View.GONE);
		break;
	case 3:
		page1.setBackgroundResource(R.drawable.homefrag_page_one_press);
		page2.setBackgroundResource(R.drawable.homefrag_page_two_unpress);
		page3.setBackgroundResource(R.drawable.homefrag_page_three_unpress);
		break;
	}
}

/**
 * 显示产品
 */
protected void showProducts(JSONArray jsonArray_productList) {
	// The raw array is stored before the checks, so click handlers index the array as given, while
	// the list below holds only the elements that parsed.
	jsonArray_product = jsonArray_productList;
	list_productsList = new ArrayList<Map<String, String>>();
	if(jsonArray_productList == null || jsonArray_productList.length() <= 0){
		return ;
	}
	if(getActivity() == null){
		return ;
	}
	for (int i = 0; i < jsonArray_productList.length(); i++) {
		try {
			Object object = jsonArray_productList.get(i);
			Map<String, String> parMap = JSONUtils
					.parseKeyAndValueToMap(object.toString());
			list_productsList.add(parMap);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	//每页最多9个产品，按数量分页
	Boolean flag = true;
	// Each branch clears the flag, so the loop body runs once for a non-empty list. Example: 7
	// items give one page of 7; 12 give pages 0-8 and 9-11; 25 give 0-8, 9-17 and 18-24. There is
	// no fourth page, so 40 items put 22 on the third.
	while(flag){
		if(list_productsList.size()<=9 && list_productsList.size()>0){
			addOne();
			flag = false;
		}else if(list_productsList.size()<=18 && list_productsList.size()>9){
			addOneFull();
			addTwo();
			flag = false;
		}else if(list_productsList.size()>18){
			addOneFull();
			addTwoFull();
			addThree();
			flag = false;
		}
	}
	
	// The pager is created in code, sized to wrap content, added to the container and passed to
	// the menu's addIgnoredView.
	viewPager = new ViewPager(getActivity());
	viewPager.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	view_pager_content.addView(viewPager);
	resideMenu.addIgnoredView(viewPager);
	// initCirclePoint reads only gridViewlist's size, so it can run before the adapter is
	// attached.
	adapter = new BrirolinCheckPageAdapter(gridViewlist, getActivity());  
	initCirclePoint();
	
	viewPager.setAdapter(adapter);  
	// Keeps the page dots in step with the page the user swipes to.
	viewPager.setOnPageChangeListener(new AdPageChangeListener());  
}

/**
 * Single page holding every product, used for 1 to 9 items; grid position equals the product's
 * index in jsonArray_product because the offset is 0.
 */
private void addOne() {
	if(getActivity()==null){
		return ;
	}
	GridView gridView = new GridView(getActivity());
	// A transparent selector hides the default press highlight on tiles; three columns give at
	// most three rows of three.
	gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
	gridView.setPadding(5, 0, 5, 0);
	gridView.setNumColumns(3);
	List<Map<String, String>> gridlist = new ArrayList<Map<String, String>>();
	for (int j = 0; j < list_productsList.size(); j++) {
		gridlist.add(list_productsList.get(j));
	}
	BrirolinCheckMyGridViewAdapter myAdapter = new BrirolinCheckMyGridViewAdapter(gridlist, getActivity());
	gridView.setAdapter(myAdapter);
	gridViewlist.add(gridView);
	
	gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			Intent intent = new Intent(getActivity(), BrirolinProductWebView.class);
			try {
				intent.putExtra("product", jsonArray_product.get(position).toString());
				intent.putExtra("productflag", "home");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			startActivity(intent);
			getActivity().finish();
		
		}
	});
}

@SuppressLint("NewApi")
private void addOneFull() {
	if(getActivity()==null){
		return ;
	}
	GridView gridView = new GridView(getActivity());
	gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
	gridView.setPadding(5, 0, 5, 0);
	gridView.setNumColumns(3);
	List<Map<String, String>> gridlist = new ArrayList<Map<String, String>>();
	for (int j = 0; j < 9; j++) {
		gridlist.add(list_productsList.get(j));
	}
	BrirolinCheckMyGridViewAdapter myAdapter = new BrirolinCheckMyGridViewAdapter(gridlist, getActivity());
	gridView.setAdapter(myAdapter);
	gridViewlist.add(gridView);
	
	gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			Intent intent = new Intent(getActivity(), BrirolinProductWebView.class);
			try {
				intent.putExtra("product", jsonArray_product.get(position).toString());
				intent.putExtra("productflag", "home");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			startActivity(intent);
			getActivity().finish();
			
		}
	});
}

/**
 * Second and last page: items 9 to the end. Clicks add 9, so tile position 2 opens product 11.
 */
private void addTwo() {
	if(getActivity() == null){
		return ;
	}
	List<Map<String, String>> gridlist = new ArrayList<Map<String, String>>();
	for (int j = 9; j < list_productsList.size(); j++) {
		gridlist.add(list_productsList.get(j));
	}
	GridView gridView = new GridView(getActivity());
	gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
	gridView.setPadding(5, 0, 5, 0);
	gridView.setNumColumns(3);
	BrirolinCheckMyGridViewAdapter myAdapter = new BrirolinCheckMyGridViewAdapter(gridlist,getActivity());
	gridView.setAdapter(myAdapter);
	gridViewlist.add(gridView);
	
	gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
				int i = position+9;
				Intent intent = new Intent(getActivity(), BrirolinProductWebView.class);
				try {
					intent.putExtra("product", jsonArray_product.get(i).toString());
					intent.putExtra("productflag", "home");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				startActivity(intent);
				getActivity().finish();
			
		}
	});
}

/**
 * Full second page, items 9 to 17, used when there are more than 18 products; the list must hold
 * at least 18 items.
 */
private void addTwoFull() {
	if(getActivity() == null){
		return ;
	}
	List<Map<String, String>> gridlist = new ArrayList<Map<String, String>>();
	for (int j = 9; j < 18; j++) {
		gridlist.add(list_productsList.get(j));
	}
	GridView gridView = new GridView(getActivity());
	gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
	gridView.setPadding(5, 0, 5, 0);
	gridView.setNumColumns(3);
	BrirolinCheckMyGridViewAdapter myAdapter = new BrirolinCheckMyGridViewAdapter(gridlist,getActivity());
	gridView.setAdapter(myAdapter);
	gridViewlist.add(gridView);
	
	gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
				int i = position+9;
				Intent intent = new Intent(getActivity(), BrirolinProductWebView.class);
				try {
					intent.putExtra("product", jsonArray_product.get(i).toString());
					intent.putExtra("productflag", "home");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				startActivity(intent);
				getActivity().finish();
			
		}
	});
}

/**
 * Third page with every item from 18 on; tile position 0 opens product 18, the nineteenth.
 */
private void addThree() {
	if(getActivity() == null ){
		return ;
	}
	List<Map<String, String>> gridlist = new ArrayList<Map<String, String>>();
	for (int j = 18; j < list_productsList.size(); j++) {
		gridlist.add(list_productsList.get(j));
	}
	GridView gridView = new GridView(getActivity());
	gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
	gridView.setPadding(5, 0, 5, 0);
	gridView.setNumColumns(3);
	BrirolinCheckMyGridViewAdapter myAdapter = new BrirolinCheckMyGridViewAdapter(gridlist,getActivity());
	gridView.setAdapter(myAdapter);
	gridViewlist.add(gridView);
	
	gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
				int i = position+18;
				Intent intent = new Intent(getActivity(), BrirolinProductWebView.class);
				try {
					intent.putExtra("product", jsonArray_product.get(i).toString());
					intent.putExtra("productflag", "home");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				startActivity(intent);
				getActivity().finish();
			
		}
	});
}

/**
 * 显示技术栏目
 */
protected void showTechnologyColumn(JSONArray jsonArray_technologyList) {
	// Kept for onClick, which sends element N-1 when column button N is pressed.
	jsonArray_technology = jsonArray_technologyList;
	list_technologyList = new ArrayList<Map<String, String>>();
	if(jsonArray_technologyList == null || jsonArray_technologyList.length() <= 0){
		return ;
	}
	// Each element's toString is parsed into a key map; the button label comes from its columnname
	// key.
	for (int i = 0; i < jsonArray_technologyList.length(); i++) {
		try {
			Object object = jsonArray_technologyList.get(i);
			Map<String, String> parMap = JSONUtils
					.parseKeyAndValueToMap(object.toString());
			list_technologyList.add(parMap);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	// At most eight buttons are filled, and only buttons below the count get text and a listener.
	// A count above 8 fills all eight, as 8 does.
	switch (Math.min(jsonArray_technologyList.length(), 8)) {
	case 1:
		btn1.setVisibility(View.VISIBLE);
		btn1.setOnClickListener(this);
		btn1.setText(list_technologyList.get(0).get("columnname"));
		break;
	case 2:
		btn1.setVisibility(View.VISIBLE);
		btn2.setVisibility(View.VISIBLE);
		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
		btn1.setText(list_technologyList.get(0).get("columnname"));	
		btn2.setText(list_technologyList.get(1).get("columnname"));
		break;
	case 3:
		btn1.setVisibility(View.VISIBLE);
		btn2.setVisibility(View.VISIBLE);
		btn3.setVisibility(View.VISIBLE);
		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
		btn3.setOnClickListener(this);
		btn1.setText(list_technologyList.get(0).get("columnname"));
		btn2.setText(list_technologyList.get(1).get("columnname"));
		btn3.setText(list_technologyList.get(2).get("columnname"));	
		break;
	case 4:
		btn1.setVisibility(View.VISIBLE);
		btn2.setVisibility(View.VISIBLE);
		btn3.setVisibility(View.VISIBLE);
		btn4.setVisibility(View.VISIBLE);
		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
		btn3.setOnClickListener(this);
		btn4.setOnClickListener(this);
		btn1.setText(list_technologyList.get(0).get("columnname"));
		btn2.setText(list_technologyList.get(1).get("columnname"));
		btn3.setText(list_technologyList.get(2).get("columnname"));
		btn4.setText(list_technologyList.get(3).get("columnname"));
		break;
	case 5:
		btn1.setVisibility(View.VISIBLE);
		btn2.setVisibility(View.VISIBLE);
		btn3.setVisibility(View.VISIBLE);
		btn4.setVisibility(View.VISIBLE);
		btn5.setVisibility(View.VISIBLE);
		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
		btn3.setOnClickListener(this);
		btn4.setOnClickListener(this);
		btn5.setOnClickListener(this);
		btn1.setText(list_technologyList.get(0).get("columnname"));
		btn2.setText(list_technologyList.get(1).get("columnname"));
		btn3.setText(list_technologyList.get(2).get("columnname"));
		btn4.setText(list_technologyList.get(3).get("columnname"));
		btn5.setText(list_technologyList.get(4).get("columnname"));
		break;
	case 6:
		btn1.setVisibility(View.VISIBLE);
		btn2.setVisibility(View.VISIBLE);
		btn3.setVisibility(View.VISIBLE);
		btn4.setVisibility(View.VISIBLE);
		btn5.setVisibility(View.VISIBLE);
		btn6.setVisibility(View.VISIBLE);
		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
		btn3.setOnClickListener(this);
		btn4.setOnClickListener(this);
		btn5.setOnClickListener(this);
		btn6.setOnClickListener(this);
		btn1.setText(list_technologyList.get(0).get("columnname"));
		btn2.setText(list_technologyList.get(1).get("columnname"));
		btn3.setText(list_technologyList.get(2).get("columnname"));
		btn4.setText(list_technologyList.get(3).get("columnname"));
		btn5.setText(list_technologyList.get(4).get("columnname"));	
		btn6.setText(list_technologyList.get(5).get("columnname"));
		break;
	case 7:
		btn1.setVisibility(View.VISIBLE);
		btn2.setVisibility(View.VISIBLE);
		btn3.setVisibility(View.VISIBLE);
		btn4.setVisibility(View.VISIBLE);
		btn5.setVisibility(View.VISIBLE);
		btn6.setVisibility(View.VISIBLE);
		btn7.setVisibility(View.VISIBLE);
		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
		btn3.setOnClickListener(this);
		btn4.setOnClickListener(this);
		btn5.setOnClickListener(this);
		btn6.setOnClickListener(this);
		btn7.setOnClickListener(this);
		btn1.setText(list_technologyList.get(0).get("columnname"));
		btn2.setText(list_technologyList.get(1).get("columnname"));
		btn3.setText(list_technologyList.get(2).get("columnname"));
		btn4.setText(list_technologyList.get(3).get("columnname"));
		btn5.setText(list_technologyList.get(4).get("columnname"));	
		btn6.setText(list_technologyList.get(5).get("columnname"));
		btn7.setText(list_technologyList.get(6).get("columnname"));
		break;
	case 8:
		btn1.setVisibility(View.VISIBLE);
		btn2.setVisibility(View.VISIBLE);
		btn3.setVisibility(View.VISIBLE);
		btn4.setVisibility(View.VISIBLE);
		btn5.setVisibility(View.VISIBLE);
		btn6.setVisibility(View.VISIBLE);
		btn7.setVisibility(View.VISIBLE);
		btn8.setVisibility(View.VISIBLE);
		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
		btn3.setOnClickListener(this);
		btn4.setOnClickListener(this);
		btn5.setOnClickListener(this);
		btn6.setOnClickListener(this);
		btn7.setOnClickListener(this);
		btn8.setOnClickListener(this);
		btn1.setText(list_technologyList.get(0).get("columnname"));
		btn2.setText(list_technologyList.get(1).get("columnname"));
		btn3.setText(list_technologyList.get(2).get("columnname"));
		btn4.setText(list_technologyList.get(3).get("columnname"));
		btn5.setText(list_technologyList.get(4).get("columnname"));	
		btn6.setText(list_technologyList.get(5).get("columnname"));
		btn7.setText(list_technologyList.get(6).get("columnname"));
		btn8.setText(list_technologyList.get(7).get("columnname"));
		break;

	default:
		break;
	}
	
}

/**
 * 显示最新一期新杂志
 */
protected void showNewMagazine(JSONArray jsonArray_newMagazineList) {
	// Only the first element is read; the list is reset first and left empty when the array is
	// null or empty.
	list_newMagazineList = new ArrayList<Map<String, String>>();
	if(jsonArray_newMagazineList == null || jsonArray_newMagazineList.length() <= 0){
		return ;
	}
	/*************************最新一期杂志***************************************/
	try {
		Object object = jsonArray_newMagazineList.get(0);
		String str = object.toString();
		Map<String, String> parMap = JSONUtils
				.parseKeyAndValueToMap(str);
		list_newMagazineList.add(parMap);
		
		// The cover loads asynchronously with the magazine options; the placeholder shows until it
		// arrives or fails.
		imageLoader.displayImage(list_newMagazineList.get(0).get("pictureurl"),
				magazinePicture, options_magazine);
		title.setText(list_newMagazineList.get(0).get("title"));
		qc.setText("期次："+list_newMagazineList.get(0).get("qc"));
		
		// Long content is cut to 88 characters plus an ellipsis, so 100 characters become 91.
		if(list_newMagazineList.get(0).get("content").length()>88){
			content.setText(list_newMagazineList.get(0).get("content").substring(0, 88) + "...");
		}else{
			content.setText(list_newMagazineList.get(0).get("content"));
		}
		
		
		// The block becomes clickable only now, once there is a magazine to open.
		homefrag_magazineDetail.setOnClickListener(this);
		
		
		//图片
		int num = new Integer(list_newMagazineList.get(0).get("picturenum"));  //对应的图片的个数
		// The array size comes from picturenum; with "3" it holds pictureurl1 to pictureurl3, and
		// a key absent from the map leaves null in that slot.
		picture_urls = new String[num];
		for(int i = 0 ; i < num ; i ++){
			picture_urls[i] =  list_newMagazineList.get(0).get("pictureurl"+(i+1));
		}
		// For 1–5 pictures, slot ivN becomes visible and clickable only if pictureurlN is present.
		// A count of 0 hides all five slots. A count above 5 fills the five slots as 5 does.
		switch (Math.min(num, 5)) {
		// Slots not named in a case are left untouched by this switch.
		case 0:
			iv1.setVisibility(View.GONE);
			iv2.setVisibility(View.GONE);
			iv3.setVisibility(View.GONE);
			iv4.setVisibility(View.GONE);
			iv5.setVisibility(View.GONE);
			break;
			
		case 1:
			if(list_newMagazineList.get(0).get("pictureurl1") != null){
				iv1.setVisibility(View.VISIBLE);
				imageLoader.displayImage(list_newMagazineList.get(0).get("pictureurl1"), iv1, options_five_pic);
				iv1.setOnClickListener(this);
			}
			break;
		
		case 2:
			if(list_newMagazineList.get(0).get("pictureurl1") != null){
				iv1.setVisibility(View.VISIBLE);
				imageLoader.displayImage(list_newMagazineList.get(0).get("pictureurl1"), iv1, options_five_pic);
				iv1.setOnClickListener(this);
			}
			if(list_newMagazineList.get(0).get("pictureurl2") != null){
				iv2.setVisibility(View.VISIBLE);
				imageLoader.displayImage(list_newMagazineList.get(0).get("pictureurl2"), iv2, options_five_pic);
				iv2.setOnClickListener(this);
			}
			break;
		
		case 3:
			if(list_newMagazineList.get(0).get("pictureurl1") != null){
				iv1.setVisibility(View.VISIBLE);
				imageLoader.displayImage(list_newMagazineList.get(0).get("pictureurl1"), iv1, options_five_pic);
				iv1.setOnClickListener(this);
			}
			if(list_newMagazineList.get(0).get("pictureurl2") != null){
				iv2.setVisibility(View.VISIBLE);
				imageLoader.displayImage(list_newMagazineList.get(0).get("pictureurl2"), iv2, options_five_pic);
				iv2.setOnClickListener(this);
			}if(list_newMagazineList.get(0).get("pictureurl3") != null){
				iv3.setVisibility(View.VISIBLE);
				imageLoader.displayImage(list_newMagazineList.get(0).get("pictureurl3"), iv3, options_five_pic);
				iv3.setOnClickListener(this);
			}
			break;
			
		case 4:
			if(list_newMagazineList.get(0).get("pictureurl1") != null){
				iv1.setVisibility(View.VISIBLE);
				imageLoader.displayImage(list_newMagazineList.get(0).get("pictureurl1"), iv1, options_five_pic);
				iv1.setOnClickListener(this);
			}
			if(list_newMagazineList.get(0).get("pictureurl2") != null){
				iv2.setVisibility(View.VISIBLE);
				imageLoader.displayImage(list_newMagazineList.get(0).get("pictureurl2"), iv2, options_five_pic);
				iv2.setOnClickListener(this);
			}if(list_newMagazineList.get(0).get("pictureurl3") != null){
				iv3.setVisibility(View.VISIBLE);
				imageLoader.displayImage(list_newMagazineList.get(0).get("pictureurl3"), iv3, options_five_pic);
				iv3.setOnClickListener(this);
			}if(list_newMagazineList.get(0).get("pictureurl4") != null){
				iv4.setVisibility(View.VISIBLE);
				imageLoader.displayImage(list_newMagazineList.get(0).get("pictureurl4"), iv4, options_five_pic);
				iv4.setOnClickListener(this);
			}
			break;
			
		case 5:
			if(list_newMagazineList.get(0).get("pictureurl1") != null){
				iv1.setVisibility(View.VISIBLE);
				imageLoader.displayImage(list_newMagazineList.get(0).get("pictureurl1"), iv1, options_five_pic);
				iv1.setOnClickListener(this);
			}
			if(list_newMagazineList.get(0).get("pictureurl2") != null){
				iv2.setVisibility(View.VISIBLE);
				imageLoader.displayImage(list_newMagazineList.get(0).get("pictureurl2"), iv2, options_five_pic);
				iv2.setOnClickListener(this);
			}if(list_newMagazineList.get(0).get("pictureurl3") != null){
				iv3.setVisibility(View.VISIBLE);
				imageLoader.displayImage(list_newMagazineList.get(0).get("pictureurl3"), iv3, options_five_pic);
				iv3.setOnClickListener(this);
			}if(list_newMagazineList.get(0).get("pictureurl4") != null){
				iv4.setVisibility(View.VISIBLE);
				imageLoader.displayImage(list_newMagazineList.get(0).get("pictureurl4"), iv4, options_five_pic);
				iv4.setOnClickListener(this);
			}
			if(list_newMagazineList.get(0).get("pictureurl5") != null){
				iv5.setVisibility(View.VISIBLE);
				imageLoader.displayImage(list_newMagazineList.get(0).get("pictureurl5"), iv5, options_five_pic);
				iv5.setOnClickListener(this);
			}
			break;

		default:
			break;
		}
		
	} catch (JSONException e) {
		e.printStackTrace();
	}
	
}

/**
 * 显示轮播图
 */
protected void showCyclePicture(JSONArray jsonArray_pictureList) {
	// The four lists are reset before the early return, so an empty array clears earlier carousel
	// data without restarting the carousel.
	list_pictureList = new ArrayList<Map<String, String>>();
	mImageUrl = new ArrayList<String>();
	mImageName = new ArrayList<String>();  
	mImageTargetUrl = new ArrayList<String>();   
	if(jsonArray_pictureList == null || jsonArray_pictureList.length() <= 0){
		return ;
	}
	
	/*************轮播图*********************/
	for (int i = 0; i < jsonArray_pictureList.length(); i++) {
		Object object = null;
		try{
			object = jsonArray_pictureList.get(i);
			magazineWebView = object;
		}catch (JSONException e) {
			e.printStackTrace();
		}
		Map<String, String> parMap = JSONUtils
				.parseKeyAndValueToMap(object.toString());
		// URL, title and articleinfo are appended in step with list_pictureList, keeping one index
		// per carousel picture.
		mImageUrl.add(parMap.get("pictureurl"));  
		mImageName.add(parMap.get("title"));
		mImageTargetUrl.add(parMap.get("articleinfo"));
		list_pictureList.add(parMap);
	}
	  
	//开始循环轮播
	mAdView.startImageCycle();    
	//设置显示图片的集合URL，内容文本，图片点击监听器  
	mAdView.setImageResources(mImageUrl, mImageName, mAdCycleViewListener);  
	
	// The carousel is registered through the menu's addIgnoredView, as the product pager is in
	// showProducts.
	resideMenu.addIgnoredView(mAdView);
}
	
	//产品分页指示点切换
	private final class AdPageChangeListener implements ViewPager.OnPageChangeListener {  
		  
		/**
		 * Left empty because only page selection changes the dots; the interface still requires
		 * this callback.
		 */
		@Override    
		public void onPageScrollStateChanged(int arg0) {  
			  
		}    
		  
		@Override    
		public void onPageScrolled(int arg0, float arg1, int arg2) {  
			  
		}    
		  
		@Override    
		public void onPageSelected(int position) {  
			  
			// Position 0 presses the first dot and unpresses the other two; positions above 2
			// cannot occur, since at most three pages exist.
			if (position == 0) {
				page1.setBackgroundResource(R.drawable.homefrag_page_one_press);
				page2.setBackgroundResource(R.drawable.homefrag_page_two_unpress);
				page3.setBackgroundResource(R.drawable.homefrag_page_three_unpress);
			} else if (1 == position) {
				page1.setBackgroundResource(R.drawable.homefrag_page_one_unpress);
				page2.setBackgroundResource(R.drawable.homefrag_page_two_press);
				page3.setBackgroundResource(R.drawable.homefrag_page_three_unpress);
			}  else if (2 == position) {
				page1.setBackgroundResource(R.drawable.homefrag_page_one_unpress);
				page2.setBackgroundResource(R.drawable.homefrag_page_two_unpress);
				page3.setBackgroundResource(R.drawable.homefrag_page_three_press);
			}
		}    
	}
}
