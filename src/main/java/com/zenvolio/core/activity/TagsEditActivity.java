package com.zenvolio.core.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.zenvolio.core.R;
import com.zenvolio.core.config.ApiUrls;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.tags.InterestInterestGetTagsWithRoleResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Edits the tags of one's own role ("role_id"): the interest's tags are listed with the role's
 * current ones checked, and "保存" stores the checked ones and closes with RESULT_OK.
 */
public class TagsEditActivity extends TitleBarActivity implements AdapterView.OnItemClickListener {

    private ListView listView;
    private ArrayAdapter<String> adapter;
    private final List<String> tags = new ArrayList<>();
    private long roleId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tags_edit);
        setTitle("我的标签");
        setRightTextOnly("保存");
        setRightEnabled(false);
        roleId = getIntent().getLongExtra("role_id", 0);
        listView = (ListView) findViewById(R.id.listView);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, tags);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        loadTags();
    }

    private void loadTags() {
        ApiParam param = new ApiParam();
        param.setUrl(ApiUrls.interestTagsRoleUrl);
        param.setResponseClazz(InterestInterestGetTagsWithRoleResponse.class);
        param.putParam("rid", roleId);
        param.putParam("iid", appId);
        sendGsonRequest(new ApiRequest<InterestInterestGetTagsWithRoleResponse>(param,
                new MyResponseListener<InterestInterestGetTagsWithRoleResponse>(this) {
                    @Override
                    public void onResponse(InterestInterestGetTagsWithRoleResponse response) {
                        super.onResponse(response);
                        if (response.isSuccess() && response.getT1() != null) {
                            tags.clear();
                            tags.addAll(response.getT1());
                            adapter.notifyDataSetChanged();
                            List<String> chosen = response.getT2();
                            for (int i = 0; i < tags.size(); i++) {
                                listView.setItemChecked(i, chosen != null && chosen.contains(tags.get(i)));
                            }
                            setRightEnabled(getCheckedTags().size() > 0);
                        }
                    }
                }, new MyResponseErrorListener(this)));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        setRightEnabled(getCheckedTags().size() > 0);
    }

    private List<String> getCheckedTags() {
        List<String> checked = new ArrayList<>();
        SparseBooleanArray positions = listView.getCheckedItemPositions();
        for (int i = 0; i < tags.size(); i++) {
            if (positions.get(i)) {
                checked.add(tags.get(i));
            }
        }
        return checked;
    }

    @Override
    public void onRightTextClick() {
        ApiParam param = new ApiParam();
        param.setUrl(ApiUrls.apiHost + "/v1/interest/role/tags/update");
        param.setResponseClazz(ApiResponse.class);
        param.putParam("rid", roleId);
        param.putParam("iid", appId);
        param.putParam("tags", TextUtils.join(",", getCheckedTags()));
        sendGsonRequest(new ApiRequest<ApiResponse>(param, new MyResponseListener<ApiResponse>(this) {
            @Override
            public void onResponse(ApiResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    Toast.makeText(TagsEditActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                    setResult(RESULT_OK);
                    finish();
                }
            }
        }, new MyResponseErrorListener(this)));
    }
}
