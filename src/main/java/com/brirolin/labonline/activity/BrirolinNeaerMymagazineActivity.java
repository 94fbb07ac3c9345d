/*
 * Shows one article, passed as a JSON string in the intent extra "data", in a WebView, and wraps
 * it with reader actions: count a read, collect, comment, share, download the article's video and
 * search. The WebView loads the page on every start, and a chrome client picked by API level
 * handles full-screen video. On API 19 and up the video is embedded in fl_videoview; below that it
 * is handed to a separate activity. A video download runs in an AsyncTask that writes a file and
 * then stores a database row through addvediosql. Share results arrive through UIHandler messages
 * to handleMessage, and the back key first walks the WebView's history.
 */
package com.brirolin.labonline.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.utils.UIHandler;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brirolin.labonline.R;
import com.brirolin.labonline.common.constants.BuildConfig;
import com.brirolin.labonline.common.constants.CommonApplication;
import com.brirolin.labonline.common.utils.CustomProgressDialog;
import com.brirolin.labonline.common.utils.JSONUtils;
import com.brirolin.labonline.common.utils.JsonValidator;
import com.brirolin.labonline.common.utils.PreferencesUtils;
import com.brirolin.labonline.common.utils.ShareUtils;
import com.brirolin.labonline.common.utils.SharpnessAdapter;
import com.brirolin.labonline.common.utils.StringUtils;
import com.brirolin.labonline.common.utils.UUIDFactory;
import com.brirolin.labonline.common.utils.ViewInformation;
import com.brirolin.labonline.dao.ArticleDaoImp;
import com.brirolin.labonline.entity.BrirolinArticleEntity;
import com.brirolin.labonline.entity.UserInfoEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的杂志activity
 */
public class BrirolinNeaerMymagazineActivity extends Activity implements
		View.OnClickListener, PlatformActionListener, Handler.Callback {
	private WebView wv_mymagazine;

	/**
	 * Message codes posted through UIHandler by the share callbacks and switched on in
	 * handleMessage.
	 */
	private static final int SHARE_SUCCESS = 1;
	private static final int SHARE_CANCEL = 2;
	private static final int SHARE_ERROR = 3;
	/**
	 * Views to scale, collected in initView and applied once by sap.setViewLayout.
	 */
	private List<ViewInformation> list_shipei = new ArrayList<ViewInformation>();
	private SharpnessAdapter sap;
	/**
	 * SDK level set by getAndroidSDKVersion; it stays 0 if parsing fails, which selects the
	 * low-version chrome client.
	 */
	private int version = 0;
	private ImageView iv_back, iv_collection, iv_comment, iv_download,
			iv_shared, iv_search;
	private TextView tv_title;
	private ProgressBar pb;
	private FrameLayout fl_videoview;
	private LinearLayout ll_title;
	private LinearLayout wv_father;
	/**
	 * 视频的url，用于初始化
	 */
	private String urlvedio;
	/**
	 * True only while WebquanpingHigh shows a custom video view; onKeyDown ignores back while it
	 * is set.
	 */
	private boolean isFullScreen = false;
	private String articleid;
	/**
	 * Article fields parsed from the "data" extra; other methods read keys such as title, urlhtml,
	 * urlvideo, articleid, source and seenum from it.
	 */
	Map<String, String> map_articleinfo;
	private String urlhtml;
	private CustomProgressDialog progressDialog; // 自定义下载框

	private SQLiteDatabase sqlDB;

	/**
	 * Written by the download task: total holds the reported content length and count the bytes
	 * copied so far.
	 */
	private int total;
	private int count;
	/**
	 * Path of the last downloaded video file; onPostExecute tests it and addvediosql stores it.
	 */
	private String vediosavepath;
	private UserInfoEntity uie;
	private NotificationManager manager;
	private Notification note;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.brirolin_activity_mine_mymagazine);
		initView();
	}

	/**
	 * 初始化View，包括获取View，为view添加事件
	 */
	public void initView() {
		// The bar runs 0..100 so that the WebView's progress percentage can be passed to it
		// directly.
		pb = (ProgressBar) findViewById(R.id.brirolin_activity_mine_mymagazine_pb);
		pb.setMax(100);
		wv_mymagazine = (WebView) findViewById(R.id.brirolin_activity_mine_mymagazine_wv);
		ll_title = (LinearLayout) findViewById(R.id.brirolin_activity_mine_mymagazine_title_ll);
		fl_videoview = (FrameLayout) findViewById(R.id.brirolin_activity_mine_mymagazine_flvedio);
		wv_mymagazine.setWebViewClient(new ViewClient());// 添加webview的点击事件
		WebSettings ws = wv_mymagazine.getSettings();// 获取ws对象
		ws.setJavaScriptEnabled(true);// 允许使用js
		ws.setJavaScriptCanOpenWindowsAutomatically(true);// 支持js
		ws.setPluginsEnabled(true);
		ll_title = (LinearLayout) findViewById(R.id.brirolin_activity_mine_mymagazine_title_ll);

		// Must run before the chrome client is chosen below, since the choice depends on version.
		version = getAndroidSDKVersion();// 获取SDK版本号
		// From API 19 up, the video is shown inline in fl_videoview. Older versions hand playback
		// to BrirolinSkillWebViewJumpvedioActivity instead.
		if (version > 18) {
			wv_mymagazine.setWebChromeClient(new WebquanpingHigh());// 全屏播放
		} else {
			wv_mymagazine.setWebChromeClient(new WebquanpingLow());
		}
		Bundle bundle = getIntent().getExtras();
		// Assumes the "data" extra is present; its keys feed the title, the page and video URLs
		// and the later database row.
		map_articleinfo = JSONUtils.parseKeyAndValueToMap(bundle.getString(
				"data").toString()); // 文章信息
		urlhtml = map_articleinfo.get("urlhtml");
		urlvedio = map_articleinfo.get("urlvideo");
		articleid = map_articleinfo.get("articleid");
		iv_collection = (ImageView) findViewById(R.id.brirolin_activity_mine_mymagazine_iv_collection);
		iv_comment = (ImageView) findViewById(R.id.brirolin_activity_mine_mymagazine_iv_comment);
		iv_shared = (ImageView) findViewById(R.id.brirolin_activity_mine_mymagazine_iv_shared);
		iv_download = (ImageView) findViewById(R.id.brirolin_activity_mine_mymagazine_iv_download);
		tv_title = (TextView) findViewById(R.id.textview_title);
		tv_title.setText(map_articleinfo.get("title"));
		iv_back = (ImageView) findViewById(R.id.title_btn_back);
		iv_back.setVisibility(View.VISIBLE);
		iv_back.setOnClickListener(this);
		iv_search = (ImageView) findViewById(R.id.imagebutton_search_02);
		iv_search.setVisibility(View.VISIBLE);
		iv_search.setOnClickListener(this);
		wv_father = (LinearLayout) findViewById(R.id.brirolin_activity_mine_mymagazine_ll_wvfather); // webview的父容器
		/**
		 * 适配
		 */
		sap = new SharpnessAdapter(this, 720, 1280);
		list_shipei
				.add(new ViewInformation(iv_back, -2, -2, 15, 0, 0, 0,
						ViewInformation.R, String.valueOf(15) + "&"
								+ String.valueOf(9), null));
		list_shipei
				.add(new ViewInformation(iv_search, -2, -2, 0, 0, 0, 1,
						ViewInformation.R, String.valueOf(15) + "&"
								+ String.valueOf(11), null));
		sap.setViewLayout(list_shipei);
		// 增加阅读量
		addSeeNum();
	}

	// 获取SDK版本号
	public int getAndroidSDKVersion() {
		try {
			// Build.VERSION.SDK is a string, so it is parsed; on failure the catch leaves version
			// unchanged.
			version = Integer.valueOf(Build.VERSION.SDK);
		} catch (Exception e) {
			// 解析失败时保留原值
		}
		return version;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// After a restart onStart also runs and loads urlhtml again, so the page is reloaded and
		// then reloaded from its URL.
		wv_mymagazine.reload();
	}

	@Override
	protected void onResume() {
		super.onResume();
		wv_mymagazine.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, so returning to this activity always shows the article's first page
		// again.
		wv_mymagazine.loadUrl(urlhtml);
	}

	@Override
	protected void onPause() {
		super.onPause();
		wv_mymagazine.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Detaches the WebView from its parent before destroying it, so the destroyed view is not
		// left in the layout.
		wv_father.removeView(wv_mymagazine);
		wv_mymagazine.destroy();
	}

	// 点击全屏
	public void setFullScreen() {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	// 退出全屏
	public void quitFullScreen() {
		final WindowManager.LayoutParams attrs = getWindow().getAttributes();
		// Clears only the full-screen bit and leaves the other window flags as they are.
		attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setAttributes(attrs);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
	}

	private class WebquanpingLow extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			pb.setProgress(newProgress);
			// Treats 99 as done, so the bar hides even if the last 1% is never reported.
			if (newProgress >= 99) {
				pb.setVisibility(View.GONE);
			}
		}

		CustomViewCallback customViewCallbackLow;

		@Override
		public void onShowCustomView(View view,
				CustomViewCallback customViewCallback) {
			// Keeps the callback so onHideCustomView can tell the WebView the custom view closed.
			this.customViewCallbackLow = customViewCallback;
			BrirolinNeaerMymagazineActivity.this.setFullScreen();
			// The supplied view is not shown here; playback restarts from urlvedio in
			// BrirolinSkillWebViewJumpvedioActivity.
			Intent it_webvedio = new Intent(BrirolinNeaerMymagazineActivity.this,
					BrirolinSkillWebViewJumpvedioActivity.class);
			it_webvedio.putExtra("urlvedio", urlvedio);
			BrirolinNeaerMymagazineActivity.this.startActivity(it_webvedio);
		}

		public void onHideCustomView() {
			if (customViewCallbackLow != null) {
				customViewCallbackLow.onCustomViewHidden();
			}
			BrirolinNeaerMymagazineActivity.this
					.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
			quitFullScreen();
		}
	}

	/* 高版本全屏 */
	private class WebquanpingHigh extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			pb.setProgress(newProgress);
			if (newProgress >= 99) {
				pb.setVisibility(View.GONE);
			}
		}

		CustomViewCallback customViewCallback;

		@Override
		public void onShowCustomView(View view,
				CustomViewCallback customViewCallback) {
			// Set first so a back press during playback is ignored by onKeyDown rather than
			// closing the activity.
			isFullScreen = true;
			this.customViewCallback = customViewCallback;
			wv_mymagazine.setVisibility(View.GONE);
			ll_title.setVisibility(View.GONE);
			// Hides the page and title and shows the video view in their place, then forces
			// landscape for playback.
			fl_videoview.addView(view);
			fl_videoview.setVisibility(View.VISIBLE);
			BrirolinNeaerMymagazineActivity.this
					.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			BrirolinNeaerMymagazineActivity.this.setFullScreen();
		}

		public void onHideCustomView() {
			isFullScreen = false;
			// The callback is null if hide comes before any show, so it is checked before use.
			if (customViewCallback != null) {
				customViewCallback.onCustomViewHidden();
			}
			BrirolinNeaerMymagazineActivity.this
					.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
			BrirolinNeaerMymagazineActivity.this.quitFullScreen();
			wv_mymagazine.setVisibility(View.VISIBLE);
			ll_title.setVisibility(View.VISIBLE);
			fl_videoview.setVisibility(View.GONE);
			// Empties the container so the next onShowCustomView adds its view into an empty
			// frame.
			fl_videoview.removeAllViews();
		}

	}

	/**
	 * 点击webview上的链接返回true
	 * 
	 */
	class ViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) { // 点击事件
			// Loads every link in this same WebView and returns true, so links never leave the app
			// and each one adds to the history that back keys walk.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onFormResubmission(WebView view, Message dontResend,
				Message resend) {
			super.onFormResubmission(view, dontResend, resend);
			// Sends the resend message, so a form re-post goes through without asking the user.
			resend.sendToTarget(); // webview中表单重发的问题
		}
	}

	/**
	 * 增加阅读量
	 */
	public void addSeeNum() {
		// POSTs articleid to the read-count endpoint; the reply's respCode is read but not acted
		// on, and network errors are dropped.
		String url = BuildConfig.BRIROLIN_INTERFACE_ADDSEENUM;
		StringRequest postRequest = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						JsonValidator validator = JsonValidator.getInstance();
						if (validator.validate(response)) {
							JSONObject jsonobject;
							try {
								jsonobject = new JSONObject(response);
								jsonobject.getInt("respCode");
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// 添加参数
				Map<String, String> params = new HashMap<String, String>();
				params.put("articleid", articleid);
				return params;
			}
		};
		CommonApplication.getInstance().addToRequestQueue(postRequest);
	}

	/**
	 * 收藏
	 * 
	 * @param v
	 */
	public void collection_click(View v) {
		uie = UserInfoEntity.getUserInfoEntity(this);
		// An id of "-1" is taken as not logged in; the login screen opens and nothing is posted.
		if (uie.getId().equals("-1")) {// 没有登录
			Intent intent = new Intent(this, LoginTransparentActivity.class);
			startActivity(intent);
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
		} else {// 已经登录
			String url = BuildConfig.BRIROLIN_INTERFACE_NEAERCOLLECTION;
			StringRequest postRequest = new StringRequest(Request.Method.POST, url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							JsonValidator validator = JsonValidator
									.getInstance();
							if (validator.validate(response)) {
								JSONObject jsonobject;
								try {
									jsonobject = new JSONObject(response);
									// Maps respCode to a toast: 1000 shows success, 1001 already
									// collected, 9000 failure; any other code or invalid JSON
									// shows nothing.
									if (jsonobject.getInt("respCode") == 1000) {
										Toast.makeText(BrirolinNeaerMymagazineActivity.this,
												"收藏成功", Toast.LENGTH_SHORT)
												.show();
									} else if (jsonobject.getInt("respCode") == 1001) {
										Toast.makeText(BrirolinNeaerMymagazineActivity.this,
												"该文章已经收藏", Toast.LENGTH_SHORT)
												.show();
									} else if (jsonobject.getInt("respCode") == 9000) {
										Toast.makeText(BrirolinNeaerMymagazineActivity.this,
												"抱歉，收藏失败", Toast.LENGTH_SHORT)
												.show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
						}
					}) {
				@Override
				protected Map<String, String> getParams()
						throws AuthFailureError {
					// 添加参数
					Map<String, String> params = new HashMap<String, String>();
					// Reads the uie field, which this click refreshed just before the request was
					// built.
					params.put("userid", uie.getId());
					params.put("articleid", articleid);
					return params;
				}
			};
			// 添加重试策略
			postRequest.setRetryPolicy(new DefaultRetryPolicy(20 * 1000,
					1, 1.0f));
			CommonApplication.getInstance().addToRequestQueue(postRequest);
		}
	}

	/**
	 * 评论
	 * 
	 * @param v
	 */
	public void comment_click(View v) {
		uie = UserInfoEntity.getUserInfoEntity(this);
		if (uie.getId().equals("-1")) {// 没有登录
			Intent intent = new Intent(this, LoginTransparentActivity.class);
			startActivity(intent);
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
		} else {// 已经登录
			Intent itt = new Intent(BrirolinNeaerMymagazineActivity.this,
					BrirolinSkillMymagazineCommentActivity.class);
			// The comment screen gets only the article id; it must load its own data.
			itt.putExtra("articleid", articleid);
			startActivity(itt);
		}
	}

	/**
	 * 分享
	 * 
	 * @param v
	 */
	public void shared_click(View v) {
		// Shares the article title and its page URL through ShareUtils.
		ShareUtils.share(this, map_articleinfo.get("title"), "", false,
				map_articleinfo.get("urlhtml"), false);
	}

	/**
	 * 下载
	 * 
	 * @param v
	 */
	public void download_click(View v) {
		uie = UserInfoEntity.getUserInfoEntity(this);
		if (uie.getId().equals("-1")) {// 没有登录
			Intent intent = new Intent(this, LoginTransparentActivity.class);
			startActivity(intent);
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
		} else {// 已经登录
			// Three checks in turn: logged in, the article has a video URL, and no local row
			// exists for this articleid.
			if (!StringUtils.isEmpty(urlvedio)) {
				List<BrirolinArticleEntity> list_cae = new ArticleDaoImp(this,
						sqlDB).findById(articleid);
				// Any stored row for the article counts as already downloaded, whether or not its
				// file is still there.
				if (list_cae.size() > 0) {
					Toast.makeText(this, "视频已经下载", Toast.LENGTH_SHORT).show();
				} else {
					downvedio_dialog();// 开始下载视频
				}
			} else {
				Toast.makeText(this, "抱歉，该文章暂无视频下载", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	/**
	 * 下载视频的弹窗
	 */
	private void downvedio_dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				BrirolinNeaerMymagazineActivity.this);
		builder.setTitle("是否下载视频");
		String[] arr = { "下载" };
		builder.setItems(arr, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Index 0 is the only item, "下载"; the negative button passes null, so it just
				// closes the dialog.
				switch (which) {
				case 0:
					String[] vedioarr = { urlvedio };
					new AsyncTask<String, Integer, String>() {
						/**
						 * 后台线程进行回调的方法
						 */
						@Override
						protected String doInBackground(String... params) {
							// 构造随机下载的视频文件的名字
							String filename = UUIDFactory.getUUIDStr() + ".mp4";
							InputStream inputStream = null;
							OutputStream outputStream = null;
							try {
								// 动态创建文件的存放目录
								File hasfile = new File(
										BuildConfig.DOWNLOAD_VIDEO_FILE_PATH);
								if (!hasfile.exists()) {
									hasfile.mkdirs();
								}
								// 下载url开始
								URL durl = new URL(params[0]);
								URLConnection con = durl.openConnection();
								int lengthvedio = con.getContentLength();
								// getContentLength returns -1 when the server sends no length; in
								// that case the saved path is reset to empty first.
								BrirolinNeaerMymagazineActivity.this.total = lengthvedio;
								count = 0;
								if (lengthvedio == -1) // 没有获取到下载的长度
									vediosavepath = "";
								inputStream = con.getInputStream();
								// Copies in 2 KB chunks and reports a percentage after each one,
								// e.g. count 2048 of length 8192 gives (2048/8192f)*100 = 25.
								byte[] bs = new byte[1024 * 2];
								int len;
								outputStream = new FileOutputStream(
										BuildConfig.DOWNLOAD_VIDEO_FILE_PATH
												+ File.separator + filename);
								// 开始读
								while ((len = inputStream.read(bs)) != -1) {
									outputStream.write(bs, 0, len);
									count += len;
									int progress = (int) ((count / (float) lengthvedio) * 100);
									publishProgress(progress);// 进度回调
								}
								// The path is recorded only if the file exists after the copy; an
								// exception skips this and the field keeps its earlier value.
								if ((new File(
										BuildConfig.DOWNLOAD_VIDEO_FILE_PATH
												+ File.separator + filename))
										.exists()) {
									vediosavepath = BuildConfig.DOWNLOAD_VIDEO_FILE_PATH
											+ File.separator + filename;
								}
							} catch (Exception e) {
								e.printStackTrace();
							} finally {
								// Closes both streams whether the copy worked or threw, each only
								// if it was opened.
								try {
									if (outputStream != null)
										outputStream.close();
									if (inputStream != null)
										inputStream.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
							return vediosavepath;
						}

						/**
						 * 可以在这里自定义对话框
						 */
						@Override
						protected void onPreExecute() {
							super.onPreExecute();
							// Reuses an existing dialog, so a dialog still open from an earlier
							// run is shown again, not duplicated.
							if (progressDialog == null) {
								progressDialog = CustomProgressDialog
										.createDialog(BrirolinNeaerMymagazineActivity.this);
							}
							progressDialog.show();
						}

						/**
						 * doBackgroud task对应的UI处理
						 */
						@Override
						protected void onPostExecute(String result) {
							super.onPostExecute(result);
							// A non-empty path means success: the row is stored and the dialog is
							// closed; otherwise the failure toast shows and stopProgressDialog
							// closes it.
							if (!StringUtils.isEmpty(result)) {
								Toast.makeText(
										BrirolinNeaerMymagazineActivity.this,
										"下载完成", Toast.LENGTH_SHORT).show();
								// Must run after the download, because addvediosql reads
								// vediosavepath.
								addvediosql();// 将数据插入DB
								if (progressDialog != null) {
									progressDialog.dismiss();// 下載完成對話框消失
									progressDialog = null;
								}
							} else {
								Toast.makeText(
										BrirolinNeaerMymagazineActivity.this,
										"下载失败", Toast.LENGTH_SHORT).show();
								stopProgressDialog();
							}
						}

						/**
						 * 进度条更新的地方
						 */
						@Override
						protected void onProgressUpdate(Integer... values) {
							// Runs on the UI thread with the value from publishProgress, e.g. 25
							// shows "下载中25%".
							progressDialog.setMessage("下载中" + values[0]
									+ "%");
						}
					}.execute(vedioarr);
				}
			}
		});
		builder.setNegativeButton("取消", null);
		builder.show();
	}

	/**
	 * 视频标题，作者，阅读量等其他信息插入DB当中去
	 */
	public void addvediosql() {
		// Builds the row from map_articleinfo plus vediosavepath; the row with this articleid is
		// what download_click looks for.
		ArticleDaoImp adi = new ArticleDaoImp(BrirolinNeaerMymagazineActivity.this, sqlDB);
		BrirolinArticleEntity cae = new BrirolinArticleEntity();
		cae.setArticleid(articleid);
		// 文章类型
		cae.setKind(1);
		// 作者
		cae.setAuthor(map_articleinfo.get("source"));
		// 标题
		cae.setArticle(map_articleinfo.get("title"));
		// 阅读量
		cae.setCount(map_articleinfo.get("seenum"));
		// 分类
		cae.setType(map_articleinfo.get("type"));
		// 文章阅读数
		cae.setCount(map_articleinfo.get("seenum"));
		// URL地址
		cae.setUrl(map_articleinfo.get("urlhtml"));
		// PDFUrl
		cae.setPdfurl(map_articleinfo.get("urlpdf"));
		// 视频地址
		cae.setVedio_path(vediosavepath);
		// 时间
		cae.setReleasetime(map_articleinfo.get("releasetime"));
		// 文章类型
		cae.setArticletype(map_articleinfo.get("articletype"));
		// The "author" key goes to author_source, while "source" was stored as the author above.
		cae.setAuthor_source(map_articleinfo.get("author"));
		adi.insert(cae);
	}

	/**
	 * 返回监听
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		switch (keyCode) {
		default:
			// Keys other than back go to the default handling, and their result is returned.
			flag = super.onKeyDown(keyCode, event);
			break;
		case KeyEvent.KEYCODE_BACK:
			// Back steps through the WebView's history first; it leaves the activity only from the
			// first page.
			if (wv_mymagazine.canGoBack())
				wv_mymagazine.goBack();
			else {
				if (!this.isFullScreen) {
					// Replaces the page with empty content before leaving the activity.
					wv_mymagazine.loadData("", "text/html; charset = UTF-8", null);
					// The "neaer" extra picks the menu MainActivity should show: "neaer" stores
					// "skill", "home" stores "home"; a missing or other value just finishes.
					if(getIntent().getStringExtra("neaer")!=null){
						if(getIntent().getStringExtra("neaer").equals("neaer")){
							PreferencesUtils.putString(this,
									"com.brirolin.labonline.constants",
									"constants.jump.memu", "skill");
							startActivity(new Intent(this, MainActivity.class));
						}else if(getIntent().getStringExtra("neaer").equals("home")){
							PreferencesUtils.putString(this,
									"com.brirolin.labonline.constants",
									"constants.jump.memu", "home");
							startActivity(new Intent(this, MainActivity.class));
						}
					}
					finish();
					overridePendingTransition(android.R.anim.slide_in_left,
							android.R.anim.slide_out_right);
				}
			}
		}
		// flag stays true for back, so the key is consumed even when nothing happens in
		// full-screen mode.
		return flag;
	}

	private void startProgressDialog(String message) {
		// The message is set only when a new dialog is created; an existing dialog is shown with
		// its old text.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog
					.createDialog(BrirolinNeaerMymagazineActivity.this);
			progressDialog.setMessage(message);
		}
		progressDialog.show();
	}

	/**
	 * 进度对话框停止
	 */
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_back:
			// Same flow as the back key in onKeyDown, but without the isFullScreen check.
			if (wv_mymagazine.canGoBack()) {
				wv_mymagazine.goBack();
			}
			else{
				wv_mymagazine.loadData("", "text/html; charset = UTF-8", null);
				if(getIntent().getStringExtra("neaer")!=null){
					if(getIntent().getStringExtra("neaer").equals("neaer")){
						PreferencesUtils.putString(this,
								"com.brirolin.labonline.constants",
								"constants.jump.memu", "skill");
						startActivity(new Intent(this, MainActivity.class));
					}else if(getIntent().getStringExtra("neaer").equals("home")){
						PreferencesUtils.putString(this,
								"com.brirolin.labonline.constants",
								"constants.jump.memu", "home");
						startActivity(new Intent(this, MainActivity.class));
					}
				}
				finish();
				overridePendingTransition(android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
			}
			break;
		case R.id.imagebutton_search_02:
			Intent it = new Intent(this, BrirolinSearchActivity.class);
			startActivity(it);
			break;
		default:
			break;
		}
	}

	/**
	 * 在主线程处理分享结果消息
	 */
	@Override
	public boolean handleMessage(Message msg) {
		// Runs on the thread UIHandler delivers to, so the share callbacks below can show toasts
		// through it.
		Log.i("", "what = " + msg.what);
		switch (msg.what) {
		case SHARE_SUCCESS:
			Log.i("", "arg1 = 分享成功");
			Toast.makeText(BrirolinNeaerMymagazineActivity.this, "分享成功",
					Toast.LENGTH_SHORT).show();
			break;
		case SHARE_CANCEL:
			Log.i("", "arg1 = 取消分享");
			Toast.makeText(BrirolinNeaerMymagazineActivity.this, "取消分享",
					Toast.LENGTH_SHORT).show();
			break;
		case SHARE_ERROR:
			Log.i("", "arg1 = 分享错误");
			Toast.makeText(BrirolinNeaerMymagazineActivity.this, "分享错误",
					Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
		// Returns false whichever case ran.
		return false;
	}

	/**
	 * 分享取消事件
	 */
	@Override
	public void onCancel(Platform platform, int action) {
		Log.i("", "onCancel");
		// Only action code 9 is forwarded; cancels for other actions are only logged.
		if (action == 9) {
			UIHandler.sendEmptyMessage(SHARE_CANCEL, this);
		}
	}

	/**
	 * 分享完成
	 */
	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> data) {
		Log.i("", "onComplete");
		// Action 9 and action 1 both post SHARE_SUCCESS; completions for other action codes only
		// log.
		if (action == 9) {
			UIHandler.sendEmptyMessage(SHARE_SUCCESS, this);
			Log.i("", "响应分享事件");
		}
		// 分享文本
		if (action == 1) {
			Log.i("", "响应分享文本事件");
			UIHandler.sendEmptyMessage(SHARE_SUCCESS, this);
			Log.i("", "..");
		}

	}

	/**
	 * 分享失败
	 */
	@Override
	public void onError(Platform platform, int action, Throwable error) {
		Log.i("", "onError");
		// As in onCancel, only action 9 produces a user-visible error toast.
		if (action == 9) {
			UIHandler.sendEmptyMessage(SHARE_ERROR, this);
		}
	}
}
