/*
 * Shows a three-level classification picker built from ClassifyDaoImp: a spinner of level-one
 * classes in the title bar, a list of level-two classes and a list of level-three classes.
 * Changing the spinner reloads both lists, and tapping a level-two row reloads the level-three
 * list. Tapping a level-three row saves the names, ids and positions of all three levels to
 * preferences, sets the jump flag to check and opens MainActivity. The back button and the back
 * key instead set the jump flag to home before returning to MainActivity. pos_one and pos_two
 * track the current choices so the final tap can read the matching entries.
 */
package com.brirolin.labonline.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.brirolin.labonline.R;
import com.brirolin.labonline.adapter.BrirolinCheckMainAdapter;
import com.brirolin.labonline.adapter.BrirolinCheckMoreAdapter;
import com.brirolin.labonline.common.utils.PreferencesUtils;
import com.brirolin.labonline.common.utils.SharpnessAdapter;
import com.brirolin.labonline.common.utils.ViewInformation;
import com.brirolin.labonline.dao.ClassifyDaoImp;
import com.brirolin.labonline.entity.BrirolinClassifyEntity;

import java.util.ArrayList;
import java.util.List;

//分类
public class BrirolinTwoDropDownList extends Activity implements View.OnClickListener {

	private TextView textview_title;

	private ClassifyDaoImp dao;
	
	private Spinner spinner;
	
	private ListView lv_main;
	private ListView lv_more;
	private BrirolinCheckMainAdapter mainAdapter;
	private BrirolinCheckMoreAdapter moreAdapter;
	/**
	 * Views and their layout values handed to SharpnessAdapter at the end of initView.
	 */
	private List<ViewInformation> list_shipei = new ArrayList<ViewInformation>();

	//分辨率适配
	private SharpnessAdapter sap;

	private ImageButton title_btn_back;

	private ImageButton imagebutton_search_02;

	private ImageView grey_line;

	private List<BrirolinClassifyEntity> spinnerList;
	/**
	 * Index into spinnerList of the chosen level-one class; set by the spinner callback.
	 */
	private int pos_one = 0;
	/**
	 * Index into findAllLevelTwo of the chosen level-two class; it is reset to 0 whenever the
	 * level-one choice changes, matching the first row being highlighted.
	 */
	private int pos_two;
	
	/**
	 * These lists are replaced, not mutated, on each reload; the level-three tap indexes them with
	 * pos_two and the clicked position, so they must match what the adapters display.
	 */
	private List<BrirolinClassifyEntity> findAllLevelTwo;
	private List<BrirolinClassifyEntity> findAllLevelThree;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.brirolin_activity_two_drop_menu);
		
		initView();
		
	}

	private void initView() {
		dao = new ClassifyDaoImp(this);
		//返回按钮
		title_btn_back = (ImageButton) this.findViewById(R.id.title_btn_back);
		title_btn_back.setVisibility(View.VISIBLE);
		title_btn_back.setOnClickListener(this);
		//搜索按钮
		imagebutton_search_02 = (ImageButton) this.findViewById(R.id.imagebutton_search_02);
		imagebutton_search_02.setVisibility(View.VISIBLE);
		imagebutton_search_02.setOnClickListener(this);
		
		grey_line = (ImageView) this.findViewById(R.id.grey_line);
		grey_line.setVisibility(View.VISIBLE);
		
		textview_title = (TextView) this.findViewById(R.id.textview_title);
		textview_title.setVisibility(View.GONE);
		spinner = (Spinner) this.findViewById(R.id.textview_title_spinner);
		spinner.setVisibility(View.VISIBLE);
		spinnerList = dao.findAllLevelOne();
		// Level-one names are copied into an array in the same order as spinnerList, so a spinner
		// position is also an index into spinnerList.
		String names[] = new String[spinnerList.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = spinnerList.get(i).getClassifyname();
		}

		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(BrirolinTwoDropDownList.this,
				R.layout.spinner_item, names);
		arrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);

		spinner.setAdapter(arrayAdapter);
		// The flone extra must hold a decimal index into the level-one list, or parseInt throws
		// and the screen fails to open.
		spinner.setSelection(Integer.parseInt(getIntent().getStringExtra("flone")));
		// This callback uses lv_main and lv_more, which are assigned further down. Spinner
		// delivers the selection during a later layout pass rather than inside setSelection, and
		// the callback then replaces the lists loaded from classifyid below.
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
				pos_one = position;
				pos_two = 0;
				findAllLevelTwo = dao.findAllLevelTwo(spinnerList.get(position).getClassifyid());
				// Level three uses the same DAO call with the first level-two id as the parent;
				// with no level-two classes it falls back to an empty list rather than reading
				// index 0.
				findAllLevelThree = findAllLevelTwo.isEmpty() ? new ArrayList<BrirolinClassifyEntity>() : dao.findAllLevelTwo(findAllLevelTwo.get(0).getClassifyid());
				
				mainAdapter = new BrirolinCheckMainAdapter(BrirolinTwoDropDownList.this, findAllLevelTwo);
				mainAdapter.setSelectItem(0);
				lv_main.setAdapter(mainAdapter);
				moreAdapter = new BrirolinCheckMoreAdapter(BrirolinTwoDropDownList.this, findAllLevelThree);
				lv_more.setAdapter(moreAdapter);
				moreAdapter.setSelectItem(0);
				moreAdapter.notifyDataSetChanged();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		//二分类数据
		findAllLevelTwo = dao.findAllLevelTwo(getIntent().getStringExtra("classifyid"));
		//三分类数据
		findAllLevelThree = findAllLevelTwo.isEmpty() ? new ArrayList<BrirolinClassifyEntity>() : dao.findAllLevelTwo(findAllLevelTwo.get(0).getClassifyid());
		
		lv_main = (ListView) this.findViewById(R.id.Search_more_mainlist);
		lv_more = (ListView) this.findViewById(R.id.Search_more_morelist);
		
		mainAdapter = new BrirolinCheckMainAdapter(this, findAllLevelTwo);
		mainAdapter.setSelectItem(0);
		lv_main.setAdapter(mainAdapter);
		
		lv_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				pos_two = position;
				// Children of the tapped level-two class become the new level-three list; pos_two
				// records which parent the later level-three tap belongs to.
				findAllLevelThree = dao.findAllLevelTwo(findAllLevelTwo.get(position).getClassifyid());
				initAdapter(findAllLevelThree);
				mainAdapter.setSelectItem(position);
				mainAdapter.notifyDataSetChanged();
            }
		});
		
		initAdapter(findAllLevelThree);
		
		lv_more.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				moreAdapter.setSelectItem(position);
                // Each value goes into the com.brirolin.labonline.constants preferences file;
                // positions are stored as strings, e.g. pos_one 2 is saved as "2".
                PreferencesUtils.putString(BrirolinTwoDropDownList.this, "com.brirolin.labonline.constants", "constants.jump.memu", "check");
           	 	PreferencesUtils.putString(BrirolinTwoDropDownList.this, "com.brirolin.labonline.constants", "constants.product.fl.one", spinnerList.get(pos_one).getClassifyname());
           	    PreferencesUtils.putString(BrirolinTwoDropDownList.this, "com.brirolin.labonline.constants", "constants.product.fl.one.position", pos_one+"");
           	    PreferencesUtils.putString(BrirolinTwoDropDownList.this, "com.brirolin.labonline.constants", "constants.product.fl.one.id", spinnerList.get(pos_one).getClassifyid());
           	 	PreferencesUtils.putString(BrirolinTwoDropDownList.this, "com.brirolin.labonline.constants", "constants.product.fl.two", findAllLevelTwo.get(pos_two).getClassifyname());
           	 	PreferencesUtils.putString(BrirolinTwoDropDownList.this, "com.brirolin.labonline.constants", "constants.product.fl.two.id", findAllLevelTwo.get(pos_two).getClassifyid());
           	 	PreferencesUtils.putString(BrirolinTwoDropDownList.this, "com.brirolin.labonline.constants", "constants.product.fl.two.position", pos_two+"");
           	 	PreferencesUtils.putString(BrirolinTwoDropDownList.this, "com.brirolin.labonline.constants", "constants.product.fl.three", findAllLevelThree.get(position).getClassifyname());
           	 	PreferencesUtils.putString(BrirolinTwoDropDownList.this, "com.brirolin.labonline.constants", "constants.product.fl.three.position",position+"");
           	 	PreferencesUtils.putString(BrirolinTwoDropDownList.this, "com.brirolin.labonline.constants", "constants.product.fl.three.id",findAllLevelThree.get(position).getClassifyid());
           	 	// Opens MainActivity with the td extra set, then finishes this screen so it leaves
           	 	// the back stack.
           	 	Intent intent = new Intent(BrirolinTwoDropDownList.this, MainActivity.class);
           	 	intent.putExtra("td", "td");
           	 	startActivity(intent);
           	 	finish();
			}
        });
		//分辨率适配
		sap = new SharpnessAdapter(this,720,1280);
		list_shipei.add(new ViewInformation(title_btn_back, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 15, 0, 0, 0, ViewInformation.R, 15 + "&" + 9,null));
		list_shipei.add(new ViewInformation(imagebutton_search_02, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0, 0, 1, ViewInformation.R, 15 + "&" + 11,null));
		
		sap.setViewLayout(list_shipei);
		
	}

	/**
	 * Builds a new adapter for each level-three list rather than updating the old one, so
	 * moreAdapter always refers to the list last shown.
	 */
	private void initAdapter(List<BrirolinClassifyEntity> findAllLevelThree) {
		moreAdapter = new BrirolinCheckMoreAdapter(BrirolinTwoDropDownList.this, findAllLevelThree);
		lv_more.setAdapter(moreAdapter);
		moreAdapter.setSelectItem(0);
		moreAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_back:
			//返回按钮标志
			PreferencesUtils.putString(BrirolinTwoDropDownList.this, "com.brirolin.labonline.constants", "constants.jump.memu", "home");
			startActivity(new Intent(this, MainActivity.class));
			finish();
			overridePendingTransition(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
			break;
		case R.id.imagebutton_search_02:
			//搜索
			startActivity(new Intent(this, BrirolinSearchActivity.class));
			break;
		default:
			break;
		}
	}
	/**
	 * 按键监听
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key does the same as the title back button.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			//返回按钮标志
			PreferencesUtils.putString(BrirolinTwoDropDownList.this, "com.brirolin.labonline.constants", "constants.jump.memu", "home");
			startActivity(new Intent(this, MainActivity.class));
			finish();
			overridePendingTransition(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
