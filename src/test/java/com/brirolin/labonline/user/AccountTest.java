/*
 * Runs login, the login overlay and registration through the real activities, with the server
 * started before each test. Stored user fields are read back from the user preferences file, where
 * null means nobody is logged in. Native graphics mode gives bitmaps real pixels, which shown()
 * and the uploaded-avatar check rely on. pickAvatar() plays the system picker, camera and cropper
 * by answering the intents the app starts for a result, in the order the app starts them.
 */
package com.brirolin.labonline.user;

import static com.brirolin.labonline.TestSupport.click;
import static com.brirolin.labonline.TestSupport.follow;
import static com.brirolin.labonline.TestSupport.toast;
import static com.brirolin.labonline.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirolin.labonline.R;
import com.brirolin.labonline.TestSupport;
import com.brirolin.labonline.activity.BrirolinNeaerMymagazineActivity;
import com.brirolin.labonline.activity.LoginActivity;
import com.brirolin.labonline.activity.LoginTransparentActivity;
import com.brirolin.labonline.activity.MainActivity;
import com.brirolin.labonline.activity.RegisterActivity;
import com.brirolin.labonline.common.utils.PreferencesUtils;
import com.brirolin.labonline.common.view.mainmenu.ResideMenuItem;

/** Login, the login overlay and registering, from the app's start against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountTest {

	/**
	 * Runs before each test, since every test talks to the server.
	 */
	@Before
	public void server() {
		TestSupport.server();
	}

	/**
	 * Unlike ProductTest.start(), this does not wait for the classification.
	 */
	static MainActivity main() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * Keys are stored as "labonline.user." plus the field name.
	 */
	static String user(String key) {
		return PreferencesUtils.getString(TestSupport.app(), "com.brirolin.labonline.user", "labonline.user." + key, null);
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Opens the side menu and returns its item with this title, or null. */
	static ResideMenuItem menuItem(MainActivity main, String title) {
		// Opens the side menu first. A title that is not found gives null, which is how a missing
		// item is asserted.
		main.getResideMenu().openMenu(0);
		for (ResideMenuItem item : main.getResideMenu().getMenuItems(0)) {
			if (title.equals(((TextView) item.findViewById(R.id.tv_title)).getText().toString())) {
				return item;
			}
		}
		return null;
	}

	/** The colour in the middle of the picture an image view shows. */
	static int shown(ImageView view) {
		// -1 cannot equal any colour this returns for a bitmap, because the mask keeps values from
		// 0 to 0xFFFFFF.
		if (!(view.getDrawable() instanceof BitmapDrawable)) {
			return -1;
		}
		Bitmap b = ((BitmapDrawable) view.getDrawable()).getBitmap();
		// The mask drops alpha, so an opaque 0xFF00A000 pixel compares as 0x00A000.
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 2) & 0xFFFFFF;
	}

	/**
	 * Picks an avatar in the avatar dialog (0 gallery, 1 camera) and feeds back the picker's and the cropper's
	 * results as the system would: the cropper gets the picked picture and returns a 200 px square of one colour.
	 */
	static void pickAvatar(Activity a, View icon, int which, int colour) {
		// Storage is reported as mounted, so code that checks the storage state before the camera
		// path sees it available.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		click(icon);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
		// The intent the chosen dialog item started for a result, answered below in its place.
		IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		Uri picked = Uri.parse("content://media/external/images/media/7");
		if (which == 0) {
			assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
			// The gallery answers with the picked picture's URI as the result data.
			shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
		} else {
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, pick.intent.getAction());
			// The camera writes to the URI the app put in EXTRA_OUTPUT and returns no data, so the
			// cropper has to be given that URI.
			picked = pick.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, null);
		}
		IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		// The cropper must be pointed at the picture just picked or taken.
		assertEquals(picked.getPath(), crop.intent.getData().getPath());
		Bitmap cropped = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		// Fills the square opaquely with the given colour, so a later check of the centre pixel
		// sees exactly that colour.
		cropped.eraseColor(0xFF000000 | colour);
		shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
	}

	@Test
	public void logsInFromTheMenuAndShowsTheUserThere() throws Exception {
		String name = TestSupport.newUser();
		MainActivity main = main();
		// A logged-out menu has no user-centre item.
		assertNull(menuItem(main, "用户中心"));
		click(main.getResideMenu().getLoginTextView());
		LoginActivity login = follow(main, LoginActivity.class);
		type(login, R.id.etUsername, name);
		type(login, R.id.etPassword, "123456");
		click(login.findViewById(R.id.btnLogin));
		// Login finishes LoginActivity once the server accepts, and a new MainActivity follows.
		until("login", login::isFinishing);
		MainActivity home = follow(login, MainActivity.class);
		assertEquals(name, user("name"));
		assertEquals(name, user("nickname"));
		// The stored id is the one the server assigns, which begins with "u".
		assertTrue(user("id").startsWith("u"));
		assertTrue(menuItem(home, "用户中心") != null);
		assertEquals(name, ((TextView) home.findViewById(R.id.tvUserName)).getText().toString());
		// Once logged in, the menu's register/login area is hidden.
		assertEquals(View.GONE, home.findViewById(R.id.user_reg_or_login_layout).getVisibility());
	}

	@Test
	public void loginRefusesEmptyFieldsAndAWrongPassword() throws Exception {
		String name = TestSupport.newUser();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		View button = login.findViewById(R.id.btnLogin);
		// The checks run in order: username, then password, then the server's answer.
		click(button);
		toast("请填写用户名");
		type(login, R.id.etUsername, name);
		click(button);
		toast("请填写密码");
		type(login, R.id.etPassword, "wrong");
		click(button);
		toast("登录失败");
		assertFalse(login.isFinishing());
		// A failed login stores no user.
		assertNull(user("id"));
	}

	@Test
	public void theOverlayLogsInAndReturnsToTheArticleThatOpenedIt() throws Exception {
		String name = TestSupport.newUser();
		MainActivity main = main();
		ViewPager pager = (ViewPager) main.findViewById(R.id.brirolin_journal_top_lb_image).findViewById(R.id.adv_pager);
		until("the carousel", () -> pager.getChildCount() > 0);
		click(pager.getChildAt(0));
		BrirolinNeaerMymagazineActivity article = follow(main, BrirolinNeaerMymagazineActivity.class);
		Intent opened = null;
		for (int id : new int[] { R.id.brirolin_activity_mine_mymagazine_iv_comment, R.id.brirolin_activity_mine_mymagazine_iv_download,
				R.id.brirolin_activity_mine_mymagazine_iv_collection }) {
			click(article.findViewById(id));
			// Each of comment, download and collection starts the overlay while logged out. The
			// last intent is kept to build the overlay.
			opened = TestSupport.started(article);
			assertEquals(LoginTransparentActivity.class.getName(), opened.getComponent().getClassName());
		}
		LoginTransparentActivity overlay = Robolectric.buildActivity(LoginTransparentActivity.class, opened).setup().get();
		View button = overlay.findViewById(R.id.activity_login_transparent_login);
		click(button);
		toast("请填写用户名");
		type(overlay, R.id.activity_login_transparent_username, name);
		click(button);
		toast("请填写密码");
		type(overlay, R.id.activity_login_transparent_password, "wrong");
		click(button);
		toast("登录失败");
		type(overlay, R.id.activity_login_transparent_password, "123456");
		click(button);
		until("the overlay closes", overlay::isFinishing);
		// A successful overlay login only closes the overlay, so the article that opened it is
		// shown again.
		assertNull(shadowOf(overlay).getNextStartedActivity());
		assertEquals(name, user("name"));
		assertFalse(article.isFinishing());
		click(article.findViewById(R.id.brirolin_activity_mine_mymagazine_iv_collection));
		// Collection on the same article now succeeds because the user is stored.
		toast("收藏成功");
	}

	@Test
	public void theOverlayClosesOnATapOutsideAndItsRegisterOnlyCloses() throws Exception {
		LoginTransparentActivity outside = Robolectric.buildActivity(LoginTransparentActivity.class).setup().get();
		// A tap on the overlay's root view closes it.
		click(outside.findViewById(R.id.activity_login_transparent));
		assertTrue(outside.isFinishing());
		LoginTransparentActivity overlay = Robolectric.buildActivity(LoginTransparentActivity.class).setup().get();
		click(overlay.findViewById(R.id.activity_login_transparent_register));
		assertTrue(overlay.isFinishing());
		RegisterActivity register = follow(overlay, RegisterActivity.class);
		// nanoTime keeps the new name from clashing with users made by earlier tests.
		String name = "r" + System.nanoTime();
		type(register, R.id.brirolin_register_username_et, name);
		type(register, R.id.brirolin_register_password_et, "pw");
		click(register.findViewById(R.id.btnRegiseter));
		until("registered", register::isFinishing);
		// Opened from the overlay, a successful register only closes, and the new user is stored
		// as logged in.
		assertNull(shadowOf(register).getNextStartedActivity());
		assertEquals(name, user("name"));
	}

	@Test
	public void registersFromTheMenuWithAGalleryAvatarSentToTheServer() throws Exception {
		MainActivity main = main();
		click(main.getResideMenu().getRegTextView());
		RegisterActivity register = follow(main, RegisterActivity.class);
		pickAvatar(register, register.findViewById(R.id.user_head_icon), 0, 0x00A000);
		// The preview shows the cropped bitmap.
		assertEquals(0x00A000, shown((ImageView) register.findViewById(R.id.user_head_icon)));
		String name = "r" + System.nanoTime();
		type(register, R.id.brirolin_register_username_et, name);
		type(register, R.id.brirolin_register_password_et, "pw");
		type(register, R.id.brirolin_register_nickname_et, "小李");
		type(register, R.id.brirolin_register_mobilephone_et, "13912345678");
		type(register, R.id.brirolin_register_email_et, "li@example.com");
		click(register.findViewById(R.id.btnRegiseter));
		// Opened from the menu, registration ends with this toast and a new MainActivity.
		toast("注册成功！");
		follow(register, MainActivity.class);
		assertEquals("小李", user("nickname"));
		assertEquals("13912345678", user("phone"));
		assertEquals("li@example.com", user("email"));
		// The stored head portrait is a URL on the server, so fetching it shows what was uploaded.
		java.awt.image.BufferedImage icon = javax.imageio.ImageIO.read(new java.net.URL(user("head.portrait")));
		assertEquals(200, icon.getWidth());
		// A 200 px width and the same centre colour show the cropped bitmap reached the server at
		// full size.
		assertEquals(0x00A000, icon.getRGB(100, 100) & 0xFFFFFF);
	}

	@Test
	public void registerFromLoginChecksItsFieldsThenOpensTheMainWindow() throws Exception {
		String taken = TestSupport.newUser();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login.findViewById(R.id.btnRegiseter));
		RegisterActivity register = follow(login, RegisterActivity.class);
		View button = register.findViewById(R.id.btnRegiseter);
		click(button);
		toast("请填写用户名");
		type(register, R.id.brirolin_register_username_et, taken);
		click(button);
		toast("请填写密码");
		type(register, R.id.brirolin_register_password_et, "pw");
		// A 10-digit mobile number is rejected, while a blank number passes this check.
		type(register, R.id.brirolin_register_mobilephone_et, "1391234567");
		click(button);
		toast("请输入正确手机号码");
		type(register, R.id.brirolin_register_mobilephone_et, "");
		// An email without a dot in its domain is rejected, while a blank email passes this check.
		type(register, R.id.brirolin_register_email_et, "li@example");
		click(button);
		toast("请输入正确邮箱");
		type(register, R.id.brirolin_register_email_et, "");
		click(button);
		// A name already taken passes every local check and is refused by the server.
		toast("注册失败");
		assertFalse(register.isFinishing());
		type(register, R.id.brirolin_register_username_et, "r" + System.nanoTime());
		click(button);
		until("registered", register::isFinishing);
		// Opened from login, a successful register starts MainActivity.
		follow(register, MainActivity.class);
	}

	@Test
	public void theRegisterAvatarCanComeFromTheCamera() throws Exception {
		// Opened with the extra the main window passes, as the menu's register link opens it.
		Intent intent = new Intent(TestSupport.app(), RegisterActivity.class).putExtra("sourcePage", "main");
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
		ImageView icon = (ImageView) register.findViewById(R.id.user_head_icon);
		pickAvatar(register, icon, 1, 0x0000A0);
		assertEquals(0x0000A0, shown(icon));
	}
}
