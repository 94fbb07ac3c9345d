/*
 * Lists the user's saved articles; each row shows the title, a second line that depends on the
 * article type, and the type itself. Clicks on a row and clicks on its delete icon are not handled
 * here. Both pass the row position back to the hosting BrirolinMineMyMagazineActivity, through
 * showDocument and show_choices respectively.
 */
package com.brirolin.labonline.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirolin.labonline.R;
import com.brirolin.labonline.activity.BrirolinMineMyMagazineActivity;
import com.brirolin.labonline.entity.BrirolinArticleEntity;

import java.util.List;

public class BrirolinMineMyMagazineAdapter extends BaseAdapter {
    private List<BrirolinArticleEntity> list;
    private Context context;
    private BrirolinMineMyMagazineActivity activity;

    public BrirolinMineMyMagazineAdapter(Context context, List<BrirolinArticleEntity> list) {
        this.context = context;
        this.list = list;
        // The context must be a BrirolinMineMyMagazineActivity, or construction fails with
        // ClassCastException.
        this.activity = (BrirolinMineMyMagazineActivity) context;
    }

    @Override
    public int getCount() {
        // A null list shows no rows.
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewholder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.brirolin_activity_mine_my_magazine_lv_item, null);
            viewholder = new ViewHolder();
            viewholder.tv_article = (TextView) convertView.findViewById(R.id.activity_mine_my_magazine_tv_article);
            viewholder.tv_author = (TextView) convertView.findViewById(R.id.activity_mine_my_magazine_tv_author);
            viewholder.tv_type = (TextView) convertView.findViewById(R.id.activity_mine_my_magazine_tv_type);
            viewholder.ll_jump = (LinearLayout) convertView.findViewById(R.id.activity_mine_my_magazine_ll_jump);
            viewholder.iv_delete = (ImageView) convertView.findViewById(R.id.activity_mine_my_magazine_iv_delete);
            convertView.setTag(viewholder);
        } else {
            viewholder = (ViewHolder) convertView.getTag();
        }

        viewholder.tv_article.setText(list.get(position).getArticle());//文章标题

        // Article type "0" shows the author or source and "1" shows the release time. Any other
        // value leaves whatever text a recycled row last held.
        if(list.get(position).getArticletype().equals("0"))
        {
            viewholder.tv_author.setText("作者："+list.get(position).getAuthor_source());//文章作者_来源
        }
        else if(list.get(position).getArticletype().equals("1"))
        {
            viewholder.tv_author.setText("发布时间："+list.get(position).getReleasetime());//发布时间
        }

        viewholder.tv_type.setText(list.get(position).getType());//文章类型

        //跳转相应页面
        viewholder.ll_jump.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {//显示相应页面的跳转
                activity.showDocument(position);
            }
        });
        //删除该条信息
        viewholder.iv_delete.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // The delete icon only hands the position to show_choices; this adapter never
                // removes the row itself.
                activity.show_choices(position);
            }
        });

        return convertView;
    }

    /**
     * Row child views cached in the row's tag so recycled rows skip findViewById.
     */
    class ViewHolder {
        private TextView tv_article;
        private TextView tv_author;
        private TextView tv_type;
        private ImageView iv_delete;
        private LinearLayout ll_jump;
    }

}
