/*
 * Reaches the settings page through the side menu and checks each of its rows: clearing the cache,
 * sharing, the version check with its download and install hand-off, feedback, and the about page.
 * Navigation reuses the MainMenuTest helpers, and each test needs the test server started before
 * it. The feedback test also reads what the server stored by reflection, finding the server's
 * class through the class loader of its "stubserver" thread.
 */
package com.brirolin.labonline.main;

import static com.brirolin.labonline.TestSupport.app;
import static com.brirolin.labonline.TestSupport.click;
import static com.brirolin.labonline.TestSupport.toast;
import static com.brirolin.labonline.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brirolin.labonline.R;
import com.brirolin.labonline.TestSupport;
import com.brirolin.labonline.activity.BrirolinSysSettingAboutUsActivity;
import com.brirolin.labonline.activity.BrirolinSysSettingUserFeedbackActivity;
import com.brirolin.labonline.activity.MainActivity;
import com.brirolin.labonline.common.constants.BuildConfig;
import com.brirolin.labonline.common.view.mainmenu.ResideMenu;
import com.brirolin.labonline.common.view.mainmenu.SettingFragment;
import com.brirolin.labonline.entity.UserInfoEntity;

/** The settings page, reached from the side menu's settings row. */
@RunWith(RobolectricTestRunner.class)
public class MainSettingsTest {

	@Before
	public void server() {
		// Every test here uses the server through login, the version check or feedback, so it is
		// started before each one.
		TestSupport.server();
	}

	/** Opens the settings page through the side menu and returns its view. */
	static View settings(MainActivity main) {
		// Asserts that the settings page is really shown before returning its view, so a test
		// fails here if navigation does not reach it.
		click(MainMenuTest.openMenu(main).getSettingView());
		assertSame(SettingFragment.class, MainMenuTest.page(main).getClass());
		return MainMenuTest.page(main).getView();
	}

	static File file(String dir, String name) throws Exception {
		File f = new File(dir, name);
		// Creates missing parent folders first; an existing file is left as it is, because the
		// result of createNewFile is ignored.
		f.getParentFile().mkdirs();
		f.createNewFile();
		return f;
	}

	@Test
	public void clearCacheEmptiesTheNamedFoldersLogsOutAndRebuildsTheMenu() throws Exception {
		// Logs in first so the test can check that clearing also logs the user out and swaps the
		// menu.
		MainActivity main = TestSupport.logIn(TestSupport.newUser());
		// Each named folder gets one file, f0 to f4, and every one of them must be gone after
		// clearing.
		String[] named = { BuildConfig.DOWNLOAD_APP_SOFT_FILE_PATH, BuildConfig.DOWNLOAD_VIDEO_FILE_PATH, BuildConfig.DOWNLOAD_JOURNAL_FILE_PATH,
				BuildConfig.DOWNLOAD_PATH, BuildConfig.DATABASE_PATH };
		File[] gone = new File[named.length];
		for (int i = 0; i < named.length; i++) {
			gone[i] = file(named[i], "f" + i);
		}
		// A file under the icon path is expected to survive clearing.
		File kept = file(BuildConfig.DREADER_DATA_ICON_PATH, "ic_launcher.png");
		ResideMenu before = main.getResideMenu();
		View page = settings(main);
		click(page.findViewById(R.id.clear_save_relativelayout));
		toast("清除成功");
		for (File f : gone) {
			assertFalse(f.getPath(), f.exists());
		}
		assertTrue(kept.exists());
		// An id of "-1" is what the stored user info shows after the logout that clearing
		// performs.
		assertEquals("-1", UserInfoEntity.getUserInfoEntity(app()).getId());
		ResideMenu after = main.getResideMenu();
		// Clearing replaces the ResideMenu object, and the new menu offers register and login
		// again.
		assertNotSame(before, after);
		assertEquals(View.VISIBLE, after.findViewById(R.id.user_reg_or_login_layout).getVisibility());
		assertSame(SettingFragment.class, MainMenuTest.page(main).getClass());
		// Checks that the new menu can still be opened from the settings page, which stays in
		// place.
		MainMenuTest.openMenu(main);
	}

	@Test
	public void recommendToFriendsSharesThroughThePickedPlatform() {
		MainActivity main = MainMenuTest.start(null);
		click(settings(main).findViewById(R.id.recommendation_friends_relativelayout));
		// Picks the second entry of the platform list in the share dialog; success is shown only
		// by the toast.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		toast("分享成功");
	}

	@Test
	public void versionCheckDownloadsTheNewerApkAndHandsItToTheInstaller() throws Exception {
		MainActivity main = MainMenuTest.start(null);
		click(settings(main).findViewById(R.id.version_check_relativelayout));
		// The offer dialog appears only after the server replies, so it is polled for.
		until("the update offer", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本1.1，是否更新？", shadowOf(offer).getMessage().toString());
		// Accepting opens a second dialog, with a progress bar, for the download.
		click(offer.getButton(AlertDialog.BUTTON_POSITIVE));
		AlertDialog download = ShadowAlertDialog.getLatestAlertDialog();
		assertNotSame(offer, download);
		ProgressBar progress = (ProgressBar) download.findViewById(R.id.update_progress);
		// A one-element array lets the lambda keep the intent it finds, since locals captured by a
		// lambda must be effectively final.
		Intent[] install = new Intent[1];
		until("the installer", () -> (install[0] = shadowOf(main).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		File apk = new File(install[0].getData().getPath());
		// The download is saved as labonline.apk in the app-download folder and handed to the
		// installer through a VIEW intent with the APK type.
		assertEquals(new File(BuildConfig.DOWNLOAD_APP_SOFT_FILE_PATH, "labonline.apk"), apk);
		assertTrue(apk.length() > 0);
		// At that point the progress bar reads 100 and the download dialog has been closed.
		assertEquals(100, progress.getProgress());
		assertFalse(download.isShowing());
	}

	@Test
	public void versionCheckSaysWhenCurrentAndWhenOffline() throws Exception {
		MainActivity main = MainMenuTest.start(null);
		View row = settings(main).findViewById(R.id.version_check_relativelayout);
		// Raising the installed versionCode to 2 makes the check report that the app is current,
		// with a toast and no dialog.
		shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).versionCode = 2;
		click(row);
		toast("已是最新版本");
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the same row shows the net_error string instead.
		shadowOf(cm).setActiveNetworkInfo(null);
		click(row);
		toast(app().getString(R.string.net_error));
	}

	@Test
	public void feedbackNeedsTextCountsDownFrom200AndIsStoredByTheServer() throws Exception {
		MainActivity main = MainMenuTest.start(null);
		click(settings(main).findViewById(R.id.user_feedback_relativelayout));
		BrirolinSysSettingUserFeedbackActivity feedback = TestSupport.follow(main, BrirolinSysSettingUserFeedbackActivity.class);
		TextView left = (TextView) feedback.findViewById(R.id.text_view);
		// The counter shows how many characters are left of 200.
		assertEquals("200", left.getText().toString());
		// Submitting empty text only shows a hint and keeps the activity open.
		click(feedback.findViewById(R.id.btn_submit_userfeedback));
		toast("您说点什么吧？");
		assertFalse(feedback.isFinishing());
		EditText content = (EditText) feedback.findViewById(R.id.feedbackContent);
		content.setText(new String(new char[200]).replace('\0', '字'));
		content.setSelection(200);
		// One character beyond 200 is refused: the length stays 200 and the counter shows 0.
		content.getText().append('多');
		assertEquals(200, content.length());
		assertEquals("0", left.getText().toString());
		String text = "排版清晰" + System.nanoTime();
		content.setText(text);
		// Counter is 200 minus the length; for example "排版清晰" plus a 14-digit nanoTime is 18
		// characters and shows "182".
		assertEquals(String.valueOf(200 - text.length()), left.getText().toString());
		click(feedback.findViewById(R.id.btn_submit_userfeedback));
		toast("发送成功");
		assertTrue(feedback.isFinishing());
		// The server's stored entry must end with " -1 " and the text, -1 being the id stored when
		// nobody is logged in.
		assertTrue(storedFeedback().stream().anyMatch(f -> f.toString().endsWith(" -1 " + text)));
	}

	/** The feedback that the running server stored; it may run in another test sandbox's class loader, that of its threads. */
	static List<?> storedFeedback() throws Exception {
		// Falls back to the test's own loader when no thread named "stubserver" is found.
		ClassLoader loader = MainSettingsTest.class.getClassLoader();
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getName().equals("stubserver")) {
				// The server class must come from the loader its thread runs under; through
				// another Robolectric sandbox loader the class would be a separate copy with its
				// own, different static list.
				loader = t.getContextClassLoader();
			}
		}
		// Reads the static, non-public "feedback" field, hence setAccessible before the read.
		Field stored = Class.forName("stubserver.StubServer", true, loader).getDeclaredField("feedback");
		stored.setAccessible(true);
		return (List<?>) stored.get(null);
	}

	@Test
	public void aboutUsShowsTheCompanyAndTheManifestVersionAndRowsUseTheSettingFont() throws Exception {
		MainActivity main = MainMenuTest.start(null);
		View page = settings(main);
		// Each of the five row labels must use the setting_font colour.
		int font = app().getResources().getColor(R.color.setting_font);
		for (int id : new int[] { R.id.clear_save_text, R.id.recommendation_friends_text, R.id.version_check_text, R.id.user_feedback_text,
				R.id.about_us_text }) {
			assertEquals(font, ((TextView) page.findViewById(id)).getCurrentTextColor());
		}
		click(page.findViewById(R.id.about_us_relativelayout));
		BrirolinSysSettingAboutUsActivity about = TestSupport.follow(main, BrirolinSysSettingAboutUsActivity.class);
		// The about text must name the company, and the version shown must be "V" plus the
		// versionName from the package manager.
		assertTrue(((TextView) about.findViewById(R.id.aboutus_content)).getText().toString().contains("星河信息服务公司"));
		String versionName = app().getPackageManager().getPackageInfo(app().getPackageName(), 0).versionName;
		assertEquals("V1.0", "V" + versionName);
		assertEquals("V" + versionName, ((TextView) about.findViewById(R.id.setting_aboutus_app_version)).getText().toString());
	}
}
