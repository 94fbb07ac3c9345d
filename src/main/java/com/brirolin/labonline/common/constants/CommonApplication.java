/*
 * Application singleton created before any activity. onCreate stores itself in a static field,
 * creates the one Volley queue that screens reach through getInstance().addToRequestQueue, and
 * initialises ImageLoader. It then starts a repeating main-thread task. The task sends a
 * classification request right away and schedules itself again every TIME_UPDATE_CLASSIFY ms for
 * the life of the process. A response replaces the local classify table only when the server's
 * version string differs from the one saved in preferences.
 */
package com.brirolin.labonline.common.constants;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.brirolin.labonline.common.utils.JSONUtils;
import com.brirolin.labonline.common.utils.JsonValidator;
import com.brirolin.labonline.common.utils.L;
import com.brirolin.labonline.common.utils.PreferencesUtils;
import com.brirolin.labonline.dao.ClassifyDaoImp;
import com.brirolin.labonline.entity.BrirolinClassifyEntity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 应用程序: 持有唯一的Volley请求队列, 初始化图片加载器, 定时更新产品分类
 */
public class CommonApplication extends Application {

	private static final String TAG = "CommonApplication";

	/**
	 * Assigned in onCreate. getInstance returns null before then.
	 */
	private static CommonApplication instance;

	private RequestQueue mRequestQueue;

	/**
	 * The handler is bound to the main looper, so the task runs on the UI thread. The task only
	 * queues a request, and Volley does the network work on its own threads.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	/** 启动时和之后每隔TIME_UPDATE_CLASSIFY毫秒请求一次产品分类 */
	private Runnable updateClassifyTask = new Runnable() {
		@Override
		public void run() {
			updateClassify();
			// The task schedules itself again whatever happens to the request. The request is
			// asynchronous, so the next run does not wait for the response.
			mHandler.postDelayed(this, BuildConfig.TIME_UPDATE_CLASSIFY);
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// The queue is created before the task is posted, because updateClassify adds its request
		// to this queue.
		mRequestQueue = Volley.newRequestQueue(this);
		// 图片加载器(默认配置带磁盘缓存)
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		// post() instead of a direct call makes the first update run after onCreate has returned.
		mHandler.post(updateClassifyTask);
	}

	public static CommonApplication getInstance() {
		return instance;
	}

	public <T> void addToRequestQueue(Request<T> req) {
		mRequestQueue.add(req);
	}

	/**
	 * 请求产品分类, 版本号与保存的不同时重写分类表, 写完后再保存版本号
	 */
	private void updateClassify() {
		StringRequest postRequest = new StringRequest(Request.Method.POST, BuildConfig.BRIROLIN_UPDATE_CLASSIFY,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							if (JsonValidator.getInstance().validate(response)) {
								JSONObject jsonObject = new JSONObject(response);
								if (jsonObject.getInt("respCode") == 1000) {
									JSONObject data = jsonObject.getJSONObject("data");
									String version = data.getString("version");
									String oldVersion = PreferencesUtils.getString(CommonApplication.this,
											Constants.PREFERENCES_FILE_NAME_CONSTANTS, Constants.CONSTANTS_UPDATE_CLASSIFY_VERSION, null);
									// On the first run there is no saved version, so oldVersion is
									// null and never equal. The first valid response therefore
									// always fills the table.
									if (!version.equals(oldVersion)) {
										JSONArray jsonArray = data.getJSONArray("productclassifyList");
										List<BrirolinClassifyEntity> list = new ArrayList<BrirolinClassifyEntity>();
										for (int i = 0; i < jsonArray.length(); i++) {
											Map<String, String> map = JSONUtils.parseKeyAndValueToMap(jsonArray.get(i).toString());
											list.add(new BrirolinClassifyEntity(map.get("classifyid"), map.get("classifycode"),
													map.get("classifyname"), map.get("higherupcode"), map.get("isendnode")));
										}
										ClassifyDaoImp dao = new ClassifyDaoImp(CommonApplication.this);
										// The version is saved only after both the delete and the
										// insert have run. If either throws, the catch below skips
										// saving, so the old version stays and the next run
										// fetches the list again.
										dao.deleteAll();
										dao.insertList(list);
										PreferencesUtils.putString(CommonApplication.this, Constants.PREFERENCES_FILE_NAME_CONSTANTS,
												Constants.CONSTANTS_UPDATE_CLASSIFY_VERSION, version);
										L.i(TAG, "----产品分类已更新, 版本---->>>" + version);
									}
								}
							}
						} catch (Exception e) {
							// Any parse or database exception ends this update without retrying.
							// The next timer run makes the next attempt.
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						L.i(TAG, "----产品分类请求失败---->>>" + error);
					}
				});
		// The request gets a 20000 ms timeout and one retry. The backoff multiplier of 1.0 keeps
		// the retry's timeout the same.
		postRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
		addToRequestQueue(postRequest);
	}
}
