/*
 * Presents skill articles grouped under column headers as one flat list. Each category owns
 * getItemCount consecutive rows, and its first row is the header. getItem and getItemViewType walk
 * the categories, subtracting counts, to map a flat position to a category and an index within it.
 * Items are strings parsed by JSONUtils: header rows read columnname, and article rows read title,
 * releasetime and seenum, or show a placeholder layout when the string is empty.
 */
package com.brirolin.labonline.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirolin.labonline.R;
import com.brirolin.labonline.common.utils.JSONUtils;
import com.brirolin.labonline.entity.BrirolinSkillCategory;

import java.util.ArrayList;
import java.util.Map;

public class BrirolinSkillCategoryAdapter extends BaseAdapter {
    private ArrayList<BrirolinSkillCategory> mListData;
    private LayoutInflater mInflater;
    /**
     * Last map parsed by a map_ helper; each helper overwrites it.
     */
    private Map<String,String> mapData;
    private static final int TYPE_CATEGORY_ITEM = 0;
    private static final int TYPE_ITEM = 1;
    public BrirolinSkillCategoryAdapter(Context context,ArrayList<BrirolinSkillCategory> pData) {
        mInflater = LayoutInflater.from(context);
        mListData = pData;
    }

    @Override
    public int getCount() {
        // Sum of every category's count, headers included; for example, counts 2, 1 and 3 give 6.
        int count = 0;
        if (mListData!=null){
            for (BrirolinSkillCategory brirolinSkillCategory : mListData){
                count += brirolinSkillCategory.getItemCount();
            }
            return count;
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        String s = null;
        // Positions past the last category's range fall through the loop and return null.
        if (mListData!=null && position>=0 && position<=getCount()){
            int brirolinSkillCategoryFirstIndex = 0;
            for (BrirolinSkillCategory brirolinSkillCategory : mListData){
                int size = brirolinSkillCategory.getItemCount();
                // With counts 2, 1 and 3, position 4 fails 4 < 2 and then 2 < 1, then gives index
                // 1 in the third category.
                int brirolinSkillCategoryIndex = position - brirolinSkillCategoryFirstIndex;
                if (brirolinSkillCategoryIndex<size){
                    return brirolinSkillCategory.getItem(brirolinSkillCategoryIndex);
                }

                brirolinSkillCategoryFirstIndex += size;
            }
            return s;
        }
        return s;
    }

    @Override
    public int getItemViewType(int position) {
        int itemType = TYPE_ITEM;
        if (mListData!=null && position>=0 && position<=getCount()){
            int brirolinSkillCategoryFirstIndex =0;
            for (BrirolinSkillCategory brirolinSkillCategory : mListData){
                int size = brirolinSkillCategory.getItemCount();
                int brirolinSkillCategoryIndex = position - brirolinSkillCategoryFirstIndex;
                // Only each category's first row is a header; with counts 2, 1 and 3 those are
                // positions 0, 2 and 3. A category whose count is 1 holds only its header.
                if (brirolinSkillCategoryIndex==0){
                    return TYPE_CATEGORY_ITEM;
                }
                brirolinSkillCategoryFirstIndex += size;
            }
            return itemType;
        }
        return itemType;
    }

    @Override
    public int getViewTypeCount() {
        // Two layouts, so recycling never hands a header row to an article row or the reverse.
        return 2;
    }

    @Override
    public long getItemId(int position) {
       return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int itemViewType = getItemViewType(position);
        switch (itemViewType){
            case TYPE_CATEGORY_ITEM:
                // Header rows keep no holder, so the TextView is looked up on every bind.
                if (convertView==null) {
                    convertView = mInflater.inflate(R.layout.brirolin_skill_listview_item_header, null);
                }
                TextView tv_header = (TextView)convertView.findViewById(R.id.brirolin_skill_listview_item_header_tv);
                String headerValue = (String)getItem(position);
                Map<String,String> mheaderValue = JSONUtils.parseKeyAndValueToMap(headerValue);
                String title = mheaderValue.get("columnname");
                tv_header.setText(title);
                break;
            case TYPE_ITEM:
                ViewHolder viewHolder ;
                // Unlike header rows, the child views are found only when the row is first
                // inflated, then reused from the tag.
                if (convertView==null){
                    convertView = mInflater.inflate(R.layout.brirolin_skill_listview_item,null);
                    viewHolder = new ViewHolder();
                    viewHolder.tv_article = (TextView)convertView.findViewById(R.id.brirolin_skill_listview_item_article);
                   viewHolder.tv_author = (TextView)convertView.findViewById(R.id.brirolin_skill_listview_item_author);
                    viewHolder.tv_count = (TextView)convertView.findViewById(R.id.brirolin_skill_listview_item_count);


                    viewHolder.ll_you = (LinearLayout) convertView.findViewById(R.id.brirolin_skill_listview_item_ll);
                    viewHolder.ll_meiyou=(LinearLayout)convertView.findViewById(R.id.brirolin_skill_listview_item_ll_zanwu);
                    convertView.setTag(viewHolder);
                }else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }

                // An empty item string hides the article layout and shows the placeholder layout.
                // Both visibilities are set on every bind because a recycled row keeps the state
                // of its last use.
                if(getItem(position).toString() == null || getItem(position).toString().equals("")){
                    viewHolder.ll_you.setVisibility(View.GONE);
                    viewHolder.ll_meiyou.setVisibility(View.VISIBLE);
                }else {
                    viewHolder.ll_you.setVisibility(View.VISIBLE);
                    viewHolder.ll_meiyou.setVisibility(View.GONE);

                    // Each setter fetches and parses the item again, so one row is parsed three
                    // times.
                    viewHolder.tv_article.setText(map_article(getItem(position).toString()));
                    // tv_author is filled with the releasetime value.
                    viewHolder.tv_author.setText(map_releasetime(getItem(position).toString()));
                    viewHolder.tv_count.setText(map_count(getItem(position).toString()));
                }

                break;
        }

        return convertView;
    }

    private String map_article(String str) {
        mapData = JSONUtils.parseKeyAndValueToMap(str);
        String title = mapData.get("title");
        return title;
    }

    private String map_author(String str) {
        mapData = JSONUtils.parseKeyAndValueToMap(str);
        String source = mapData.get("source");
        return source;
    }

    private String map_count(String str) {
        mapData = JSONUtils.parseKeyAndValueToMap(str);
        String count = mapData.get("seenum");
        return count;
    }

    private String map_releasetime(String str) {
        mapData = JSONUtils.parseKeyAndValueToMap(str);
        String releasetime = mapData.get("releasetime");
        return releasetime;
    }
    /**
     * ll_you holds the article details and ll_meiyou the empty placeholder; exactly one of them is
     * visible after each article bind.
     */
    private class ViewHolder{
        TextView tv_article;
        TextView tv_count;
        TextView tv_author;
        LinearLayout ll_you;
        LinearLayout ll_meiyou;
    }
}
