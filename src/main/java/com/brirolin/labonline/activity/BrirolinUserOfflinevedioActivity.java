/*
 * Shows the videos kept for offline viewing and lets the user play or remove them. initView fills
 * the list from ArticleDaoImp.findAll(1) and lays out the title bar. playvedio sends the chosen
 * item's path and article id to the player screen. showchoices opens a confirm dialog, and the
 * picked position waits in position_delete until the tick is pressed. onRestart rereads the
 * database, so rows removed while another screen was on top disappear on return.
 */
package com.brirolin.labonline.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brirolin.labonline.R;
import com.brirolin.labonline.adapter.BrirolinUserOfflinevedioAdapter;
import com.brirolin.labonline.common.utils.FileUtils;
import com.brirolin.labonline.common.utils.SharpnessAdapter;
import com.brirolin.labonline.common.utils.ViewInformation;
import com.brirolin.labonline.dao.ArticleDaoImp;
import com.brirolin.labonline.entity.BrirolinArticleEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists downloaded videos read from the local database with findAll(1). Deleting one removes its
 * file, its database row and its list entry.
 */
public class BrirolinUserOfflinevedioActivity extends Activity implements View.OnClickListener{
	//定义界面组件变量
	private TextView tv_title;
	private ImageButton ib_back;
	private ImageButton ib_search;
	private ListView lv_vedio;
	private ImageView iv_duihao;
	private ImageView iv_cuohao;
	private BrirolinUserOfflinevedioAdapter adapter;
	private List<ViewInformation> list_shipei=new ArrayList<ViewInformation>();
	private SharpnessAdapter sap;
	/**
	 * Built once in initView and reused by the delete dialog and by onRestart.
	 */
	private ArticleDaoImp adi;
	private SQLiteDatabase sqlDB;
	/**
	 * Indexed by the positions passed to showchoices and playvedio; replaced whole on each reload.
	 */
	private List<BrirolinArticleEntity> vediolist;
	/**
	 * Written by showchoices and read later by the confirm listener.
	 */
	private int position_delete;
	private ViewStub mViewStub;
	private TextView empty_data;
	private ImageView empty_image;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.brirolin_activity_mine_offlinevedio);
		initView();
	}
	public void initView(){
		//头部标题组件实例
		tv_title = (TextView)findViewById(R.id.textview_title);	
		tv_title.setText("离线视频");
		ib_back = (ImageButton)findViewById(R.id.title_btn_back);
		ib_back.setVisibility(View.VISIBLE);		
		ib_back.setOnClickListener(this);
		ib_search = (ImageButton)findViewById(R.id.imagebutton_search_02);
		ib_search.setVisibility(View.VISIBLE);	
		ib_search.setOnClickListener(this);
		mViewStub = (ViewStub)findViewById(R.id.empty);
        mViewStub.inflate();
        empty_data=(TextView)findViewById(R.id.empty_data);
        empty_data.setText("暂无数据");
        empty_image=(ImageView)findViewById(R.id.empty_image);
        empty_image.setImageResource(R.drawable.brirolin_empty_video);
		lv_vedio = (ListView)findViewById(R.id.brirolin_activity_mine_offlinevedio_lv);
		adi = new ArticleDaoImp(BrirolinUserOfflinevedioActivity.this, sqlDB);
		// The list is read here, and again in onRestart when the screen is shown again.
		vediolist = adi.findAll(1);
		// The adapter wraps this list; after a removal a new adapter is built over the same list.
		adapter = new BrirolinUserOfflinevedioAdapter(BrirolinUserOfflinevedioActivity.this, vediolist);
		//适配视图组件
		lv_vedio.setEmptyView(mViewStub);
		lv_vedio.setAdapter(adapter);
		sap=new SharpnessAdapter(BrirolinUserOfflinevedioActivity.this, 720.0, 1280.0);
    	// -2.0 in the width and height slots equals ViewGroup.LayoutParams.WRAP_CONTENT, the
    	// constant the comment screen passes.
    	list_shipei.add(new ViewInformation(ib_back, -2.0, -2.0, 15, 0, 0, 0, ViewInformation.R, String.valueOf(15)+"&"+String.valueOf(9), null));
    	list_shipei.add(new ViewInformation(ib_search, -2.0, -2.0, 0, 0, 0, 1.0, ViewInformation.R, String.valueOf(15)+"&"+String.valueOf(11), null));
    	sap.setViewLayout(list_shipei);
	}
	//显示删除对话框
	public void showchoices(int pos){
		// Kept in a field because the confirm listener runs later and reads the position from
		// there.
		position_delete = pos;
		final AlertDialog ad = new AlertDialog.Builder(BrirolinUserOfflinevedioActivity.this).create();
		// show() comes first so that the delete layout set on the window afterwards replaces the
		// dialog's default content.
		ad.show();
		Window window = ad.getWindow();
		window.setContentView(R.layout.brirolin_dialog_delete);
		//关闭对话框
		iv_cuohao = (ImageView)window.findViewById(R.id.brirolin_dialog_delete_iv_cuohao);
		// The cross only closes the dialog; nothing is deleted.
		iv_cuohao.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {	
				ad.cancel();
			}
		});
		iv_duihao = (ImageView)window.findViewById(R.id.brirolin_dialog_delete_iv_duihao);
		iv_duihao.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Order matters: the path and article id are read before remove shifts later items
				// down one index; for example, removing position 2 of 5 moves the old position 3
				// to 2.
				FileUtils.deleteByFilePath(vediolist.get(position_delete).getVedio_path());
				adi.delete(vediolist.get(position_delete).getArticleid());
				vediolist.remove(position_delete);
				// Resetting the adapter makes the removed row vanish at once, and the toast
				// follows.
				adapter = new BrirolinUserOfflinevedioAdapter(BrirolinUserOfflinevedioActivity.this, vediolist);
				lv_vedio.setAdapter(adapter);
				Toast.makeText(BrirolinUserOfflinevedioActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
				ad.cancel();
			}
		});
	}
	//播放视频
	public void playvedio(int pos){
		// The player reads video_path and articleid under these same keys.
		Intent it = new Intent(BrirolinUserOfflinevedioActivity.this,BrirolinUserOfflinevedioPlayActivity.class);
		it.putExtra("video_path", vediolist.get(pos).getVedio_path());	
		it.putExtra("articleid", vediolist.get(pos).getArticleid());	
		startActivity(it);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// Finishes with the slide-out-right animation.
		case R.id.title_btn_back:
			finish();
			overridePendingTransition(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);		
			break;
		// Opens search; onRestart reloads the list when the user comes back.
		case R.id.imagebutton_search_02:
			Intent it = new Intent(BrirolinUserOfflinevedioActivity.this,BrirolinSearchActivity.class);
			startActivity(it);
			break;
		default:
			break;
		}
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		vediolist = adi.findAll(1);
		adapter = new BrirolinUserOfflinevedioAdapter(BrirolinUserOfflinevedioActivity.this, vediolist);
		lv_vedio.setAdapter(adapter);
	}

	/**
	 * These lifecycle overrides only call through to the superclass.
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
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
	 * The back key finishes with the slide animation and still passes the event to the superclass.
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
	
	
}
