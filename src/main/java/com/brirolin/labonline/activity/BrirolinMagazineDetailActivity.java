/*
 * Shows one magazine issue, passed in as a JSON string under the "data" extra. onCreate binds the
 * views, scales them to a 720x1280 design and builds two image-loading option sets. It then parses
 * the JSON into a map and hands it to showContent. showContent fills the text, loads the cover and
 * up to five thumbnails, and keeps the issue id, title and thumbnail URLs in fields. onClick reads
 * those fields to open the article list, past issues or a full-screen picture viewer, forwarding
 * the same "data" string. The title-bar back button and the Back key both return to MainActivity.
 */
package com.brirolin.labonline.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirolin.labonline.R;
import com.brirolin.labonline.common.utils.CustomProgressDialog;
import com.brirolin.labonline.common.utils.JSONUtils;
import com.brirolin.labonline.common.utils.PreferencesUtils;
import com.brirolin.labonline.common.utils.SharpnessAdapter;
import com.brirolin.labonline.common.utils.ViewInformation;
import com.brirolin.labonline.common.view.image.MyImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class BrirolinMagazineDetailActivity extends Activity implements
View.OnClickListener
{
	private ImageButton title_btn_back, imagebutton_search_02;
	private ImageView grey_line;
	private MyImageView picture;
	private TextView textview_title, title, qc, content;
	private Button read, pastMagazine;
	
	private MyImageView iv1, iv2, iv3, iv4, iv5;
	/**
	 * Thumbnail URLs in the order pictureurl1 to pictureurlN, filled by showContent and handed
	 * whole to the picture viewer. The tapped slot only picks the start index. Null until
	 * showContent runs.
	 */
	private String[] picture_urls;
	
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * options_magazine falls back to the article placeholder for the cover, and options_five_pic
	 * to the empty placeholder for thumbnails. Both are built in initView, which must run before
	 * showContent passes them to the loader.
	 */
	private DisplayImageOptions options_magazine, options_five_pic;
	
	/**
	 * Key/value map parsed from the "data" extra; stays null when the screen starts without
	 * extras.
	 */
	private Map<String, String> parMapData;
	/**
	 * Taken from the map's "id" and "title" keys by showContent; onClick forwards them only when
	 * they were set.
	 */
	private String articleId;
	private String magazineTitle;
	
	private CustomProgressDialog progressDialog;
	
	// 按720x1280设计尺寸适配布局
	private SharpnessAdapter sap;
	/**
	 * Entries collected in initView and applied together by a single sap.setViewLayout call.
	 */
	private List<ViewInformation> listdata = new ArrayList<ViewInformation>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.brirolin_activity_magazine_detai);
		// initView must come first: it creates the image options and view fields that showContent
		// uses.
		initView();
		// Without extras nothing is filled, so the views keep their layout defaults and articleId,
		// magazineTitle and picture_urls stay null. Extras are expected to carry the JSON under
		// "data".
		if (getIntent().getExtras() != null)
		{
			parMapData = JSONUtils.parseKeyAndValueToMap(getIntent()
					.getExtras().getString("data").toString());
			showContent(parMapData);
		}
	}
	
	// 初始化资源
	private void initView()
	{
		title_btn_back = (ImageButton) findViewById(R.id.title_btn_back);
		title_btn_back.setVisibility(View.VISIBLE);
		title_btn_back.setOnClickListener(this);
		
		imagebutton_search_02 = (ImageButton) findViewById(R.id.imagebutton_search_02);
		imagebutton_search_02.setVisibility(View.VISIBLE);
		imagebutton_search_02.setOnClickListener(this);
		
		grey_line = (ImageView) findViewById(R.id.grey_line);
		grey_line.setVisibility(View.VISIBLE);
		
		picture = (MyImageView) findViewById(R.id.activity_magazine_detail_picture);
		title = (TextView) findViewById(R.id.activity_magazine_detail_title);
		qc = (TextView) findViewById(R.id.activity_magazine_detail_qc);
		content = (TextView) findViewById(R.id.activity_magazine_detail_content);

		textview_title = (TextView) findViewById(R.id.textview_title);

		read = (Button) findViewById(R.id.activity_magazine_detail_read);
		read.setOnClickListener(this);
		pastMagazine = (Button) findViewById(R.id.activity_magazine_detail_pastMagazine);
		pastMagazine.setOnClickListener(this);

		iv1 = (MyImageView) findViewById(R.id.activity_magazine_detail_iv1);
		iv2 = (MyImageView) findViewById(R.id.activity_magazine_detail_iv2);
		iv3 = (MyImageView) findViewById(R.id.activity_magazine_detail_iv3);
		iv4 = (MyImageView) findViewById(R.id.activity_magazine_detail_iv4);
		iv5 = (MyImageView) findViewById(R.id.activity_magazine_detail_iv5);
		
		// Writes the current calendar year and the string "home" into the
		// "com.brirolin.labonline.constants" preferences every time this screen is built,
		// overwriting earlier values.
		PreferencesUtils.putInt(this, "com.brirolin.labonline.constants", "constants.click.year", Calendar.getInstance().get(Calendar.YEAR));

		PreferencesUtils.putString(this, "com.brirolin.labonline.constants", "constants.jump.memu", "home");
		
        sap = new SharpnessAdapter(this, 720, 1280);
        
        // The numbers in these entries are in the 720x1280 design space set up above.
        listdata.add(new ViewInformation(picture,240,320,0,10,0,0,ViewInformation.L,null,null));
        
        // All five thumbnails share the figures 124 and 112; only the later values differ, for the
        // first and the last slot.
        listdata.add(new ViewInformation(iv1,124,112,0,0,0,10,ViewInformation.L,null,null));
        listdata.add(new ViewInformation(iv2,124,112,2,0,0,10,ViewInformation.L,null,null));
        listdata.add(new ViewInformation(iv3,124,112,2,0,0,10,ViewInformation.L,null,null));
        listdata.add(new ViewInformation(iv4,124,112,2,0,0,10,ViewInformation.L,null,null));
        listdata.add(new ViewInformation(iv5,124,112,2,0,10,10,ViewInformation.L,null,null));
        
        
        listdata.add(new ViewInformation(read,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,10,0,0,0,ViewInformation.L,null,null));
        listdata.add(new ViewInformation(pastMagazine,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,20,0,0,0,ViewInformation.L,null,null));
        
      //标题栏按钮
        listdata.add(new ViewInformation(title_btn_back,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,15,0,0,0,ViewInformation.R,String.valueOf(15)+"&"+String.valueOf(9),null));
        listdata.add(new ViewInformation(imagebutton_search_02,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,0,0,0,1,ViewInformation.R,String.valueOf(15)+"&"+String.valueOf(11),null));

        
        // Applies every collected entry at once; a view added to listdata after this call is not
        // adjusted.
        sap.setViewLayout(listdata);
    //======================== uil setting start=======================================
    options_five_pic = new DisplayImageOptions.Builder()

            .showStubImage(R.drawable.brirolin_homefrag_empty) // 设置图片下载期间显示的图片
            .showImageForEmptyUri(R.drawable.brirolin_homefrag_empty) // 设置图片Uri为空或是错误的时候显示的图片
            .showImageOnFail(R.drawable.brirolin_homefrag_empty) // 设置图片加载或解码过程中发生错误显示的图片
            .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
            .cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
            .imageScaleType(ImageScaleType.EXACTLY) // 设置图片以如何的编码方式显示
            .bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
            .displayer(new SimpleBitmapDisplayer()) // 还可以设置圆角图片
            .build(); // 构建完成
    options_magazine = new DisplayImageOptions.Builder()

            .showStubImage(R.drawable.brirolin_homefrag_article_picture) // 设置图片下载期间显示的图片
            .showImageForEmptyUri(R.drawable.brirolin_homefrag_article_picture) // 设置图片Uri为空或是错误的时候显示的图片
            .showImageOnFail(R.drawable.brirolin_homefrag_article_picture) // 设置图片加载或解码过程中发生错误显示的图片
            .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
            .cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
            .imageScaleType(ImageScaleType.EXACTLY) // 设置图片以如何的编码方式显示
            .bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
            .displayer(new SimpleBitmapDisplayer()) // 还可以设置圆角图片
            .build(); // 构建完成
	//======================== uil setting end=======================================
	}
	
	@Override
	public void onClick(View v)
	{
		// One listener serves the title bar, both buttons and the thumbnails. A thumbnail only
		// reaches here if showContent attached this listener to it.
		switch (v.getId())
		{
			case R.id.title_btn_back:
			{
				// Back starts MainActivity explicitly rather than only closing this screen, then
				// finishes. The slide animation is set after finish so that it applies to this
				// transition.
				Intent i = new Intent(BrirolinMagazineDetailActivity.this, MainActivity.class);
				startActivity(i);
				finish();
				overridePendingTransition(android.R.anim.slide_in_left,
											android.R.anim.slide_out_right);
				break;
			}
			case R.id.imagebutton_search_02:
			{
				startActivity(new Intent(BrirolinMagazineDetailActivity.this, BrirolinSearchActivity.class));
				break;
			}

			case R.id.activity_magazine_detail_read://阅读本期
			{
				// Opens the issue's article list. The original "data" JSON is forwarded unchanged,
				// so the next screen can rebuild the same map.
				Intent intent = new Intent(this,BrirolinMagazineArticleListActivity.class);//期刊列表

				if (getIntent().getExtras()!= null) {
					Bundle bundle = new Bundle();
					bundle.putString("data", getIntent()
							.getExtras().getString("data").toString());
					intent.putExtras(bundle);
				}
				// articleId and title are added only as a pair. Both come from showContent, so
				// they are absent when the screen had no extras.
				if (articleId != null && magazineTitle != null) {
					intent.putExtra("articleId", articleId);
					intent.putExtra("title", magazineTitle);				
				}

				// flag and past are fixed at 1 on this path.
				intent.putExtra("flag", 1);
				intent.putExtra("past", 1);
			
				startActivity(intent);
				// This screen is finished right after launching, so it is removed from the back
				// stack.
				finish();
				break;
			}
			case R.id.activity_magazine_detail_pastMagazine://过刊浏览
			{
				// Opens past issues with the same "data" JSON and, when known, the issue id; no
				// title is sent on this path.
				Intent i1 = new Intent(this,BrirolinPastMagazineActivity.class);

				
				if (getIntent().getExtras() != null) {
				Bundle bundle = new Bundle();
				bundle.putString("data", getIntent()
						.getExtras().getString("data").toString());
				i1.putExtras(bundle);
				}
			
				if(articleId!=null)
				{
					i1.putExtra("articleId", articleId);
						
				}

				startActivity(i1);
				finish();
				break;
			}
			case R.id.activity_magazine_detail_iv1:
			{
				// Each thumbnail opens the viewer with the full URL array and its own zero-based
				// index; for example, iv3 sends position 2.
				Intent intent1 = new Intent(this, BrirolinShowPictureActivity.class);
				intent1.putExtra("pictureUrls", picture_urls);
				intent1.putExtra("picturePosition", 0);
				startActivity(intent1);
				break;
			}
			case R.id.activity_magazine_detail_iv2:
			{
				Intent intent2 = new Intent(this, BrirolinShowPictureActivity.class);
				intent2.putExtra("pictureUrls", picture_urls);
				intent2.putExtra("picturePosition", 1);
				startActivity(intent2);
				break;
			}
			case R.id.activity_magazine_detail_iv3:
			{
				Intent intent3 = new Intent(this, BrirolinShowPictureActivity.class);
				intent3.putExtra("pictureUrls", picture_urls);
				intent3.putExtra("picturePosition", 2);
				startActivity(intent3);
				break;
			}
			case R.id.activity_magazine_detail_iv4:
			{
				Intent intent4 = new Intent(this, BrirolinShowPictureActivity.class);
				intent4.putExtra("pictureUrls", picture_urls);
				intent4.putExtra("picturePosition", 3);
				startActivity(intent4);
				break;
			}
			case R.id.activity_magazine_detail_iv5:
			{
				Intent intent5 = new Intent(this, BrirolinShowPictureActivity.class);
				intent5.putExtra("pictureUrls", picture_urls);
				intent5.putExtra("picturePosition", 4);
				startActivity(intent5);
				break;
			}
		}
		
	}
	
	/**
	 * Expects the keys id, title, pictureurl, qc, content, picturenum and pictureurl1 to
	 * pictureurlN. The cover uses options_magazine, so a null or failing URL shows the article
	 * placeholder.
	 */
	protected void showContent(Map<String, String> data)
	{
		articleId = data.get("id");
		magazineTitle = data.get("title");
		
		// The title is shown both in the title bar and in the body.
		textview_title.setText(data.get("title"));
		imageLoader.displayImage(data.get("pictureurl"),
				picture, options_magazine);
		title.setText(data.get("title"));
		// qc and content get fixed prefixes (an issue label and two tabs of indent). A missing
		// value is appended as the text "null" after its prefix.
		qc.setText("期次：" + data.get("qc"));
		content.setText("\t\t" + data.get("content"));

		// picturenum must be a decimal integer string. If it is missing or not numeric, the
		// Integer constructor throws NumberFormatException. A negative value fails when the array
		// is allocated.
		int picnum = new Integer(data.get("picturenum"));
		picture_urls = new String[picnum];
		// Example: picturenum "3" copies the values of pictureurl1, pictureurl2 and pictureurl3
		// into indexes 0 to 2. A missing key leaves null in its slot.
		for (int i = 0; i < picnum; i++)
		{
			picture_urls[i] = data.get("pictureurl" + (i + 1));
		}

		// Only 0 hides the thumbnails. For 1 to 4, the unused slots keep whatever visibility the
		// layout gives them. Above 5 the first five are shown, as for 5.
		switch (Math.min(picnum, 5))
		{
			case 0:
			{
				iv1.setVisibility(View.GONE);
				iv2.setVisibility(View.GONE);
				iv3.setVisibility(View.GONE);
				iv4.setVisibility(View.GONE);
				iv5.setVisibility(View.GONE);
				break;
			}
			// Each slot is shown, loaded and made clickable only if its own URL key is non-null. A
			// gap leaves that slot as laid out, and it is not clickable.
			case 1:
			{
				if (data.get("pictureurl1")!= null)
				{
					iv1.setVisibility(View.VISIBLE);
					imageLoader.displayImage(data.get("pictureurl1"), iv1,
							options_five_pic);
					iv1.setOnClickListener(this);
				}
				break;
			}
			case 2:
			{
				if (data.get("pictureurl1") != null)
				{
					iv1.setVisibility(View.VISIBLE);
					imageLoader.displayImage(data.get("pictureurl1"), iv1,
							options_five_pic);
					iv1.setOnClickListener(this);
				}
				if (data.get("pictureurl2") != null)
				{
					iv2.setVisibility(View.VISIBLE);
					imageLoader.displayImage(data.get("pictureurl2"), iv2,
							options_five_pic);
					iv2.setOnClickListener(this);
				}
				break;
			}
			case 3:
			{
				if (data.get("pictureurl1") != null)
				{
					iv1.setVisibility(View.VISIBLE);
					imageLoader.displayImage(data.get("pictureurl1"), iv1,
							options_five_pic);
					iv1.setOnClickListener(this);
				}
				if (data.get("pictureurl2") != null)
				{
					iv2.setVisibility(View.VISIBLE);
					imageLoader.displayImage(data.get("pictureurl2"), iv2,
							options_five_pic);
					iv2.setOnClickListener(this);
				}
				if (data.get("pictureurl3") != null)
				{
					iv3.setVisibility(View.VISIBLE);
					imageLoader.displayImage(data.get("pictureurl3"), iv3,
							options_five_pic);
					iv3.setOnClickListener(this);
				}
				break;
			}
			case 4:
			{
				if (data.get("pictureurl1")!= null)
				{
					iv1.setVisibility(View.VISIBLE);
					imageLoader.displayImage(data.get("pictureurl1"), iv1,
							options_five_pic);
					iv1.setOnClickListener(this);
				}
				if (data.get("pictureurl2") != null)
				{
					iv2.setVisibility(View.VISIBLE);
					imageLoader.displayImage(data.get("pictureurl2"), iv2,
							options_five_pic);
					iv2.setOnClickListener(this);
				}
				if (data.get("pictureurl3") != null)
				{
					iv3.setVisibility(View.VISIBLE);
					imageLoader.displayImage(data.get("pictureurl3"), iv3,
							options_five_pic);
					iv3.setOnClickListener(this);
				}
				if (data.get("pictureurl4") != null)
				{
					iv4.setVisibility(View.VISIBLE);
					imageLoader.displayImage(data.get("pictureurl4"), iv4,
							options_five_pic);
					iv4.setOnClickListener(this);
				}
				break;
			}
			case 5:
			{
				if (data.get("pictureurl1") != null)
				{
					iv1.setVisibility(View.VISIBLE);
					imageLoader.displayImage(data.get("pictureurl1"), iv1,
							options_five_pic);
					iv1.setOnClickListener(this);
				}
				if (data.get("pictureurl2") != null)
				{
					iv2.setVisibility(View.VISIBLE);
					imageLoader.displayImage(data.get("pictureurl2"), iv2,
							options_five_pic);
					iv2.setOnClickListener(this);
				}
				if (data.get("pictureurl3") != null)
				{
					iv3.setVisibility(View.VISIBLE);
					imageLoader.displayImage(data.get("pictureurl3"), iv3,
							options_five_pic);
					iv3.setOnClickListener(this);
				}
				if (data.get("pictureurl4") != null)
				{
					iv4.setVisibility(View.VISIBLE);
					imageLoader.displayImage(data.get("pictureurl4"), iv4,
							options_five_pic);
					iv4.setOnClickListener(this);
				}
				if (data.get("pictureurl5") != null)
				{
					iv5.setVisibility(View.VISIBLE);
					imageLoader.displayImage(data.get("pictureurl5"), iv5,
							options_five_pic);
					iv5.setOnClickListener(this);
				}
				break;
			}
		}
	}

	/**
	 * The hardware Back key mirrors the title-bar back button and goes to MainActivity; any other
	 * key gets the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			Intent i = new Intent(BrirolinMagazineDetailActivity.this, MainActivity.class);
			startActivity(i);
			finish();
			overridePendingTransition(android.R.anim.slide_in_left,
										android.R.anim.slide_out_right);
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
