/*
 * Edits the user's email. The field is prefilled from the "email" extra; the done button checks
 * the format and posts the address; a successful reply stores it in preferences. After any reply
 * or network error the screen reopens BrirolinUserInfoActivity, which reloads the user data. The
 * back arrow and the Back key also return to that activity.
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
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brirolin.labonline.R;
import com.brirolin.labonline.common.constants.CommonApplication;
import com.brirolin.labonline.common.utils.CheckInputUtils;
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
 * 修改邮箱
 * 
 */
public class BrirolinUserInfoEmailActivity extends Activity {
	private EditText et_email;
	private ImageView iv_back;
	private ImageView iv_save;
	private List<ViewInformation> list_shipei = new ArrayList<ViewInformation>();
	private SharpnessAdapter sap;
	private UserInfoEntity uie;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.brirolin_activity_userinfo_email);

		et_email = (EditText) findViewById(R.id.brirolin_activity_userinfo_email_et);
		// Shows the soft keyboard at once and puts the caret after the prefilled text, so typing
		// continues at its end.
		et_email.setFocusable(true);
		((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
				.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		et_email.setText(getIntent().getStringExtra("email"));
		Editable etext = et_email.getText();
		Selection.setSelection(etext, etext.length());

		// Supplies the user id sent with the change request.
		uie = UserInfoEntity.getUserInfoEntity(this);
	}

	/**
	 * 返回箭头监听器
	 */
	public void back_click(View v) {
		// Starts a new user info screen instead of only finishing, because that screen finished
		// itself when it opened this one; the request callbacks also call this with null.
		Intent intent_userinfo = new Intent(this, BrirolinUserInfoActivity.class);
		startActivity(intent_userinfo);
		finish();
		overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
	}

	/**
	 * 完成按钮监听器
	 */
	public void wancheng_click(View v) {
		String text_et = et_email.getText().toString().trim();
		try {
			// Invalid input only shows a toast; the keyboard is hidden in both cases.
			if (CheckInputUtils.isEmail(text_et)) {
				changeEmail();
			} else {
				Toast.makeText(this, "请输入正确的邮箱", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
		}
		isOpenCloseKeyBoard(et_email, false);
	}

	/**
	 * 提交修改邮箱请求
	 */
	public void changeEmail() {
		// getParams reads the email field again when the request is built, so the text at that
		// moment is what is posted, and the success handler reads it once more to store it.
		String url = BuildConfig.BRIROLIN_INTERFACE_CHANGEUSEREMAIL;
		StringRequest postRequest = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						if (JsonValidator.getInstance().validate(response)) {
							try {
								JSONObject jsonObject = new JSONObject(response);
								// Only respCode 1000 counts as success; the trimmed field text is
								// then saved as labonline.user.email.
								if (jsonObject.getInt("respCode") == 1000) {
									Toast.makeText(
											BrirolinUserInfoEmailActivity.this,
											"更改完成", Toast.LENGTH_SHORT).show();
									PreferencesUtils
											.putString(
													BrirolinUserInfoEmailActivity.this,
													"com.brirolin.labonline.user",
													"labonline.user.email",
													et_email.getText()
															.toString().trim());
								} else {
									Toast.makeText(
											BrirolinUserInfoEmailActivity.this,
											"更改失败", Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						// 回复到后才返回个人编辑(它读到已保存的邮箱); 已按返回键离开时不再打开
						if (!isFinishing()) back_click(null);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(BrirolinUserInfoEmailActivity.this,
								R.string.net_error, Toast.LENGTH_SHORT).show();
						// On a network error the user info screen is reopened and nothing is
						// saved.
						if (!isFinishing()) back_click(null);
					}
				}) {
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("userid", uie.getId());
				params.put("email", et_email.getText().toString().trim());
				return params;
			};
		};
		// Each attempt waits up to 20000 ms, with Volley's default retries and backoff.
		postRequest.setRetryPolicy(new DefaultRetryPolicy(20000,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

		CommonApplication.getInstance().addToRequestQueue(postRequest);
	}

	/**
	 * 返回按钮监听器
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back behaves like the back arrow: it reopens the user info screen and finishes this
			// one.
			Intent intent_userinfo = new Intent(this,
					BrirolinUserInfoActivity.class);
			startActivity(intent_userinfo);
			finish();
			overridePendingTransition(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * isOpenType true toggles the keyboard open; false hides it using the field's window token.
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
};
