/*
 * Lets the user pick rescue-group members from a list fetched from the server, in one of two modes
 * set by the "type" extra. Type 1 picks several rescuers and type 2 picks one leader. The two
 * static factories build the launching intent. onCreate reads the extras, builds the adapter over
 * the shared rescuers list and starts loadMembers. The response regroups the members by label into
 * that same list, and the confirm button returns the choice as JSON under the same extra keys the
 * intent used.
 */
package com.zenvolio.app.module.rescue.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.zenvolio.app.R;
import com.zenvolio.app.config.ApiUrls;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.module.rescue.adapter.RescuerAdapter;
import com.zenvolio.app.module.rescue.bean.Rescuer;
import com.zenvolio.app.module.rescue.bean.response.RescuerMemberListResponse;
import com.zenvolio.core.activity.TitleBarActivity;
import com.zenvolio.core.log.JsonUtils;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.google.gson.reflect.TypeToken;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Any "type" other than 1, including the default 0 when the extra is missing, is treated as leader
 * mode by onCreate.
 */
public class RescuerChooseActivity extends TitleBarActivity {
    private ListView              listView;
    private Button                confirmButton;

    private RescuerAdapter        adapter;
    /**
     * The adapter keeps a reference to rescuers, so groupByLabel only clears and refills it and
     * never reassigns it; otherwise notifyDataSetChanged would redraw a stale list.
     */
    private List<Rescuer>         rescuers         = new ArrayList<Rescuer>(),
                                  selectedRescuers = new ArrayList<Rescuer>();

    private long                  rescueId;
    /**
     * Every successful response is appended here, and the grouping is then rebuilt from the whole
     * accumulated list.
     */
    private List<Rescuer>         memberList       = new ArrayList<Rescuer>();
    private Map<String, List<Rescuer>> rescuersByLabel  = new HashMap<String, List<Rescuer>>();
    private List<String>          labels           = new ArrayList<String>();
    private Rescuer leader;
    private int selectionType;

    public static Intent createLeaderIntent(Context context, long rescueId, Rescuer leader) {
        Intent intent = new Intent(context, RescuerChooseActivity.class);
        intent.putExtra("rescue_id", rescueId);
        intent.putExtra("leader", JsonUtils.toJson(leader));
        intent.putExtra("type", 2);
        return intent;
    }

    /**
     * The selection is attached only when it is non-empty; onCreate turns a missing extra into an
     * empty list.
     */
    public static Intent createSelectedIntent(Context context, long rescueId, List<Rescuer> selected) {
        Intent intent = new Intent(context, RescuerChooseActivity.class);
        intent.putExtra("rescue_id", rescueId);
        if (selected != null && selected.size() > 0) {
            intent.putExtra("selected_list", JsonUtils.toJson(selected));
        }
        intent.putExtra("type", 1);
        return intent;
    }


    private void loadMembers() {
        ApiParam apiParam = new ApiParam(ApiUrls.rescueGroupMembers,
                RescuerMemberListResponse.class);
        apiParam.putParam("iid", appId);
        apiParam.putParam("rid", AppApplication.getUserRole(appId)
                .getId());
        apiParam.putParam("id", rescueId);
        sendVolleyRequest(new ApiRequest(apiParam, new MyResponseListener<RescuerMemberListResponse>(this) {
            @Override
            public void onResponse(RescuerMemberListResponse response) {
                super.onResponse(response);
                // Nothing is shown when the call fails or returns no data; the error path only
                // runs the base listener's handling.
                if (response.isSuccess()) {
                    if (response.getData() != null) {
                        memberList.addAll(response.getData());
                        groupByLabel(memberList);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        }));
    }

    /**
     * Rebuilds the flattened display order: members are bucketed by label, the labels are sorted
     * with a Chinese-locale collator, and the buckets are concatenated. Members inside a bucket
     * keep server order. For example, [r1:B, r2:A, r3:B] gives the buckets B=[r1,r3] and A=[r2],
     * the order A,B, and the list r2,r1,r3. A null or empty input leaves the existing lists
     * untouched.
     */
    private void groupByLabel(List<Rescuer> joinList ) {
        if (joinList != null && joinList.size() > 0) {

            labels.clear();
            rescuersByLabel.clear();

            for (int i = 0; i < joinList.size(); i++) {
                Rescuer join = joinList.get(i);
                List<Rescuer> list = rescuersByLabel.get(join.getLabel());
                // The first time a label is seen it is recorded once in labels, so the labels list
                // has no duplicates before sorting.
                if (list == null) {
                    labels.add(join.getLabel());
                    list = new ArrayList<Rescuer>();
                    rescuersByLabel.put(join.getLabel(), list);
                }
                list.add(join);
            }

            Collator instance = Collator.getInstance(
                    Locale.CHINA);
            Collections.sort(labels, instance);
            rescuers.clear();
            for (int i = 0; i < labels.size(); i++) {
                List<Rescuer> list = rescuersByLabel.get(labels.get(i));
                rescuers.addAll(list);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnConfirm:
                // In multi-select mode the result is the list the adapter was given in onCreate,
                // serialized as it is at confirm time.
                if (selectionType == 1) {
                    Intent data = new Intent();
                    if (selectedRescuers != null) {
                        data.putExtra("selected_list", JsonUtils.toJson(selectedRescuers));
                    }
                    setResult(RESULT_OK, data);
                    finish();
                } else {
                    Intent data = new Intent();
                    // The leader is read back from the adapter. If none is chosen, RESULT_OK is
                    // still returned but without a "leader" extra.
                    leader = adapter.getSelected();
                    if (leader != null) {
                        data.putExtra("leader", JsonUtils.toJson(leader));
                    }
                    setResult(RESULT_OK, data);
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rescuer_choose);
        rescueId = getIntent().getLongExtra("rescue_id", 0);
        selectionType = getIntent().getIntExtra("type", 0);
        // The extras must be parsed before the adapter is built, because the adapter receives the
        // current selection or leader.
        if (selectionType == 1) {
            setTitle("选择救援人员");

            String json = getIntent().getStringExtra("selected_list");
            if (!TextUtils.isEmpty(json)) {
                selectedRescuers = JsonUtils.Codec.fromJson(json,
                        new TypeToken<List<Rescuer>>(){}.getType());
            }

            if (selectedRescuers == null) {
                selectedRescuers = new ArrayList<Rescuer>();
            }
        } else {
            setTitle("指定领队");

            leader = JsonUtils.Codec.fromJson(getIntent().getStringExtra("leader"), Rescuer.class);
        }



        listView = (ListView) findViewById(R.id.listView);
        if (selectionType == 1) {
            adapter = new RescuerAdapter(this, rescuers, 1, selectedRescuers);
        } else {
            adapter = new RescuerAdapter(this, rescuers, 2, leader);
        }
        listView.setAdapter(adapter);
        confirmButton = (Button) findViewById(R.id.btnConfirm);
        confirmButton.setOnClickListener(this);

        // This comes last because its response callback uses the adapter created above.
        loadMembers();
    }
}
