/*
 * Loads the activity by id, fills the screen, and keeps the result in activityInfo, which the join
 * button needs. A priced activity signs up through an order screen and a free one through
 * ActivityJoinActivity; both use request 1000. A successful return sets RESULT_OK with "isJoin" 1
 * for the caller and reloads so the sign-up count is current.
 */
package com.zenvolio.app.module.outdoors.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenvolio.app.R;
import com.zenvolio.app.config.ApiUrls;
import com.zenvolio.app.module.base.order.activity.OutdoorsOrderConfirmActivity;
import com.zenvolio.app.module.outdoors.bean.ActivityInfo;
import com.zenvolio.app.network.restful.api.request.outdoors.ActivityInfoResponse;
import com.zenvolio.core.activity.TitleBarActivity;
import com.zenvolio.core.log.DateFormatUtil;
import com.zenvolio.core.log.JsonUtils;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;

/**
 * An activity (event) of the "id" extra: its title, time, place, cost and how many signed up;
 * "报名" signs up through ActivityJoinActivity, or through an order when the activity has a cost,
 * and the page reloads after it.
 */
public class EventInfoActivity extends TitleBarActivity {

    public static final String URL_PREFIX = ApiUrls.mHost + "/app/event/";
    public static final String EVENT_URL_PREFIX = ApiUrls.mHost + "/app/match/";
    /** Greetings sent when a chat is opened with a hello. */
    public static final String[] SAY_HI_TEXTS = {"大家好，我报名了！", "你好，一起出发吧！", "嗨，很高兴认识大家！"};

    private long id;
    private ActivityInfo activityInfo;
    private TextView timeText, addressText, costText, joinText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_info);
        // Defaults to 0 when the caller gave no id; the same value is sent on every load and used
        // for the order.
        id = getIntent().getLongExtra("id", 0);
        // Shows the caller's title until the loaded title replaces it.
        setTitle(getIntent().getStringExtra("extra_title"));
        timeText = (TextView) findViewById(R.id.event_time);
        addressText = (TextView) findViewById(R.id.event_location);
        costText = (TextView) findViewById(R.id.tv_price);
        joinText = (TextView) findViewById(R.id.hint);
        Button join = (Button) findViewById(R.id.btn_submit);
        join.setOnClickListener(this);
        load();
    }

    private void load() {
        ApiParam param = new ApiParam(ApiUrls.apiHost + "/v1/simpleAct/get", ActivityInfoResponse.class);
        param.putParam("id", id);
        sendGsonRequest(new ApiRequest<ActivityInfoResponse>(param, new MyResponseListener<ActivityInfoResponse>(this) {
            @Override
            public void onResponse(ActivityInfoResponse response) {
                super.onResponse(response);
                // A failure, or a success with no body, leaves the views and activityInfo
                // unchanged.
                if (response.isSuccess() && response.getT() != null) {
                    activityInfo = response.getT();
                    setTitle(activityInfo.getTitle());
                    // A missing start time is formatted as 0.
                    timeText.setText("开始时间：" + DateFormatUtil.format(activityInfo.getStartTime() == null ? 0 : activityInfo.getStartTime()));
                    addressText.setText(activityInfo.getAddress());
                    // Example: cost 30 shows "￥30"; cost 0 or less shows "免费".
                    costText.setText(activityInfo.getCost() > 0 ? "￥" + activityInfo.getCost() : "免费");
                    joinText.setText("已有" + activityInfo.getJoinNumber() + "人报名");
                }
            }
        }, new MyResponseErrorListener(this)));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_submit) {
            // Until the first load succeeds activityInfo is null, and the button does nothing.
            if (activityInfo != null && activityInfo.getCost() > 0) {
                // A priced activity is joined through its order, as the meet-up page's pay call does.
                OutdoorsOrderConfirmActivity.startForResult(this, 4, String.valueOf(id), "", 1000);
            } else if (activityInfo != null) {
                Intent intent = ActivityJoinActivity.newIntent(this, JsonUtils.toJson(activityInfo));
                // Type 1 is forwarded to the contact screen, which then skips the meeting point
                // and schedule.
                intent.putExtra("type", 1);
                // Uses the same request code as the order path, so one check below covers both
                // ways of joining.
                startActivityForResult(intent, 1000);
            }
        } else {
            super.onClick(v);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            // Tells the caller that the user has joined; the result is kept even if the reload
            // below fails.
            setResult(Activity.RESULT_OK, new Intent().putExtra("isJoin", 1));
            load();
        }
    }
}
