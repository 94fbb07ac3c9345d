/*
 * Checks the server for a newer build and, if there is one, offers to download and install it.
 * checkUpdate posts a Volley request and validates the reply. It flattens the reply into maps and
 * compares the version code with the installed one. showNoticeDialog asks the user, then
 * showDownloadDialog shows a progress bar and starts downloadApk. downloadApk streams the file on
 * a worker thread, then returns to the main thread to close the dialog and call installApk.
 */
package com.brirolin.labonline.common.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brirolin.labonline.R;
import com.brirolin.labonline.common.constants.BuildConfig;
import com.brirolin.labonline.common.constants.CommonApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * 版本检查与更新: 向服务器查询最新版本, 有新版本时下载apk并交给系统安装
 */
public class UpdateManager {

	private static final String TAG = "UpdateManager";

	private Context mContext;
	/**
	 * Bound to the main looper so the download thread can post UI changes; views may only be
	 * touched on the main thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private ProgressBar mProgress;
	private Dialog mDownloadDialog;

	public UpdateManager(Context context) {
		this.mContext = context;
	}

	/** 检查更新 */
	public void checkUpdate() {
		StringRequest postRequest = new StringRequest(Request.Method.POST, BuildConfig.BRIROLIN_INTERFACE_CHECKVERSION,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						L.i(TAG, "--------检查版本--返回参数------>>>" + response);
						Map<String, String> map = null;
						// Only a complete object or array passes, so any other reply leaves map
						// null and shows the failure toast.
						if (JsonValidator.getInstance().validate(response)) {
							map = JSONUtils.parseKeyAndValueToMap(response);
						}
						// Only a respCode of "1000" counts as success; any other value, a missing
						// key or an unparsable reply shows the same toast.
						if (map == null || !"1000".equals(map.get("respCode"))) {
							T.showShort(mContext, "检查更新失败");
							return;
						}
						// The data field arrives as nested JSON text and is parsed again to read
						// versioncode, versionname and urlapk.
						Map<String, String> data = JSONUtils.parseKeyAndValueToMap(map.get("data"));
						int serverCode = Integer.parseInt(data.get("versioncode"));
						// An update is offered only when the server code is strictly greater, e.g.
						// 12 against an installed 11; equal codes report up to date.
						if (serverCode > getVersionCode()) {
							showNoticeDialog(data.get("versionname"), data.get("urlapk"));
						} else {
							T.showShort(mContext, "已是最新版本");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						T.showShort(mContext, mContext.getString(R.string.net_error));
					}
				});
		// 20000 ms timeout with one retry; DefaultRetryPolicy grows the timeout by the multiplier,
		// so the retry waits 40000 ms.
		postRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
		CommonApplication.getInstance().addToRequestQueue(postRequest);
	}

	/** 已安装的版本号 */
	private int getVersionCode() {
		try {
			return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// Returning 0 makes any positive server version code count as newer.
			return 0;
		}
	}

	/** 提示有新版本 */
	private void showNoticeDialog(String versionName, final String urlApk) {
		new AlertDialog.Builder(mContext)
				.setTitle("软件更新")
				.setMessage("发现新版本" + versionName + "，是否更新？")
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						showDownloadDialog(urlApk);
					}
				})
				.setNegativeButton("以后再说", null)
				.show();
	}

	/** 下载进度框, 并开始下载 */
	private void showDownloadDialog(String urlApk) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.brirolin_softupdate_progress, null);
		mProgress = (ProgressBar) view.findViewById(R.id.update_progress);
		// Not cancelable, so back press cannot dismiss it; the download thread's final task closes
		// it.
		mDownloadDialog = new AlertDialog.Builder(mContext)
				.setTitle("正在更新")
				.setView(view)
				.setCancelable(false)
				.create();
		mDownloadDialog.show();
		// mDownloadDialog and mProgress are assigned above before the thread starts, because the
		// thread's posted tasks read them.
		downloadApk(urlApk);
	}

	/** 在后台线程下载apk到DOWNLOAD_APP_SOFT_FILE_PATH, 主线程更新进度, 完成后安装 */
	private void downloadApk(final String urlApk) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				File apkFile = null;
				try {
					File dir = new File(BuildConfig.DOWNLOAD_APP_SOFT_FILE_PATH);
					if (!dir.exists()) {
						dir.mkdirs();
					}
					HttpURLConnection conn = (HttpURLConnection) new URL(urlApk).openConnection();
					// getContentLength returns -1 when the server sends no length; progress then
					// stays 0 for the whole download.
					int length = conn.getContentLength();
					InputStream is = conn.getInputStream();
					// The file name is always the same, so each download overwrites the previous
					// one.
					File file = new File(dir, "labonline.apk");
					FileOutputStream fos = new FileOutputStream(file);
					byte[] buf = new byte[4096];
					int count = 0;
					int lastProgress = 0;
					int len;
					while ((len = is.read(buf)) != -1) {
						fos.write(buf, 0, len);
						count += len;
						// Multiplying as long keeps count * 100 from overflowing int, e.g.
						// 5,000,000 of 20,000,000 bytes gives 25.
						final int progress = length > 0 ? (int) (count * 100L / length) : 0;
						// 百分比变化时才更新进度条
						if (progress != lastProgress) {
							// Posting only on a change keeps main-thread updates to at most about
							// 100 per download.
							lastProgress = progress;
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									mProgress.setProgress(progress);
								}
							});
						}
					}
					fos.close();
					is.close();
					conn.disconnect();
					// Set only after the whole stream has been written and closed, so a failure
					// anywhere leaves apkFile null.
					apkFile = file;
				} catch (Exception e) {
					L.e(TAG, "---->>>下载apk异常：" + e);
				}
				// Copied into a final local because the anonymous Runnable can only capture
				// effectively final variables.
				final File result = apkFile;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// Runs on the main thread for both outcomes, so the dialog always closes
						// before the install or the failure toast.
						mDownloadDialog.dismiss();
						if (result != null) {
							installApk(result);
						} else {
							T.showShort(mContext, "下载失败");
						}
					}
				});
			}
		}).start();
	}

	/** 交给系统安装 */
	private void installApk(File apkFile) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// A file Uri from Uri.fromFile; the archive MIME type routes it to the system package
		// installer.
		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		// NEW_TASK lets the activity start from any Context, including one that is not an
		// Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
}
