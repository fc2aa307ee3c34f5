/*
 * Shared row binder for the fans and follow lists, so both show a role the same way. It only finds
 * views inside the given row and writes to them, and it holds no state.
 */
package com.zenvolio.core.contacts.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.zenvolio.core.R;
import com.zenvolio.core.image.glide.transform.CircleTransformation;
import com.zenvolio.core.network.restful.api.request.account.UserRole;

/**
 * Fills a list_item_contact_role row with a role: circular avatar, nickname with the sex mark
 * (1 = man) and signature.
 */
class ContactRoleRow {

    /**
     * Every field is written on each call, so a recycled row never keeps the previous role's text
     * or avatar. Any sex other than 1 shows the woman mark.
     */
    static void bind(Context context, View row, UserRole role) {
        ImageView avatar = (ImageView) row.findViewById(R.id.ivAvatar);
        TextView name = (TextView) row.findViewById(R.id.tvName);
        TextView signature = (TextView) row.findViewById(R.id.tv_content);
        name.setText(role.getNickname());
        name.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                role.getSex() == 1 ? R.drawable.user_man : R.drawable.user_woman, 0);
        signature.setText(role.getSignature());
        Glide.with(context).load(role.getImgPath())
                .placeholder(R.drawable.placeholder_avatar144).centerCrop()
                .bitmapTransform(new Transformation[]{new CircleTransformation(context)}).into(avatar);
    }
}
