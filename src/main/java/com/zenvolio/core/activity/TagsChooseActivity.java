package com.zenvolio.core.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.config.ApiUrls;
import com.zenvolio.core.log.RoleTagsCache;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.network.restful.api.request.tags.InterestInterestGetTagsWithRoleResponse;
import com.zenvolio.core.util.main.MainActivityProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * A new role picks its interest tags: the interest's tags are listed, the checked ones are saved
 * for the role, and the main screen opens.
 */
public class TagsChooseActivity extends TitleBarActivity implements AdapterView.OnItemClickListener {

    private ListView listView;
    private ArrayAdapter<String> adapter;
    private final List<String> tags = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tags_choose);
        setTitle("选择兴趣标签");
        setLeftIconVisible(false);
        setRightTextOnly("完成");
        setRightEnabled(false);
        listView = (ListView) findViewById(R.id.listView);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, tags);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        loadTags();
    }

    private void loadTags() {
        UserRole role = BaseApplication.findUserRole(appId);
        ApiParam param = new ApiParam();
        param.setUrl(ApiUrls.interestTagsRoleUrl);
        param.setResponseClazz(InterestInterestGetTagsWithRoleResponse.class);
        param.putParam("rid", role.getId());
        param.putParam("iid", role.getInterestId());
        sendGsonRequest(new ApiRequest<InterestInterestGetTagsWithRoleResponse>(param,
                new MyResponseListener<InterestInterestGetTagsWithRoleResponse>(this) {
                    @Override
                    public void onResponse(InterestInterestGetTagsWithRoleResponse response) {
                        super.onResponse(response);
                        if (response.isSuccess() && response.getT1() != null) {
                            tags.clear();
                            tags.addAll(response.getT1());
                            adapter.notifyDataSetChanged();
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

    /** Saves the checked tags as the role's, marks the role's tags checked and enters the app. */
    @Override
    public void onRightTextClick() {
        final UserRole role = BaseApplication.findUserRole(appId);
        ApiParam param = new ApiParam();
        param.setUrl(ApiUrls.apiHost + "/v1/interest/role/tags/update");
        param.setResponseClazz(ApiResponse.class);
        param.putParam("rid", role.getId());
        param.putParam("iid", role.getInterestId());
        param.putParam("tags", TextUtils.join(",", getCheckedTags()));
        sendGsonRequest(new ApiRequest<ApiResponse>(param, new MyResponseListener<ApiResponse>(this) {
            @Override
            public void onResponse(ApiResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    RoleTagsCache.setTagsChecked(role.getId(), true);
                    startActivity(MainActivityProvider.createIntent(TagsChooseActivity.this));
                    finish();
                }
            }
        }, new MyResponseErrorListener(this)));
    }
}
