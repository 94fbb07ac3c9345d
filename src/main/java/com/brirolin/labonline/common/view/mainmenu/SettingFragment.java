/*
 * Builds the system-settings screen shown inside MainActivity. onCreateView inflates the layout
 * and takes the host and its reside menu. It then calls init to look up the views and attach row
 * listeners, and only afterwards runs skinChange and the layout adapter, since both read fields
 * that init fills. The rows clear cached files and login data, share the app, check for updates
 * when online, or open the feedback and about screens; the two title buttons go through the
 * fragment's own onClick. Each view creation also writes null into nine product-catalog preference
 * keys.
 */
package com.brirolin.labonline.common.view.mainmenu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brirolin.labonline.R;
import com.brirolin.labonline.activity.BrirolinSearchActivity;
import com.brirolin.labonline.activity.BrirolinSysSettingAboutUsActivity;
import com.brirolin.labonline.activity.BrirolinSysSettingUserFeedbackActivity;
import com.brirolin.labonline.activity.MainActivity;
import com.brirolin.labonline.common.constants.BuildConfig;
import com.brirolin.labonline.common.utils.DataCleanManagerUtils;
import com.brirolin.labonline.common.utils.NetUtil;
import com.brirolin.labonline.common.utils.PreferencesUtils;
import com.brirolin.labonline.common.utils.ShareUtils;
import com.brirolin.labonline.common.utils.SharpnessAdapter;
import com.brirolin.labonline.common.utils.T;
import com.brirolin.labonline.common.utils.UpdateManager;
import com.brirolin.labonline.common.utils.ViewInformation;
import com.brirolin.labonline.entity.UserInfoEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.vudroid.pdfdroid.PdfViewerActivity;

public class SettingFragment extends Fragment implements View.OnClickListener {

    /**
     * Inflated once per onCreateView call and used by init as the root for every findViewById
     * lookup, so init must not run before inflation.
     */
    private View rootView; // 缓存Fragment view
    private LinearLayout fragmentSetting;
    private ResideMenu resideMenu;
    /**
     * Set in onCreateView from getActivity(); the cast throws ClassCastException unless the host
     * is MainActivity, which also supplies the reside menu.
     */
    private MainActivity parentActivity;//父活动窗口对象
    private ImageButton imagebutton_search,mImageMenu;
    private ImageView imageline;
    private TextView tTitleTextView;
    private TextView about_us_text;
    private RelativeLayout mAboutUsLayout;
    private TextView clear_save_text;
    private RelativeLayout mClearSaveLayout;
    private TextView recommendation_friends_text;
    private RelativeLayout mRecommendationFriends;
    private TextView version_check_text;
    private RelativeLayout mVersionCheckLayout;
    private TextView user_feedback_text;
    private RelativeLayout mUserFeedbackLayout;

    /**
     * Held on the fragment instance, so it outlives a destroyed view; onCreateView clears it
     * before adding fresh descriptors.
     */
    private List<ViewInformation> listdata = new ArrayList<ViewInformation>();
    private SharpnessAdapter sap;

    private static final String TAG = SettingFragment.class.getSimpleName();
    /**
     * Static and filled once by the initializer below; keys are extensions without the dot and are
     * matched case-sensitively, so only the lowercase "pdf" key maps to a viewer.
     */
    private static final HashMap<String, Class<? extends Activity>> extensionToActivity = new HashMap<String, Class<? extends Activity>>();
    
    static {
        extensionToActivity.put("pdf", PdfViewerActivity.class);//在第一次加载这个类时执行,简单说就是把extensionToActivity集合中放入pdf字符串与目标活动的对应值
    }
    
    /**
     * Picks the viewer from the text after the last '.' in the URI: a URI ending in "report.pdf"
     * yields "pdf" and so PdfViewerActivity. With no dot, lastIndexOf gives -1 and the whole
     * string is used as the key. The ACTION_VIEW intent keeps the URI as its data, while setClass
     * makes the intent explicit.
     */
    protected void showDocument(Uri uri) {
                                  //动作可调用任意数据打开程序      
                                  //可以这样理解-在创建一个动作可调用任意数据打开程序   打开     uri指定的数据
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        String uriString = uri.toString();
        String extension = uriString.substring(uriString.lastIndexOf('.') + 1);//获取扩展名
        intent.setClass(getActivity(), extensionToActivity.get(extension));
        startActivity(intent);
    }

    /**
     * These lifecycle overrides only delegate to the superclass; no state is saved or restored
     * here, so views and listdata are rebuilt only in onCreateView.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; passing the container still lets the layout's root parameters be
        // resolved.
        rootView = inflater.inflate(R.layout.brirolin_fragment_setting, container, false);

        //获取父窗口对象
        parentActivity = (MainActivity) getActivity();
        //获取滑动主菜单对象
        resideMenu = parentActivity.getResideMenu();

        // init must run before skinChange and the adapter setup below, because both dereference
        // views that init looks up.
        init();

        skinChange(true);

        sap = new SharpnessAdapter(getActivity(), 720.0, 1280.0);
        // Clearing matters when the view is recreated for the same fragment instance: listdata
        // survives, and without this the new descriptors would be appended after ones holding
        // views from the old layout.
        listdata.clear();
        listdata.add(new ViewInformation(mImageMenu, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 15.0, 0.0, 0.0, 0.0, ViewInformation.R
                , String.valueOf(15) + "&" + String.valueOf(9), null));
        listdata.add(new ViewInformation(imagebutton_search, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.0, 0.0, 0.0, 1.0, ViewInformation.R
                , String.valueOf(15) + "&" + String.valueOf(11), null));

        // Both descriptors are handed over in one call, after each has been added.
        sap.setViewLayout(listdata);

        //第一阶产品目录一级
        PreferencesUtils.putString(getActivity(), "com.brirolin.labonline.constants", "constants.product.fl.one", null);
        //第一阶产品目录三级
        PreferencesUtils.putString(getActivity(), "com.brirolin.labonline.constants", "constants.product.fl.three", null);
        //第一阶产品目录三级id
        PreferencesUtils.putString(getActivity(), "com.brirolin.labonline.constants", "constants.product.fl.three.id", null);
        //第一阶产品目录一级pos
        PreferencesUtils.putString(getActivity(), "com.brirolin.labonline.constants", "constants.product.fl.one.position", null);
        //第一阶产品目录二级pos
        PreferencesUtils.putString(getActivity(), "com.brirolin.labonline.constants", "constants.product.fl.two.position", null);
        //第一阶产品目录三级pos
        PreferencesUtils.putString(getActivity(), "com.brirolin.labonline.constants", "constants.product.fl.three.position", null);
        //第一阶产品目录一级id
        PreferencesUtils.putString(getActivity(), "com.brirolin.labonline.constants", "constants.product.fl.one.id", null);
        //第一阶产品目录二级id
        PreferencesUtils.putString(getActivity(), "com.brirolin.labonline.constants", "constants.product.fl.two.id", null);
        //第一阶产品目录二级
        PreferencesUtils.putString(getActivity(), "com.brirolin.labonline.constants", "constants.product.fl.two", null);
        // Before the view is returned, the nine catalog keys in the constants preferences file
        // (level names, ids and positions) are each written with null, so entering settings
        // discards whatever catalog selection was stored.
        return rootView;
    }


    /**
     * Requires rootView from onCreateView. Each lookup casts to the widget type the layout is
     * expected to hold, so a changed id or widget type fails here with a NullPointerException or
     * ClassCastException.
     */
    public void init() {
        tTitleTextView = (TextView)rootView.findViewById(R.id.textview_title);
        tTitleTextView.setText("系统设置");

        imagebutton_search = (ImageButton) rootView.findViewById(R.id.imagebutton_search_01);
        imagebutton_search.setVisibility(View.VISIBLE);
        // The two title buttons share the fragment's onClick switch, while each settings row gets
        // its own anonymous listener.
        imagebutton_search.setOnClickListener(this);
        imageline = (ImageView) rootView.findViewById(R.id.red_line);
        imageline.setVisibility(View.VISIBLE);

        mImageMenu = (ImageButton) rootView.findViewById(R.id.title_btn_menu);
        mImageMenu.setVisibility(View.VISIBLE);
        mImageMenu.setOnClickListener(this);

        fragmentSetting = (LinearLayout) rootView.findViewById(R.id.framgent_setting_linearlayout);
        clear_save_text = (TextView) rootView.findViewById(R.id.clear_save_text);
        mClearSaveLayout = (RelativeLayout) rootView.findViewById(R.id.clear_save_relativelayout);
        mClearSaveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The five paths are passed together to cleanApplicationData. Only after the data
                // is removed is the stored login cleared and refreshMenu(false) called, so the
                // menu is rebuilt from the emptied state.
                String[] filepath= new String[]{BuildConfig.DOWNLOAD_APP_SOFT_FILE_PATH,BuildConfig.DOWNLOAD_VIDEO_FILE_PATH,
                        BuildConfig.DOWNLOAD_JOURNAL_FILE_PATH,BuildConfig.DOWNLOAD_PATH,BuildConfig.DATABASE_PATH};
                //清除缓存
                DataCleanManagerUtils.cleanApplicationData(getActivity(), filepath);
                //清除登录信息
                UserInfoEntity.clearUserInfo(getActivity());
                //刷新菜单按钮
                parentActivity.refreshMenu(false);
                //显示成功提示
                T.showShort(getActivity(),"清除成功");
            }
        });

        recommendation_friends_text = (TextView) rootView.findViewById(R.id.recommendation_friends_text);
        mRecommendationFriends = (RelativeLayout) rootView.findViewById(R.id.recommendation_friends_relativelayout);
        // The shared icon is addressed as ic_launcher.png under the icon data directory, joined
        // with the platform file separator.
        mRecommendationFriends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            //调用系统分享功能                                                             //获取需要分享给别人的产品图标  
                ShareUtils.share(getActivity(),"临床检验行业最新动态与技术分享",BuildConfig.DREADER_DATA_ICON_PATH + File.separator
                        + "ic_launcher.png",false,"http://www.app-share.example/labonlineapp/index.htm",true);
            }
        });

        version_check_text = (TextView)rootView.findViewById(R.id.version_check_text);
        mVersionCheckLayout = (RelativeLayout) rootView.findViewById(R.id.version_check_relativelayout);
        mVersionCheckLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a connection no UpdateManager is created, and the net_error message is
                // shown for the short duration instead.
                if (NetUtil.isNetConnected(getActivity())) {
                    UpdateManager umManager = new UpdateManager(getActivity());
                    umManager.checkUpdate();
                }
                else
                    Toast.makeText(
                            getActivity(),
                            R.string.net_error,
                            Toast.LENGTH_SHORT).show();
            }
        });

        user_feedback_text = (TextView)rootView.findViewById(R.id.user_feedback_text);
        mUserFeedbackLayout = (RelativeLayout) rootView.findViewById(R.id.user_feedback_relativelayout);
        mUserFeedbackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is an explicit intent with no extras; the host activity stays on the back
                // stack, unlike on the search button path.
                Intent intent = new Intent(getActivity(), BrirolinSysSettingUserFeedbackActivity.class);
                startActivity(intent);
            }
        });

        about_us_text = (TextView)rootView.findViewById(R.id.about_us_text);
        mAboutUsLayout = (RelativeLayout)rootView.findViewById(R.id.about_us_relativelayout);
        mAboutUsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), BrirolinSysSettingAboutUsActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    /**皮肤更换
     *
     * @param value 皮肤标识
     */
    @SuppressLint("ResourceAsColor")
    public void skinChange(boolean value)
    {
        // onCreateView calls this with true. Only the true branch sets the row backgrounds; the
        // false branch changes the page background and text colour but leaves each row's
        // background as it was.
        if(value)
        {
            fragmentSetting.setBackgroundResource(R.color.setting_background);
            // getColor turns the color resource id into a color value, because setTextColor
            // expects a color value, not an id; setBackgroundResource above takes the id directly.
            clear_save_text.setTextColor(getResources().getColor(R.color.setting_font));
            recommendation_friends_text.setTextColor(getResources().getColor(R.color.setting_font));
            version_check_text.setTextColor(getResources().getColor(R.color.setting_font));
            user_feedback_text.setTextColor(getResources().getColor(R.color.setting_font));
            about_us_text.setTextColor(getResources().getColor(R.color.setting_font));
            mAboutUsLayout.setBackgroundResource(R.color.white);
            mClearSaveLayout.setBackgroundResource(R.color.white);
            mRecommendationFriends.setBackgroundResource(R.color.white);
            mUserFeedbackLayout.setBackgroundResource(R.color.white);
            mVersionCheckLayout.setBackgroundResource(R.color.white);
        }else {
            fragmentSetting.setBackgroundResource(R.color.black);
            clear_save_text.setTextColor(Color.WHITE);
            recommendation_friends_text.setTextColor(Color.WHITE);
            version_check_text.setTextColor(Color.WHITE);
            user_feedback_text.setTextColor(Color.WHITE);
            about_us_text.setTextColor(Color.WHITE);
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatch by view id covers only the two title buttons registered in init; any other id
        // falls to the empty default.
        switch (view.getId()) {
            case R.id.title_btn_menu:
                // Uses the reside menu taken from the host in onCreateView.
                resideMenu.openMenu(0);
                break;
            case R.id.imagebutton_search_01:
                // The search screen receives "home" set to "setting" as an extra. The host
                // activity is finished right after starting it, so going back from search does not
                // return to this host.
                Intent intent = new Intent(getActivity(), BrirolinSearchActivity.class);
                intent.putExtra("home","setting");
                startActivity(intent);
                getActivity().finish();
                break;
            default:break;
        }
    }
}
