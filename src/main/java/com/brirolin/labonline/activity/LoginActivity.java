/*
 * Shows a login form, checks that both fields are filled, and POSTs the trimmed username and
 * password as form parameters to the login endpoint through the application's shared Volley queue.
 * On a valid JSON reply with respCode 1000 it writes each user field into the
 * "com.brirolin.labonline.user" preferences and moves to MainActivity. Every other outcome shows
 * the same failure toast. A progress dialog is opened before the request is queued and closed
 * first in both callbacks. Each field's focus listener stashes its hint in the view tag and
 * toggles the soft keyboard.
 */
package com.brirolin.labonline.activity;

import com.brirolin.labonline.common.constants.BuildConfig;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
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
import com.brirolin.labonline.common.utils.L;
import com.brirolin.labonline.common.utils.PreferencesUtils;
import com.brirolin.labonline.common.utils.StringUtils;
import com.brirolin.labonline.common.utils.T;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 登录
 **/
public class LoginActivity extends Activity implements View.OnClickListener {
	private final String TAG = LoginActivity.class.getSimpleName();
	public static final String KEY = "YOUR_KEY_HERE";
	private EditText etUsername, etPassword;// 用户名、密码编辑框
	private Button btnLogin, btnRegister;// 登陆、注册、
	private LinearLayout btnLayout;
	private String username;// 用户名
	private String usericon;// 用户名头像url

	/**
	 * Holds the dialog only while one is showing: startProgressDialog creates it if it is null,
	 * and stopProgressDialog dismisses it and sets it back to null.
	 */
	private CustomProgressDialog progressDialog = null;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
			// The window feature has to be requested before setContentView, or the framework
			// throws.
			requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
			super.onCreate(savedInstanceState);
			setContentView(R.layout.brirolin_activity_login);
			//修改跳转首页
			PreferencesUtils.putString(LoginActivity.this, "com.brirolin.labonline.constants", "constants.jump.memu", "home");

			etUsername = (EditText) findViewById(R.id.etUsername);
			etPassword = (EditText) findViewById(R.id.etPassword);
			btnLogin = (Button) findViewById(R.id.btnLogin);// 登陆
			btnRegister = (Button) findViewById(R.id.btnRegiseter);// 注册按钮
			btnLayout = (LinearLayout) findViewById(R.id.login_btn_linearlayout);
			/**
			 * 添加监听事件
			 */
			btnLogin.setOnClickListener(this);
			btnRegister.setOnClickListener(this);


			// Clears both fields each time the activity is created, so the form always opens
			// empty.
			etUsername.setText("");// 登录名称
			etPassword.setText("");// 密码

			// On focus gain the hint is moved into the view tag and cleared, and the keyboard is
			// toggled. On focus loss the hint is put back from the tag and the keyboard is hidden.
			etUsername.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					EditText mEditText = (EditText) v;
					if (!hasFocus) {
						// Reading the tag assumes this field gained focus earlier, because only
						// the focus-gain branch stores the hint there.
						mEditText.setHint(mEditText.getTag().toString());
						isOpenCloseKeyBoard(etUsername, false);
					} else {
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

	@Override
	public void onBackPressed() {
		// The fields are cleared after the default back handling has run.
		super.onBackPressed();
		etUsername = (EditText) findViewById(R.id.etUsername);
		etUsername.setText("");// 登录名称
		etPassword.setText("");// 密码
	}
	
	@Override
	public void onDestroy() {
		// Drops the view references once the activity is destroyed.
		super.onDestroy();
		etUsername = null;
		etPassword = null;
		btnLogin = null;
		btnRegister = null;
	}

	private void requestLogin() {
		// trim() turns input made only of spaces into length 0, so "   " is rejected like an empty
		// field.
		String userName = etUsername.getText().toString().trim();
		final String password = etPassword.getText().toString().trim();

		// 判断用户名是否为空
		if (userName.length() <= 0) {
			T.showShort(LoginActivity.this, "请填写用户名");
			// 设置获取焦点
			etUsername.requestFocus();
		} else if (password.length() <= 0) {// 判断密码是否为空
			T.showShort(LoginActivity.this, "请填写密码");
			// 设置获取焦点
			etPassword.requestFocus();
		} else {
			
			// The dialog is shown before the request is queued; only the two Volley callbacks
			// below close it.
			startProgressDialog(this, "登录中...");

			StringRequest postRequest = new StringRequest(Request.Method.POST, BuildConfig.BRIROLIN_INTERFACE_LOGIN, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					// Closing the dialog first means it is gone on every path, including parse
					// exceptions caught below.
					stopProgressDialog();

					try {
						L.i(TAG, "--------调登录接口--返回参数------>>>" + response.toString());
							L.i(TAG, "----json校验---->>>" + JsonValidator.validate(response));
							// The reply is validated before it is parsed; text that fails
							// validation gets the failure toast and no parse is attempted.
							if (JsonValidator.validate(response)) {
								JSONObject jsonObject = new JSONObject(response);
								// 1000 is the only response code treated as success; any other
								// value shows the failure toast.
								if (jsonObject.getInt("respCode") == 1000) {
									JSONArray jsonArray = jsonObject.getJSONArray("userinfo");
									// Every element writes to the same preference keys, so with
									// two entries the second one's values are the ones kept.
									for (int i = 0; i < jsonArray.length(); i++) {
										Object object = jsonArray.get(i);
										Map<String,String> parMap = JSONUtils.parseKeyAndValueToMap(object.toString());
										/********** 跳转首页前，将获取的用户相关信息,使用SharedPreferences.Editor.保存起来 **********/
										PreferencesUtils.putString(getApplicationContext(), "com.brirolin.labonline.user", "labonline.user.id", parMap.get("id"));// 用户ID
										PreferencesUtils.putString(getApplicationContext(), "com.brirolin.labonline.user", "labonline.user.name", parMap.get("username"));// 用户名
										// If nickname is empty, the username is stored as the
										// nickname; for example username "user1" with nickname ""
										// saves "user1" under both keys.
										if (StringUtils.isEmpty(parMap.get("nickname"))) {
											PreferencesUtils.putString(getApplicationContext(), "com.brirolin.labonline.user", "labonline.user.nickname", parMap.get("username"));// 昵称
										} else {
											PreferencesUtils.putString(getApplicationContext(), "com.brirolin.labonline.user", "labonline.user.nickname", parMap.get("nickname"));// 昵称
										}
										PreferencesUtils.putString(getApplicationContext(), "com.brirolin.labonline.user", "labonline.user.phone", parMap.get("phone"));//手机号
										PreferencesUtils.putString(getApplicationContext(), "com.brirolin.labonline.user", "labonline.user.email", parMap.get("email"));//邮箱
										PreferencesUtils.putString(getApplicationContext(), "com.brirolin.labonline.user", "labonline.user.head.portrait", parMap.get("icon"));// 用户头像
									}
									/*****************      			调转页面							**************************/
										Intent it = new Intent(LoginActivity.this, MainActivity.class);
										// Navigation runs after the loop whether or not userinfo
										// held any entries.
										startActivity(it);
										finish();
										overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
								} else {
									T.showShort(getApplicationContext(), "登录失败");
								}
							} else {
								T.showShort(getApplicationContext(), "登录失败");
							}
					} catch (Exception e) {
						// A missing respCode or userinfo key, or a bad element, throws from
						// org.json and ends up here with the same toast.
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

					// Network errors and timeouts, after the retry below, arrive here.
					T.showShort(getApplicationContext(), "登录失败");
				}
			}) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					// Volley calls this to build the form-encoded POST body from the two captured
					// values.
					Map<String, String> map = new HashMap<>();
					try {
						map.put("username", userName);
						map.put("password", password);

					} catch (Exception e) {

					}
					return map;
				}
			};
			// The first attempt times out after 20000 ms. With one retry and a multiplier of 1.0,
			// Volley raises the timeout to 20000 + 20000×1.0 = 40000 ms for the second attempt, so
			// the worst case is about 60 s.
			postRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
			CommonApplication.getInstance().addToRequestQueue(postRequest);
		}
	}

	@Override
	public void onClick(View v) {
		/*
		 *  用户登录--跳转主页面
		 */
		if (v.getId() == R.id.btnLogin) {
			requestLogin();
		}

		/** 用户注册--跳转注册页面    */
		if (v.getId() == R.id.btnRegiseter) {
			Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);

			Bundle bundle = new Bundle();
			// Tells RegisterActivity that this screen opened it.
			bundle.putString("sourcePage", "login");
			intent.putExtras(bundle);

			startActivity(intent);
			// Finishing removes the login screen from the back stack before registration opens.
			finish();
			overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		}
	}

	/*****************
	 * 加载框
	 *******************/
	private void startProgressDialog(Context contextTask, String message) {
		// 开启加载框
		if (progressDialog == null) {
			// The message is set only when the dialog is created; because stop nulls the field,
			// each start after a stop builds a new dialog with the new message.
			progressDialog = CustomProgressDialog.createDialog(contextTask);
			progressDialog.setMessage(message);
		}
		progressDialog.show();
	}

	/**
	 * 加载框关闭
	 */
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	 // 键盘按下事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the key; only non-back keys fall through to the default
		// handling.
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key here opens MainActivity and finishes this screen instead of just
			// closing it.
			Intent intent = new Intent(LoginActivity.this, MainActivity.class);
			startActivity(intent);
			finish();
			overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	private void isOpenCloseKeyBoard(EditText mEditTextContent, boolean isOpenType) {
		// Called from both focus listeners with the field whose focus changed.
		InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);

		if (isOpenType) {
			// 自动弹出键盘
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		} else {
			// Hiding needs the window token of the field that is losing focus.
			imm.hideSoftInputFromWindow(mEditTextContent.getWindowToken(), 0);
		}
	}

}
