/*
 * Presents articles grouped under column headers as one flat list. Each entity in the list owns
 * getItemCount consecutive rows, and the first of those rows is its header. getItem and
 * getItemViewType both walk the entities, subtracting each count, to turn a flat position into an
 * entity and an index within it. Rows are strings that getView parses with JSONUtils into
 * key-value maps: header rows read columnname, and article rows read title, seenum and author.
 */
package com.brirolin.labonline.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brirolin.labonline.R;
import com.brirolin.labonline.common.utils.JSONUtils;
import com.brirolin.labonline.entity.BrirolinMagazineArticleListEntity;

import java.util.ArrayList;
import java.util.Map;

public class BrirolinMagazineArticleListAdapter extends BaseAdapter {
    private ArrayList<BrirolinMagazineArticleListEntity> mListData;
    private LayoutInflater mInflater;
    /**
     * Holds whichever map a map_ helper parsed last; each helper overwrites it.
     */
    private Map<String,String> mapData;
    private static final int TYPE_CATEGORY_ITEM = 0;
    private static final int TYPE_ITEM = 1;
    public BrirolinMagazineArticleListAdapter(Context context, ArrayList<BrirolinMagazineArticleListEntity> pData) {
        mInflater = LayoutInflater.from(context);
        mListData = pData;
    }

    @Override
    public int getCount() {
        // The total row count is the sum of every entity's count, headers included; for example,
        // counts 3 and 4 give 7, and a null list gives 0.
        int count = 0;
        if (mListData != null) {
            for (BrirolinMagazineArticleListEntity entity : mListData) {
                count += entity.getItemCount();
            }
            return count;
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        String s = null;
        // Positions past the last entity's range fall through the loop and return null.
        if (mListData != null && position >= 0
                && position <= getCount()) {
            int firstIndex = 0;
            for (BrirolinMagazineArticleListEntity entity : mListData) {
                int size = entity.getItemCount();
                // With counts 3 and 4, position 5 misses the first entity because 5 < 3 fails,
                // then gives index 5 - 3 = 2 in the second.
                int index = position - firstIndex;
                if (index < size) {
                    return entity.getItem(index);
                }

                firstIndex += size;
            }
            return s;
        }
        return s;
    }

    @Override
    public int getItemViewType(int position) {
        int itemType = TYPE_ITEM;
        if (mListData != null && position >= 0
                && position <= getCount()) {
            int firstIndex = 0;
            for (BrirolinMagazineArticleListEntity entity : mListData) {
                int size = entity.getItemCount();
                int index = position - firstIndex;
                // Only the first row of each entity is a header. With counts 3 and 4, positions 0
                // and 3 are headers and every other position is an article row.
                if (index == 0) {
                    return TYPE_CATEGORY_ITEM;
                }

                firstIndex += size;
            }
            return itemType;
        }
        return itemType;
    }

    @Override
    public int getViewTypeCount() {
        // Two layouts, so the list view recycles header rows only into header rows and article
        // rows only into article rows.
        return 2;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int itemViewType = getItemViewType(position);
        switch (itemViewType) {
            case TYPE_CATEGORY_ITEM:
                if (convertView == null) {
                    convertView = mInflater.inflate(
                            R.layout.brirolin_activity_magazine_article_list_item_header, null);
                }
                TextView tv_header = (TextView) convertView
                        .findViewById(R.id.activity_magazine_article_list_item_header_type);
                // The header row's item is a string; JSONUtils turns it into a map that is read by
                // key.
                String headerValue =  (String) getItem(position);
                Map<String,String> parMapData = JSONUtils.parseKeyAndValueToMap(headerValue);
                tv_header.setText(parMapData.get("columnname"));
                break;
            case TYPE_ITEM:
                ViewHolder viewHolder;
                if (convertView == null) {
                    convertView = mInflater.inflate(
                            R.layout.brirolin_activity_magazine_article_list_item_article,
                            null);
                    viewHolder = new ViewHolder();
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }
                // The child views are looked up again on every bind, so the holder only saves
                // creating a new object.
                viewHolder.title = (TextView) convertView.findViewById(R.id.activity_magazine_article_list_item_article_title);
                viewHolder.seenum = (TextView) convertView.findViewById(R.id.activity_magazine_article_list_item_num);
                viewHolder.source = (TextView) convertView.findViewById(R.id.activity_search_result_source);
                // Each call fetches the item again and parses it again, so one article row is
                // parsed three times.
                viewHolder.title.setText(map_article(getItem(position).toString()));
                viewHolder.seenum.setText(map_count(getItem(position).toString()));
                viewHolder.source.setText("作者："+map_source(getItem(position).toString()));
                break;
        }

    return convertView;
    }
    private String map_article(String str) {
        mapData = JSONUtils.parseKeyAndValueToMap(str);
        String title = mapData.get("title");
        return title;
    }

    private String map_source(String str) {
        mapData = JSONUtils.parseKeyAndValueToMap(str);
        String source = mapData.get("author");
        return source;
    }

    private String map_count(String str) {
        mapData = JSONUtils.parseKeyAndValueToMap(str);
        String count = mapData.get("seenum");
        return count;
    }
    private class ViewHolder {
        TextView title;
        TextView seenum;
        TextView source;
    }
}
