/*
 * Shows a static about screen. onCreate sets the title, reveals the back button and divider, and
 * fills the description from a hard-coded string, while onResume writes the app's version name
 * into its label each time the screen returns to the foreground. The back button finishes the
 * activity, and the search case in onClick opens the search screen.
 */
package com.brirolin.labonline.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirolin.labonline.R;

public class BrirolinSysSettingAboutUsActivity extends Activity implements View.OnClickListener{
	private ImageButton mImageBack;
	private ImageButton mImageSearch;
    private TextView tTitleTextView;
    private ImageView imageline;
    private TextView tv_aboutusContent;
    private TextView tv_appVersion;
    
    private static final String TAG = BrirolinSysSettingAboutUsActivity.class.getSimpleName();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.brirolin_activity_setting_aboutus);
        
        tTitleTextView = (TextView) findViewById(R.id.textview_title);
        tTitleTextView.setText("关于我们");
        
        mImageSearch = (ImageButton) findViewById(R.id.imagebutton_search_02);
        
        mImageBack = (ImageButton) findViewById(R.id.title_btn_back);
        mImageBack.setVisibility(View.VISIBLE);
        mImageBack.setOnClickListener(this);
        
        imageline = (ImageView) findViewById(R.id.grey_line);
        imageline.setVisibility(View.VISIBLE);
        
        tv_aboutusContent = (TextView) findViewById(R.id.aboutus_content);
        
        tv_appVersion = (TextView) findViewById(R.id.setting_aboutus_app_version);
        
        // Fixed introduction text, not loaded from resources; its leading full-width spaces indent
        // the first line.
        String contentString = "　　星河信息服务公司围绕医疗检验行业拓展市场，致力于服务检验医学界，为业内人士提供高附加值的信息资源与服务。星河旗下拥有《临床实验室》杂志、星河检验网(www.labinfo.example)、星河翻译公司、CFDA注册及临床试验代理、渠道建设及优化、活动及会议策划组织等共六项行业专业服务。星河把专著检验，专业服务作为公司发展的宗旨，将打造检验行业信息交流第一平台作为公司目标。星河—汇聚检验信息！";

        tv_aboutusContent.setText(contentString);
        
        
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Reading the version in onResume rather than onCreate refreshes the label every time the
        // screen is shown; the label is the version name prefixed with V.
        PackageInfo pi = getVersion(getApplicationContext());
        tv_appVersion.setText("V"+pi.versionName);
    }
    @Override
    protected void onRestart() {
        super.onRestart();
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
    protected void onDestroy() {
        super.onDestroy();
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Back closes the screen with the default transition, unlike the slide animation used on
		// the comment screen.
		case R.id.title_btn_back:
            finish();
			break;
		case R.id.imagebutton_search_02:
	        Intent intent = new Intent(this,BrirolinSearchActivity.class);
	    	startActivity(intent);
			break;
		default:
			break;
		}
		
	}
	
	 /**
	  * Looks up this app's own package with flags 0; when PackageManager throws
	  * NameNotFoundException, it prints the stack trace and returns null.
	  */
	 public PackageInfo getVersion(Context context) {  
	        PackageInfo pi=null;  
	        try {  
	            PackageManager pm = context.getPackageManager();  
	            pi = pm.getPackageInfo(context.getPackageName(), 0);  
	        } catch (PackageManager.NameNotFoundException e) {  
	            e.printStackTrace();  
	        }  
	        return pi;  
	    } 

}
