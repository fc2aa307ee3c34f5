/*
 * Pages through the server's recommended users for this app and lists them, each row with a follow
 * button. roles collects every page in order. page, loading and theEnd steer loadUsers so that
 * only one request runs at a time and none is sent after a short page. The scroll listener calls
 * loadUsers whenever the last row is visible, and onCreate makes the first call. Each success
 * appends rows, moves page on and refreshes the adapter. follow changes the role object in place,
 * so its row redraws as followed.
 */
package com.zenvolio.core.contacts.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.TitleBarActivity;
import com.zenvolio.core.config.ApiUrls;
import com.zenvolio.core.image.glide.transform.CircleTransformation;
import com.zenvolio.core.log.EmptyViewFactory;
import com.zenvolio.core.log.FriendDataRefresher;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.FriendshipsCreateResponse;
import com.zenvolio.core.network.restful.api.request.account.HotUserListResponse;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.util.profile.ProfileIntents;

import java.util.ArrayList;
import java.util.List;

/**
 * The people recommended to follow (card action 43), 20 a page; the next page loads when the
 * list's end comes into view. Each row follows its role; a tap opens the role's page.
 */
public class RecommendUsersActivity extends TitleBarActivity implements AdapterView.OnItemClickListener {

    /**
     * Also serves as the test for the last page: a reply with fewer rows than this ends loading.
     */
    private static final int PAGE_SIZE = 20;

    private ListView listView;
    private UsersAdapter adapter;
    private final List<UserRole> roles = new ArrayList<>();
    /**
     * The next page to request, starting at 1. It moves on only after a successful reply.
     */
    private int page = 1;
    /**
     * True while a request is out. It blocks the many onScroll calls that fire while the end of
     * the list stays in view.
     */
    private boolean loading;
    /**
     * Set once a page returns fewer than PAGE_SIZE rows, or none. After that, loadUsers sends
     * nothing more.
     */
    private boolean theEnd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_users);
        setTitle("推荐关注");
        listView = (ListView) findViewById(R.id.listView);
        adapter = new UsersAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // This fires when the last row is at least partly visible. For example, with 20
                // rows, first row 14 and 6 rows visible gives 14 + 6 = 20 >= 20, so the next page
                // loads. A totalItemCount of 0 is skipped, since onCreate has already asked for
                // page 1.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    loadUsers();
                }
            }
        });
        loadUsers();
    }

    private void loadUsers() {
        // Guards against repeated calls, because onScroll fires many times while the end stays
        // visible.
        if (loading || theEnd) {
            return;
        }
        loading = true;
        ApiParam param = new ApiParam();
        param.setUrl(ApiUrls.hotUsersUrl);
        param.setResponseClazz(HotUserListResponse.class);
        param.putParam("iid", appId);
        param.putParam("pageSize", PAGE_SIZE);
        param.putParam("pageNumber", page);
        // Progress is shown only for page 1, so later pages load without it.
        sendGsonRequestOptionalProgress(new ApiRequest<HotUserListResponse>(param,
                new MyResponseListener<HotUserListResponse>(this) {
                    @Override
                    public void onResponse(HotUserListResponse response) {
                        super.onResponse(response);
                        loading = false;
                        // The empty view is attached after the first reply, success or failure, so
                        // it never appears while the first page is still loading.
                        showEmptyView();
                        if (response.isSuccess()) {
                            List<UserRole> list = response.getRoles();
                            if (list != null) {
                                roles.addAll(list);
                            }
                            // A short page is the last one.
                            theEnd = list == null || list.size() < PAGE_SIZE;
                            // page moves on only here, on success.
                            page++;
                            adapter.notifyDataSetChanged();
                        }
                    }
                }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                super.onErrorResponse(error);
                // Clearing loading lets the next scroll retry the same page, since page did not
                // change after a failure.
                loading = false;
                showEmptyView();
            }
        }), page == 1);
    }

    private void showEmptyView() {
        // The empty view is built and added to the list's parent only once. Later calls find it
        // already set and do nothing.
        if (listView.getEmptyView() == null) {
            View emptyView = EmptyViewFactory.createEmptyView(layoutInflater, R.drawable.empty_ic_find, "暂无推荐");
            ((ViewGroup) listView.getParent()).addView(emptyView);
            listView.setEmptyView(emptyView);
        }
    }

    /** On success the row shows the role as followed. */
    private void follow(final UserRole role) {
        ApiParam param = new ApiParam();
        param.setUrl(ApiUrls.createFriendshipUrl);
        param.setResponseClazz(FriendshipsCreateResponse.class);
        // rid is the id of the role to follow.
        param.putParam("rid", role.getId());
        sendVolleyRequest(new ApiRequest<FriendshipsCreateResponse>(param,
                new MyResponseListener<FriendshipsCreateResponse>(this) {
                    @Override
                    public void onResponse(FriendshipsCreateResponse response) {
                        super.onResponse(response);
                        if (response.isSuccess()) {
                            // This role object is the one held in roles, so marking it here
                            // changes what its row shows on the next redraw. The reply's isFriend
                            // value is copied onto it.
                            role.setFollow(true);
                            role.setFriend(response.isFriend());
                            adapter.notifyDataSetChanged();
                            FriendDataRefresher.refresh();
                        }
                    }
                }, new MyResponseErrorListener(this)));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item at this position is the UserRole that the adapter's getItem returns.
        UserRole role = (UserRole) parent.getItemAtPosition(position);
        if (role != null) {
            startActivity(ProfileIntents.createIntent(this, role.getId()));
        }
    }

    private class UsersAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return roles.size();
        }

        @Override
        public Object getItem(int position) {
            return roles.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are role ids.
            return roles.get(position).getId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.list_item_recommend_user, parent, false);
            }
            final UserRole role = roles.get(position);
            // Every view is set on each bind, so a recycled row never keeps the previous role's
            // avatar, name, signature or button state.
            ImageView avatar = (ImageView) convertView.findViewById(R.id.avatarIv);
            TextView name = (TextView) convertView.findViewById(R.id.nameTv);
            TextView signature = (TextView) convertView.findViewById(R.id.signatureTv);
            TextView followView = (TextView) convertView.findViewById(R.id.followTv);
            Glide.with(RecommendUsersActivity.this).load(role.getImgPath())
                    .placeholder(R.drawable.placeholder_avatar96)
                    .bitmapTransform(new CircleTransformation(RecommendUsersActivity.this))
                    .into(avatar);
            name.setText(role.getNickname());
            signature.setText(TextUtils.isEmpty(role.getSignature()) ? "" : role.getSignature());
            // The caller's own roles are never offered, so every row can be followed once.
            followView.setEnabled(!role.isFollow());
            followView.setText(role.isFollow() ? "已关注" : "关注");
            // The listener is replaced on every bind so that a recycled row acts on its current
            // role. The isFollow check stops a new request once a follow has succeeded.
            followView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!role.isFollow()) {
                        follow(role);
                    }
                }
            });
            return convertView;
        }
    }
}
