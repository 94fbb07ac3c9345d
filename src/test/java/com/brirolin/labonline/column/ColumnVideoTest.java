/*
 * Drives the offline-video screens and the full-screen video screen under Robolectric.
 * offlineVideos downloads a video from a logged-in article page and keeps its file location in
 * path. It seeds frame and size metadata for that file, then walks the side menu to the offline
 * list, so each list test starts with exactly one row. The list tests play that row, play it after
 * its file is deleted, or delete it through the confirm dialog. The full-screen test builds its
 * activity straight from an intent and fires the player's listeners by hand.
 */
package com.brirolin.labonline.column;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowVideoView;

import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.VideoView;

import com.brirolin.labonline.R;
import com.brirolin.labonline.TestSupport;
import com.brirolin.labonline.activity.BrirolinNeaerMymagazineActivity;
import com.brirolin.labonline.activity.BrirolinSkillWebViewJumpvedioActivity;
import com.brirolin.labonline.activity.BrirolinUserOfflinevedioActivity;
import com.brirolin.labonline.activity.BrirolinUserOfflinevedioPlayActivity;
import com.brirolin.labonline.activity.MainActivity;
import com.brirolin.labonline.dao.ArticleDaoImp;

/** Offline videos (list, play, a file that has gone, delete) and the full-screen video. */
@RunWith(RobolectricTestRunner.class)
public class ColumnVideoTest {

	/**
	 * Set only inside offlineVideos and read by the tests after they call it; it stays null before
	 * that.
	 */
	private String path;

	/**
	 * TestSupport.server runs before every test, so its setup is in place before any activity here
	 * is built.
	 */
	@Before
	public void server() {
		TestSupport.server();
	}

	/** Downloads a21's video on its article page (logged in), then opens 用户中心 → 离线视频. */
	private BrirolinUserOfflinevedioActivity offlineVideos() throws Exception {
		BrirolinNeaerMymagazineActivity page = ColumnArticleTest.loggedInArticle(2);
		ColumnArticleTest.press(page, R.id.brirolin_activity_mine_mymagazine_iv_download);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// Waiting for the finish toast makes sure the record has been stored before the table is
		// read on the next line.
		TestSupport.toast("下载完成");
		// findAll(1) lists the stored records of kind 1, the kind this download was stored under;
		// get(0) takes the only one, as this test has downloaded nothing else.
		path = new ArticleDaoImp(page, null).findAll(1).get(0).getVedio_path();
		// Robolectric decodes no video: give the frame that a decoder would find in the middle of the file.
		ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
		ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
		ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
		// The frame time is in microseconds: 1,000,000 µs is 1000 ms, half of the 2000 ms duration
		// given above.
		ShadowMediaMetadataRetriever.addFrame(path, 1000000, Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.getResideMenu().openMenu(0);
		TestSupport.click(main.getResideMenu().getMenuItems(0).get(4));
		TestSupport.click(main.findViewById(R.id.brirolin_fragment_user_ll_video));
		return TestSupport.follow(main, BrirolinUserOfflinevedioActivity.class);
	}

	private static ListView list(BrirolinUserOfflinevedioActivity videos) {
		return (ListView) videos.findViewById(R.id.brirolin_activity_mine_offlinevedio_lv);
	}

	/**
	 * Builds row 0 afresh from the adapter with no recycled view, so it reflects the adapter's
	 * current data and carries the listeners the adapter sets; a view kept from before a change
	 * would be stale.
	 */
	private static View rowView(BrirolinUserOfflinevedioActivity videos, int id) {
		ListView list = list(videos);
		return list.getAdapter().getView(0, null, list).findViewById(id);
	}

	@Test
	public void offlineVideosListTheRecordingWithAThumbnailAndPlayIt() throws Exception {
		BrirolinUserOfflinevedioActivity videos = offlineVideos();
		assertEquals(1, list(videos).getCount());
		assertTrue(ColumnPageTest.row(list(videos), 0).startsWith("血常规报告的快速解读|发布时间："));
		ImageView thumbnail = (ImageView) rowView(videos, R.id.brirolin_mine_offlinevedio_listview_item_iv_thumbnail);
		// The thumbnail must be a BitmapDrawable holding a bitmap; any other drawable type fails
		// the cast.
		assertNotNull(((BitmapDrawable) thumbnail.getDrawable()).getBitmap());

		TestSupport.click(rowView(videos, R.id.brirolin_mine_offlinevedio_listview_item_fl_play));
		BrirolinUserOfflinevedioPlayActivity play = TestSupport.follow(videos, BrirolinUserOfflinevedioPlayActivity.class);
		ShadowVideoView video = shadowOf((VideoView) play.findViewById(R.id.brirolin_activity_mine_offlinevedio_play_vv));
		// The player is given the stored file path, not a URL, and is started.
		assertEquals(path, video.getVideoPath());
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
	}

	@Test
	public void aVideoFileThatHasGoneIsReportedAndItsRowGoes() throws Exception {
		BrirolinUserOfflinevedioActivity videos = offlineVideos();
		// The file is removed after the list was built, so the row still shows and the missing
		// file is only met on play; assertTrue makes sure the delete really happened.
		assertTrue(new File(path).delete());
		TestSupport.click(rowView(videos, R.id.brirolin_mine_offlinevedio_listview_item_fl_play));
		BrirolinUserOfflinevedioPlayActivity play = TestSupport.follow(videos, BrirolinUserOfflinevedioPlayActivity.class);
		TestSupport.toast("视频文件已经损毁");
		assertTrue(play.isFinishing());
		// Restarting the list, as coming back to it would, makes it reload: the row for the
		// missing file has gone and the empty view shows.
		new Instrumentation().callActivityOnRestart(videos);
		assertEquals(0, list(videos).getCount());
		assertEquals(View.VISIBLE, videos.findViewById(R.id.empty_data).getVisibility());
	}

	@Test
	public void deleteAsksThenRemovesTheFileAndTheRow() throws Exception {
		BrirolinUserOfflinevedioActivity videos = offlineVideos();
		TestSupport.click(rowView(videos, R.id.brirolin_mine_offlinevedio_listview_item_delete));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// cuohao dismisses the dialog with no change, so the row stays.
		TestSupport.click(ask.getWindow().findViewById(R.id.brirolin_dialog_delete_iv_cuohao));
		assertFalse(ask.isShowing());
		assertEquals(1, list(videos).getCount());

		TestSupport.click(rowView(videos, R.id.brirolin_mine_offlinevedio_listview_item_delete));
		ask = ShadowAlertDialog.getLatestAlertDialog();
		// duihao confirms: the toast, empty list and empty view follow, and both the file on disk
		// and the kind-1 record are gone.
		TestSupport.click(ask.getWindow().findViewById(R.id.brirolin_dialog_delete_iv_duihao));
		TestSupport.toast("删除成功");
		assertEquals(0, list(videos).getCount());
		assertEquals(View.VISIBLE, videos.findViewById(R.id.empty_data).getVisibility());
		assertFalse(new File(path).exists());
		assertTrue(new ArticleDaoImp(videos, null).findAll(1).isEmpty());
	}

	/** Below API 19 the article page hands its video to this screen with the article's urlvideo as "urlvedio". */
	@Test
	public void fullScreenVideoPlaysTheUrlItIsGiven() {
		String url = com.brirolin.labonline.common.constants.BuildConfig.BRIROLIN_SERVER_PATH + "/video/a21.mp4";
		Intent intent = new Intent(TestSupport.app(), BrirolinSkillWebViewJumpvedioActivity.class).putExtra("urlvedio", url);
		BrirolinSkillWebViewJumpvedioActivity full = Robolectric.buildActivity(BrirolinSkillWebViewJumpvedioActivity.class, intent).setup().get();
		ShadowVideoView video = shadowOf((VideoView) full.findViewById(R.id.brirolin_activity_skill_webview_jumpvedio_vv));
		assertEquals(url, video.getVideoURIString());
		View progress = full.findViewById(R.id.brirolin_activity_skill_webview_jumpvedio_pb);
		assertEquals(View.VISIBLE, progress.getVisibility());
		// The listener is fired by hand with a null MediaPlayer, so this passes only while it does
		// not touch its argument; it must hide the progress bar and start playback.
		video.getOnPreparedListener().onPrepared(null);
		assertEquals(View.GONE, progress.getVisibility());
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
		video.getOnCompletionListener().onCompletion(null);
		assertTrue(full.isFinishing());
	}
}
