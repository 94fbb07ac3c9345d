/*
 * Shows the comment list for one article and lets the signed-in user post a new comment to it.
 * onCreate runs initView, which binds the views, reads the article id from the launching Intent
 * and loads the user entity. It then runs getData, which creates the shared list and adapter and
 * POSTs the article id to fetch the existing comments. Sending posts the article id, user id and
 * typed text, and on success appends the comment locally to the same list instead of reloading.
 * Both paths fill listData with maps keyed created_at, text, source and urlsourcepic, which the
 * adapter renders.
 */
package com.brirolin.labonline.activity;

import com.brirolin.labonline.common.constants.BuildConfig;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brirolin.labonline.R;
import com.brirolin.labonline.adapter.BrirolinSkillMagazineCommentAdapter;
import com.brirolin.labonline.common.constants.CommonApplication;
import com.brirolin.labonline.common.utils.JsonValidator;
import com.brirolin.labonline.common.utils.SharpnessAdapter;
import com.brirolin.labonline.common.utils.ViewInformation;
import com.brirolin.labonline.entity.UserInfoEntity;
import com.nostra13.universalimageloader.utils.L;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：该界面是文章中跳转月评论界面，主要是文章的评论
 */
public class  BrirolinSkillMymagazineCommentActivity extends Activity implements View.OnClickListener{
    /**
     * Empty-state views, found by id only after the stub's layout is inflated in initView.
     */
    private TextView empty_data;
    private ImageView empty_image;
    private ViewStub mViewStub;

    private ImageView iv_back;
    private ImageView iv_search;
    private TextView tv_title;
    private ListView lv_comment;
    private ImageButton ib_send;

    private ImageButton ib_withpencil;
    private EditText et_comment;
    /**
     * Article whose comments are shown; read from the "articleid" Intent extra and sent with both
     * the load request and the post request.
     */
    private String articleid;
    /**
     * Rows shown by the adapter, each a map with the keys created_at, text, source and
     * urlsourcepic; the load callback and the send callback both append to this one list.
     */
    private List<Map<String, String>> listData;
    private BrirolinSkillMagazineCommentAdapter adapter;
    /**
     * Signed-in user: its id is posted as userid, and its nickname and head portrait fill a
     * locally appended comment row.
     */
    private UserInfoEntity uie;

    private SharpnessAdapter sap;
    /**
     * Layout descriptions for the title icons, handed to sap in a single call at the end of
     * initView.
     */
    private List<ViewInformation> list_shipei = new ArrayList<ViewInformation>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.brirolin_activity_skill_mymagazine_comment);
        // initView must run first, because getData uses lv_comment and the articleid that initView
        // sets.
        initView();
        getData();
    }

    public void initView() {
        lv_comment = (ListView) findViewById(R.id.brirolin_activity_skill_mymagazine_comment_lv);
        mViewStub = (ViewStub) findViewById(R.id.empty);
        // Inflating the stub now makes empty_data and empty_image findable by id in the next
        // lines.
        mViewStub.inflate();
        empty_data = (TextView) findViewById(R.id.empty_data);
        empty_data.setText("暂无数据");
        empty_image = (ImageView) findViewById(R.id.empty_image);
        empty_image.setImageResource(R.drawable.brirolin_empty_comment);

        iv_back = (ImageView) findViewById(R.id.title_btn_back);
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(this);
        iv_search = (ImageView) findViewById(R.id.imagebutton_search_02);
        iv_search.setVisibility(View.VISIBLE);
        iv_search.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.textview_title);
        tv_title.setText("文章评论");

        ib_send = (ImageButton) findViewById(R.id.brirolin_activity_skill_mymagazine_comment_send);
        et_comment = (EditText) findViewById(R.id.brirolin_activity_skill_mymagazine_comment);
        // Removes the hint while the field has focus, and shows or hides the soft keyboard as
        // focus comes and goes.
        et_comment.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                EditText editText = (EditText) v;
                if (!hasFocus) {
                    // Puts back the hint that was saved in the tag when focus was gained, then
                    // hides the keyboard.
                    editText.setHint(editText.getTag().toString());
                    isOpenCloseKeyBoard(et_comment, false);
                } else {
                    // Keeps the current hint in the view's tag so it can be restored when focus
                    // leaves, and clears it so typing starts on an empty field.
                    String hint = editText.getHint().toString();
                    editText.setTag(hint);
                    editText.setHint("");
                    isOpenCloseKeyBoard(et_comment, true);
                }
            }

        });
        ib_send.setOnClickListener(this);
        articleid = getIntent().getStringExtra("articleid");
        uie = UserInfoEntity.getUserInfoEntity(this);
        sap = new SharpnessAdapter(this, 720, 1280);
        // Each entry pairs a title icon with its layout values; sap applies the whole list at once
        // in setViewLayout.
        list_shipei.add(new ViewInformation(iv_back, -2, -2, 15, 0, 0, 0, ViewInformation.R, String.valueOf(15) + "&" + String.valueOf(9), null));
        list_shipei.add(new ViewInformation(iv_search, -2, -2, 0, 0, 0, 1, ViewInformation.R, String.valueOf(15) + "&" + String.valueOf(11), null));
        sap.setViewLayout(list_shipei);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_btn_back:
                this.finish();
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                break;
            case R.id.imagebutton_search_02:
                Intent it = new Intent(this, BrirolinSearchActivity.class);
                startActivity(it);
                break;
            case R.id.brirolin_activity_skill_mymagazine_comment_send:
                // Text made only of spaces counts as empty, so no request is sent and a toast asks
                // for content.
                if (et_comment.getText().toString().trim().equals("")) {
                    Toast.makeText(this, "请输入评论内容", Toast.LENGTH_SHORT).show();
                } else {
                    String url = BuildConfig.BRIROLIN_INTERFACE_NEAERMAGAZINECOMMENT_INPUT;
                    StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    // response
                                    if (JsonValidator.getInstance().validate(response)) {  //josn正确格式
                                        try {
                                            JSONObject json_ob = new JSONObject(response);
                                            // Only respCode 1000 counts as success; any other code
                                            // leaves both the list and the typed text unchanged.
                                            if (json_ob.getInt("respCode") == 1000) {
                                                // Builds a row with the same keys the loader uses,
                                                // stamped with the device's current time as
                                                // yyyy-MM-dd HH:mm and the user's nickname and
                                                // portrait, so it looks like a fetched comment
                                                // without a reload.
                                                Map<String, String> mjia = new HashMap<String, String>();
                                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                                                mjia.put("created_at", sdf.format(new Date()));
                                                // Reads the text from the field again; this has to
                                                // happen before the field is cleared below.
                                                mjia.put("text", et_comment.getText().toString());
                                                mjia.put("source", uie.getNickname());
                                                mjia.put("urlsourcepic", uie.getHeadportrait());
                                                listData.add(mjia);
                                                adapter.setMoreData(listData);
                                                adapter.notifyDataSetChanged();
                                                // Scrolls to the last row, where the new comment was
                                                // appended.
                                                lv_comment.setSelection(lv_comment.getCount() - 1);
                                                // Clearing the field only here, after success, keeps
                                                // the text available to getParams and to the row
                                                // built above.
                                                et_comment.setText("");
                                                Toast.makeText(BrirolinSkillMymagazineCommentActivity.this, "评论成功", Toast.LENGTH_SHORT).show();
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    // error
                                    Toast.makeText(BrirolinSkillMymagazineCommentActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
                                }
                            }
                    ) {
                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("articleid", articleid);
                            params.put("userid", uie.getId());
                            params.put("text", et_comment.getText().toString());
                            return params;
                        }
                    };
                    // Queued on the application's shared Volley queue; the reply comes back later
                    // on the main thread through the listeners above.
                    CommonApplication.getInstance().addToRequestQueue(postRequest);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    public void getData() {
        // Creates the list and adapter before the request is sent, so the send path has them even
        // if the load has not answered yet.
        listData = new ArrayList<Map<String, String>>();
        adapter = new BrirolinSkillMagazineCommentAdapter(this, listData);
        lv_comment.setAdapter(adapter);
        String url = BuildConfig.BRIROLIN_INTERFACE_NEAERMAGAZINECOMMENT;
        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        L.i("", "----------urlsourcepiccccccccccc----->>>"+response);
                        // response
                        JsonValidator.getInstance().validate(response);
                        try {
                            JSONObject json_ob = new JSONObject(response);
                            if (json_ob.getInt("respCode") == 1000) {
                                // Every element must carry all four keys. getString throws on a
                                // missing one, which stops the loop and skips the adapter setup
                                // below, while the rows read so far stay in listData.
                                JSONArray json_list = json_ob.getJSONArray("list");
                                for (int i = 0; i < json_list.length(); i++) {
                                    JSONObject json_comment = json_list.getJSONObject(i);
                                    Map<String, String> map_comment = new HashMap<String, String>();
                                    map_comment.put("created_at", json_comment.getString("created_at"));
                                    map_comment.put("text", json_comment.getString("text"));
                                    map_comment.put("source", json_comment.getString("source"));
                                    map_comment.put("urlsourcepic", json_comment.getString("urlsourcepic"));
                                    listData.add(map_comment);
                                }
                                // A fresh adapter is set over the same listData, which now holds
                                // the fetched rows, together with the empty view.
                                adapter = new BrirolinSkillMagazineCommentAdapter(BrirolinSkillMymagazineCommentActivity.this, listData);
                                lv_comment.setEmptyView(mViewStub);
                                lv_comment.setAdapter(adapter);
                                // Shows the newest comments by scrolling to the last row.
                                lv_comment.setSelection(lv_comment.getCount() - 1);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(BrirolinSkillMymagazineCommentActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The load request sends only the article id.
                Map<String, String> params = new HashMap<String, String>();
                params.put("articleid", articleid);
                return params;
            }
        };
        // Sets a 20000 ms timeout with one retry and backoff 1.0, so the retry waits 20000 + 20000
        // × 1.0 = 40000 ms.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
        CommonApplication.getInstance().addToRequestQueue(postRequest);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Shows or hides the soft keyboard for the comment field: true toggles the input method with
     * HIDE_NOT_ALWAYS, and false hides it using the field's window token.
     */
    private void isOpenCloseKeyBoard(EditText mEditTextContent, boolean isOpenType) {
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (isOpenType) {
            // 打开软键盘
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        } else {
            imm.hideSoftInputFromWindow(mEditTextContent.getWindowToken(), 0);
        }
    }
}
