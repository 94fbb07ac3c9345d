/*
 * Collects registration details, checks them locally, and posts them to the registration endpoint
 * as one Volley form request, along with an optional avatar. The avatar comes from a chain of
 * activity results. showDialog starts the gallery (request 0) or the camera (request 1);
 * onActivityResult passes either image to startPhotoZoom, which starts a crop (request 2);
 * getImageToView then keeps the returned bitmap in userIconBitmap, which getParams encodes as PNG
 * and then Base64. IMAGE_FILE_NAME is shared by the camera launch and its result handler, so it
 * must stay unchanged between them. sourcePage, read from the launching intent, decides where a
 * successful registration or the back key leads.
 */
package com.brirolin.labonline.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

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
import com.brirolin.labonline.common.utils.CheckInputUtils;
import com.brirolin.labonline.common.utils.CustomProgressDialog;
import com.brirolin.labonline.common.utils.FileUtils;
import com.brirolin.labonline.common.utils.ImageUtils;
import com.brirolin.labonline.common.utils.JSONUtils;
import com.brirolin.labonline.common.utils.JsonValidator;
import com.brirolin.labonline.common.utils.L;
import com.brirolin.labonline.common.utils.PreferencesUtils;
import com.brirolin.labonline.common.utils.SharpnessAdapter;
import com.brirolin.labonline.common.utils.StringUtils;
import com.brirolin.labonline.common.utils.T;
import com.brirolin.labonline.common.utils.Tools;
import com.brirolin.labonline.common.utils.ViewInformation;
import com.brirolin.labonline.common.view.image.CircularImage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 注册页面
 * Description: 用户/App的注册页面
 */

public class RegisterActivity extends Activity implements OnClickListener {
	private final String TAG = RegisterActivity.class.getSimpleName();
	private Button mBtnRegister;
	private EditText mEditTextUsername, mEditTextPassword, mEditTextNickname, mEditTextPhone,mEditTextEmail;
	/**
	 * These are filled from the EditTexts only when register() runs, and getParams later reads
	 * these fields rather than the widgets, so the posted values are the trimmed text captured at
	 * that moment.
	 */
	private String nickname, phone, userName, password,email;
	private CustomProgressDialog progressDialog;
	private CircularImage userHeadIcon;
	private Bitmap userIconBitmap;
	/**
	 * The position of each entry is the `which` index that showDialog switches on: 0 opens the
	 * gallery and 1 opens the camera.
	 */
	private String[] items = new String[] { "选择本地图片", "拍照" };
	/**
	 * onClick replaces this before every avatar dialog, so each capture targets a fresh file name
	 * that the camera branch of onActivityResult rebuilds the same way.
	 */
	private String IMAGE_FILE_NAME = ImageUtils.getTempFileName() + ".png";
	public static final String KEY = "87654321";
	/**
	 * Only "main", "login" and "transparent" are acted on; null or any other value leaves the
	 * success path without navigation, and leaves the back-key path without a target.
	 */
	private String sourcePage;
	/**
	 * This is set only when a crop starts from the gallery, so getImageToView writes a copy of
	 * that bitmap to storage; camera images already sit in a file.
	 */
	private boolean isLocalImage = false;
	private SharpnessAdapter sap;
    private List<ViewInformation> listdata=new ArrayList<ViewInformation>();
    
    private RelativeLayout brirolin_register_button; 
    private RelativeLayout brirolin_register_save_01;
    private RelativeLayout brirolin_register_save_02;
    private RelativeLayout brirolin_register_save_03;
    private RelativeLayout brirolin_register_save_04;
    private RelativeLayout brirolin_register_save_05;
    private RelativeLayout brirolin_register_save_06;
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView adds content, so this call has
		// to come first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.brirolin_activity_login_register);
		//存储跳转菜单标识
		PreferencesUtils.putString(this, "com.brirolin.labonline.constants", "constants.jump.memu",
				"home");
		
		// initView must run before listdata is built, because the ViewInformation entries below
		// take the layouts it looks up.
		initView();
		// The launching intent must carry extras; if it does not, bundle is null. getString gives
		// null when "sourcePage" is absent, which leaves sourcePage null.
		Bundle bundle = getIntent().getExtras();
		sourcePage = bundle.getString("sourcePage");
		// 720 and 1280 are the reference width and height that SharpnessAdapter is given for
		// scaling the entries below.
		sap = new SharpnessAdapter(this,720,1280);
		listdata.add(new ViewInformation(brirolin_register_save_01,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,0,140,0,0,ViewInformation.R,null,null));
		// From here on, each entry passes the previous layout as its last argument. This chains
		// the rows in order from save_01 down to the register button.
		listdata.add(new ViewInformation(brirolin_register_save_02,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,80,60,80,0,ViewInformation.R,String.valueOf(3),brirolin_register_save_01));
		listdata.add(new ViewInformation(brirolin_register_save_03,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,80,40,80,0,ViewInformation.R,String.valueOf(3),brirolin_register_save_02));
		listdata.add(new ViewInformation(brirolin_register_save_04,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,80,40,80,0,ViewInformation.R,String.valueOf(3),brirolin_register_save_03));
		listdata.add(new ViewInformation(brirolin_register_save_05,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,80,40,80,0,ViewInformation.R,String.valueOf(3),brirolin_register_save_04));
		listdata.add(new ViewInformation(brirolin_register_save_06,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,80,40,80,0,ViewInformation.R,String.valueOf(3),brirolin_register_save_05));
		listdata.add(new ViewInformation(brirolin_register_button,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,0,110,0,0,ViewInformation.R,String.valueOf(3),brirolin_register_save_06));
		// All entries are applied in one call, in the order they were added.
		sap.setViewLayout(listdata);
	}

	/**
	 * Finds the widgets, clears the five fields, wires the two click targets and gives each field
	 * a focus listener that hides its hint while it is being edited.
	 */
	private void initView() {
		mBtnRegister = (Button) findViewById(R.id.btnRegiseter);
		mEditTextUsername = (EditText) findViewById(R.id.brirolin_register_username_et);
		mEditTextPassword = (EditText) findViewById(R.id.brirolin_register_password_et);
		mEditTextNickname = (EditText) findViewById(R.id.brirolin_register_nickname_et);
		mEditTextPhone = (EditText) findViewById(R.id.brirolin_register_mobilephone_et);
		mEditTextEmail = (EditText) findViewById(R.id.brirolin_register_email_et);
		userHeadIcon = (CircularImage) findViewById(R.id.user_head_icon);
		
		brirolin_register_save_01=(RelativeLayout) findViewById(R.id.brirolin_register_save_01);
		brirolin_register_save_02=(RelativeLayout) findViewById(R.id.brirolin_register_save_02);
		brirolin_register_save_03=(RelativeLayout) findViewById(R.id.brirolin_register_save_03);
		brirolin_register_save_04=(RelativeLayout) findViewById(R.id.brirolin_register_save_04);
		brirolin_register_save_05=(RelativeLayout) findViewById(R.id.brirolin_register_save_05);
		brirolin_register_save_06=(RelativeLayout) findViewById(R.id.brirolin_register_save_06);
		
		brirolin_register_button=(RelativeLayout) findViewById(R.id.brirolin_register_button); 
		
		mEditTextUsername.setText("");	
		mEditTextPassword.setText("");
		mEditTextNickname.setText("");
		mEditTextPhone.setText("");
		mEditTextEmail.setText("");
		
		mBtnRegister.setOnClickListener(this);
		userHeadIcon.setOnClickListener(this);
		
		// On focus gain the current hint is stored in the view's tag and cleared; on focus loss it
		// is restored from that tag. The loss branch therefore relies on an earlier gain having
		// set the tag.
		mEditTextUsername.setOnFocusChangeListener(new OnFocusChangeListener() { 
            public void onFocusChange(View v, boolean hasFocus) {  
                EditText mEditTextContent;  
                mEditTextContent =  (EditText) v;  
                if (!hasFocus) {  
                	mEditTextContent.setHint(mEditTextContent.getTag().toString());  
                	// The field itself is passed so that isOpenCloseKeyBoard can use its window
                	// token when hiding the keyboard.
                	isOpenCloseKeyBoard(mEditTextUsername, false);
                } else {  
                    String hintStr = mEditTextContent.getHint().toString();  
                    mEditTextContent.setTag(hintStr);  
                    mEditTextContent.setHint("");  
                    isOpenCloseKeyBoard(mEditTextUsername, true);
                }  
            }  
        });
		// The password, nickname, phone and email listeners below repeat the username hint swap,
		// each toggling the keyboard for its own field.
		mEditTextPassword.setOnFocusChangeListener(new OnFocusChangeListener() { 
            public void onFocusChange(View v, boolean hasFocus) {  
                EditText mEditTextContent;  
                mEditTextContent =  (EditText) v;  
                if (!hasFocus) {  
                	mEditTextContent.setHint(mEditTextContent.getTag().toString()); 
                	isOpenCloseKeyBoard(mEditTextPassword, false);
                } else {  
                    String hintStr = mEditTextContent.getHint().toString();  
                    mEditTextContent.setTag(hintStr);  
                    mEditTextContent.setHint("");  
                    isOpenCloseKeyBoard(mEditTextPassword, true);
                }  
            }  
        });
		mEditTextNickname.setOnFocusChangeListener(new OnFocusChangeListener() { 
            public void onFocusChange(View v, boolean hasFocus) {  
                EditText mEditTextContent;  
                mEditTextContent =  (EditText) v;  
                if (!hasFocus) {  
                	mEditTextContent.setHint(mEditTextContent.getTag().toString());  
                	isOpenCloseKeyBoard(mEditTextNickname, false);
                } else {  
                    String hintStr = mEditTextContent.getHint().toString();  
                    mEditTextContent.setTag(hintStr);  
                    mEditTextContent.setHint("");  
                    isOpenCloseKeyBoard(mEditTextNickname, true);
                }  
            }  
        });
		mEditTextPhone.setOnFocusChangeListener(new OnFocusChangeListener() { 
            public void onFocusChange(View v, boolean hasFocus) {  
                EditText mEditTextContent;  
                mEditTextContent =  (EditText) v;  
                if (!hasFocus) {  
                	mEditTextContent.setHint(mEditTextContent.getTag().toString());  
                	isOpenCloseKeyBoard(mEditTextPhone, false);
                } else {  
                    String hintStr = mEditTextContent.getHint().toString();  
                    mEditTextContent.setTag(hintStr);  
                    mEditTextContent.setHint("");  
                    isOpenCloseKeyBoard(mEditTextPhone, true);
                }  
            }  
        });
		mEditTextEmail.setOnFocusChangeListener(new OnFocusChangeListener() { 
            public void onFocusChange(View v, boolean hasFocus) {  
                EditText mEditTextContent;  
                mEditTextContent =  (EditText) v;  
                if (!hasFocus) {  
                	mEditTextContent.setHint(mEditTextContent.getTag().toString());  
                	isOpenCloseKeyBoard(mEditTextEmail, false);
                } else {  
                    String hintStr = mEditTextContent.getHint().toString();  
                    mEditTextContent.setTag(hintStr);  
                    mEditTextContent.setHint("");  
                    isOpenCloseKeyBoard(mEditTextEmail, true);
                }  
            }  
        });
	}
	
	/**
	 * onKeyDown below handles KEYCODE_BACK and returns true without calling super.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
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
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


	/**
	 * A dialog is created and given the message only when none exists. A second call while one is
	 * showing keeps the earlier text.
	 */
	private void startProgressDialog(String message) {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setMessage(message);
		}
		progressDialog.show();
	}

	/**
	 * Clearing the reference means the next startProgressDialog builds a new dialog with its own
	 * message.
	 */
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnRegiseter:
			register();
			break;
		case R.id.user_head_icon:
			// A new name is generated before the picker opens, so the camera output path and the
			// later lookup in onActivityResult agree for this round.
			IMAGE_FILE_NAME = ImageUtils.getTempFileName() + ".png";
			FileUtils.getInternalStorageRootPath(BuildConfig.DREADER_DATA_ICON_PATH);
			showDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * 注册方法
	 */
	private void register() {
		userName = mEditTextUsername.getText().toString().trim();
		password = mEditTextPassword.getText().toString().trim();
		nickname = mEditTextNickname.getText().toString().trim();
		phone = mEditTextPhone.getText().toString().trim();
		email = mEditTextEmail.getText().toString().trim();
		
		// Example: a username of three spaces trims to "" with length 0, so this first branch is
		// taken even if the password is empty too.
		if (userName.length() <= 0) {
			T.showShort(RegisterActivity.this, "请填写用户名");
			mEditTextUsername.requestFocus();
		} else if (password.length() <= 0) {
			T.showShort(RegisterActivity.this, "请填写密码");
			mEditTextPassword.requestFocus();
		} else if (phone.length() > 0 && !CheckInputUtils.isMobile(phone)) {
			T.showShort(RegisterActivity.this, "请输入正确手机号码");
			mEditTextPhone.requestFocus();
		} else if (email.length() > 0 && !CheckInputUtils.isEmail(email)) {
			T.showShort(RegisterActivity.this, "请输入正确邮箱");
			mEditTextEmail.requestFocus();
		} else {
			// The dialog is shown before the request is queued. Both the success and the error
			// listener call stopProgressDialog, so it is dismissed whatever the outcome.
			startProgressDialog("注册中...");
			StringRequest postRequest = new StringRequest(Request.Method.POST, BuildConfig.BRIROLIN_INTERFACE_REG,
			new Response.Listener<String> () {
				@Override
				public void onResponse(String response) {
					stopProgressDialog();
					try {
						L.i(TAG, "--------调注册接口--返回参数------>>>" + response.toString());
						// A body that JsonValidator rejects takes the failure branch without being
						// parsed.
						if (JsonValidator.validate(response)) {
							JSONObject jsonRoot = new JSONObject(response);
							// getInt throws if "respCode" is missing or not numeric. That
							// exception is caught below and reported the same way as any other
							// failure.
							int respCode = jsonRoot.getInt("respCode");
							// Only 1000 counts as success; any other code gives the failure
							// message.
							if (respCode == 1000) {
								JSONArray json = jsonRoot.getJSONArray("userinfo");
								// Every entry writes the same preference keys, so if the array
								// holds several entries the last one's values remain.
								for (int i = 0; i < json.length(); i++) {
									Object result = json.get(i);
									Map<String, String> parMap = JSONUtils.parseKeyAndValueToMap(result.toString());
									PreferencesUtils.putString(getApplicationContext(), "com.brirolin.labonline.user", "labonline.user.id", parMap.get("id"));
									PreferencesUtils.putString(getApplicationContext(), "com.brirolin.labonline.user", "labonline.user.name", parMap.get("username"));
									// An empty nickname falls back to the username, so the stored
									// nickname has a value whenever username does.
									if(StringUtils.isEmpty(parMap.get("nickname"))){
										PreferencesUtils.putString(getApplicationContext(), "com.brirolin.labonline.user", "labonline.user.nickname", parMap.get("username"));
									}else{
										PreferencesUtils.putString(getApplicationContext(), "com.brirolin.labonline.user", "labonline.user.nickname", parMap.get("nickname"));
									}
									PreferencesUtils.putString(getApplicationContext(), "com.brirolin.labonline.user", "labonline.user.phone", parMap.get("phone"));
									PreferencesUtils.putString(getApplicationContext(), "com.brirolin.labonline.user", "labonline.user.email", parMap.get("email"));
									PreferencesUtils.putString(getApplicationContext(), "com.brirolin.labonline.user", "labonline.user.head.portrait", parMap.get("icon"));
								}
								T.showShort(getApplicationContext(), "注册成功！");
								
								// For "main" and "login" MainActivity is opened and this screen
								// closes; for "transparent" it only closes.
								if(sourcePage!=null && !"".equals("sourcePage") && sourcePage.equals("main")){
									Intent intentMain = new Intent(RegisterActivity.this, MainActivity.class);
									startActivity(intentMain);
									finish();
								}else if (sourcePage!=null && !"".equals("sourcePage") && sourcePage.equals("transparent")){
									finish();
								}else if (sourcePage!=null && !"".equals("sourcePage") && sourcePage.equals("login")) {
									startActivity(new Intent(RegisterActivity.this, MainActivity.class));
									finish();
								}
								// The slide transition is applied after every successful response,
								// whichever branch above ran.
								overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
							} else {
								T.showShort(getApplicationContext(), "注册失败");
							}
						} else {
							T.showShort(getApplicationContext(), "注册失败");
						}
					} catch (Exception e) {
						T.showShort(getApplicationContext(), "注册失败");
					}
				} 
			}, new Response.ErrorListener() {
				@Override 
				public void onErrorResponse(VolleyError error) {
					stopProgressDialog();
					T.showShort(getApplicationContext(), "注册失败");
				}
			}) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					Map<String, String> params = new HashMap<String, String>();
					try {
						String userIconStr = "";
						if(userIconBitmap!=null){
							ByteArrayOutputStream stream = new ByteArrayOutputStream();
							// The PNG quality of 100 is ignored because PNG is lossless. The bytes
							// are then Base64-encoded so the image can travel as a form field.
							userIconBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
							byte[] empHeadIcoByte = stream.toByteArray();
							userIconStr = Base64.encode(empHeadIcoByte);
						}
						
						params.put("username", userName);
						params.put("password", password);
						params.put("nickname", nickname);
						params.put("phone", phone);
						params.put("email", email);
						params.put("usericon", userIconStr);
					} catch (Exception e) {
					}
					return params;
				}
			};
		    // Volley's DefaultRetryPolicy adds timeout times multiplier on each retry. Here the
		    // first try waits 20000 ms and the single retry waits 20000 + 20000 × 1.0 = 40000 ms.
		    postRequest.setRetryPolicy(new DefaultRetryPolicy(20000,1,1.0f));
		    // The request goes onto the application-wide queue held by CommonApplication.
		    CommonApplication.getInstance().addToRequestQueue(postRequest);
		}
	}
	
	private void showDialog() {
		new AlertDialog.Builder(this)
	            .setTitle("设置头像")
	            .setItems(items, new DialogInterface.OnClickListener() {
	                @Override
	                public void onClick(DialogInterface dialog, int which) {
	                    switch (which) {
	                        case 0:
	                            Intent intentFromGallery = new Intent();
	                            intentFromGallery.setType("image/*"); // 设置文件类型
	                            intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
	                            // Request code 0 is read back in onActivityResult as the gallery
	                            // result.
	                            startActivityForResult(intentFromGallery, 0);
	                            break;
	                        case 1:
	                            Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	                            // The output file is set only when Tools.hasSdcard() is true. The
	                            // camera result handler checks the same condition before reading
	                            // the file.
	                            if (Tools.hasSdcard()) {
	                            	FileUtils.getInternalStorageRootPath(BuildConfig.DREADER_DATA_ICON_PATH);
	                            	L.i(TAG, "--------判断图片存储在Environment的位置------->>>>"+Environment.getExternalStorageDirectory() + File.separator + IMAGE_FILE_NAME);
	                            	L.i(TAG, "--------判断图片存储在SD卡的位置------->>>>"+BuildConfig.DREADER_DATA_ICON_PATH+IMAGE_FILE_NAME);
	                                intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
	                                        Uri.fromFile(new File(BuildConfig.DREADER_DATA_ICON_PATH,
	                                        		IMAGE_FILE_NAME)));
	                            }
	                            // Request code 1 is read back in onActivityResult as the camera
	                            // result.
	                            startActivityForResult(intentFromCapture, 1);
	                            break;
	                    }
	                }
	            })
	            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
	                @Override
	                public void onClick(DialogInterface dialog, int which) {
	                    dialog.dismiss();
	                }
	            }).show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		L.i(TAG, "Leadcreate------onActivityResult()--->>>"+requestCode+"-->>>"+resultCode+"--Intent-->>>"+data);
		
		// 未取消时处理返回结果
		if (resultCode != RESULT_CANCELED) {

			// 选择相册
			if (requestCode == 0) {
				isLocalImage = true;
				// getData() is the URI of the picked image; it is handed straight to the cropper.
				startPhotoZoom(data.getData());
			}

			// 选择拍照
			if (requestCode == 1) {

				if (Tools.hasSdcard()) {
	                // The path is rebuilt from the same IMAGE_FILE_NAME set before the capture
	                // started.
	                File tempFile = new File(BuildConfig.DREADER_DATA_ICON_PATH+IMAGE_FILE_NAME);
	                startPhotoZoom(Uri.fromFile(tempFile));
	            } else {
	                T.showLong(getApplicationContext(), "未找到存储卡，无法存储照片！");
	            }
			}

			// 返回裁剪之后的结果
			if (requestCode == 2) {
				// A crop result is used only when it carries an intent, since getImageToView reads
				// its extras.
				if (data != null) {
					getImageToView(data);
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * The cropper is asked for a 1:1 crop scaled to 200×200. return-data true asks for the bitmap
	 * in the result extras under "data", which is where getImageToView looks for it.
	 */
	public void startPhotoZoom(Uri uri) {
		L.i(TAG, "Leadcreate----------startPhotoZoom----->>>"+uri);
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);// 裁剪框比例
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("return-data", true);
		// Request code 2 marks this as the crop step in onActivityResult.
		startActivityForResult(intent, 2);
	}
	
	/**
	 * The cropped bitmap is kept in userIconBitmap for getParams, and a rounded-corner copy with
	 * radius 10 is shown in the avatar view.
	 */
	private void getImageToView(Intent data) {
		L.i(TAG, "Leadcreate----------getImageToView----->>>"+data);
		Bundle extras = data.getExtras();
		if (extras != null) {
			userIconBitmap = extras.getParcelable("data");
			userHeadIcon.setImageBitmap(ImageUtils.getRoundedCornerBitmap(userIconBitmap, 10));
			// Only gallery-sourced crops are written to storage. The flag is reset afterwards so a
			// later camera crop does not save a copy.
			if(isLocalImage){
				try {
					ImageUtils.saveImageToSD(getApplicationContext(), BuildConfig.DREADER_DATA_ICON_PATH+File.separator+IMAGE_FILE_NAME, userIconBitmap, 0);
				} catch (IOException e) {
					e.printStackTrace();
				}
				isLocalImage = false;
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Intent intent = null;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(sourcePage!=null && !"".equals("sourcePage") && sourcePage.equals("login")){
				intent = new Intent(RegisterActivity.this, LoginActivity.class);
			}else if (sourcePage!=null && !"".equals("sourcePage") && sourcePage.equals("main")){
				intent = new Intent(RegisterActivity.this, MainActivity.class);
			}else if (sourcePage!=null && !"".equals("sourcePage") && sourcePage.equals("transparent")) {
				intent = new Intent(RegisterActivity.this, LoginTransparentActivity.class);
			}
			startActivity(intent);
			finish();
			overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/*******************************
	 *@描述:输入法开启和关闭的操作
	 *参数说明：
	 *@param mEditTextContent
	 *@param isOpenType
	 ******************************/
	private void isOpenCloseKeyBoard(EditText mEditTextContent, boolean isOpenType) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (isOpenType) {
			// toggleSoftInput flips the keyboard's current state rather than forcing it open.
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS); // 把它打开
		}else {
			// Hiding uses the given field's window token, so the field must be attached to a
			// window.
			imm.hideSoftInputFromWindow(mEditTextContent.getWindowToken(),0); // 把它关闭
		} 
	}
}
