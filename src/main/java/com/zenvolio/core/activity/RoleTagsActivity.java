/*
 * Lets a subclass screen choose a role's tags from its interest's tag list. The subclass sets a
 * layout with R.id.listView and calls initTagList, which disables the right title text and starts
 * the load. The load fills the shared tags list and passes the role's current tags to
 * onTagsLoaded, where a subclass may call checkTags. Item clicks enable saving only while a tag is
 * checked, and saving posts the checked tags as one comma-joined string before onTagsSaved runs.
 */
package com.zenvolio.core.activity;

import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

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
 * A role's interest tags to check: the interest's tags are listed (R.id.listView), the right title
 * text is enabled while one is checked and saves the checked ones for the role, then
 * {@link #onTagsSaved} says what follows.
 */
public abstract class RoleTagsActivity extends TitleBarActivity implements AdapterView.OnItemClickListener {

    /**
     * Assigned in initTagList, so checkTags, onItemClick and getCheckedTags need that call first.
     */
    private ListView listView;
    private ArrayAdapter<String> adapter;
    /**
     * Backing list of the adapter. Any change must be followed by notifyDataSetChanged, and list
     * positions index into this list.
     */
    private final List<String> tags = new ArrayList<>();

    /** The role whose tags are checked. */
    protected abstract long getTagsRoleId();

    /** The interest whose tags are listed. */
    protected abstract long getTagsInterestId();

    /** After the role's tags were saved. */
    protected abstract void onTagsSaved();

    /** After the interest's tags were listed; roleTags are the role's current ones, or null. */
    protected void onTagsLoaded(List<String> roleTags) {
    }

    /** Sets up the list of the content view set, and loads the tags. */
    protected void initTagList() {
        // Saving starts disabled, since nothing is checked before the tags arrive.
        setRightEnabled(false);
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
        param.putParam("rid", getTagsRoleId());
        param.putParam("iid", getTagsInterestId());
        sendGsonRequest(new ApiRequest<InterestInterestGetTagsWithRoleResponse>(param,
                new MyResponseListener<InterestInterestGetTagsWithRoleResponse>(this) {
                    @Override
                    public void onResponse(InterestInterestGetTagsWithRoleResponse response) {
                        super.onResponse(response);
                        // A failed reply or a null tag list keeps the current list and skips
                        // onTagsLoaded.
                        if (response.isSuccess() && response.getT1() != null) {
                            tags.clear();
                            tags.addAll(response.getT1());
                            adapter.notifyDataSetChanged();
                            // T2 is handed on as received, so overrides must accept null.
                            onTagsLoaded(response.getT2());
                        }
                    }
                }, new MyResponseErrorListener(this)));
    }

    /** Checks the listed tags that are in chosen, and enables saving if one is. */
    protected void checkTags(List<String> chosen) {
        for (int i = 0; i < tags.size(); i++) {
            // Matching is by string equality. A null chosen unchecks every item, and chosen tags
            // that are not listed are ignored.
            listView.setItemChecked(i, chosen != null && chosen.contains(tags.get(i)));
        }
        setRightEnabled(getCheckedTags().size() > 0);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        setRightEnabled(getCheckedTags().size() > 0);
    }

    private List<String> getCheckedTags() {
        List<String> checked = new ArrayList<>();
        SparseBooleanArray positions = listView.getCheckedItemPositions();
        for (int i = 0; i < tags.size(); i++) {
            // Positions never touched read as false, so only checked items are collected, in list
            // order.
            if (positions.get(i)) {
                checked.add(tags.get(i));
            }
        }
        return checked;
    }

    @Override
    public void onRightTextClick() {
        ApiParam param = new ApiParam();
        // Unlike the load, this URL is built from apiHost and a fixed path.
        param.setUrl(ApiUrls.apiHost + "/v1/interest/role/tags/update");
        param.setResponseClazz(ApiResponse.class);
        param.putParam("rid", getTagsRoleId());
        param.putParam("iid", getTagsInterestId());
        // Checked tags are joined with commas; for example, checked tags a and b are sent as
        // "a,b".
        param.putParam("tags", TextUtils.join(",", getCheckedTags()));
        sendGsonRequest(new ApiRequest<ApiResponse>(param, new MyResponseListener<ApiResponse>(this) {
            @Override
            public void onResponse(ApiResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    // Only a successful save calls onTagsSaved. On failure the screen stays open
                    // with the checks unchanged.
                    onTagsSaved();
                }
            }
        }, new MyResponseErrorListener(this)));
    }
}
