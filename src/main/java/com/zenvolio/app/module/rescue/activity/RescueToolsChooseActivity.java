/*
 * Loads the tools available for one rescue into a list and returns the user's selection to the
 * caller. createIntent passes the rescue id and any earlier selection as JSON, and onCreate
 * restores that selection before binding the adapter to both lists. loadTools then fetches the
 * tools and appends them, and the confirm button sends selectedTools back as JSON with RESULT_OK.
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
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.ApiUrls;
import com.zenvolio.app.module.rescue.adapter.RescueToolAdapter;
import com.zenvolio.app.module.rescue.bean.RescueTool;
import com.zenvolio.app.module.rescue.bean.response.RescueToolsResponse;
import com.zenvolio.app.util.common.JsonHelper;
import com.zenvolio.core.activity.TitleBarActivity;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class RescueToolsChooseActivity extends TitleBarActivity {

    private ListView listView;
    private Button confirmButton;
    private RescueToolAdapter adapter;
    private long rescueId;
    /**
     * Both lists are the same instances handed to the adapter, so appending to tools and calling
     * notifyDataSetChanged refreshes the view, and confirm returns whatever selectedTools holds at
     * that moment.
     */
    private List<RescueTool> tools = new ArrayList<>();
    private List<RescueTool> selectedTools = new ArrayList<>();

    /**
     * The selection extra is left out when it is null or empty, and onCreate then starts from an
     * empty list.
     */
    public static Intent createIntent(Context context, long rescueId, List<RescueTool> selectedTools) {
        Intent intent = new Intent(context, RescueToolsChooseActivity.class);
        intent.putExtra("rescue_id", rescueId);
        if (selectedTools != null && selectedTools.size() > 0) {
            intent.putExtra("tools_selected_list", JsonHelper.toJson(selectedTools));
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rescuer_choose);
        setTitle("");
        // Falls back to 0 when no rescue id was passed.
        rescueId = getIntent().getLongExtra("rescue_id", 0);
        String selectedToolJson = getIntent().getStringExtra("tools_selected_list");
        if (!TextUtils.isEmpty(selectedToolJson)) {
            selectedTools = JsonHelper.gson.fromJson(selectedToolJson, new TypeToken<List<RescueTool>>() {
            }.getType());
        }
        // Gson can yield null, for example from JSON text "null", so an empty list is substituted
        // before the adapter receives it.
        if (selectedTools == null) {
            selectedTools = new ArrayList<>();
        }
        listView = (ListView) findViewById(R.id.listView);
        // Created only after selectedTools is settled, because the adapter keeps this exact
        // instance and a later reassignment would not reach it.
        adapter = new RescueToolAdapter(tools, selectedTools, this);
        listView.setAdapter(adapter);
        confirmButton = (Button) findViewById(R.id.btnConfirm);
        confirmButton.setOnClickListener(this);
        loadTools();
    }

    private void loadTools() {
        ApiParam apiParam = new ApiParam(ApiUrls.rescueTools, RescueToolsResponse.class);
        apiParam.putParam("", appId);
        apiParam.putParam("", AppApplication.getUserRole(appId).getId());
        apiParam.putParam("", rescueId);

        sendGsonRequest(new ApiRequest(apiParam, new MyResponseListener<RescueToolsResponse>(this) {
            @Override
            public void onResponse(RescueToolsResponse response) {
                super.onResponse(response);
                if (response.isSuccess() && response.getData() != null) {
                    // Appends rather than replaces. loadTools runs only once, from onCreate, so
                    // the list is not duplicated.
                    tools.addAll(response.getData());
                    adapter.notifyDataSetChanged();
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        }));
    }

    @Override
    public void onClick(View v) {
        // The base click handling runs first for every view, before the confirm case.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnConfirm:
                Intent intent = new Intent();
                // Uses the same key as createIntent so the caller can parse the result the same
                // way. An empty selection is sent as an empty JSON array.
                intent.putExtra("tools_selected_list", JsonHelper.toJson(selectedTools));
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }
}
