/*
 * Keeps the chosen attendees in contacts between the contact screen and the submit. The attendees
 * are edited on ActivityContactActivity (request 1), whose result replaces the whole list and its
 * displayed names. Submitting with at least one contact calls the static join, which posts the
 * sign-up and closes the calling screen on success. JoinMeetActivity uses the same static method.
 */
package com.zenvolio.app.module.outdoors.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.ApiUrls;
import com.zenvolio.app.module.outdoors.bean.ActivityContact;
import com.zenvolio.app.module.outdoors.bean.ActivityInfo;
import com.zenvolio.core.activity.TitleBarActivity;
import com.zenvolio.core.log.AppUtils;
import com.zenvolio.core.log.JsonUtils;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;

import java.util.ArrayList;

/**
 * Signs people up for an activity or meet-up (the "obj" extra, ActivityInfo JSON): the attendees
 * are chosen on ActivityContactActivity, then "报名" sends them and the screen ends with
 * RESULT_OK. The "type" extra is passed on to the contact screen (1 and 2 skip the meeting point
 * and schedule).
 */
public class ActivityJoinActivity extends TitleBarActivity {

    private ActivityInfo activityInfo;
    /**
     * Starts empty and is swapped wholesale for each list the contact screen returns; submit
     * refuses to send while it is empty.
     */
    private ArrayList<ActivityContact> contacts = new ArrayList<>();
    private TextView contactsText;

    public static Intent newIntent(Context context, String activityJson) {
        Intent intent = new Intent(context, ActivityJoinActivity.class);
        intent.putExtra("obj", activityJson);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_join);
        // Everything on this screen, including the URL and ids used by join, comes from this
        // parsed "obj" extra.
        activityInfo = JsonUtils.fromJson(getIntent().getStringExtra("obj"), ActivityInfo.class);
        setTitle(String.format("%s报名", getString(R.string.company_event_name)));
        ((TextView) findViewById(R.id.tv_title)).setText(activityInfo.getTitle());
        contactsText = (TextView) findViewById(R.id.tv_contact_name);
        findViewById(R.id.tv_add_members).setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_add_members) {
            // The current selection is handed over, so the contact screen starts from it and
            // returns the full new list.
            Intent intent = ActivityContactActivity.createIntent(this, activityInfo, contacts);
            // Forwards this screen's own "type" extra, defaulting to 0 when it was not given.
            intent.putExtra("type", getIntent().getIntExtra("type", 0));
            startActivityForResult(intent, 1);
        } else if (v.getId() == R.id.btn_submit) {
            // The only check before sending is that at least one attendee was chosen.
            if (contacts.isEmpty()) {
                AppUtils.showToast(this, "请选择联系人");
            } else {
                join();
            }
        } else {
            super.onClick(v);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled contact screen leaves the previous selection and text untouched.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // Replaces the selection rather than merging into it.
            contacts = (ArrayList<ActivityContact>) data.getSerializableExtra("contact");
            StringBuilder names = new StringBuilder();
            for (ActivityContact contact : contacts) {
                // Names are joined with "、" and no leading separator; for example, A and B show as
                // "A、B".
                if (names.length() > 0) {
                    names.append("、");
                }
                names.append(contact.getNickName());
            }
            contactsText.setText(names.toString());
        }
    }

    private void join() {
        // A meet-up (activity type 3) posts to mateJoin and anything else to activityJoin; rid is
        // the current user's role for this screen's appId.
        join(this, activityInfo.getActivityType() == 3 ? ApiUrls.mateJoin : ApiUrls.activityJoin,
                activityInfo.getId(), activityInfo.getIid(), AppApplication.getUserRole(appId).getId(), contacts);
    }

    /** Sends a sign-up (also JoinMeetActivity's); on success the screen ends with RESULT_OK. */
    static void join(final TitleBarActivity screen, String url, long id, long iid, long rid, Object contacts) {
        // Posts id, iid, rid and the contacts as one JSON string. Only success ends the screen
        // with RESULT_OK; a failure leaves it open.
        ApiParam param = new ApiParam(url, ApiResponse.class);
        param.putParam("id", id);
        param.putParam("iid", iid);
        param.putParam("rid", rid);
        param.putParam("contacts", JsonUtils.toJson(contacts));
        screen.sendGsonRequest(new ApiRequest<ApiResponse>(param, new MyResponseListener<ApiResponse>(screen) {
            @Override
            public void onResponse(ApiResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    AppUtils.showToast(screen, "报名成功");
                    screen.setResult(Activity.RESULT_OK);
                    screen.finish();
                }
            }
        }, new MyResponseErrorListener(screen)));
    }
}
