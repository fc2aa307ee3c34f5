/*
 * Adapts a list of RolesFollower entries to rows, handing each entry's role to ContactRoleRow for
 * binding.
 */
package com.zenvolio.core.contacts.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zenvolio.core.R;
import com.zenvolio.core.adapter.BaseListAdapter;
import com.zenvolio.core.network.restful.api.request.account.RolesFollower;

import java.util.List;

/**
 * Rows of the fans list: avatar, nickname (with the sex mark) and signature of each fan.
 */
public class FansAdapter extends BaseListAdapter<RolesFollower> {

    public FansAdapter(Context context, List<RolesFollower> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when there is none to recycle; a reused row is fully rebound by
        // ContactRoleRow.bind.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_contact_role, parent, false);
        }
        ContactRoleRow.bind(context, convertView, getItem(position).getRole());
        return convertView;
    }
}
