/*
 * Binds past magazine issues to rows. Each issue is a map of strings keyed pictureurl, title, qc
 * and content, and its row shows a cover image, the title, the qc text and a shortened content
 * preview. Images load through Universal Image Loader with placeholder and no-cache options built
 * once in the constructor. Each bind also sizes the row's image view through SharpnessAdapter.
 */
package com.brirolin.labonline.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brirolin.labonline.R;
import com.brirolin.labonline.common.utils.SharpnessAdapter;
import com.brirolin.labonline.common.utils.ViewInformation;
import com.brirolin.labonline.common.view.image.MyImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BrirolinPastMagazineAdapter extends BaseAdapter {
    private Context context;
    private List<Map<String , String >> list;
    /**
     * Scratch list of view layout descriptions, cleared and refilled with one entry on every bind.
     */
    private List<ViewInformation> listdata = new ArrayList<ViewInformation>();
    /**
     * Rebuilt on every bind rather than kept from the constructor.
     */
    private SharpnessAdapter sap ;

    protected ImageLoader imageLoader ;
    private DisplayImageOptions options;

    public BrirolinPastMagazineAdapter(Context context, List<Map<String , String >>list) {
        this.context = context;
        this.list = list;

        imageLoader = ImageLoader.getInstance();

        // The same drawable stands in while loading, for an empty URI and on failure. With memory
        // and disk caching off, a row scrolled back into view loads its image again. RGB_565 uses
        // two bytes a pixel, half of ARGB_8888.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.brirolin_pastmagazine_iv_picture)
                .showImageForEmptyUri(R.drawable.brirolin_pastmagazine_iv_picture)
                .showImageOnFail(R.drawable.brirolin_pastmagazine_iv_picture)
                .cacheInMemory(false).cacheOnDisc(false)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new SimpleBitmapDisplayer()) // default
                .build();

    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.brirolin_activity_pastmagazine_listview_item, null);
            // Only the empty holder is stored; its views are found below on every bind, whether
            // the row is recycled or not.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.iv = (MyImageView) convertView.findViewById(R.id.activity_pastMagazine_article_picture);
        holder.articleTitle = (TextView) convertView.findViewById(R.id.activity_pastMagazine_article_title);
        holder.qc = (TextView)convertView.findViewById(R.id.activity_pastMagazine_article_qc);
        holder.content = (TextView)convertView.findViewById(R.id.activity_pastMagazine_see_content);
        // A missing pictureurl key gives a null URI, which the options above show as the
        // placeholder image.
        imageLoader.displayImage(list.get(position).get("pictureurl"), holder.iv, options);
        holder.articleTitle.setText(list.get(position).get("title"));
        holder.qc.setText(list.get(position).get("qc"));


        // Content longer than 110 characters is cut to its first 110 plus "..."; for example, 150
        // characters show 110 and the ellipsis, while exactly 110 show whole.
        if(list.get(position).get("content").length() > 110){
            holder.content.setText(list.get(position).get("content").substring(0,110)+"...");
        }else {
            holder.content.setText(list.get(position).get("content"));
        }

        // Each bind lays out this row's image view alone with the fixed values 240, 330 and four
        // 10s through SharpnessAdapter.
        sap = new SharpnessAdapter(context, 720, 1280);
        listdata.clear();
        listdata.add(new ViewInformation(
                holder.iv,
                240,
                330,
                10,
                10,
                10,
                10,
                ViewInformation.L,
                null,
                null));
        // Hands the one-entry list to SharpnessAdapter, so only this row's image view is passed to
        // it.
        sap.setViewLayout(listdata);


        return convertView;
    }

    /**
     * Holds the row's child views; the fields are refreshed on every bind.
     */
    class ViewHolder {
        MyImageView iv ;
        TextView articleTitle ;
        TextView qc;
        TextView content;
    }
}
