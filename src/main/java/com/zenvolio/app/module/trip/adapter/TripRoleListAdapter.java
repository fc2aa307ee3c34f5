/*
 * Backs a ListView of recommended users with a follow or unfollow button on each row. getView
 * fills a cached RoleViewHolder from each UserRole and wires the relation icon to followUser or
 * unfollowUser, chosen by the user's current state. Those methods send Volley requests through the
 * owning TripRecommendRoleListActivity. On a successful reply they flip the user's follow flag in
 * place, redraw the list and call FriendDataRefresher.refresh. The roles list is set by the
 * constructor or by setRoles.
 */
package com.zenvolio.app.module.trip.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.zenvolio.app.R;
import com.zenvolio.app.module.trip.activity.TripRecommendRoleListActivity;
import com.zenvolio.core.config.ApiUrls;
import com.zenvolio.core.image.glide.transform.CircleTransformation;
import com.zenvolio.core.log.AppUtils;
import com.zenvolio.core.log.FriendDataRefresher;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.FriendshipsCreateResponse;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.view.CircleImageView;
import com.zenvolio.emojilibrary.view.EmojiconTextView;

import java.util.List;

public class TripRoleListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * getCount and getItem use this list without a null check, so it must not be null while the
     * list is shown.
     */
    private List<UserRole> roles;
    private TripRecommendRoleListActivity activity;

    /**
     * Reuses the holder stored in the view's tag and creates and stores one the first time a row
     * view is seen, so findViewById runs once per inflated row.
     */
    private RoleViewHolder getHolder(View v) {
        RoleViewHolder holder = (RoleViewHolder) v.getTag();
        if (holder == null) {
            holder = new RoleViewHolder(v);
            v.setTag(holder);
        }
        return holder;
    }

    public TripRoleListAdapter(TripRecommendRoleListActivity activity, List<UserRole> list) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        roles = list;
    }

    /**
     * Asks the server to follow the user, sent as the "rid" parameter from user.getId(), and
     * parses the reply as FriendshipsCreateResponse.
     */
    private void followUser(final UserRole user) {
        ApiParam param = new ApiParam();
        param.setUrl(ApiUrls.createFriendshipUrl);
        param.setResponseClazz(FriendshipsCreateResponse.class);
        param.putParam("rid", user.getId());
        activity.sendVolleyRequest(new ApiRequest(param,
                new MyResponseListener(activity) {
                    @Override
                    public void onResponse(Object response) {
                        // The response class set on param is what makes this cast hold.
                        onFollowResponse((FriendshipsCreateResponse) response);
                    }

                    public void onFollowResponse(FriendshipsCreateResponse r) {
                        // The base listener's handling runs first; local state changes only when
                        // the reply reports success.
                        super.onResponse(r);
                        if (r.isSuccess()) {
                            // Changes the same UserRole object held in roles, so the redraw that
                            // follows shows the followed icon without reloading data.
                            user.setFollow(true);
                            notifyDataSetChanged();
                            FriendDataRefresher.refresh();
                        }
                    }
                }, new MyResponseErrorListener(activity) {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors get only the base listener's handling, and the follow flag stays
                // unchanged.
                super.onErrorResponse(error);
            }

        }));
    }

    /**
     * Mirror of followUser against the destroy-friendship URL, with the reply parsed as a plain
     * ApiResponse.
     */
    private void unfollowUser(final UserRole user) {
        ApiParam param = new ApiParam();
        param.setResponseClazz(ApiResponse.class);
        param.setUrl(ApiUrls.destroyFriendshipUrl);
        param.putParam("rid", user.getId());
        activity.sendVolleyRequest(new ApiRequest(param,
                new MyResponseListener(activity) {
                    @Override
                    public void onResponse(Object o) {
                        onUnfollowResponse((ApiResponse) o);
                    }

                    public void onUnfollowResponse(ApiResponse r) {
                        super.onResponse(r);
                        if (r.isSuccess()) {
                            // On success the flag is cleared, so the row switches back to the add
                            // icon.
                            user.setFollow(false);
                            notifyDataSetChanged();
                            FriendDataRefresher.refresh();
                        }
                    }
                }, new MyResponseErrorListener(activity) {

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        }));
    }

    /**
     * Replaces the list and redraws at once, unlike the constructor, which only stores it.
     */
    public void setRoles(List<UserRole> roles) {
        this.roles = roles;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return roles.size();
    }

    @Override
    public Object getItem(int i) {
        return roles.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so row ids carry no meaning.
        return 0;
    }

    @Override
    public View getView(int i, View v, ViewGroup parent) {
        if (v == null) {
            v = inflater.inflate(R.layout.list_item_fans, null);
        }
        RoleViewHolder holder = getHolder(v);
        final UserRole user = roles.get(i);
        holder.nicknameView.setText(user.getNickname());
        holder.signatureView.setText(user.getSignature());

        // An empty or null label hides the label view; the else branch sets it visible again for
        // recycled rows that had hidden it.
        if (TextUtils.isEmpty(user.getLabel())) {
            holder.labelView.setVisibility(View.GONE);
        } else {
            holder.labelView.setVisibility(View.VISIBLE);
            holder.labelView.setText(user.getLabel());
        }

        holder.relationView.setVisibility(View.VISIBLE);
        // The icon shows the state at bind time: followed users get ic_followed, others ic_add.
        if (user.isFollow()) {
            holder.relationView.setImageResource(R.drawable.ic_followed);
        } else {
            holder.relationView.setImageResource(R.drawable.ic_add);
        }
        holder.relationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The state is read when the icon is tapped, not when the row was bound, so a tap
                // after a successful follow sends an unfollow.
                if (user.isFollow()) {
                    unfollowUser(user);
                } else {
                    followUser(user);
                }
            }
        });
        // A user whose uid is exactly 1000 gets a transparent corner badge; all others get the man
        // badge for sex 1 and the woman badge for any other value.
        if (user.getUid() == 1000) {
            holder.avatarView.setDrawableRightBottomResource(R.color.transparent);
        } else {
            holder.avatarView
                    .setDrawableRightBottomResource(user.getSex() == 1 ? R.drawable.user_man
                            : R.drawable.user_woman);
        }

        // Loads a thumbnail sized to avatar_size_normal in both width and height, shows the
        // placeholder meanwhile and crops the image to a circle.
        Glide.with(activity)
                .load(AppUtils.getThumbnailUrl(user.getImgPath(),
                        activity.getResources().getDimensionPixelSize(
                                R.dimen.avatar_size_normal), activity
                                .getResources().getDimensionPixelSize(
                                R.dimen.avatar_size_normal)))
                .placeholder(R.drawable.placeholder_avatar144)
                .bitmapTransform(new Transformation[]{new CircleTransformation(activity)})
                .into(holder.avatarView);

        return v;
    }

    /**
     * Caches a row's child views; being static, it keeps no reference to the adapter.
     */
    static class RoleViewHolder {
        EmojiconTextView nicknameView;
        CircleImageView avatarView;
        TextView labelView;
        ImageView relationView;
        TextView signatureView;

        public RoleViewHolder(View v) {
            // The view ids map nickname to textView, label to textView3 and signature to
            // textView2.
            nicknameView = (EmojiconTextView) v.findViewById(R.id.textView);
            avatarView = (CircleImageView) v.findViewById(R.id.imageView);
            labelView = (TextView) v.findViewById(R.id.textView3);
            relationView = (ImageView) v.findViewById(R.id.relationImg);
            signatureView = (TextView) v.findViewById(R.id.textView2);
        }
    }
}
