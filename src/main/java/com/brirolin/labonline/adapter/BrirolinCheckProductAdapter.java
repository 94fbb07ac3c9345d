/*
 * Binds a list of product entities to rows that show title, company, update time, view count and a
 * product icon, loaded through Universal Image Loader with the options the caller supplies.
 * Callers mark one row with setSelectItem. The next time that row is bound, getView raises its
 * view count by one and clears the mark, so each mark gives a single increase.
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
import com.brirolin.labonline.entity.BrirolinProductEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class BrirolinCheckProductAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * The caller's list object itself, not a copy, so changes the caller makes to it show up on
     * the next bind.
     */
    private List<BrirolinProductEntity> listdata;
    private ImageLoader imageloader = ImageLoader.getInstance();
    private DisplayImageOptions options;

    /**
     * Row index waiting for a view-count increase; -1 means none, since no row index is negative.
     */
    private int position = -1;

    public BrirolinCheckProductAdapter(Context context,
                                    List<BrirolinProductEntity> listdata, DisplayImageOptions options) {
        this.listdata = listdata;
        inflater = LayoutInflater.from(context);
        this.options = options;
    }


    @Override
    public int getCount() {
        return listdata.size();
    }

    @Override
    public Object getItem(int position) {
        return listdata.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Swaps in a new list instead of appending to it. Nothing here calls notifyDataSetChanged, so
     * the list view redraws with the new data only after the caller does.
     */
    public void setmoreDatas(List<BrirolinProductEntity> newdatas) {
        this.listdata = newdatas;
    }

    public void setSelectItem(int index) {
        this.position = index;
    }

    public int getSelectItem() {
        return this.position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewholder;
        if (convertView == null) {
            viewholder = new ViewHolder();
            // Inflating with a null root means the item layout's own root layout attributes are
            // not taken from a parent.
            convertView = inflater.inflate(R.layout.brirolin_fragment_check_product_xlv_item, null);
            viewholder.tv_title = (TextView) convertView.findViewById(R.id.brirolin_fragment_check_product_xlv_item_tv_title);
            viewholder.tv_company = (TextView) convertView.findViewById(R.id.brirolin_fragment_check_product_xlv_item_tv_company);
            viewholder.tv_seenum = (TextView) convertView.findViewById(R.id.brirolin_fragment_check_product_xlv_item_tv_seenum);
            viewholder.iv_producticon = (ImageView) convertView.findViewById(R.id.brirolin_fragment_check_product_xlv_item_iv);
            viewholder.tv_updatetime = (TextView) convertView.findViewById(R.id.brirolin_fragment_check_product_xlv_item_tv_updatetime);
            convertView.setTag(viewholder);
        } else {
            viewholder = (ViewHolder) convertView.getTag();
        }

        viewholder.tv_title.setText(listdata.get(position).getProducttitle());//标题
        // A missing or empty company shows the placeholder text instead.
        if (listdata.get(position).getCompany() == null  ||
                listdata.get(position).getCompany().equals("")) {
            viewholder.tv_company.setText("暂无");//公司
        } else {
            viewholder.tv_company.setText(listdata.get(position).getCompany());//公司
        }
        viewholder.tv_updatetime.setText(listdata.get(position).getUpdatetime());
        viewholder.tv_seenum.setText(listdata.get(position).getSeenum());//浏览量

        imageloader.displayImage(listdata.get(position).getProducticon(), viewholder.iv_producticon, options);//图片

        // The parameter shadows the field, so this compares the row being bound with the marked
        // index; for example, after setSelectItem(2) only a bind of row 2 enters here.
        if (position == this.position) {

            // seenum must be a decimal integer string here; "12" becomes "13". The new value is
            // written back into the entity once, so later binds show the raised count.
            int seenum = Integer.parseInt(listdata.get(position).getSeenum()) + 1;
            listdata.get(position).setSeenum(seenum + "");
            // Clearing the mark here stops later redraws or scrolling of the same row from adding
            // to the count again.
            this.position = -1;
            viewholder.tv_seenum.setText(listdata.get(position).getSeenum());//浏览量
        }

        return convertView;
    }

    /**
     * Caches the row's child views in the row's tag so recycled rows skip findViewById.
     */
    class ViewHolder {
        private TextView tv_title;
        private TextView tv_company;
        private TextView tv_seenum ;
        private TextView tv_updatetime;
        private ImageView iv_producticon;
    }
}
