/*
 * Horizontally scrolling strip of recommended users. bind widens a grid to one column per user
 * plus a trailing "more" column, then attaches a new RecommendUserAdapter. A user cell shows the
 * avatar, name and signature, opens the profile when tapped, and has a follow button that sends a
 * friendship request; on success the user is marked followed and the grid redraws. The "more" cell
 * opens the recommended-role list screen.
 */
package com.zenvolio.app.module.trip.holder;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zenvolio.app.R;
import com.zenvolio.app.config.ApiUrls;
import com.zenvolio.app.util.common.ToastUtil;
import com.zenvolio.app.module.trip.activity.TripRecommendRoleListActivity;
import com.zenvolio.app.view.common.ScrollListenerHorizontalScrollView;
import com.zenvolio.core.activity.BaseActivity;
import com.zenvolio.core.image.glide.transform.CircleTransformation;
import com.zenvolio.core.log.FriendDataRefresher;
import com.zenvolio.core.util.profile.ProfileIntents;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.FriendshipsCreateResponse;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.view.CircleImageView;
import com.zenvolio.core.view.MyGridView;
import com.zenvolio.emojilibrary.view.EmojiconTextView;

import java.util.List;

public class TripRecommendHolder extends RecyclerView.ViewHolder {
    public final MyGridView gridView;
    public final ScrollListenerHorizontalScrollView scrollView;
    public View rootView;

    public TripRecommendHolder(View itemView) {
        super(itemView);
        this.rootView = itemView;

        gridView = (MyGridView) itemView.findViewById(R.id.gridView);
        scrollView = (ScrollListenerHorizontalScrollView) itemView.findViewById(R.id.scrollView);
    }

    public void bind(List<UserRole> userRoles, BaseActivity activity, DisplayMetrics dm) {
        RecommendUserAdapter adapter = new RecommendUserAdapter(activity, userRoles);
        ViewGroup.LayoutParams lp = gridView.getLayoutParams();
        // For a null or empty list, the grid's width and column count are left as they were, and
        // the adapter reports zero items.
        if (userRoles != null && userRoles.size() > 0) {
            // One extra column for the "more" item
            int numColumns = userRoles.size() + 1;
            // Each column is (screen width minus one spacing) / 3.3, truncated before multiplying.
            // For example, 1080px with 30px spacing gives 318px per column, and 4 users make 5
            // columns, 1590px wide.
            lp.width = (int) ((dm.widthPixels - activity.getResources().getDimensionPixelOffset(R.dimen.item_home_recycle_verticalSpacing)) / 3.3) * numColumns;
            gridView.setLayoutParams(lp);
            gridView.setNumColumns(numColumns);
        }

        gridView.setAdapter(adapter);
    }

    class RecommendUserHolder {
        View rootView;
        CircleImageView avatarImage;
        EmojiconTextView nameText;
        TextView signatureText;
        TextView followText;

        public RecommendUserHolder(View itemView) {
            itemView.setTag(this);
            rootView = itemView.findViewById(R.id.rootView);
            avatarImage = (CircleImageView) itemView.findViewById(R.id.avatarIv);
            nameText = (EmojiconTextView) itemView.findViewById(R.id.nameTv);
            signatureText = (TextView) itemView.findViewById(R.id.signatureTv);
            followText = (TextView) itemView.findViewById(R.id.followTv);
        }
    }

    private class RecommendUserAdapter extends BaseAdapter {
        private List<UserRole> roles;
        private LayoutInflater inflater;
        private BaseActivity context;

        /**
         * View-type ids. getViewTypeCount reports 3 so that both 1 and 2 fall inside the range 0
         * to count - 1 that the adapter contract requires.
         */
        private final int userViewType = 1;
        private final int moreViewType = 2;

        public RecommendUserAdapter(BaseActivity context, List<UserRole> userRoles) {
            this.roles = userRoles;
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        /**
         * Sends a follow request whose "rid" parameter is the user's id. On success it sets follow
         * on the same UserRole object the list holds, redraws the grid, and asks
         * FriendDataRefresher to refresh. Errors go only to the base error listener, so the button
         * stays enabled.
         */
        private void follow(final UserRole rs) {
            ApiParam apiParam = new ApiParam();
            apiParam.setUrl(ApiUrls.createFriendshipUrl);
            apiParam.setResponseClazz(FriendshipsCreateResponse.class);
            apiParam.putParam("rid", rs.getId());
            context.sendVolleyRequest(new ApiRequest(apiParam, new MyResponseListener(context) {
                        public void handleResponse(FriendshipsCreateResponse response) {
                            // The base listener's handling runs before the success check.
                            super.onResponse(response);

                            if (response.isSuccess()) {
                                rs.setFollow(true);
                                RecommendUserAdapter.this.notifyDataSetChanged();

                                FriendDataRefresher.refresh();
                            }
                        }

                        @Override
                        public void onResponse(Object response) {
                            // The cast relies on the response class set on the ApiParam above.
                            handleResponse((FriendshipsCreateResponse) response);
                        }
                    },
                            new MyResponseErrorListener(context) {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    super.onErrorResponse(error);
                                }
                            })
            );
        }

        @Override
        public int getCount() {
            // One extra slot for the "more" cell. A null or empty list gives 0, so even the "more"
            // cell is hidden.
            return roles != null && roles.size() > 0 ? roles.size() + 1 : 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            return 3;
        }

        @Override
        public int getItemViewType(int position) {
            // The slot at index roles.size() is the "more" cell. This is only reached when the
            // count is nonzero, so roles is not null here.
            return position < roles.size() ? userViewType : moreViewType;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (getItemViewType(position) == userViewType) {
                RecommendUserHolder userHolder;

                // Recycled views only come from the same view type, so the tag is always a
                // RecommendUserHolder.
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.item_trip_recommend, parent, false);
                    userHolder = new RecommendUserHolder(convertView);
                } else {
                    userHolder = (RecommendUserHolder) convertView.getTag();
                }

                if (position < roles.size()) {
                    Glide.with(context).load(ToastUtil.buildImageUrl(roles.get(position).getImgPath(), 60f, 60f))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .placeholder(R.drawable.placeholder_me_avatar)
                            .centerCrop()
                            .bitmapTransform(new Transformation[]{new CircleTransformation(context)})
                            .into(userHolder.avatarImage);

                    userHolder.nameText.setText(roles.get(position).getNickname());
                    userHolder.signatureText.setText(roles.get(position).getSignature());
                    // The follow button is disabled once the user is followed, and re-enabled for
                    // a recycled cell showing someone who is not.
                    if (roles.get(position).isFollow()) {
                        userHolder.followText.setEnabled(false);
                        userHolder.followText.setText("已关注");
                    } else {
                        userHolder.followText.setEnabled(true);
                        userHolder.followText.setText("添加关注");
                    }

                    // The listeners are replaced on every call because they capture this call's
                    // position; a recycled view would otherwise act on its old user.
                    userHolder.followText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            follow(roles.get(position));
                        }
                    });
                    userHolder.rootView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = ProfileIntents
                                    .createIntent(context, roles.get(position).getId());
                            context.startActivity(intent);
                        }
                    });
                }
            } else if (getItemViewType(position) == moreViewType) {
                // The "more" cell's listener does not depend on position, so it is attached once,
                // when the view is inflated.
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.item_trip_recommend_more, parent, false);
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, TripRecommendRoleListActivity.class);
                            intent.putExtra("type", 1);
                            context.startActivity(intent);
                        }
                    });
                }
            }
            return convertView;
        }
    }
}
