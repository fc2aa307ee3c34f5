/*
 * Shows the members of one club in a list with a search header, with each row giving a member's
 * nickname and round avatar, and pages through the server using an add-time cursor. loadMembers
 * fills the members field page by page, and the adapter normally shows that list. A search
 * replaces the adapter's items with the server's full set of matches, and clearing the search
 * hands members back to the adapter. onCreate reads the club id and the optional role filter from
 * the intent before the first load, so every request carries them.
 */
package com.zenvolio.core.circle.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.BaseListActivity;
import com.zenvolio.core.adapter.BaseListAdapter;
import com.zenvolio.core.image.glide.transform.CircleTransformation;
import com.zenvolio.core.log.AppUtils;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.network.restful.api.request.chat.ClubsMembersParam;
import com.zenvolio.core.network.restful.api.request.chat.ClubsMembersResponse;
import com.zenvolio.core.network.restful.api.request.circle.ClubMember;
import com.zenvolio.core.view.LoadingFooter;
import com.zenvolio.core.view.SearchView;

import java.util.ArrayList;
import java.util.List;

public class CircleMembersActivity extends BaseListActivity<ClubMember> implements SearchView.SearchListener {

    /**
     * Read from the "channel_id" intent extra, and -1 when that extra is absent. Every request
     * sends it as the club id.
     */
    protected long clubId;
    /**
     * Add time of the adapter's last row, used as the query timestamp when the next page is
     * requested.
     */
    protected long lastAddTime;
    /**
     * 数据源
     */
    protected List<ClubMember> members = new ArrayList<ClubMember>();
    /**
     * Role filter sent with every request. It is null when the intent had no "club_role" extra or
     * carried -1.
     */
    protected Integer clubRole;

    /**
     * Caches a row's child views so findViewById runs only when a row view is first inflated.
     */
    private static class MemberViewHolder {
        ImageView avatarView;
        TextView nameView, kickView, roleTypeView;

        public MemberViewHolder(View v) {
            nameView = (TextView) v.findViewById(R.id.tvName);
            kickView = (TextView) v.findViewById(R.id.kick_tv);
            avatarView = (ImageView) v.findViewById(R.id.ivAvatar);
            roleTypeView = (TextView) v.findViewById(R.id.role_type_tv);
        }
    }

    /**
     * Returns the holder stored in the view's tag, creating and attaching one on first use so
     * recycled rows reuse it.
     */
    private MemberViewHolder getViewHolder(View convertView) {
        MemberViewHolder holder = (MemberViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new MemberViewHolder(convertView);
            convertView.setTag(holder);
        }
        return holder;
    }

    private class MemberAdapter extends BaseListAdapter<ClubMember> {

        public MemberAdapter(Context context, List<ClubMember> items) {
            super(context, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new row only when the list has none to recycle.
            if (convertView == null)
                convertView = inflater.inflate(
                        R.layout.list_item_circle_member, null);
            MemberViewHolder holder = getViewHolder(convertView);
            ClubMember cm = getItem(position);
            final UserRole role = cm.getRole();
            // Kick and role views are set to GONE on every bind, so this list never shows them,
            // even on recycled rows.
            holder.kickView.setVisibility(View.GONE);
            holder.roleTypeView.setVisibility(View.GONE);
            holder.nameView.setText(role.getNickname());
            // Requests a thumbnail sized to avatar_size_small in both dimensions, shows the
            // placeholder until it loads, and crops it to a circle.
            Glide.with(context)
                    .load(AppUtils.getThumbnailUrl(role.getImgPath(),
                            context.getResources().getDimensionPixelSize(
                                    R.dimen.avatar_size_small),
                            context.getResources().getDimensionPixelSize(
                                    R.dimen.avatar_size_small)))
                    .placeholder(R.drawable.placeholder_avatar120)
                    .bitmapTransform(new Transformation[]{new CircleTransformation(context)})
                    .into(holder.avatarView);
            return convertView;
        }
    }

    @Override
    protected BaseListAdapter<ClubMember> createAdapter() {
        // The adapter is bound to members, the list that loadMembers fills.
        return new MemberAdapter(this, members);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View headSearch = getLayoutInflater().inflate(
                R.layout.header_listview_search, null, false);
        listView.addHeaderView(headSearch);
        ((SearchView) headSearch.findViewById(R.id.search_view))
                .setSearchListener(this);

        clubId = getIntent().getLongExtra("channel_id", -1);

        // getIntExtra cannot return null, so -1 serves as the "absent" default and is turned into
        // null below.
        clubRole = getIntent().getIntExtra("club_role", -1);
        if (clubRole == -1) {
            clubRole = null;
        }

        // Timestamp 0 loads the first page and shows the progress indicator.
        loadMembers(0);
    }

    /**
     * 加载数据,包括刷新和加载更多
     */
    private void loadMembers(final long timestamp) {
        // A timestamp of 0 means the first page: on success members is cleared before adding, and
        // the last argument shows the progress indicator. Any other value is the add time of the
        // last shown member, and the response is appended. Pages ask for 20 members with an empty
        // nickname filter.
        ClubsMembersParam param = new ClubsMembersParam(
                BaseApplication.getLoginToken());
        param.setApiCid(clubId);
        param.setApiNumber(20);
        param.setApiQueryTimestamp(timestamp);
        param.setApiRoleNickname("");
        param.setApiClubRole(clubRole);

        sendGsonRequestOptionalProgress(new ApiRequest(param,
                        new MyResponseListener<ClubsMembersResponse>(this) {
                            @Override
                            public void onResponse(ClubsMembersResponse response) {
                                super.onResponse(response);
                                if (response.isSuccess()) {
                                    if (timestamp == 0) {
                                        members.clear();
                                    }
                                    members.addAll(response.getMembers());
                                    adapter.notifyDataSetChanged();
                                    // A page shorter than 20 means there is no more data. For
                                    // example, 20 returned leaves the footer Idle for another
                                    // load, while 7 returned sets TheEnd.
                                    if (response.getMembers().size() < 20) {
                                        footer.setState(LoadingFooter.FooterState.TheEnd);
                                        return;
                                    }
                                }
                                // Reached after a full page or an unsuccessful response, so paging
                                // can be tried again.
                                footer.setState(LoadingFooter.FooterState.Idle);
                            }
                        },
                        new MyResponseErrorListener(this) {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                super.onErrorResponse(error);
                                footer.setState(LoadingFooter.FooterState.Idle);
                            }
                        }), (timestamp == 0));
    }

    /**
     * 查找数据
     */
    private void searchMembers(final String text) {
        // Set before the request because a search asks for up to Integer.MAX_VALUE matches from
        // timestamp 0 in one response, so there is no further page.
        footer.setState(LoadingFooter.FooterState.TheEnd);

        ClubsMembersParam param = new ClubsMembersParam(
                BaseApplication.getLoginToken());
        param.setApiCid(clubId);
        param.setApiNumber(Integer.MAX_VALUE);
        param.setApiQueryTimestamp(0);
        param.setApiRoleNickname(text);
        param.setApiClubRole(clubRole);

        sendGsonRequestOptionalProgress(new ApiRequest(param,
                        new MyResponseListener<ClubsMembersResponse>(this) {
                            @Override
                            public void onResponse(ClubsMembersResponse response) {
                                super.onResponse(response);
                                if (response.isSuccess()) {
                                    // Replaces the adapter's items with the matches;
                                    // onSearchCleared later hands members back to the adapter.
                                    adapter.setItems(response.getMembers());
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        },
                        new MyResponseErrorListener(this) {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                super.onErrorResponse(error);
                            }
                        }), true);
    }

    @Override
    public void onSearch(String content) {
        searchMembers(content);
    }

    @Override
    protected void loadNextPage() {
        // The cursor is the add time of the adapter's last row, passed as the query timestamp for
        // the next page.
        lastAddTime = adapter.getItem(adapter.getCount() - 1).getAddTime();
        loadMembers(lastAddTime);
    }

    @Override
    public void onSearchCleared() {
        // Hides the keyboard, returns the footer to Idle so paging resumes, and shows the paged
        // members list again.
        AppUtils.hideSoftInput(this);
        footer.setState(LoadingFooter.FooterState.Idle);
        adapter.setItems(members);
        adapter.notifyDataSetChanged();
    }
}
