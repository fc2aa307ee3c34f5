/*
 * Chooses the action button of each new-friends row from the ApplyFriend's status and type, and
 * carries out the two actions. Accepting happens here in accept: it calls the server, then writes
 * the stored request and a new contact. Adding is handed to the hosting NewFriendsActivity, which
 * is told the row position before the verify screen opens. The adapter therefore needs its context
 * to be the host activity: a NewFriendsActivity for adding and a BaseActivity for accepting.
 */
package com.zenvolio.core.contacts.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.BaseActivity;
import com.zenvolio.core.contacts.activity.FriendApplyVerifyActivity;
import com.zenvolio.core.contacts.activity.NewFriendsActivity;
import com.zenvolio.core.database.bean.ApplyFriend;
import com.zenvolio.core.database.bean.Contact;
import com.zenvolio.core.database.handler.ApplyFriendHandler;
import com.zenvolio.core.database.handler.ContactHandler;
import com.zenvolio.core.image.glide.transform.CircleTransformation;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.FriendsApplyParam;
import com.zenvolio.core.network.restful.api.request.account.FriendsApplyResponse;

import java.util.List;

/**
 * Rows of the new friends list. A request to me (type 1) waiting for an answer (status 1) shows
 * "接受": accepting asks the server to befriend the requester, then the row turns "已添加" (status 2)
 * and the requester is saved as a contact. Any other waiting row shows "添加", which opens the
 * verification screen (request 101 of NewFriendsActivity, which sets status 3, "等待验证").
 */
public class NewFriendsAdapter extends ArrayAdapter<ApplyFriend> {

    public NewFriendsAdapter(Context context, int resource, List<ApplyFriend> objects) {
        super(context, resource, objects);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_new_friend, parent, false);
        }
        // The click handlers below capture friend and position. Each getView rebinds them, so a
        // handler always acts on the request the row currently shows.
        final ApplyFriend friend = getItem(position);
        ((TextView) convertView.findViewById(R.id.tvName)).setText(friend.getNickName());
        ((TextView) convertView.findViewById(R.id.tv_content)).setText(friend.getMessage());
        Glide.with(getContext()).load(friend.getHeadImg())
                .placeholder(R.drawable.placeholder_avatar144).centerCrop()
                .bitmapTransform(new Transformation[]{new CircleTransformation(getContext())})
                .into((ImageView) convertView.findViewById(R.id.ivAvatar));
        TextView action = (TextView) convertView.findViewById(R.id.tvAction);
        // Cleared first because rows are recycled, so a row never keeps a handler bound for
        // another request.
        action.setOnClickListener(null);
        // Status is checked before type. Statuses 2 and 3 disable the button whichever side sent
        // the request, so only rows in neither state get a live button.
        if (friend.getStatus() == 2) {
            action.setEnabled(false);
            action.setText("已添加");
        } else if (friend.getStatus() == 3) {
            action.setEnabled(false);
            action.setText("等待验证");
        } else if (friend.getType() == 1) {
            action.setEnabled(true);
            action.setText("接受");
            action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    accept(friend);
                }
            });
        } else {
            action.setEnabled(true);
            action.setText("添加");
            action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This cast needs the adapter to be built with a NewFriendsActivity as its
                    // context. setPosition records the row on the activity before the verify
                    // screen opens.
                    NewFriendsActivity activity = (NewFriendsActivity) getContext();
                    activity.setPosition(position);
                    Intent intent = new Intent(activity, FriendApplyVerifyActivity.class);
                    // The verify screen receives only the requester's role id.
                    intent.putExtra("role_id", friend.getRid());
                    activity.startActivityForResult(intent, 101);
                }
            });
        }
        return convertView;
    }

    /**
     * Accepts one request by sending a FriendsApplyParam with the login token, the requester's
     * role id as the apply id and an empty message. The host shows progress while the request
     * runs.
     */
    private void accept(final ApplyFriend friend) {
        final BaseActivity host = (BaseActivity) getContext();
        FriendsApplyParam param = new FriendsApplyParam(BaseApplication.getLoginToken());
        param.setApiApplyId(friend.getRid());
        param.setApiMessage("");
        host.showProgress();
        host.sendRequest(new ApiRequest(param, new MyResponseListener<FriendsApplyResponse>(host) {
            @Override
            public void onResponse(FriendsApplyResponse response) {
                super.onResponse(response);
                // Only a success that also reports the two roles as friends changes anything.
                // Otherwise the row keeps its accept button, so the user can try again.
                if (response.isSuccess() && response.isFriend()) {
                    // The same object held in the adapter's list is changed, so
                    // notifyDataSetChanged redraws it as added and disabled; updateFriend writes
                    // the new status to the stored request.
                    friend.setStatus(2);
                    ApplyFriendHandler.getInstance().updateFriend(friend);
                    // The contact is keyed by the requester's role id and owned by the current
                    // role, found by the host's appId. Only id, owner, user, nickname and avatar
                    // are set; every other field keeps its default.
                    Contact contact = new Contact(friend.getRid());
                    contact.setMyRoleId(BaseApplication.findUserRole(host.getAppId()).getId());
                    contact.setUserId(friend.getEntityUserId());
                    contact.setNickename(friend.getNickName());
                    contact.setImgPath(friend.getHeadImg());
                    ContactHandler.getInstance().saveContact(contact);
                    notifyDataSetChanged();
                }
            }
        }, new MyResponseErrorListener(host)));
    }
}
