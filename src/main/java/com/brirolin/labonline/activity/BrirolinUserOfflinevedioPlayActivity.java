/*
 * Plays one offline video in a window without a title bar, taking its path and article id from the
 * launching intent. If the file is not found, it shows a toast, deletes the article's database row
 * and closes. The offline list then drops that item when it reloads.
 */
package com.brirolin.labonline.activity;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Window;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.brirolin.labonline.R;
import com.brirolin.labonline.common.utils.FileUtils;
import com.brirolin.labonline.dao.ArticleDaoImp;

public class BrirolinUserOfflinevedioPlayActivity extends Activity{
	private VideoView vv_play;
	private ArticleDaoImp adi;
	private SQLiteDatabase sqlDB;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, since window features cannot be requested after content
		// is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.brirolin_activity_mine_offlinevedio_play);
		initView();
	}
	public void initView(){
		vv_play = (VideoView)findViewById(R.id.brirolin_activity_mine_offlinevedio_play_vv);
		String path = getIntent().getStringExtra("video_path");
		String articleid =  getIntent().getStringExtra("articleid");
		adi = new ArticleDaoImp(BrirolinUserOfflinevedioPlayActivity.this, sqlDB);
		if (FileUtils.checkFilePathExists(path)){
			vv_play.setVideoPath(path);
			// The media controller is attached before start, so playback controls are available
			// while the video runs.
			vv_play.setMediaController(new MediaController(BrirolinUserOfflinevedioPlayActivity.this));
			vv_play.start();
		}else {
			Toast .makeText(BrirolinUserOfflinevedioPlayActivity.this, "视频文件已经损毁", Toast.LENGTH_SHORT).show();
			// Deletes the row by the id passed in the intent; the file is not touched because the
			// check above found it missing.
			adi.delete(articleid);
			finish();
			overridePendingTransition(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
		}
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
}
