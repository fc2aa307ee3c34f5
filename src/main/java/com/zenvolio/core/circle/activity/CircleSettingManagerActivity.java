/*
 * Loads every member of the circle once into a shared list that an adapter, built into the class,
 * draws. A tap sends a role change and updates the row in place once the server confirms it.
 * actionName and onMemberClick are the two points a subclass overrides; it reuses the list, the
 * adapter and the load unchanged.
 */
package com.zenvolio.core.circle.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.TitleBarActivity;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.chat.ClubsMembersParam;
import com.zenvolio.core.network.restful.api.request.chat.ClubsMembersResponse;
import com.zenvolio.core.network.restful.api.request.circle.ClubMember;
import com.zenvolio.core.network.restful.api.request.circle.ClubsMembersRoleUpdateParam;

import java.util.ArrayList;
import java.util.List;

/**
 * The owner names a circle's managers: every member is listed with its place, and a tap on a
 * member other than the owner makes it a manager, or a plain member again.
 */
public class CircleSettingManagerActivity extends TitleBarActivity {

    protected long clubId;
    /**
     * Filled in place rather than replaced, so the adapter and the click listener always read the
     * same list.
     */
    protected final List<ClubMember> members = new ArrayList<>();
    protected final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return members.size();
        }

        @Override
        public ClubMember getItem(int position) {
            return members.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Rows are recycled, and every text is set on each call, so a reused row never
                // keeps another member's label.
                convertView = layoutInflater.inflate(R.layout.list_item_circle_member, parent, false);
            }
            ClubMember member = getItem(position);
            ((TextView) convertView.findViewById(R.id.tvName)).setText(member.getRole().getNickname());
            ((TextView) convertView.findViewById(R.id.role_type_tv)).setText(placeName(member.getClubRole()));
            TextView action = (TextView) convertView.findViewById(R.id.kick_tv);
            // Taken from the overridable actionName, so a subclass changes this label without
            // touching the adapter.
            action.setText(actionName(member));
            return convertView;
        }
    };

    public static Intent newIntent(Context context, long clubId) {
        Intent intent = new Intent(context, CircleSettingManagerActivity.class);
        intent.putExtra("apiCid", clubId);
        return intent;
    }

    /**
     * Place 1 and place 2 get their own names; any other value, 0 included, is shown as a plain
     * member.
     */
    protected static String placeName(int clubRole) {
        return clubRole == 1 ? "圈主" : clubRole == 2 ? "管理员" : "成员";
    }

    protected String actionName(ClubMember member) {
        // The owner's row gets no label; a manager is offered demotion and anyone else promotion.
        return member.getClubRole() == 1 ? "" : member.getClubRole() == 2 ? "取消管理员" : "设为管理员";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_members_setting);
        setTitle("设置管理员");
        clubId = getIntent().getLongExtra("apiCid", 0);
        ListView listView = (ListView) findViewById(R.id.list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the list directly, which holds because the list has no
                // header rows.
                onMemberClick(members.get(position));
            }
        });
        loadMembers();
    }

    protected void loadMembers() {
        ClubsMembersParam param = new ClubsMembersParam(BaseApplication.getLoginToken());
        param.setApiCid(clubId);
        // The largest possible count asks for every member in one request instead of one page.
        param.setApiNumber(Integer.MAX_VALUE);
        param.setApiQueryTimestamp(0);
        sendGsonRequest(new ApiRequest(param, new MyResponseListener<ClubsMembersResponse>(this) {
            @Override
            public void onResponse(ClubsMembersResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    // A reload replaces the list rather than adding to it, so members are never
                    // duplicated.
                    members.clear();
                    members.addAll(response.getMembers());
                    adapter.notifyDataSetChanged();
                }
            }
        }, new MyResponseErrorListener(this)));
    }

    protected void onMemberClick(final ClubMember member) {
        // Owner rows ignore taps; the owner's place is never changed here.
        if (member.getClubRole() == 1) {
            return;
        }
        // A toggle: place 2 becomes 3, and any other place (3, or an unexpected value) becomes 2.
        final int newRole = member.getClubRole() == 2 ? 3 : 2;
        ClubsMembersRoleUpdateParam param = new ClubsMembersRoleUpdateParam(BaseApplication.getLoginToken());
        param.setApiCid(clubId);
        param.setApiRid(member.getRole().getId());
        param.setApiClubRole(newRole);
        sendGsonRequest(new ApiRequest(param, new MyResponseListener<ApiResponse>(this) {
            @Override
            public void onResponse(ApiResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    // The row is updated locally from the confirmed change, with no reload of the
                    // list.
                    member.setClubRole(newRole);
                    adapter.notifyDataSetChanged();
                }
            }
        }, new MyResponseErrorListener(this)));
    }
}
