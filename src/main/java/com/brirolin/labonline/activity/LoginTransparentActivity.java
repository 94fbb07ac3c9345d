/*
 * Shows a login form as an overlay; tapping the root layout closes it with a fade. On start the
 * login and register buttons are passed through SharpnessAdapter, built with 720×1280, to lay them
 * out. The login path matches the plain login screen: check the fields, POST the trimmed
 * credentials through the shared Volley queue, and store the user fields in
 * "com.brirolin.labonline.user" preferences. On success it only finishes itself, so the screen
 * underneath shows again. The progress dialog and the keyboard handling in the focus listeners
 * follow the same steps.
 */
package com.brirolin.labonline.activity;

import com.brirolin.labonline.common.constants.BuildConfig;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brirolin.labonline.R;
import com.brirolin.labonline.common.constants.CommonApplication;
import com.brirolin.labonline.common.utils.CustomProgressDialog;
import com.brirolin.labonline.common.utils.JSONUtils;
import com.brirolin.labonline.common.utils.JsonValidator;
import com.brirolin.labonline.common.utils.PreferencesUtils;
import com.brirolin.labonline.common.utils.SharpnessAdapter;
import com.brirolin.labonline.common.utils.StringUtils;
import com.brirolin.labonline.common.utils.T;
import com.brirolin.labonline.common.utils.ViewInformation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 登录
 */
public class LoginTransparentActivity extends Activity implements View.OnClickListener {

	public static final String KEY = "YOUR_KEY_HERE";

	/**
	 * The dialog stays non-null only between startProgressDialog and stopProgressDialog.
	 */
	private CustomProgressDialog progressDialog = null;

	private EditText etUsername, etPassword;// 用户名、密码编辑框

	private Button login, register;// 登陆、注册、

	private LinearLayout activity_login_transparent;

	/**
	 * Built in initView and used once there to lay out the entries in listdata.
	 */
	private SharpnessAdapter sap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This runs after super.onCreate but still before setContentView, which is the point after
		// which the framework rejects window feature requests.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		setContentView(R.layout.brirolin_activity_login_transparent);
		initView();

	}

	@SuppressLint("NewApi")
	private void initView(){
		login = (Button) findViewById(R.id.activity_login_transparent_login);// 登陆
		register = (Button)findViewById(R.id.activity_login_transparent_register);// 注册
		etUsername = (EditText) findViewById(R.id.activity_login_transparent_username);// username
		etPassword = (EditText) findViewById(R.id.activity_login_transparent_password);// pssword

		register.setOnClickListener(this);
		login.setOnClickListener(this);
		
		activity_login_transparent = (LinearLayout)findViewById(R.id.activity_login_transparent);
		// The root layout listens for clicks so that a tap on it reaches the dismiss case in
		// onClick.
		activity_login_transparent.setOnClickListener(this);
		//自适应解析度
		sap = new SharpnessAdapter(this, 720.0, 1280.0);// 原始解析度
		// Both buttons are queued with wrap-content width and height and zero for the four numeric
		// arguments before the adapter applies them.
		listdata.add(new ViewInformation(login, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.0, 0.0, 0.0, 0.0, ViewInformation.L, null, null));
		listdata.add(new ViewInformation(register, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.0, 0.0, 0.0, 0.0, ViewInformation.L, null, null));
		// listdata has to hold both entries before this call, because the adapter gets the whole
		// list at once.
		sap.setViewLayout(listdata);
		//editText获得焦点时隐藏hint，失去焦点时恢复hint
		etUsername.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				EditText mEditText = (EditText) v;
				if (!hasFocus) {
					// The tag holds the hint only if this field gained focus before, since only
					// the gain branch stores it.
					mEditText.setHint(mEditText.getTag().toString());
					isOpenCloseKeyBoard(etUsername, false);
				} else {
					// The hint is kept in the tag and blanked, so it is hidden while the user
					// types and restored on focus loss.
					String hint = mEditText.getHint().toString();
					mEditText.setTag(hint);
					mEditText.setHint("");
					isOpenCloseKeyBoard(etUsername, true);
				}
			}
		});
		etPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				EditText mEditText = (EditText) v;
				if (!hasFocus) {
					mEditText.setHint(mEditText.getTag().toString());
					isOpenCloseKeyBoard(etPassword, false);
				} else {
					String hint = mEditText.getHint().toString();
					mEditText.setTag(hint);
					mEditText.setHint("");
					isOpenCloseKeyBoard(etPassword, true);
				}
				
			}
		});
	
	}
	/**
	 * Field initializers run when the activity is constructed, before onCreate, so this list
	 * already exists when initView fills it, even though it is declared after initView.
	 */
	private List<ViewInformation> listdata = new ArrayList<>();// 自适应布局集合

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// A tap on the surrounding layout closes the overlay with a fade and no login attempt.
		case R.id.activity_login_transparent:
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			break;
		/** 用户登录    */    
		case R.id.activity_login_transparent_login:
			requestLogin();
			
			break;
		/** 用户注册--跳转注册页面    */
		case R.id.activity_login_transparent_register:
			Intent intent1 = new Intent(LoginTransparentActivity.this, RegisterActivity.class);
			Bundle bundle = new Bundle();
			// Tells RegisterActivity that it was opened from this overlay rather than from the
			// full login screen.
			bundle.putString("sourcePage", "transparent");
			intent1.putExtras(bundle);
			startActivity(intent1);
			// The overlay is finished so that back from registration does not return to it.
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			break;
		}
	}
	
	/*****************加载框*******************/
	private void startProgressDialog(Context contextTask, String message){
		/**  开启加载框  */
		if (progressDialog == null) {
			// The message is applied only when the dialog is created; later calls just show the
			// existing dialog.
			progressDialog = CustomProgressDialog.createDialog(contextTask);
			progressDialog.setMessage(message);
		}
		progressDialog.show();
	}

	/**  加载框关闭 */
	private void stopProgressDialog(){
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Setting the field to null makes the next start create a new dialog.
			progressDialog = null;
		}
	}
	
	private void requestLogin() {

		// Trimming makes whitespace-only input count as empty, so "  " triggers the username
		// prompt.
		String userName = etUsername.getText().toString().trim();// 获取输入框中用户名
		final String password = etPassword.getText().toString().trim();// 获取输入框中密码

		/**  判断用户名是否为空    */
		if (userName.length() <= 0 ) {
			T.showShort(this, "请填写用户名");
			etUsername.requestFocus();//  设置获取焦点
		} else if (password.length() <= 0) {// 判断密码是否为空
			T.showShort(this, "请填写密码");
			etPassword.requestFocus();//  设置获取焦点
		} else {

			// Shown before the request is queued and closed first in both callbacks below.
			startProgressDialog(this, "登录中...");

			StringRequest postRequest = new StringRequest(Request.Method.POST, BuildConfig.BRIROLIN_INTERFACE_LOGIN,
					new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {

					// Dismissed before parsing, so an exception later in this method cannot leave
					// the dialog open.
					stopProgressDialog();
					try {

						// Text that fails validation gets the failure toast and is never passed to
						// the JSONObject constructor.
						if (JsonValidator.validate(response)) {
							// 返回的为JOSN数据，对返回的数据进行解析
							JSONObject jsonObject = new JSONObject(response);
							// 得到代码，1000为成功
							if (jsonObject.getInt("respCode") == 1000) {
								// With respCode 1000 but an empty userinfo array nothing further
								// runs: no toast, and the overlay stays open with the dialog
								// already closed.
								if(jsonObject.getJSONArray("userinfo")!=null && jsonObject.getJSONArray("userinfo").length()>0){

									JSONArray jsonArray = jsonObject.getJSONArray("userinfo");
									// Each element overwrites the same keys, so if there are
									// several entries the last one's values remain.
									for (int i = 0; i < jsonArray.length(); i++) {
										Object object = jsonArray.get(i);
										Map<String,String> parMap = JSONUtils.parseKeyAndValueToMap(object.toString());
										/*****************将获取的用户相关信息,使用SharedPreferences.Editor.保存起来******************************/
										PreferencesUtils.putString(getApplicationContext(), "com.brirolin.labonline.user", "labonline.user.id", parMap.get("id"));// 用户ID
										PreferencesUtils.putString(getApplicationContext(), "com.brirolin.labonline.user", "labonline.user.name", parMap.get("username"));// 用户名
										// An empty nickname falls back to the username, so
										// username "user1" with nickname "" is stored as "user1"
										// in both keys.
										if (StringUtils.isEmpty(parMap.get("nickname"))) {
											PreferencesUtils.putString(getApplicationContext(), "com.brirolin.labonline.user", "labonline.user.nickname", parMap.get("username"));// 昵称
										} else {
											PreferencesUtils.putString(getApplicationContext(), "com.brirolin.labonline.user", "labonline.user.nickname", parMap.get("nickname"));// 昵称
										}
										PreferencesUtils.putString(getApplicationContext(), "com.brirolin.labonline.user", "labonline.user.phone", parMap.get("phone"));//手机号
										PreferencesUtils.putString(getApplicationContext(), "com.brirolin.labonline.user", "labonline.user.email", parMap.get("email"));//邮箱
										PreferencesUtils.putString(getApplicationContext(), "com.brirolin.labonline.user", "labonline.user.head.portrait", parMap.get("icon"));// 用户头像
									}
									// On success the overlay only closes, revealing the screen
									// beneath it, instead of starting a new activity.
									LoginTransparentActivity.this.finish();
									overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
								}
							} else {
								T.showShort(getApplicationContext(), "登录失败");
							}
						} else {
							T.showShort(getApplicationContext(), "登录失败");
						}

					} catch (Exception e) {
						// Missing keys or bad elements throw from org.json and are reported with
						// the same failure toast.
						e.printStackTrace();
						T.showShort(getApplicationContext(), "登录失败");
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					/*
					 * 请求失败监听
					 * */
					stopProgressDialog();
					// Covers connection failures and timeouts once the retry policy is used up.
					T.showShort(getApplicationContext(), "登录失败");
				}
			}) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					// Volley sends this map as the form-encoded POST body.
					Map<String, String> map = new HashMap<>();
					try {
						map.put("username", userName);
						map.put("password", password);

					} catch (Exception e) {

					}
					return map;
				}
			};
			// A 20000 ms first timeout with one retry; Volley grows the timeout by 20000×1.0, so
			// the retry waits 40000 ms, for about 60 s in total.
			postRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
			CommonApplication.getInstance().addToRequestQueue(postRequest);
		}
	}
	
	@Override
	public void onDestroy() {
		// Releases the view references after the framework has torn the activity down.
		super.onDestroy();
		etUsername = null;
		etPassword = null;
		login = null;
		register = null;
		
	}
	
	private void isOpenCloseKeyBoard(EditText mEditTextContent, boolean isOpenType) {
		InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);

		// true toggles the keyboard on when the field gains focus; false hides it using the
		// field's window token.
		if (isOpenType) {
			// 自动弹出键盘
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		} else {
			imm.hideSoftInputFromWindow(mEditTextContent.getWindowToken(), 0);
		}
	}
}
