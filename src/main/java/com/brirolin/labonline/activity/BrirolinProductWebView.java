/*
 * Shows a product's web page in a WebView, counts a view for the product and lets a logged-in user
 * add it to a collection. initView parses the "product" extra, a JSON string, into map_product,
 * loads its urlhtml only when it is an http or https address, and sends the view count with its
 * productid. The back key and the title back button first step through WebView history; when none
 * is left they store a jump target for MainActivity if "productflag" asks for one, then finish.
 * The lifecycle methods forward pause, resume and destroy to the WebView and reload it on restart.
 */
package com.brirolin.labonline.activity;

import com.brirolin.labonline.common.constants.BuildConfig;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brirolin.labonline.R;
import com.brirolin.labonline.common.constants.CommonApplication;
import com.brirolin.labonline.common.utils.JSONUtils;
import com.brirolin.labonline.common.utils.JsonValidator;
import com.brirolin.labonline.common.utils.PreferencesUtils;
import com.brirolin.labonline.common.utils.SharpnessAdapter;
import com.brirolin.labonline.common.utils.ViewInformation;
import com.brirolin.labonline.entity.UserInfoEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 产品webview页面
 * 
 */
public class BrirolinProductWebView extends Activity implements OnClickListener {
	private WebView webView;
	private ProgressBar pb;
	private String urlhtml;
	private ImageView iv_back, iv_search;
	private Button activity_product_collect;
	private TextView tv_title;
	private String productid;
	/**
	 * Parsed from the "product" extra; urlhtml, productid and producttitle are read from it.
	 */
	private Map<String, String> map_product;
	/**
	 * Set by collection_click and read later by that request's getParams for the user id.
	 */
	private UserInfoEntity uie;

	private SharpnessAdapter sap;
	private List<ViewInformation> list_shipei = new ArrayList<ViewInformation>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature must be requested before the content view is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.brirolin_product_webview);

		// Any exception from initView, such as one from a missing "product" extra, is printed and
		// the rest of setup is skipped.
		try {
			initView();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void initView() throws Exception {
		pb = (ProgressBar) findViewById(R.id.activity_product_webview_pb);
		pb.setMax(100);
		webView = (WebView) findViewById(R.id.activity_product_webview);
		activity_product_collect = (Button) findViewById(R.id.activity_product_collect);
		activity_product_collect.setOnClickListener(this);
		webView.setWebViewClient(new ViewClient());
		webView.setWebChromeClient(new ChromeClient());
		WebSettings ws = webView.getSettings();
		ws.setJavaScriptEnabled(true);// 支持javascript
		ws.setJavaScriptCanOpenWindowsAutomatically(true);
		ws.setPluginsEnabled(true);// 支持插件
		// File access is off, and only http or https addresses are loaded, both here and in
		// ViewClient.
		ws.setAllowFileAccess(false);
		Bundle bundle = getIntent().getExtras();
		map_product = JSONUtils.parseKeyAndValueToMap(bundle.getString(
				"product").toString());
		urlhtml = map_product.get("urlhtml");
		productid = map_product.get("productid");

		tv_title = (TextView) findViewById(R.id.textview_title);
		tv_title.setText(map_product.get("producttitle"));
		iv_back = (ImageView) findViewById(R.id.title_btn_back);
		iv_back.setVisibility(View.VISIBLE);
		iv_back.setOnClickListener(this);
		iv_search = (ImageView) findViewById(R.id.imagebutton_search_02);
		iv_search.setVisibility(View.VISIBLE);
		iv_search.setOnClickListener(this);

		sap = new SharpnessAdapter(this, 720, 1280);
		list_shipei.add(new ViewInformation(iv_back, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 15, 0, 0, 0,
				ViewInformation.R, 15 + "&" + 9, null));
		list_shipei.add(new ViewInformation(iv_search, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0, 0, 1,
				ViewInformation.R, 15 + "&" + 11, null));
		sap.setViewLayout(list_shipei);

		// A missing or non-web urlhtml leaves the page blank, but the view count is still sent.
		if (isWebUrl(urlhtml)) {
			webView.loadUrl(urlhtml);
		}
		addSeeNum();
	}

	private static boolean isWebUrl(String url) {
		if (url == null) {
			return false;
		}
		String scheme = Uri.parse(url).getScheme();
		return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
	}

	/**
	 * 回到页面时重新加载
	 */
	@Override
	protected void onRestart() {

		super.onRestart();

		// Reloads the page whenever the activity comes back from being stopped, such as after
		// returning from the login screen.
		webView.reload();

	}

	@Override
	protected void onResume() {
		super.onResume();
		webView.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pauses the WebView while the activity is in the background; onResume resumes it.
		webView.onPause();

	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		webView.setVisibility(View.GONE);
		webView.destroy();
	}

	public void addSeeNum() {
		// The response code is parsed but not used, network errors are ignored, and Volley's
		// default retry policy applies.
		String url = BuildConfig.BRIROLIN_INTERFACE_ADDSEENUM_PRODUCT;
		StringRequest postRequest = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						if (JsonValidator.getInstance().validate(response)) {
							try {
								new JSONObject(response).getInt("respCode");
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

				Map<String, String> params = new HashMap<String, String>();
				params.put("productid", productid);

				return params;
			}

		};
		CommonApplication.getInstance().addToRequestQueue(postRequest);
	}

	public void collection_click(final View v) {
		uie = UserInfoEntity.getUserInfoEntity(this);
		// An id of "-1" marks a user who is not logged in, who is sent to the login screen
		// instead; onRestart then reloads the page on return.
		if (uie.getId().equals("-1")) {
			Intent intent = new Intent(this, LoginTransparentActivity.class);
			startActivity(intent);
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
		} else {

			String url = BuildConfig.BRIROLIN_INTERFACE_NEAERCOLLECTION_PRODUCT;
			StringRequest postRequest = new StringRequest(Request.Method.POST,
					url, new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							if (JsonValidator.getInstance().validate(response)) {
								try {
									JSONObject jsonobject = new JSONObject(
											response);
									// 1000 means collected and 1001 already collected, and both
									// switch the button to its pressed image; 9000 shows a failure
									// toast; other codes and network errors change nothing.
									if (jsonobject.getInt("respCode") == 1000) {

										Toast.makeText(
												BrirolinProductWebView.this,
												"产品收藏成功", Toast.LENGTH_SHORT)
												.show();
										activity_product_collect
												.setBackgroundResource(R.drawable.brirolin_homefrag_collect_press);
									} else if (jsonobject.getInt("respCode") == 1001) {
										Toast.makeText(
												BrirolinProductWebView.this,
												"该产品已经收藏", Toast.LENGTH_SHORT)
												.show();
										activity_product_collect
												.setBackgroundResource(R.drawable.brirolin_homefrag_collect_press);

									} else if (jsonobject.getInt("respCode") == 9000) {
										Toast.makeText(
												BrirolinProductWebView.this,
												"抱歉，产品收藏失败",
												Toast.LENGTH_SHORT).show();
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

					Map<String, String> params = new HashMap<String, String>();
					params.put("productid", productid);
					// Uses the uie captured when the click began.
					params.put("userid", uie.getId());

					return params;
				}

			};
			postRequest.setRetryPolicy(new DefaultRetryPolicy(
					20000,
					1,
					1.0f));
			CommonApplication.getInstance().addToRequestQueue(postRequest);

		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bool = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back steps through WebView history first and consumes the key.
			if (webView.canGoBack()) {
				webView.goBack();
				bool = true;
				break;
			} else {
				// With no history left, a "productflag" of home or check is stored as the main
				// screen's jump target before MainActivity is started; any other or missing flag
				// just finishes.
				if (getIntent().getStringExtra("productflag") != null) {
					if (getIntent().getStringExtra("productflag").equals(
							"home")) {
						PreferencesUtils.putString(this,
								"com.brirolin.labonline.constants",
								"constants.jump.memu", "home");
						startActivity(new Intent(this, MainActivity.class));
					} else if (getIntent().getStringExtra("productflag").equals(
							"check")) {
						PreferencesUtils.putString(this,
								"com.brirolin.labonline.constants",
								"constants.jump.memu", "check");
						startActivity(new Intent(this, MainActivity.class));
					}

				}
				finish();
				overridePendingTransition(android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
			}
		// No break follows the finish branch, so it also reaches super.onKeyDown, whose result is
		// returned.
		default:
			bool = super.onKeyDown(keyCode, event);
		}

		return bool;

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_btn_back:
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				if (getIntent().getStringExtra("productflag") != null) {
					if (getIntent().getStringExtra("productflag").equals(
							"home")) {
						PreferencesUtils.putString(this,
								"com.brirolin.labonline.constants",
								"constants.jump.memu", "home");
						startActivity(new Intent(this, MainActivity.class));
					} else if (getIntent().getStringExtra("productflag").equals(
							"check")) {
						PreferencesUtils.putString(this,
								"com.brirolin.labonline.constants",
								"constants.jump.memu", "check");
						startActivity(new Intent(this, MainActivity.class));
					}
				}
				finish();
				overridePendingTransition(android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
			}
			break;
		case R.id.imagebutton_search_02:
			Intent it = new Intent(BrirolinProductWebView.this,
					BrirolinSearchActivity.class);
			startActivity(it);
			break;
		case R.id.activity_product_collect:
			collection_click(activity_product_collect);
			break;
		}

	}

	class ChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			pb.setProgress(newProgress);

			// Hidden from 99 percent on; nothing here makes it visible again, so later navigations
			// and reloads show no bar.
			if (newProgress >= 99) {
				pb.setVisibility(View.GONE);
			}

		}
	}

	class ViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true stops the WebView loading the link itself; http and https links are
			// loaded here and links with any other scheme are dropped.
			if (isWebUrl(url)) {
				view.loadUrl(url);
			}
			return true;
		}

		@Override
		public void onFormResubmission(WebView view, Message dontResend,
				Message resend) {

			super.onFormResubmission(view, dontResend, resend);
			// resend is sent after the default handling so a page reached by a form post is posted
			// again on reload.
			resend.sendToTarget();

		}
	}

}
