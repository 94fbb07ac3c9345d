/*
 * Lets the user type a feedback message of up to 200 characters and posts it to the feedback
 * endpoint with Volley. onCreate wires the back button, a focus listener that hides the hint while
 * editing, and a TextWatcher that updates a remaining-count label and trims input past the limit.
 * Tapping submit checks that the text is not empty. submitServer then shows a progress dialog and
 * queues a POST carrying the user id and the text. On reply it dismisses the dialog and hides the
 * keyboard, and it finishes the screen only when respCode is 1000. The progress dialog field is
 * shared by startProgressDialog and stopProgressDialog, which are called in pairs around each
 * request.
 */
package com.brirolin.labonline.activity;

import com.brirolin.labonline.common.constants.BuildConfig;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.brirolin.labonline.common.utils.StringUtils;
import com.brirolin.labonline.common.utils.T;
import com.brirolin.labonline.entity.UserInfoEntity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * class name:BrirolinSysSettingUserFeedbackActivity
 * function:用户反馈信息
 */
public class BrirolinSysSettingUserFeedbackActivity extends Activity implements View.OnClickListener {
    private static final String TAG = BrirolinSysSettingUserFeedbackActivity.class.getSimpleName();

    private TextView tTitleTextView; // 标题文本

    private EditText feedbackContentText;//用户反馈信息

    private TextView maxTextLength;//最多能输入的长度

    private ImageButton mImageBack; // 回退按钮

    private ImageButton mImageSearch; // 搜索按钮

    private ImageView imageline;

    private Button btn_submit_userfeedback;

    /**
     * Null whenever no dialog is on screen; stopProgressDialog resets it, so the next start builds
     * a fresh dialog with its own message.
     */
    private CustomProgressDialog progressDialog = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 加载CocimSysSettingUserFeedbackActivity布局
        setContentView(R.layout.brirolin_activity_setting_userfeedback);
        tTitleTextView = (TextView) findViewById(R.id.textview_title);
        tTitleTextView.setText("用户反馈");
        mImageSearch = (ImageButton) findViewById(R.id.imagebutton_search_02);
        mImageBack = (ImageButton) findViewById(R.id.title_btn_back);
        mImageBack.setVisibility(View.VISIBLE);
        mImageBack.setOnClickListener(this);
        imageline = (ImageView) findViewById(R.id.grey_line);
        imageline.setVisibility(View.VISIBLE);

        feedbackContentText = (EditText) findViewById(R.id.feedbackContent);
        feedbackContentText.clearFocus();
        // The layout's hint is captured once here, trimmed, so the focus listener can put it back
        // after clearing it.
        final String hintText = feedbackContentText.getHint().toString().trim();

        feedbackContentText.setOnFocusChangeListener(new View.OnFocusChangeListener(){
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    feedbackContentText.setHint("");
                } else {
                    feedbackContentText.setHint(hintText);
                }
            }
        });

        maxTextLength = (TextView) findViewById(R.id.text_view);
        // Starts at the full allowance; afterTextChanged overwrites it on every edit.
        maxTextLength.setText("200");
        //获得焦点,EditText 的TextChangeListener监听器
        feedbackContentText.addTextChangedListener(new TextWatcher() {

            // Holds the whole text after each change; afterTextChanged compares its raw length,
            // not the getWordCount value, with the limit.
            private CharSequence temp;// 监听前的文本
            private int selectionStart;//开始光标位置
            private int selectionEnd;//结束光标位置
            private final int charMaxNum = 200;

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                temp = s;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int currentNum = CheckInputUtils.getWordCount(feedbackContentText.getText().toString());
                // Remaining allowance shown in the label, 200 minus the getWordCount result; it
                // goes negative if that count exceeds 200.
                int number = charMaxNum - currentNum;
                maxTextLength.setText("" + number);
                selectionStart = feedbackContentText.getSelectionStart();
                selectionEnd = feedbackContentText.getSelectionEnd();
                // Over the limit, the range from one character before the cursor to the selection
                // end is removed. For example, typing a 201st character with the cursor at 201
                // deletes range 200..201. The text is then set again and the cursor is moved to
                // the end position captured before the delete.
                if (temp.length() > charMaxNum) {
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionEnd;
                    feedbackContentText.setText(s);
                    feedbackContentText.setSelection(tempSelection);
                }
            }
        });
        btn_submit_userfeedback = (Button)findViewById(R.id.btn_submit_userfeedback);
        btn_submit_userfeedback.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * 发送http请求，将用户反馈信息提交到Server
     * 请求URL：/labonline/hyController/insertFk.do
     * 参数：userid:String
     *       feedbackcontent:String
     */
    public void submitServer() {
        // The dialog is closed again in both the success and the error listener, so each submit
        // opens one dialog and closes it on either path.
        startProgressDialog(BrirolinSysSettingUserFeedbackActivity.this, "发送中...");
        final String httpurl = BuildConfig.BRIROLIN_INTERFACE_FEEDBACK;
        StringRequest postRequest = new StringRequest(Request.Method.POST, httpurl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        stopProgressDialog();
                        try {
                            isOpenCloseKeyBoard(feedbackContentText, false);//收起键盘
                            // A reply that fails JSON validation falls through silently: no toast
                            // is shown, the dialog is already gone, and the screen stays open.
                            if (JsonValidator.getInstance().validate(response)) {
                                JSONObject respJson = new JSONObject(response);
                                int succ = respJson.getInt("respCode");
                                // Only respCode 1000 counts as success and closes the screen; any
                                // other code, a missing key or a parse exception shows the failure
                                // toast.
                                if (succ == 1000) {
                                    T.showShort(getApplicationContext(), "发送成功");
                                    finish();
                                } else {
                                    T.showShort(getApplicationContext(), "发送失败");
                                }
                            }
                        } catch (Exception e) {
                            T.showShort(getApplicationContext(), "发送失败");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                stopProgressDialog();
                T.showShort(getApplicationContext(), "发送失败");
            }
        }) {
            // 提交表单数据
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls this when it builds the request body, so the text sent is whatever
                // the field holds at that moment.
                Map<String, String> params = new HashMap<String, String>();
                //post值
                params.put("userid", UserInfoEntity.getUserInfoEntity(getApplicationContext()).getId());
                params.put("feedbackcontent", feedbackContentText.getText().toString());
                return params;
            }
        };
        // 设置超时时间，重试次数,倍数
        postRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
        // 启动http访问队列
        CommonApplication.getInstance().addToRequestQueue(postRequest);
    }
    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_btn_back:
                // 退出Activity
                finish();
                break;
            case R.id.imagebutton_search_02: {
                // 搜索
                Intent intent = new Intent(BrirolinSysSettingUserFeedbackActivity.this, BrirolinSearchActivity.class);
                startActivity(intent);
            }
            break;
            case R.id.btn_submit_userfeedback:
                // Submission is blocked when StringUtils.isEmpty reports the text empty, so no
                // request or dialog is started and only the prompt toast appears.
                if (feedbackContentText.getText() != null && !StringUtils.isEmpty(feedbackContentText.getText().toString())) {
                    submitServer();
                } else {
                    T.showShort(getApplicationContext(), "您说点什么吧？");
                }

                break;
            default:
                break;
        }
    }

    /** 打开或关闭软键盘 */
    private void isOpenCloseKeyBoard(EditText mEditTextContent, boolean isOpenType) {
        // true toggles the soft keyboard; false hides it using the given field's window token,
        // which is how the response handler closes it after sending.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (isOpenType) {
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        } else {
            //关闭软键盘
            imm.hideSoftInputFromWindow(mEditTextContent.getWindowToken(), 0);
        }
    }

    /**
     * 显示提示信息
     *
     * @param context
     * @param message
     */
    private void startProgressDialog(Context context, String message) {
        // An existing dialog is reused and shown again without changing its message.
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(context);
            progressDialog.setMessage(message);
        }

        progressDialog.show();
    }


    /**
     * 隐藏提示信息
     */
    private void stopProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

}
