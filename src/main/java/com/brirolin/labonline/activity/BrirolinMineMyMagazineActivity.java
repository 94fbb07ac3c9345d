/*
 * Lists the articles saved on the device, read with ArticleDaoImp.findAll(0) into an adapter, and
 * shows an inflated empty view when there are none. show_choices and showDocument both take a list
 * position. The first asks for confirmation, then deletes the database row and its PDF file. The
 * second opens the stored file in the viewer chosen by its extension and passes a JSON summary of
 * the article. After a deletion, showData reloads the list from the database, so the list and the
 * adapter come from the same query.
 */
package com.brirolin.labonline.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brirolin.labonline.R;
import com.brirolin.labonline.adapter.BrirolinMineMyMagazineAdapter;
import com.brirolin.labonline.common.utils.FileUtils;
import com.brirolin.labonline.common.utils.SharpnessAdapter;
import com.brirolin.labonline.common.utils.ViewInformation;
import com.brirolin.labonline.dao.ArticleDaoImp;
import com.brirolin.labonline.entity.BrirolinArticleEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.vudroid.pdfdroid.PdfViewerActivity;

public class BrirolinMineMyMagazineActivity extends Activity implements
		View.OnClickListener {
	private ImageButton ib_back, ib_search;
	private TextView tv_title;
	private ImageView empty_image, grey_line;
	private TextView empty_data;
	private ListView listView;
	private BrirolinArticleEntity entity;
	private BrirolinMineMyMagazineAdapter adapter;
	private ArticleDaoImp dao;
	private List<BrirolinArticleEntity> list;
	private ViewStub mViewStub;
	
	//待删除条目的位置
		private int delete_pos = -1;
		
		private SharpnessAdapter sap;//布局适配
		private List<ViewInformation> listdata = new ArrayList<ViewInformation>();
	/**
	 * Maps a file extension to the activity that opens it; only "pdf" is registered.
	 */
	private static final HashMap<String, Class<? extends Activity>> extensionToActivity;

	static {
		extensionToActivity = new HashMap<String, Class<? extends Activity>>();
		extensionToActivity.put("pdf", PdfViewerActivity.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.brirolin_activity_mine_my_magazine);
		initView();
		showData();
	}

	private void initView() {
		ib_back = (ImageButton) findViewById(R.id.title_btn_back);
		ib_back.setVisibility(View.VISIBLE);
		ib_back.setOnClickListener(this);
		
		ib_search = (ImageButton) findViewById(R.id.imagebutton_search_02);
		ib_search.setVisibility(View.VISIBLE);
		ib_search.setOnClickListener(this);
		
		tv_title = (TextView) findViewById(R.id.textview_title);
		tv_title.setText("我的文章");
		
		grey_line = (ImageView) findViewById(R.id.grey_line);
		grey_line.setVisibility(View.VISIBLE);
		
		listView = (ListView) findViewById(R.id.activity_mine_my_magazine_lv);
		mViewStub = (ViewStub) findViewById(R.id.empty);
		// The stub is inflated here so that empty_data and empty_image can be found by id.
		mViewStub.inflate();
		empty_data = (TextView) findViewById(R.id.empty_data);
		empty_image = (ImageView) findViewById(R.id.empty_image);
		empty_image.setImageResource(R.drawable.brirolin_empty_article);
		
		// 按720x1280设计尺寸适配标题栏按钮
        sap = new SharpnessAdapter(this, 720, 1280);
        listdata.add(new ViewInformation(ib_back,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,15,0,0,0,ViewInformation.R,String.valueOf(15)+"&"+String.valueOf(9),null));
        listdata.add(new ViewInformation(ib_search,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,0,0,0,1,ViewInformation.R,String.valueOf(15)+"&"+String.valueOf(11),null));
        sap.setViewLayout(listdata);
	}

	/**
	 * 显示数据
	 */
	public void showData() {
		// Each call builds a new DAO, list and adapter, so the ListView shows a fresh query
		// result.
		SQLiteDatabase sqlDb = null;
		dao = new ArticleDaoImp(this, sqlDb);
		list = new ArrayList<BrirolinArticleEntity>();
		list = dao.findAll(0);
		adapter = new BrirolinMineMyMagazineAdapter(this, list);
		
		listView.setEmptyView(mViewStub);
		
		listView.setAdapter(adapter);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_back:
			finish();
			overridePendingTransition(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
			break;
			
		case R.id.imagebutton_search_02:
			Intent i = new Intent(this,BrirolinSearchActivity.class);
			startActivity(i);
		break;
		
		default:
			break;
		}
	}
	/**
	 * 删除确认对话框
	 */
	public void show_choices(final int pos) {
		// Kept in a field so the confirm listener reads the position when it is clicked.
		delete_pos = pos;
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.brirolin_dialog_delete);
		ImageView cuohao = (ImageView) window.findViewById(R.id.brirolin_dialog_delete_iv_cuohao);
		cuohao.setOnClickListener(new View.OnClickListener() {
			
			// Tapping the cross only closes the dialog and changes no data.
			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});
		// Confirm deletes the row by article id, then the PDF at its stored path, then shows a
		// toast and reloads the list.
		ImageView duihao = (ImageView) window.findViewById(R.id.brirolin_dialog_delete_iv_duihao);
		duihao.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//删除数据库数据
				dao.delete(list.get(delete_pos).getArticleid());
				//删除文件（pdf）
				FileUtils.deleteByFilePath(list.get(delete_pos).getPdf_path());
				Toast.makeText(BrirolinMineMyMagazineActivity.this, "已删除", Toast.LENGTH_SHORT).show();
				dlg.cancel();
				showData();
				adapter.notifyDataSetChanged();
			}
		});
	}

	public void showDocument(int pos) {
		String articleid = list.get(pos).getArticleid();
		
		String pdfpath = list.get(pos).getPdf_path();

		// The URI built from the stored path supplies both the intent data and the extension used
		// for the lookup.
		Uri uri = Uri.fromFile(new File(pdfpath));
		// 判断文件是否存在  不存在则删除数据库数据 重新加载
		JSONObject object = new JSONObject();
		// Builds the article summary that the viewer receives as "data"; fields this screen does
		// not store are sent as empty strings, and seenum as a JSON number.
		try {
			object.put("magazinename", "");
			object.put("articleid", list.get(pos).getArticleid());
			object.put("title", list.get(pos).getArticle());
			object.put("urlpdf", list.get(pos).getPdfurl());
			object.put("urlhtml", "");
			object.put("urlvideo", "");
			object.put("magazineid", "");
			object.put("source", list.get(pos).getAuthor());
			object.put("seenum", new Integer(list.get(pos).getCount()));
			object.put("type", list.get(pos).getType());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// If the file is gone, the stale database row is deleted and the list reloaded instead of
		// opening anything.
		if (FileUtils.checkFilePathExists(pdfpath)) {
			Intent intent = new Intent(Intent.ACTION_VIEW,uri);

			String uriString = uri.toString();
			// The text after the last dot selects the viewer; for example, ".../a.pdf" gives "pdf"
			// and therefore PdfViewerActivity.
			String extension = uriString.substring(uriString.lastIndexOf('.') + 1);
			intent.setClass(this, extensionToActivity.get(extension));
			intent.putExtra("pdfpath", pdfpath);
			intent.putExtra("articleid", articleid);
			intent.putExtra("data", object.toString());

			startActivity(intent);
		} else {
			Toast.makeText(BrirolinMineMyMagazineActivity.this, "文件不存在", Toast.LENGTH_SHORT).show();
			dao.delete(list.get(pos).getArticleid());
			showData();
			adapter.notifyDataSetChanged();
		}
	}
	/**
	 * Back only finishes this screen with a slide animation; other keys get the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			finish();
			overridePendingTransition(android.R.anim.slide_in_left,
										android.R.anim.slide_out_right);
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
