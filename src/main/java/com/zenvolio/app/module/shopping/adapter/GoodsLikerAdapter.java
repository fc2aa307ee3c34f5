/*
 * Renders the likers of a goods item in the same row layout as team members: avatar, nickname, and
 * the formatted like time in the info slot where team or sales figures would go. The avatar is a
 * 40x40 thumbnail loaded by Glide with a placeholder.
 */
package com.zenvolio.app.module.shopping.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.network.restful.api.request.business.GoodsLikerResponse;
import com.zenvolio.core.adapter.BaseListAdapter;
import com.zenvolio.core.log.AppUtils;
import com.zenvolio.core.log.TimeUtil;

import java.util.List;

/**
 * The roles that liked a goods item, with when they liked it.
 */
public class GoodsLikerAdapter extends BaseListAdapter<GoodsLikerResponse.PraiseInfos> {

    public GoodsLikerAdapter(Context context, List<GoodsLikerResponse.PraiseInfos> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // This reuses the team member row layout, so the ids below are those of
            // list_item_business_user.
            convertView = inflater.inflate(R.layout.list_item_business_user, parent, false);
        }
        GoodsLikerResponse.PraiseInfos info = getItem(position);
        ImageView avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
        TextView name = (TextView) convertView.findViewById(R.id.tv_name);
        TextView time = (TextView) convertView.findViewById(R.id.tv_info);
        name.setText(info.getNickname());
        // The info view holds the like time taken from createTime rather than any count.
        time.setText(TimeUtil.formatDate(info.getCreateTime()));
        Glide.with(context).load(AppUtils.getThumbnailUrl(info.getImgPath(), 40.0F, 40.0F))
                .placeholder(R.drawable.placeholder_me_avatar).into(avatar);
        return convertView;
    }
}
