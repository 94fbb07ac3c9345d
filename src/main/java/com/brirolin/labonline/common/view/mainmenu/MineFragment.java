/*
 * Shows the user-center screen inside a MainActivity host: it sets up the title bar and a column
 * of entries, fits their layout to the screen, and opens a separate activity for each tapped
 * entry. Setup follows the fragment lifecycle. onCreateView inflates the layout and fetches the
 * host's side menu, and onActivityCreated wires the views once getView() is available. onResume
 * fills in the avatar and nickname from the stored user record every time the screen comes back.
 * The logout entry goes through a confirmation dialog that wipes stored preferences and user info,
 * then asks the host to refresh its menu.
 */
package com.brirolin.labonline.common.view.mainmenu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirolin.labonline.R;
import com.brirolin.labonline.activity.BrirolinMineMyMagazineActivity;
import com.brirolin.labonline.activity.BrirolinSearchActivity;
import com.brirolin.labonline.activity.BrirolinUserInfoActivity;
import com.brirolin.labonline.activity.BrirolinUserMyCollectionVPActivity;
import com.brirolin.labonline.activity.BrirolinUserMyCommentActivity;
import com.brirolin.labonline.activity.BrirolinUserOfflinevedioActivity;
import com.brirolin.labonline.activity.MainActivity;
import com.brirolin.labonline.common.utils.DataCleanManagerUtils;
import com.brirolin.labonline.common.utils.L;
import com.brirolin.labonline.common.utils.PreferencesUtils;
import com.brirolin.labonline.common.utils.SharpnessAdapter;
import com.brirolin.labonline.common.utils.ViewInformation;
import com.brirolin.labonline.common.view.image.CircularImage;
import com.brirolin.labonline.entity.UserInfoEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MineFragment extends Fragment implements View.OnClickListener {

	private static final String TAG = MineFragment.class.getSimpleName();
	private View rootView;

	private ImageButton title_btn_menu;
	private ImageView iv_search, iv_back, iv_line;
	private TextView tv_title;
	/**
	 * Side menu owned by the host activity; it is fetched in onCreateView and opened by the title
	 * menu button.
	 */
	private ResideMenu resideMenu;

	private LinearLayout mymagazine;
	private LinearLayout mycollect;
	private LinearLayout mycomment;
	private LinearLayout video;
	private LinearLayout quit;

	/**
	 * Reloaded on every onResume; an id equal to "-1" is handled as the logged-out case.
	 */
	private UserInfoEntity uie;
	private SharpnessAdapter sap;
	private Activity act;

	private CircularImage iv_user;
	private TextView username;
	/**
	 * Shared singleton instance from Universal Image Loader, used to load the avatar into iv_user.
	 */
	private ImageLoader imageloader = ImageLoader.getInstance();

	/**
	 * Assigned in onResume; the logout confirm handler calls refreshMenu on it, which works
	 * because entry clicks reach this fragment only after it has resumed.
	 */
	private MainActivity parentActivity;

	/**
	 * Layout descriptors handed to the adapter in initView; the list is cleared before refilling
	 * so a rebuilt view does not keep descriptors for the old views.
	 */
	private List<ViewInformation> list_shipei = new ArrayList<ViewInformation>();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		act = activity;
		L.i(TAG, "------------onAttach---MineFragment");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		L.i(TAG, "------------onCreate---MineFragment");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflates with attach set to false because the fragment manager adds the returned view to
		// container itself; attaching here would add it twice.
		rootView = inflater.inflate(R.layout.brirolin_fragment_mine_column,
				container, false);

		// The cast requires the host to be MainActivity, or it throws ClassCastException; this
		// local serves only this method, while the field is set in onResume.
		MainActivity parentActivity = (MainActivity) getActivity();
		resideMenu = parentActivity.getResideMenu();
		resideMenu.clearIgnoredViewList();

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		L.i(TAG, "------------onActivityCreated---MineFragment");
		// initView must run here rather than in onCreateView, because findviewbyid goes through
		// getView(), which stays null until onCreateView has returned the root view.
		initView();
	}

	public void initView() {

		title_btn_menu = (ImageButton) findviewbyid(R.id.title_btn_menu);
		title_btn_menu.setVisibility(View.VISIBLE);
		title_btn_menu.setOnClickListener(this);

		tv_title = (TextView) findviewbyid(R.id.textview_title);
		tv_title.setText("用户中心");
		iv_back = (ImageView) findviewbyid(R.id.title_btn_back);
		iv_search = (ImageView) findviewbyid(R.id.imagebutton_search_01);
		iv_search.setVisibility(View.VISIBLE);
		iv_search.setOnClickListener(this);
		iv_line = (ImageView) findviewbyid(R.id.red_line);
		iv_line.setVisibility(View.VISIBLE);

		iv_user = (CircularImage) findviewbyid(R.id.brirolin_fragment_user_userimg);
		username = (TextView) findviewbyid(R.id.brirolin_fragment_user_username);

		mymagazine = (LinearLayout) findviewbyid(R.id.brirolin_fragment_user_ll_magazine);
		mycollect = (LinearLayout) findviewbyid(R.id.brirolin_fragment_user_ll_collect);
		mycomment = (LinearLayout) findviewbyid(R.id.brirolin_fragment_user_ll_comment);
		video = (LinearLayout) findviewbyid(R.id.brirolin_fragment_user_ll_video);
		quit = (LinearLayout) findviewbyid(R.id.brirolin_fragment_user_ll_quit);

		iv_user.setOnClickListener(this);
		mymagazine.setOnClickListener(this);
		mycollect.setOnClickListener(this);
		mycomment.setOnClickListener(this);
		video.setOnClickListener(this);
		quit.setOnClickListener(this);

		// The adapter gets a reference size of 720 by 1280 and later applies the descriptor list
		// to the live views.
		sap = new SharpnessAdapter(getActivity(), 720d, 1280d);
		list_shipei.clear();
		// Each descriptor pairs a view with width and height params, four numbers, an alignment
		// constant and a string; the menu button uses "15&9" and the search icon "15&11". The five
		// list rows use "0" and differ only in the second number: 30 for the first row, 10 for the
		// middle three and 20 for quit.
		list_shipei.add(new ViewInformation(title_btn_menu, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 15d, 0d,
				0d, 0d, ViewInformation.R, String.valueOf(15) + "&"
						+ String.valueOf(9), null));
		list_shipei.add(new ViewInformation(iv_search, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0d, 0d, 0d,
				1.0d, ViewInformation.R, String.valueOf(15) + "&"
						+ String.valueOf(11), null));
		list_shipei.add(new ViewInformation(mymagazine, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0d, 30d, 0d,
				0d, ViewInformation.L, String.valueOf(0), null));
		list_shipei.add(new ViewInformation(mycollect, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0d, 10d, 0d,
				0d, ViewInformation.L, String.valueOf(0), null));
		list_shipei.add(new ViewInformation(mycomment, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0d, 10d, 0d,
				0d, ViewInformation.L, String.valueOf(0), null));
		list_shipei.add(new ViewInformation(video, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0d, 10d, 0d, 0d,
				ViewInformation.L, String.valueOf(0), null));
		list_shipei.add(new ViewInformation(quit, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0d, 20d, 0d, 0d,
				ViewInformation.L, String.valueOf(0), null));
		// Applies all seven descriptors in one pass after every view has been looked up.
		sap.setViewLayout(list_shipei);

		// 清空已保存的产品分类选择
		PreferencesUtils.putString(getActivity(),
				"com.brirolin.labonline.constants",
				"constants.product.fl.one", null);
		// Together with the call above, nine keys in the constants preference file are written
		// with null on each view build: the name, id and position for each of levels one, two and
		// three.
		PreferencesUtils.putString(getActivity(),
				"com.brirolin.labonline.constants",
				"constants.product.fl.three", null);
		PreferencesUtils.putString(getActivity(),
				"com.brirolin.labonline.constants",
				"constants.product.fl.three.id", null);

		PreferencesUtils.putString(getActivity(),
				"com.brirolin.labonline.constants",
				"constants.product.fl.one.position", null);
		PreferencesUtils.putString(getActivity(),
				"com.brirolin.labonline.constants",
				"constants.product.fl.two.position", null);
		PreferencesUtils.putString(getActivity(),
				"com.brirolin.labonline.constants",
				"constants.product.fl.three.position", null);
		PreferencesUtils.putString(getActivity(),
				"com.brirolin.labonline.constants",
				"constants.product.fl.one.id", null);
		PreferencesUtils.putString(getActivity(),
				"com.brirolin.labonline.constants",
				"constants.product.fl.two.id", null);
		PreferencesUtils.putString(getActivity(),
				"com.brirolin.labonline.constants",
				"constants.product.fl.two", null);

	}

	/**
	 * Searches only inside this fragment's root view; before onCreateView returns, or after the
	 * view is destroyed, getView() is null and this throws NullPointerException.
	 */
	public View findviewbyid(int id) {
		return getView().findViewById(id);
	}

	@Override
	public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		L.i(TAG, "------------onViewStateRestored---MineFragment");
	}

	@Override
	public void onStart() {
		super.onStart();
		L.i(TAG, "------------onStart---MineFragment");
	}

	@Override
	public void onResume() {
		L.i(TAG, "------------onResume---MineFragment");
		super.onResume();
		// The host and user record are re-read on each resume, so changes saved while another
		// activity was in front show up when the user returns.
		parentActivity = (MainActivity) getActivity();
		uie = UserInfoEntity.getUserInfoEntity(getActivity());
		// An id of "-1" shows the login prompt text and the default head image. Any other id shows
		// the nickname and loads the avatar from the head-portrait value.
		if (!uie.getId().equals("-1")) {
			username.setText(uie.getNickname());
			// The placeholder, empty-URI and failure images are all the same default head
			// drawable. Memory and disk caching let a repeat visit reuse the avatar instead of
			// fetching it again.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.brirolin_mine_column_head)
					.showImageForEmptyUri(R.drawable.brirolin_mine_column_head)
					.showImageOnFail(R.drawable.brirolin_mine_column_head)
					.cacheInMemory(true).cacheOnDisc(true).build();
			imageloader.displayImage(uie.getHeadportrait(), iv_user, options);
		} else {
			username.setText("请登录");
			iv_user.setImageResource(R.drawable.brirolin_mine_column_head);
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		L.i(TAG, "------------onPause---MineFragment");
	}

	@Override
	public void onStop() {
		super.onStop();
		L.i(TAG, "------------onStop---MineFragment");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		L.i(TAG, "------------onDestroyView---MineFragment");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		L.i(TAG, "------------onDestroy---MineFragment");
	}

	@Override
	public void onDetach() {
		super.onDetach();
		L.i(TAG, "------------onDetach---MineFragment");
	}

	private void showexitDialog() {
		// show() must come before setContentView on the window, because AlertDialog installs its
		// own layout when it is first shown and would replace content set earlier.
		AlertDialog dlg = new AlertDialog.Builder(getActivity()).create();
		dlg.show();
		Window window = dlg.getWindow();
		// 设置窗口的内容页面,对话框.xml文件中定义view内容
		window.setContentView(R.layout.brirolin_dialog_exit);
		TextView ok = (TextView) window
				.findViewById(R.id.brirolin_dialog_exit_btn_ok);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The stored preferences and user info are cleared before refreshMenu(true), so
				// the host refreshes against the cleared state; only after that does the dialog
				// close.
				DataCleanManagerUtils.cleanSharedPreference(getActivity());
				UserInfoEntity.clearUserInfo(getActivity());
				parentActivity.refreshMenu(true);
				dlg.cancel();
			}
		});
		TextView cancel = (TextView) window
				.findViewById(R.id.brirolin_dialog_exit_btn_cancle);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel only closes the dialog and leaves the stored user data untouched.
				dlg.cancel();
			}
		});
	}

	@Override
	public void onClick(View view) {
		// Dispatches on the clicked view's id, and unknown ids fall through to default and are
		// ignored. Each entry starts its activity without extras, except quit, which opens the
		// confirmation dialog instead.
		switch (view.getId()) {
		case R.id.title_btn_menu:
			// Opens the host's side menu, passing 0 through unchanged.
			resideMenu.openMenu(0);
			break;
		case R.id.imagebutton_search_01:
			Intent intentsearch = new Intent(getActivity(),
					BrirolinSearchActivity.class);
			startActivity(intentsearch);
			break;

		case R.id.brirolin_fragment_user_userimg:// 用户头像
			Intent it = new Intent();
			it.setClass(getActivity(), BrirolinUserInfoActivity.class);
			startActivity(it);
			break;
		case R.id.brirolin_fragment_user_ll_magazine:// 我的杂志
			Intent intent = new Intent(getActivity(),
					BrirolinMineMyMagazineActivity.class);
			startActivity(intent);
			break;
		case R.id.brirolin_fragment_user_ll_collect:// 我的收藏

			Intent intentCollect = new Intent(getActivity(),
					BrirolinUserMyCollectionVPActivity.class);
			startActivity(intentCollect);
			break;
		case R.id.brirolin_fragment_user_ll_comment:// 我的评论

			Intent intentComment = new Intent(getActivity(),
					BrirolinUserMyCommentActivity.class);
			startActivity(intentComment);
			break;
		case R.id.brirolin_fragment_user_ll_video:// 离线视频

			Intent intentVideo = new Intent(getActivity(),
					BrirolinUserOfflinevedioActivity.class);
			startActivity(intentVideo);
			break;
		case R.id.brirolin_fragment_user_ll_quit:// 退出登录
			showexitDialog();
			break;
		default:
			break;
		}
	}

}
