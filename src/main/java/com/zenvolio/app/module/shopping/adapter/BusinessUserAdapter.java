/*
 * Renders team members as rows with an avatar, a nickname and one info line whose content depends
 * on the level given at construction. Level 1 shows the team1Num count, and any other level shows
 * total sales with two decimals. Avatars load through Glide as 40x40 thumbnails, with a
 * placeholder shown until they arrive.
 */
package com.zenvolio.app.module.shopping.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.module.shopping.bean.BusinessUser;
import com.zenvolio.core.adapter.BaseListAdapter;
import com.zenvolio.core.log.AppUtils;

import java.util.List;

/**
 * Team members. Level 1 rows show the size of each member's own team (which a tap opens); level 2
 * rows, the last level, show the member's sales.
 */
public class BusinessUserAdapter extends BaseListAdapter<BusinessUser> {
    /**
     * Fixed for the adapter's lifetime. Only 1 is tested; every other value takes the sales
     * branch.
     */
    private final int level;

    public BusinessUserAdapter(Context context, List<BusinessUser> items, int level) {
        super(context, items);
        this.level = level;
    }

    /**
     * Appends a further page after the current items through addAll.
     */
    public void addItems(List<BusinessUser> items) {
        addAll(items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_business_user, parent, false);
        }
        BusinessUser user = getItem(position);
        ImageView avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
        TextView name = (TextView) convertView.findViewById(R.id.tv_name);
        TextView info = (TextView) convertView.findViewById(R.id.tv_info);
        name.setText(user.getNickname());
        if (level == 1) {
            info.setText("团队" + user.getTeam1Num() + "人");
        } else {
            // Two decimals, so a total of 1234.5 shows as 1234.50 after the label.
            info.setText(String.format("累计销售￥%.2f", user.getTotalSales()));
        }
        // Glide shows the placeholder while loading, also on a recycled row, so an earlier row's
        // avatar is not left in view.
        Glide.with(context).load(AppUtils.getThumbnailUrl(user.getImgPath(), 40.0F, 40.0F))
                .placeholder(R.drawable.placeholder_me_avatar).into(avatar);
        return convertView;
    }
}
