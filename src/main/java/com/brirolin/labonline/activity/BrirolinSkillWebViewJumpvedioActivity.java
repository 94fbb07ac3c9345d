/*
 * Full-screen video player. onCreate rejects an empty URL with a toast and closes the screen.
 * Otherwise it gives the VideoView a media controller and three listeners, then hands it the URI.
 * Preparing hides the spinner and starts playback. Both completion and an error finish the
 * activity, so the screen lasts for at most one play.
 */
package com.brirolin.labonline.activity;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.brirolin.labonline.R;
import com.brirolin.labonline.common.utils.StringUtils;
import com.brirolin.labonline.common.utils.T;

/**
 * 文章视频全屏播放: plays the String extra "urlvedio". The progress bar shows until the video is
 * prepared; the screen closes when playback ends or fails, or on Back.
 */
public class BrirolinSkillWebViewJumpvedioActivity extends Activity {
	private VideoView vv;
	private ProgressBar pb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.brirolin_activity_skill_webview_jumpvedio);

		String urlvedio = getIntent().getStringExtra("urlvedio");
		// The return is needed because finish() does not end onCreate. Without it, the code would
		// go on to set up the views for a URL that does not exist.
		if (StringUtils.isEmpty(urlvedio)) {
			T.showShort(this, "暂无视频");
			finish();
			return;
		}
		vv = (VideoView) findViewById(R.id.brirolin_activity_skill_webview_jumpvedio_vv);
		pb = (ProgressBar) findViewById(R.id.brirolin_activity_skill_webview_jumpvedio_pb);
		pb.setVisibility(View.VISIBLE);
		vv.setMediaController(new MediaController(this));
		// All listeners are registered before setVideoURI below, which starts preparing the
		// stream.
		vv.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				pb.setVisibility(View.GONE);
				vv.start();
			}
		});
		vv.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				finish();
			}
		});
		vv.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				T.showShort(BrirolinSkillWebViewJumpvedioActivity.this, "视频播放失败");
				finish();
				// Returning true marks the error as handled, so the MediaPlayer does not also call
				// the completion listener and finish() is not called twice.
				return true;
			}
		});
		vv.setVideoURI(Uri.parse(urlvedio));
		vv.requestFocus();
	}
}
