/*
 * Grid adapter for product tiles. Each cell shows a title and an icon that the shared ImageLoader
 * singleton fetches asynchronously. One placeholder drawable is used while loading, for an empty
 * URI and on failure. Loaded icons are cached in memory and on disc. The loader must be
 * initialised first, which CommonApplication.onCreate does.
 */
package com.brirolin.labonline.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirolin.labonline.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

/**
 * Product tiles of the home screen's grid pages, from maps keyed "producticon" and "producttitle".
 */
public class BrirolinCheckMyGridViewAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Map<String, String>> listData;
	/**
	 * This is the process-wide loader that CommonApplication initialises at startup, and
	 * displayImage relies on that initialisation.
	 */
	private ImageLoader imageloader = ImageLoader.getInstance();
	private DisplayImageOptions options;

	public BrirolinCheckMyGridViewAdapter(List<Map<String, String>> listData, Context context) {
		this.listData = listData;
		this.inflater = LayoutInflater.from(context);
		// The same drawable serves as the stub, the empty-URI image and the failure image, so a
		// tile never shows an empty frame.
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.brirolin_fragment_check_xlv_moren_iv)
		.showImageForEmptyUri(R.drawable.brirolin_fragment_check_xlv_moren_iv)
		.showImageOnFail(R.drawable.brirolin_fragment_check_xlv_moren_iv)
		.cacheInMemory(true).cacheOnDisc(true)
		.build();
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return listData == null ? 0 : listData.size();
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder;
		// Each cell is inflated once, and its child views are cached in the tag for reuse.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.brirolin_fragment_check_grid_view_item, null);
			viewholder = new ViewHolder();
			viewholder.iv_icon = (ImageView) convertView.findViewById(R.id.fargment_check_iv);
			viewholder.tv_title = (TextView) convertView.findViewById(R.id.fargment_check_title);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		// A map without the title key returns null, which the TextView shows as empty.
		viewholder.tv_title.setText(listData.get(position).get("producttitle"));    //产品名称
		// ImageLoader ties each request to its ImageView. When a recycled cell is bound to a new
		// row, the previous row's image is not shown in it.
		imageloader.displayImage(listData.get(position).get("producticon"), viewholder.iv_icon, options);    //产品图片
		return convertView;
	}

	class ViewHolder {
		private ImageView iv_icon;     //产品图片
		private TextView tv_title;     //产品名称
	}
}
