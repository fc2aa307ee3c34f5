/*
 * Reuses the manager list, with its loading and adapter, and only replaces the row label and the
 * tap action. A tap toggles the member's mute on the server, and the row flips only after a
 * successful reply.
 */
package com.zenvolio.core.circle.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.circle.ClubMember;
import com.zenvolio.core.network.restful.api.request.circle.ClubsMembersForbidParam;

/**
 * Owner and managers mute members of a circle's chat: a tap on a member mutes it, or unmutes it.
 * The owner cannot be muted, nor (by a manager, "club_role" 2) another manager.
 */
public class CircleSettingForbidActivity extends CircleSettingManagerActivity {

    /**
     * The viewer's own place in the circle, set after the base onCreate has already started the
     * member load.
     */
    private int clubRole;

    public static Intent newIntent(Context context, long clubId, int clubRole) {
        Intent intent = new Intent(context, CircleSettingForbidActivity.class);
        intent.putExtra("apiCid", clubId);
        intent.putExtra("club_role", clubRole);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base onCreate sets the layout, the list and the load, and its title is then
        // overwritten below.
        super.onCreate(savedInstanceState);
        setTitle("设置禁言");
        // Without the extra the default 3 applies, so only plain members can be muted.
        clubRole = getIntent().getIntExtra("club_role", 3);
    }

    /**
     * For example, a viewer with place 1 may mute members with place 2 or 3, and a viewer with
     * place 2 may mute only place 3; place 1 is never mutable.
     */
    private boolean canMute(ClubMember member) {
        return member.getClubRole() == 3 || (member.getClubRole() == 2 && clubRole == 1);
    }

    @Override
    protected String actionName(ClubMember member) {
        if (!canMute(member)) {
            // An empty label leaves the row without an action for members who cannot be muted.
            return "";
        }
        return member.getForbidden() ? "解除禁言" : "禁言";
    }

    @Override
    protected void onMemberClick(final ClubMember member) {
        if (!canMute(member)) {
            return;
        }
        // The request asks for the opposite of the current local flag.
        final boolean forbid = !member.getForbidden();
        ClubsMembersForbidParam param = new ClubsMembersForbidParam(BaseApplication.getLoginToken());
        param.setApiCid(clubId);
        param.setApiRid(member.getRole().getId());
        param.setApiForbid(forbid);
        sendGsonRequest(new ApiRequest(param, new MyResponseListener<ApiResponse>(this) {
            @Override
            public void onResponse(ApiResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    // The local flag changes only after success, so a failed request leaves the
                    // row as it was.
                    member.setForbidden(forbid);
                    adapter.notifyDataSetChanged();
                }
            }
        }, new MyResponseErrorListener(this)));
    }
}
