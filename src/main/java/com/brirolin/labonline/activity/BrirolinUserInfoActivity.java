/*
 * Shows the signed-in user's profile and lets the user change the head picture here, or open
 * separate screens to edit the nickname, phone and email. initView fills the views from
 * UserInfoEntity. Tapping an edit row passes the shown text to an edit activity and finishes this
 * one. A head picture change runs as a chain of results: the dialog starts a gallery pick (request
 * 0) or a camera capture (request 1), and onActivityResult sends either image to a square crop
 * (request 2). The cropped bitmap is then kept in bit, shown, and uploaded by over_fun.
 */
package com.brirolin.labonline.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brirolin.labonline.R;
import com.brirolin.labonline.common.constants.BuildConfig;
import com.brirolin.labonline.common.constants.CommonApplication;
import com.brirolin.labonline.common.utils.Base64;
import com.brirolin.labonline.common.utils.FileUtils;
import com.brirolin.labonline.common.utils.ImageUtils;
import com.brirolin.labonline.common.utils.JsonValidator;
import com.brirolin.labonline.common.utils.L;
import com.brirolin.labonline.common.utils.PreferencesUtils;
import com.brirolin.labonline.common.utils.T;
import com.brirolin.labonline.common.utils.Tools;
import com.brirolin.labonline.common.view.image.CircularImage;
import com.brirolin.labonline.entity.UserInfoEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BrirolinUserInfoActivity extends Activity implements View.OnClickListener {

	private ImageView iv_back;
	private ImageView iv_save;
	private TextView tv_title;
	private LinearLayout ll_screenname;
	private LinearLayout ll_tel;
	private LinearLayout ll_email;
	private TextView tv_username;
	private TextView tv_screenname;
	private TextView tv_tel;
	private TextView tv_mail;
	private CircularImage img_userimg;
	private UserInfoEntity uie;
	/**
	 * Shared loader instance; over_fun clears its memory and disk caches after a successful
	 * upload.
	 */
	private ImageLoader imageloader = ImageLoader.getInstance();

	/**
	 * The positions of these entries, 0 and 1, are the which values dialog() switches on, and the
	 * same numbers are used as the request codes.
	 */
	private String[] items = new String[] { "选择本地图片", "拍照" };
	/* 头像名称 */
	private String IMAGE_FILE_NAME = ImageUtils.getTempFileName() + ".png";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.brirolin_activity_userinfo);
		initView();
	}

	public void initView() {
		iv_back = (ImageView) findViewById(R.id.title_btn_back);
		iv_back.setVisibility(View.VISIBLE);
		iv_back.setOnClickListener(this);
		iv_save = (ImageView) findViewById(R.id.imagebutton_save_01);
		tv_title = (TextView) findViewById(R.id.textview_title);
		tv_title.setText("个人编辑");
		ll_screenname = (LinearLayout) findViewById(R.id.brirolin_activity_userinfo_ll_screenname);
		ll_screenname.setOnClickListener(this);
		ll_tel = (LinearLayout) findViewById(R.id.brirolin_activity_userinfo_ll_tel);
		ll_tel.setOnClickListener(this);
		ll_email = (LinearLayout) findViewById(R.id.brirolin_activity_userinfo_ll_email);
		ll_email.setOnClickListener(this);
		tv_username = (TextView) findViewById(R.id.brirolin_activity_userinfo_tv_username);
		tv_screenname = (TextView) findViewById(R.id.brirolin_activity_userinfo_tv_screenname);
		tv_tel = (TextView) findViewById(R.id.brirolin_activity_userinfo_tv_tel);
		tv_mail = (TextView) findViewById(R.id.brirolin_activity_userinfo_tv_mail);
		img_userimg = (CircularImage) findViewById(R.id.brirolin_activity_userinfo_img_userimg);

		// Loaded on every creation; because the edit screens finish this activity and start a new
		// one, values saved there appear here.
		uie = UserInfoEntity.getUserInfoEntity(this);

		// The same placeholder is used while loading, for an empty URI and on failure; with both
		// caches off, each display fetches the image again.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.brirolin_mine_column_head)
				.showImageForEmptyUri(R.drawable.brirolin_mine_column_head)
				.showImageOnFail(R.drawable.brirolin_mine_column_head)
				.cacheInMemory(false).cacheOnDisc(false).build();

		imageloader.displayImage(uie.getHeadportrait(), img_userimg, options);
		img_userimg.setOnClickListener(this);
		tv_username.setText(uie.getName());
		tv_screenname.setText(uie.getNickname());
		// The phone row is filled only when the entity holds a phone other than null or the
		// literal text "null"; the shown value comes from preferences and falls back to "-1" if
		// the key is missing.
		if (uie.getPhone() != null && !uie.getPhone().equals("null")) {
			L.i("", "--------------------uie.getPhone()-------------------,"+PreferencesUtils.getString(this, "com.brirolin.labonline.user", "labonline.user.phone", "-1"));
			tv_tel.setText(PreferencesUtils.getString(this, "com.brirolin.labonline.user", "labonline.user.phone", "-1"));
		}
		// Same literal "null" check; otherwise the mail view keeps its layout text.
		if (uie.getEmail() != null && !uie.getEmail().equals("null")) {
			tv_mail.setText(uie.getEmail());
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_back:

			finish();
			overridePendingTransition(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
			break;
		case R.id.brirolin_activity_userinfo_img_userimg:// 修改头像

			dialog();
			break;
		case R.id.brirolin_activity_userinfo_ll_screenname:// 修改昵称

			// Each edit row hands the currently shown text to its edit activity and then finishes
			// this one; the email screen, for example, starts a fresh instance of this activity
			// when it returns.
			String screenname = tv_screenname.getText().toString();
			Intent intent = new Intent();
			intent.setClass(BrirolinUserInfoActivity.this,
					BrirolinUserInfoScreennameActivity.class);
			intent.putExtra("screenname", screenname);
			startActivity(intent);
			finish();
			onDestroy();
			break;
		case R.id.brirolin_activity_userinfo_ll_tel:// 修改电话号码

			String tel = tv_tel.getText().toString();
			Intent intentTel = new Intent(this, BrirolinUserInfoTelActivity.class);
			intentTel.putExtra("tel", tel);
			startActivity(intentTel);
			finish();
			onDestroy();
			break;
		case R.id.brirolin_activity_userinfo_ll_email:// 修改邮箱

			String email = tv_mail.getText().toString();
			Intent intentEmail = new Intent(this, BrirolinUserInfoEmailActivity.class);
			intentEmail.putExtra("email", email);
			startActivity(intentEmail);
			finish();
			onDestroy();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("设置头像");
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					Intent intentFromGallery = new Intent();
					intentFromGallery.setType("image/*"); // 设置文件类型
					intentFromGallery
							.setAction(Intent.ACTION_GET_CONTENT);
					startActivityForResult(intentFromGallery, 0);
					break;
				case 1:

					// Without a storage card no output file is set, so the camera app decides
					// where the picture goes.
					Intent intentFromCapture = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					// 判断存储卡是否可以用，可用进行存储
					if (Tools.hasSdcard()) {
						// Called before the output path is used; its return value is ignored.
						FileUtils
								.getInternalStorageRootPath(BuildConfig.DREADER_DATA_ICON_PATH);
						intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(new File(
										BuildConfig.DREADER_DATA_ICON_PATH,
										IMAGE_FILE_NAME)));
					}

					startActivityForResult(intentFromCapture, 1);
					break;
				}
			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}

	private boolean isLocalImage = false;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Any result except a cancel is handled: request 0 is the gallery pick, 1 the camera shot
		// and 2 the crop.
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			case 0:

				// Marks a gallery pick, so getImageToView also writes the cropped bitmap to the
				// icon folder.
				isLocalImage = true;// 设本地图片标记位
				startPhotoZoom(data.getData());
				break;
			case 1:
				// Reads back the file the camera was told to write, using the same
				// IMAGE_FILE_NAME.
				if (Tools.hasSdcard()) {
					File tempFile = new File(BuildConfig.DREADER_DATA_ICON_PATH
							+ IMAGE_FILE_NAME);
					startPhotoZoom(Uri.fromFile(tempFile));
				} else {
					T.showLong(getApplicationContext(), "未找到存储卡，无法存储照片！");
				}
				break;
			case 2: // 图片缩放完成后
				// The crop activity may return without data; then nothing is shown or uploaded.
				if (data != null) {
					getImageToView(data);
				}
				break;
			}
		}
	}

	public void startPhotoZoom(Uri uri) {
		// The crop request asks for a square through aspectX/aspectY 1:1 and a 200 x 200 pixel
		// output through outputX/outputY. With return-data true, the bitmap comes back in the
		// result extras under "data", which getImageToView reads.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX,outputY 是剪裁图片的宽高
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 2);
	}

	/**
	 * Last cropped bitmap; getImageToView sets it and over_fun's getParams reads it when the
	 * request is built.
	 */
	private Bitmap bit = null;

	private void getImageToView(Intent data) {
		Bundle extras = data.getExtras();
		if (extras != null) {
			// The view shows a copy with corners rounded by radius 10, while the unrounded bitmap
			// is the one saved and uploaded.
			bit = extras.getParcelable("data");
			img_userimg.setImageBitmap(ImageUtils.getRoundedCornerBitmap(bit,
					10.0f));
			/**
			 * 保存从本地获取的头像
			 **/
			if (isLocalImage) {
				try {
					ImageUtils
							.saveImageToSD(
									getApplicationContext(),
									BuildConfig.DREADER_DATA_ICON_PATH
											+ File.separator + IMAGE_FILE_NAME,
									bit, 0);
				} catch (IOException e) {
					e.printStackTrace();
				}

				// Cleared so that a later camera shot is not also saved through this branch.
				isLocalImage = false;
			}
			// The upload runs even when the local save above threw.
			over_fun();

		}
	}

	public void over_fun() {
		// Posts the cropped head picture. Only a JSON reply with respCode 1000 counts as success,
		// and its data.picurl then replaces the stored head picture address.
		String url = BuildConfig.BRIROLIN_INTERFACE_CHANGEUSERICON;
		StringRequest postRequest = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {

							// A reply that is not valid JSON is dropped without any toast.
							if (JsonValidator.getInstance().validate(response)) {
								L.i("",
										"----------ffffffffff----->>>"
												+ response);
								JSONObject jsonObject = new JSONObject(response);
								if (jsonObject.getInt("respCode") == 1000) {
									T.showShort(getApplicationContext(), "头像保存成功");
									// 保存新头像地址
									String picurl = jsonObject.getJSONObject(
											"data").getString("picurl");
									PreferencesUtils.putString(
											BrirolinUserInfoActivity.this,
											"com.brirolin.labonline.user",
											"labonline.user.head.portrait",
											picurl);
									// The caches are cleared so that later loads of the head
									// picture do not reuse the old image.
									imageloader.clearMemoryCache();
									imageloader.clearDiscCache();
								} else {
									T.showShort(getApplicationContext(),
											"头像保存失败");
								}
							}
						} catch (Exception e) {
							T.showShort(getApplicationContext(), "头像保存失败");
						}
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						T.showShort(getApplicationContext(), "头像保存失败");
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// bit is read when the request is built; with no bitmap, usericon is sent as an
				// empty string. The PNG bytes (quality 100) travel as Base64 text in a form field.
				// An exception leaves params partly filled, but the map is still returned.
				Map<String, String> params = new HashMap<String, String>();
				try {
					String userIconStr = "";
					if (bit != null) {
						ByteArrayOutputStream stream = new ByteArrayOutputStream();
						bit.compress(Bitmap.CompressFormat.PNG, 100, stream);
						byte[] empHeadIcoByte = stream.toByteArray();
						userIconStr = Base64.encode(empHeadIcoByte);
					}

					params.put("userid", uie.getId());
					params.put("usericon", userIconStr);
				} catch (Exception e) {
				}
				return params;
			}
		};
		// Each attempt waits up to 20000 ms, with Volley's default retry count and backoff
		// multiplier.
		postRequest.setRetryPolicy(new DefaultRetryPolicy(20000,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

		CommonApplication.getInstance().addToRequestQueue(postRequest);
	}
}
