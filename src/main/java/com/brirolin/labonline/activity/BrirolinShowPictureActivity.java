/*
 * Full-screen image gallery. onCreate reads the URL array and the start index from the launching
 * intent and builds one shared set of display options. It passes both to the inner pager adapter
 * through the activity's fields. The adapter inflates a page only when the pager asks for it and
 * starts an asynchronous ImageLoader request into that page's ImageView. It shows or hides that
 * page's own spinner from the loader's callbacks. Pages the pager discards are removed from the
 * container, so only the pages near the current one exist at any time.
 */
package com.brirolin.labonline.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.brirolin.labonline.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 杂志图片全屏浏览: pages through the String[] extra "pictureUrls", opened at the int extra
 * "picturePosition". A null entry shows the empty placeholder.
 */
public class BrirolinShowPictureActivity extends Activity {
	private ViewPager pager;
	private String[] pictureUrls;
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before any content is added to the window, so it comes
		// ahead of super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.brirolin_activity_show_picture);

		// A missing extra becomes an empty array, so getCount returns 0 and the pager shows
		// nothing instead of throwing.
		pictureUrls = getIntent().getStringArrayExtra("pictureUrls");
		if (pictureUrls == null) {
			pictureUrls = new String[0];
		}
		// RGB_565 uses two bytes per pixel instead of four, which halves the memory each decoded
		// full-screen bitmap takes. With memory and disc caching, swiping back to a page does not
		// fetch the image again.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_stub)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error)
				.cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();

		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new ImagePagerAdapter());
		// This must follow setAdapter, because the pager needs a count before it can move.
		// ViewPager clamps the index to that count, so an out-of-range position opens the nearest
		// page.
		pager.setCurrentItem(getIntent().getIntExtra("picturePosition", 0));
	}

	private class ImagePagerAdapter extends PagerAdapter {
		private LayoutInflater inflater = getLayoutInflater();

		@Override
		public int getCount() {
			return pictureUrls.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the inflated page view itself as the key, so identity
			// comparison is enough.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// attachToRoot is false because the page is added to the container explicitly at the
			// end of this method.
			View imageLayout = inflater.inflate(R.layout.brirolin_activity_show_picture_listview_item, container, false);
			ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);
			// The spinner is declared final so the listener below can capture it. Each page
			// captures its own spinner, so callbacks never touch another page's spinner.
			final ProgressBar loading = (ProgressBar) imageLayout.findViewById(R.id.loading);
			ImageLoader.getInstance().displayImage(pictureUrls[position], imageView, options,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							loading.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							loading.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							loading.setVisibility(View.GONE);
						}
					});
			container.addView(imageLayout);
			return imageLayout;
		}
	}
}
