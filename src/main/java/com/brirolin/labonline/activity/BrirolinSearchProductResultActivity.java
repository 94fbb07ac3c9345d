/*
 * Shows product search results for the "keyword" extra of the launching Intent, fetching them page
 * by page from a POST endpoint and opening a web detail page when an item is tapped. initView sets
 * up the title, list, empty view and image options, then calls getData for page 1. getData
 * replaces listdata_product and builds a fresh adapter over it. onLoadMore advances flag_page and
 * calls getDataLoadmore, which appends to the same list and refreshes the existing adapter. That
 * order holds because hasnextpage starts false and only a successful response sets it, so the
 * adapter exists before any load-more request.
 */
package com.brirolin.labonline.activity;

import com.brirolin.labonline.common.constants.BuildConfig;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brirolin.labonline.R;
import com.brirolin.labonline.adapter.BrirolinCheckProductAdapter;
import com.brirolin.labonline.common.constants.CommonApplication;
import com.brirolin.labonline.common.utils.CustomProgressDialog;
import com.brirolin.labonline.common.utils.JSONUtils;
import com.brirolin.labonline.common.utils.JsonValidator;
import com.brirolin.labonline.common.utils.SharpnessAdapter;
import com.brirolin.labonline.common.utils.ViewInformation;
import com.brirolin.labonline.common.view.list.XListView;
import com.brirolin.labonline.entity.BrirolinProductEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索仪器结果页面
 */
public class BrirolinSearchProductResultActivity extends Activity implements AbsListView.OnScrollListener,
                                                                          XListView.IXListViewListener,
                                                                          AdapterView.OnItemClickListener,
                                                                          View.OnClickListener {
    
    private ImageButton                 ib_back;
    private TextView                    tv_title;
    /**
     * Result list with a pull-to-load footer; pull refresh is switched off in initView.
     */
    private XListView                   xlv_pro;

    /**
     * Scales registered views from a 720x1280 design size; list_shipei holds the per-view layout
     * specs handed to it.
     */
    private SharpnessAdapter            sap;
    private List<ViewInformation>       list_shipei = new ArrayList<ViewInformation>();
    
    /**
     * Created lazily and set back to null on dismiss, so null means no dialog is showing.
     */
    private CustomProgressDialog        progressDialog        = null;

    /**
     * Inflated once in initView and later set as the list's empty view.
     */
    private ViewStub                    mViewStub;
    
    private TextView                    empty_data;
    private ImageView                   empty_image;
    
    /**
     * Shared by every item image the adapter loads: a placeholder for stub, empty URI and failure,
     * cached in memory and on disk.
     */
    private DisplayImageOptions         options;
    
    /**
     * Null until the first successful getData response; getDataLoadmore and onItemClick use it.
     */
    private BrirolinCheckProductAdapter    adapter;
    /**
     * Shared by both load paths: getData clears and refills it, getDataLoadmore appends to it, and
     * onItemClick reads from it by position.
     */
    private List<BrirolinProductEntity>    listdata_product;       //仪器信息集合
    
    private boolean                     hasnextpage;                                                   //访问是否有下一页的flag
    /**
     * -1 until a response arrives; together with hasnextpage it decides whether loading more is
     * offered.
     */
    private int                         allrow;
    /**
     * Starts at 1 and is raised before each load-more request; it is lowered again only when that
     * request fails while it still holds the requested page.
     */
    private int                         flag_page;                                                        //加载更多时访问页数的flag
    private String                      flag_keyword;                                                     //访问时初始的关键字


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.brirolin_activity_search_product_result);

        initView();
    }

    /**
     * The message is applied only when a new dialog is created; if one already exists it is shown
     * again and msg is ignored.
     */
    private void startProgressDialog(String msg) {
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(this);
            progressDialog.setMessage(msg);
        }

        progressDialog.show();
    }

    /**
     * Dropping the reference means the next startProgressDialog builds a new dialog with its own
     * message.
     */
    private void stopProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * 初始化
     */
    public void initView() {
        // 头
        ib_back = (ImageButton) findViewById(R.id.title_btn_back);
        ib_back.setVisibility(View.VISIBLE);
        ib_back.setOnClickListener(this);

        tv_title = (TextView) findViewById(R.id.textview_title);
        tv_title.setText(getIntent().getStringExtra("keyword"));
        
        /* xlv */
        xlv_pro = (XListView) findViewById(R.id.brirolin_activity_search_product_xlv);
        xlv_pro.setOnScrollListener(this);
        xlv_pro.setXListViewListener(this);
        xlv_pro.setPullRefreshEnable(false);
        xlv_pro.setOnItemClickListener(this);
        
        /* xlv的空显示 */
        mViewStub = (ViewStub) findViewById(R.id.empty);
        // The stub must be inflated before empty_data and empty_image can be found by id.
        mViewStub.inflate();
        empty_data = (TextView) findViewById(R.id.empty_data);
        empty_data.setText("暂无数据");
        empty_image = (ImageView) findViewById(R.id.empty_image);
        empty_image.setImageResource(R.drawable.brirolin_empty_article);
        
        // imageloader加载图片
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.brirolin_fragment_check_xlv_moren_iv)
                .showImageForEmptyUri(R.drawable.brirolin_fragment_check_xlv_moren_iv)
                .showImageOnFail(R.drawable.brirolin_fragment_check_xlv_moren_iv).cacheInMemory(true)
                .cacheOnDisc(true)
                .build();
        
        /* 开始访问数据 */
        listdata_product = new ArrayList<BrirolinProductEntity>();
        // Reset paging state before the first request.
        allrow = -1;
        flag_page = 1;
        flag_keyword = this.getIntent().getStringExtra("keyword");
        // The request is asynchronous, so the rest of initView runs before any response is
        // handled.
        getData(flag_keyword,flag_page);
        
        /* 对控件进行适配 */
        sap = new SharpnessAdapter(this, 720.0, 1280.0);
        // Registers the back button with its fixed layout values for scaling; the last string
        // argument is built as "15&9".
        list_shipei.add(new ViewInformation(ib_back, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 15.0,
                                            0.0, 0.0, 0.0, ViewInformation.R, 15 + "&" + 9, null));
        
        sap.setViewLayout(list_shipei);
    }
    
    /**
     * 根据关键字和访问的页数来获取数据
     * @param keyword
     * @param loadpage
     */
    public void getData(String keyword,int loadpage) {
        // Every branch of onResponse and onErrorResponse dismisses this dialog.
        startProgressDialog("加载数据中……");
        String url = BuildConfig.BRIROLIN_INTERFACE_SEARCH_PRODUCT;

        StringRequest postRequest = new StringRequest(
                Request.Method.POST, url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        JsonValidator validator = JsonValidator.getInstance();
                        if (validator.validate(response)) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // Only respCode 1000 counts as success; any other code just closes
                                // the dialog with no message to the user.
                                if (jsonObject.getInt("respCode") == 1000) {
                                    JSONObject jsonobject_data = jsonObject.getJSONObject("data");
                                    // pageBean sits at the top level beside data, not inside it.
                                    JSONObject jsonobject_pagebean = jsonObject.getJSONObject("pageBean");
                                    hasnextpage = jsonobject_pagebean.getBoolean("hasNextPage");
                                    allrow = jsonobject_pagebean.getInt("allRow");
                                    JSONArray ja = jsonobject_data.getJSONArray("productList");
                                    // Clearing first makes a fresh load replace the list instead
                                    // of appending to it.
                                    listdata_product.clear();
                                    if (ja != null && ja.length() > 0) {
                                        for (int i = 0; i < ja.length(); i++) {
                                            BrirolinProductEntity cpe = new BrirolinProductEntity();
                                            JSONObject jo_a = ja.getJSONObject(i);
                                            // Each product is flattened to a string map, and the
                                            // fields below are copied by key.
                                            Map<String, String> map_list = JSONUtils.parseKeyAndValueToMap(jo_a.toString());
                                            cpe.setProductid(map_list.get("productid"));
                                            cpe.setProducttitle(map_list.get("producttitle"));
                                            cpe.setCompany(map_list.get("company"));
                                            cpe.setProducticon(map_list.get("producticon"));
                                            cpe.setSeenum(map_list.get("seenum"));
                                            cpe.setUpdatetime(map_list.get("updatetime"));
                                            cpe.setUrlhtml(map_list.get("urlhtml"));
                                            listdata_product.add(cpe);
                                        }
                                    }
                                    // A new adapter is built on every fresh load, over the same
                                    // list instance.
                                    adapter = new BrirolinCheckProductAdapter(BrirolinSearchProductResultActivity.this,listdata_product,options);
                                    // 为xlv设置空显示
                                    xlv_pro.setEmptyView(mViewStub);
                                    xlv_pro.setAdapter(adapter);
                                    
                                    // Example: hasNextPage true with allRow 9 turns loading off,
                                    // while allRow 25 turns it on; a false hasNextPage always
                                    // turns it off.
                                    if (hasnextpage && allrow > 9) {
                                        xlv_pro.setPullLoadEnable(true);
                                    } else {
                                        xlv_pro.setPullLoadEnable(false);
                                    }
                                    stopProgressDialog();
                                } else {
                                    stopProgressDialog();
                                }
                            } catch (JSONException e) {
                                // A malformed payload only closes the dialog; the list keeps its
                                // previous contents.
                                e.printStackTrace();
                                stopProgressDialog();
                            }
                        } else {
                            stopProgressDialog();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        stopProgressDialog();
                        // Only transport errors raise a toast; server codes other than 1000 stay
                        // silent.
                        Toast.makeText(BrirolinSearchProductResultActivity.this, R.string.net_error,
                                       Toast.LENGTH_SHORT).show();
                    }
                }) {
            // getParams runs when Volley builds the request body; it sends this call's keyword and page.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("currentPage", loadpage+"");
                params.put("keyword", keyword);
                return params;
            }
        };

        // 20000 ms timeout per attempt, with Volley's default retry count and backoff multiplier.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(20000,
                                                          DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                                                          DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Sent through the application-wide request queue; Volley delivers the callbacks on the
        // main thread, so they can touch the views directly.
        CommonApplication.getInstance().addToRequestQueue(postRequest);
    }
    
    /**
     * 根据关键字和访问的页数来获取数据（用来上拉刷新的底部增加数据）
     * @param keyword
     * @param loadpage
     */
    public void getDataLoadmore(String keyword,int loadpage) {
        
        // No progress dialog on this path; the list footer is the only sign of loading.
        String url = BuildConfig.BRIROLIN_INTERFACE_SEARCH_PRODUCT;

        StringRequest postRequest = new StringRequest(
                Request.Method.POST, url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        JsonValidator validator = JsonValidator.getInstance();
                        if (validator.validate(response)) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if (jsonObject.getInt("respCode") == 1000) {
                                    JSONObject jsonobject_data = jsonObject.getJSONObject("data");
                                    JSONObject jsonobject_pagebean = jsonObject.getJSONObject("pageBean");
                                    hasnextpage = jsonobject_pagebean.getBoolean("hasNextPage");
                                    allrow = jsonobject_pagebean.getInt("allRow");
                                    JSONArray ja = jsonobject_data.getJSONArray("productList");
                                    // An empty page leaves the list, the adapter and the load-more
                                    // flag unchanged.
                                    if (ja != null && ja.length() > 0) {
                                        for (int i = 0; i < ja.length(); i++) {
                                            BrirolinProductEntity cpe = new BrirolinProductEntity();
                                            JSONObject jo_a = ja.getJSONObject(i);
                                            Map<String, String> map_list = JSONUtils.parseKeyAndValueToMap(jo_a.toString());
                                            cpe.setProductid(map_list.get("productid"));
                                            cpe.setProducttitle(map_list.get("producttitle"));
                                            cpe.setCompany(map_list.get("company"));
                                            cpe.setProducticon(map_list.get("producticon"));
                                            cpe.setSeenum(map_list.get("seenum"));
                                            cpe.setUpdatetime(map_list.get("updatetime"));
                                            cpe.setUrlhtml(map_list.get("urlhtml"));
                                            listdata_product.add(cpe);
                                        }
                                        // The whole list, now holding old and new items, is passed
                                        // to the adapter before it is told to redraw.
                                        adapter.setmoreDatas(listdata_product);
                                        adapter.notifyDataSetChanged();
                                        if (hasnextpage && allrow > 9) {
                                            xlv_pro.setPullLoadEnable(true);
                                        } else {
                                            xlv_pro.setPullLoadEnable(false);
                                        }
                                    }
                                } else if (flag_page == loadpage) {
                                    flag_page = flag_page-1;
                                }
                            } catch (JSONException e) {
                                // A parse failure does not roll flag_page back, so the next pull
                                // asks for the following page.
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Same rollback as for a server error code, applied before the toast.
                        if (flag_page == loadpage) {
                            flag_page = flag_page-1;
                        }
                        Toast.makeText(BrirolinSearchProductResultActivity.this, R.string.net_error,
                                       Toast.LENGTH_SHORT).show();
                    }
                }) {
            // Built the same way as in getData, with this call's keyword and page.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("currentPage", loadpage+"");
                params.put("keyword", keyword);
                return params;
            }
        };

        postRequest.setRetryPolicy(new DefaultRetryPolicy(20000,
                                                          DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                                                          DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        CommonApplication.getInstance().addToRequestQueue(postRequest);
    }

    /**
     * The lifecycle overrides below only delegate to the superclass.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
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
     * Left empty because pull refresh is disabled in initView.
     */
    @Override
    public void onRefresh() {
    }

    /**
     * 上拉刷新（加载更多）
     */
    @Override
    public void onLoadMore() {
        // false before the first response and after the last page, so the pull only closes the
        // footer.
        if (hasnextpage) {
            // The page counter is advanced before the request is sent, and moved back if the
            // request fails.
            flag_page = flag_page+1;
            getDataLoadmore(flag_keyword,flag_page);
            // The footer is closed right after the request is queued, not when its response
            // arrives.
            xlv_pro.stopLoadMore();
        } else {
            xlv_pro.stopLoadMore();
        }
    }

    /**
     * Scroll callbacks are registered in initView but do nothing.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * 点击条目跳转到详情页面
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions are offset by one from listdata_product indexes: position 1 selects index
        // 0.
        adapter.setSelectItem( position - 1);
        adapter.notifyDataSetChanged();
        
        // Uses the same offset to find the tapped product.
        BrirolinProductEntity cpe_jump = listdata_product.get(position-1);
        // Only id, page URL and title are passed on, packed as one JSON string.
        JSONObject jsonobject_jump = new JSONObject();
        try {
            jsonobject_jump.put("productid", cpe_jump.getProductid());
            jsonobject_jump.put("urlhtml", cpe_jump.getUrlhtml());
            jsonobject_jump.put("producttitle", cpe_jump.getProducttitle());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        // The detail screen receives the product under the "product" extra.
        Intent it = new Intent(BrirolinSearchProductResultActivity.this,BrirolinProductWebView.class);
        it.putExtra("product", jsonobject_jump.toString());
        startActivity(it);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        // 捕获返回键
            case KeyEvent.KEYCODE_BACK:
                // Closes with a slide animation, then the event still reaches super.onKeyDown
                // through the return below.
                BrirolinSearchProductResultActivity.this.finish();
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        // Only the title back button is registered with this listener; it closes the screen the
        // same way as the back key.
        switch (v.getId()) {
            case R.id.title_btn_back:
                BrirolinSearchProductResultActivity.this.finish();
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                break;
        }
        
    }
}
