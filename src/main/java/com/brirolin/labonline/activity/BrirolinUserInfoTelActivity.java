/*
 * Single-field profile editor. onCreate builds the screen from the protected configuration fields,
 * pre-fills the text from the intent extra and loads the current user. Tapping done trims the
 * input and runs check. If check passes, it posts the user id and the configured parameter to the
 * configured interface through the application's shared Volley queue. The response callback closes
 * the progress dialog. A respCode of 1000 saves the value under prefKey and returns to the user
 * info screen. The arrow, Back and a successful change all leave through backToUserInfo.
 * Subclasses edit a different field by resetting the configuration fields in their constructor.
 */
package com.brirolin.labonline.activity;

import com.brirolin.labonline.common.constants.BuildConfig;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brirolin.labonline.R;
import com.brirolin.labonline.common.constants.CommonApplication;
import com.brirolin.labonline.common.utils.CheckInputUtils;
import com.brirolin.labonline.common.utils.CustomProgressDialog;
import com.brirolin.labonline.common.utils.JsonValidator;
import com.brirolin.labonline.common.utils.PreferencesUtils;
import com.brirolin.labonline.common.utils.T;
import com.brirolin.labonline.entity.UserInfoEntity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改手机号; BrirolinUserInfoScreennameActivity changes the nickname the same way, with its own fields below.
 * 
 */
public class BrirolinUserInfoTelActivity extends Activity {
	/** 布局, 输入框, 传入值的extra, 接口, 参数名, 保存的key */
	protected int layout = R.layout.brirolin_activity_userinfo_tel;
	/**
	 * These fields are read in onCreate and change only. Subclasses must have set them by the time
	 * onCreate runs.
	 */
	protected int editId = R.id.brirolin_activity_userinfo_tel_et;
	protected String extra = "tel";
	protected String url = BuildConfig.BRIROLIN_INTERFACE_CHANGEUSERTEL;
	protected String param = "phone";
	protected String prefKey = "labonline.user.phone";
	private EditText editText;
	private UserInfoEntity uie;
	private CustomProgressDialog progressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout);

		editText = (EditText) findViewById(editId);
		editText.setFocusable(true);
		((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
				.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		// A missing extra passes null, which TextView shows as empty text. The selection that
		// follows puts the cursor at the end of the pre-filled text, so typing adds to it.
		editText.setText(getIntent().getStringExtra(extra));
		Editable etext = editText.getText();
		Selection.setSelection(etext, etext.length());

		// The user is loaded once here, and its id is sent with every change request from this
		// screen.
		uie = UserInfoEntity.getUserInfoEntity(this);
	}

	/**
	 * 返回箭头监听器
	 */
	public void back_click(View v) {
		backToUserInfo();
	}

	/**
	 * 完成按钮监听器
	 */
	public void wancheng_click(View v) {
		// The value is trimmed so leading and trailing spaces reach neither check nor the server.
		String value = editText.getText().toString().trim();
		if (check(value)) {
			change(value);
		}
		// The keyboard is hidden whether or not the input passed check.
		isOpenCloseKeyBoard(editText, false);
	}

	/**
	 * 输入能否提交, 不能时提示
	 */
	protected boolean check(String phone) {
		if (CheckInputUtils.isMobile(phone)) {
			return true;
		}
		T.showShort(this, "请输入正确的手机号");
		return false;
	}

	/**
	 * 提交修改请求; the pref is written, and the user info screen reopened, only after the
	 * server accepts it.
	 */
	public void change(final String value) {
		// The dialog opens before the request is queued, and both response paths dismiss it.
		startProgressDialog("正在提交，请稍后……");
		StringRequest postRequest = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						stopProgressDialog();
						// A response that fails validation, or that throws JSONException while
						// being read, closes the dialog and does nothing else. It gives no toast
						// and writes no pref.
						if (JsonValidator.getInstance().validate(response)) {
							try {
								JSONObject jsonObject = new JSONObject(response);
								if (jsonObject.getInt("respCode") == 1000) {
									T.showShort(BrirolinUserInfoTelActivity.this, "更改完成");
									// The pref is written only on the 1000 branch, so the saved
									// value is always one the server accepted.
									PreferencesUtils.putString(BrirolinUserInfoTelActivity.this,
											"com.brirolin.labonline.user", prefKey, value);
									backToUserInfo();
								} else {
									T.showShort(BrirolinUserInfoTelActivity.this, "更改失败");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						stopProgressDialog();
						T.showShort(BrirolinUserInfoTelActivity.this, getString(R.string.net_error));
					}
				}) {
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				// Volley calls getParams when it builds the form body. value is the final argument
				// captured by this request, so edits made later to the field do not change it.
				Map<String, String> params = new HashMap<String, String>();
				params.put("userid", uie.getId());
				params.put(param, value);
				return params;
			};
		};
		// The first attempt has a 20000 ms timeout, followed by Volley's default retry count and
		// backoff multiplier.
		postRequest.setRetryPolicy(new DefaultRetryPolicy(20000,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

		CommonApplication.getInstance().addToRequestQueue(postRequest);
	}

	/**
	 * 返回按钮监听器
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here so the default finish() does not skip reopening the user info
		// screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backToUserInfo();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void backToUserInfo() {
		Intent intent_userinfo = new Intent(this, BrirolinUserInfoActivity.class);
		startActivity(intent_userinfo);
		finish();
		// overridePendingTransition must come right after startActivity and finish so it applies
		// to this switch. The user info screen slides in from the left.
		overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
	}

	private void startProgressDialog(String str) {
		// A dialog is created only when none exists. stopProgressDialog clears the reference, so
		// each request gets a new dialog carrying its own message.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setMessage(str);
		}
		progressDialog.show();
	}

	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * true toggles the soft keyboard. false hides it using the edit text's window token.
	 */
	private void isOpenCloseKeyBoard(EditText mEditTextContent,
			boolean isOpenType) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (isOpenType) {// 打开软键盘
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		} else { // 关闭软键盘
			imm.hideSoftInputFromWindow(mEditTextContent.getWindowToken(), 0);
		}
	}
}
