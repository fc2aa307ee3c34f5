/*
 * Lets the user pick up to a set number of interest tags from a grid and returns them to the
 * calling activity. A caller launches it with start, passing the limit, the tags already chosen
 * and a type. onCreate then either requests the tag list over the network (type 202) or reads it
 * from RoleTagsCache, and both paths feed onTagsLoaded, which draws rows of three. Each tag's
 * selection state is stored as a Boolean in the tag of its name TextView, and getCheckedTags and
 * updateConfirmState read it back by walking the rows. The confirm button returns the checked
 * strings under "extra_array", which parseSelectedTags reads.
 */
package com.zenvolio.core.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.config.ApiUrls;
import com.zenvolio.core.log.RoleTagsCache;
import com.zenvolio.core.log.ScreenUtils;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.tags.TagsGetResponse;

import java.util.ArrayList;
import java.util.List;

public class TagsSelectActivity extends TitleBarActivity {

    /**
     * Holds one inflated row per three tags, in the same order as tagNames, so flat index i*3+j is
     * row i, child j.
     */
    private LinearLayout tagsContainer;

    /**
     * Raw tag strings, each either "name" or "name#flag"; stays null until a non-empty list
     * arrives.
     */
    private String[] tagNames;
    private String[] selectedTags;
    /**
     * Upper limit on checked tags, read from the "count" extra; with the default 0, no tag can be
     * newly checked.
     */
    private int maxCount;

    private View.OnClickListener tagClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v instanceof TextView) {
                // The Boolean was set in renderTags; unboxing relies on this listener being
                // attached only to those name views.
                boolean selected = (boolean) v.getTag();
                if (selected) {
                    v.setTag(false);
                    ((TextView) v).setTextColor(getResources().getColor(R.color.gray_light));
                    v.setBackgroundResource(R.drawable.skin_label_tag_normal_shape);
                } else {
                    // The count is taken before this tag flips, so with maxCount 3 and three
                    // already checked, a fourth is refused with a toast. Unchecking is never
                    // limited, and tags pre-selected in renderTags are not checked against the
                    // limit.
                    if (getCheckedTags().length >= maxCount) {
                        Toast.makeText(TagsSelectActivity.this, "最多可以选择" + maxCount + "个兴趣点", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    v.setTag(true);
                    ((TextView) v).setTextColor(getResources().getColor(R.color.blue));
                    v.setBackgroundResource(R.drawable.skin_label_tag_selected_shape);
                }
                // Runs in both directions, so confirm is disabled again once the last tag is
                // unchecked.
                updateConfirmState();//更新按钮状态
            }
        }
    };

    private void loadTags(){
        // Asks for the list with moduleType 202, the same value that selects this path in
        // onCreate, and the app id as iid.
        ApiParam apiParam=new ApiParam();
        apiParam.setUrl(ApiUrls.interestTagsUrl);
        apiParam.setResponseClazz(TagsGetResponse.class);
        apiParam.putParam("moduleType",202);
        apiParam.putParam("iid",getAppId());
        // On success the list goes to onTagsLoaded. A failed isSuccess or a network error leaves
        // the grid empty and confirm disabled; error display is left to the listener base classes.
        sendVolleyRequest(new ApiRequest<TagsGetResponse>(apiParam, new MyResponseListener<TagsGetResponse>(this){
            @Override
            public void onResponse(TagsGetResponse tagsGetResponse) {
                super.onResponse(tagsGetResponse);
                if(tagsGetResponse.isSuccess()){
                    onTagsLoaded(tagsGetResponse.getTags());
                }
            }
        }, new MyResponseErrorListener(TagsSelectActivity.this){
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        }));
    }

    /**
     * These extras are the ones onCreate reads; the result returns to the caller's
     * onActivityResult under requestCode.
     */
    public static void start(Activity activity, int requestCode, int maxCount, String selectedTags[], int type) {
        Intent intent = new Intent(activity, TagsSelectActivity.class);
        intent.putExtra("count", maxCount);
        intent.putExtra("extra_array", selectedTags);
        intent.putExtra("type", type);
        activity.startActivityForResult(intent, requestCode);
    }



    private void onTagsLoaded(List tags) {
        // The raw List is copied into a String array, so its elements must be strings. A null or
        // empty list leaves tagNames as it was, and with nothing loaded nothing is drawn.
        if (tags != null && tags.size() > 0) {
            tagNames = new String[tags.size()];
            tags.toArray(tagNames);
        }
        if (tagNames == null || tagNames.length < 1)
            return;
        renderTags(tagNames);
    }

    private void renderTags(String[] tagNames) {
        // Example: 7 tags give 3 rows, and the last row shows only child 0.
        int lineCount = getLineCount();
        for (int i = 0; i < lineCount; i++) {
            LinearLayout lineLayout = (LinearLayout) layoutInflater.inflate(R.layout.list_item_tags_interest_line_normal, null);
            // The row is added before its layout params are read, because inflating with a null
            // root leaves them unset; addView supplies the LinearLayout params that the next
            // statement casts and gives margins.
            tagsContainer.addView(lineLayout);
            ((LinearLayout.LayoutParams) lineLayout.getLayoutParams()).setMargins(ScreenUtils.dpToPx(7.33f), ScreenUtils.dpToPx(14.0f), ScreenUtils.dpToPx(7.33f), 0);
            for (int j = 0; j < 3; j++) {
                // Stops once the flat index i*3+j reaches the tag count, leaving the row's
                // remaining children as inflated.
                if (tagNames.length < i * 3 + j + 1)
                    break;
                View tagItem = lineLayout.getChildAt(j);
                tagItem.setVisibility(View.VISIBLE);
                TextView tvTagName = (TextView) tagItem.findViewById(R.id.tvTagName);
                TextView tvFlag = (TextView) tagItem.findViewById(R.id.tvFlag);

                // "Music#Hot" shows "Music" as the name and "Hot" in the flag view; without a "#",
                // the flag view stays as inflated.
                String[] split = tagNames[i * 3 + j].split("#");
                if (split.length > 1) {
                    tvFlag.setVisibility(View.VISIBLE);
                    tvFlag.setText(split[1]);
                }
                tvTagName.setText(split[0]);

                tvTagName.setTag(false);
                if (selectedTags != null && selectedTags.length > 0) {
                    for (String selectedTag : selectedTags) {
                        // Matches only the part before "#", so a returned "Music#Hot" re-selects
                        // "Music" even if its flag has changed.
                        if (tagNames[i * 3 + j].split("#")[0].equals(selectedTag.split("#")[0])) {
                            tvTagName.setTag(true);
                            tvTagName.setTextAppearance(this, R.style.BlueText);
                            tvTagName.setBackgroundResource(R.drawable.skin_label_tag_selected_shape);
                            break;
                        }
                    }
                }
                tvTagName.setOnClickListener(tagClickListener);
            }
        }

        //更新按钮状态
        updateConfirmState();
    }

    /**
     * Reads the array written by onRightTextClick; the full strings, flags included, come back.
     */
    public static String[] parseSelectedTags(Intent data) {
        return data.getStringArrayExtra("extra_array");
    }

    /**
     * Ceiling of length/3: 6 gives 2 and 7 gives 3. It needs a non-null tagNames, which holds once
     * renderTags has run.
     */
    private int getLineCount() {
        return tagNames.length % 3 == 0 ? tagNames.length / 3 : tagNames.length / 3 + 1;
    }

    /**
     * Returns the checked tags in grid order, row by row, as the original strings including any
     * "#flag" part.
     */
    private String[] getCheckedTags() {
        List<String> tags = new ArrayList<String>();
        int lineCount = getLineCount();
        for (int i = 0; i < lineCount; i++) {
            LinearLayout lineLayout = (LinearLayout) tagsContainer.getChildAt(i);
            for (int j = 0; j < 3; j++) {
                if (tagNames.length >= i * 3 + j + 1) {
                    View tagItem = lineLayout.getChildAt(j);
                    TextView tvTagName = (TextView) tagItem.findViewById(R.id.tvTagName);
                    if ((Boolean) tvTagName.getTag())
                        tags.add(tagNames[i * 3 + j]);
                }
            }
        }
        String[] tagsArr = new String[tags.size()];
        tags.toArray(tagsArr);
        return tagsArr;
    }

    private void updateConfirmState() {
        boolean hasChecked = false;
        int lineCount = getLineCount();
        // The labelled break stops at the first checked tag, since one is enough to enable
        // confirm.
        outerLoop:
        for (int i = 0; i < lineCount; i++) {
            LinearLayout lineLayout = (LinearLayout) tagsContainer.getChildAt(i);
            for (int j = 0; j < 3; j++) {
                if (tagNames.length >= i * 3 + j + 1) {
                    View tagItem = lineLayout.getChildAt(j);
                    TextView tvTagName = (TextView) tagItem.findViewById(R.id.tvTagName);
                    if ((Boolean) tvTagName.getTag()) {
                        hasChecked = true;
                        break outerLoop;
                    }
                }
            }
        }
        if(hasChecked){
            setRightEnabled(true);
        }else{
            setRightEnabled(false);
        }
    }

    /**
     * Reached through TitleBarActivity.onClick when the right text or right icon is tapped; the
     * button is enabled only while at least one tag is checked.
     */
    @Override
    public void onRightTextClick() {
        Intent intent = new Intent();
        intent.putExtra("extra_array", getCheckedTags());
        setResult(RESULT_OK, intent);
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        maxCount = getIntent().getIntExtra("count", 0);
        selectedTags = getIntent().getStringArrayExtra("extra_array");
        int type = getIntent().getIntExtra("type", 0);
        setContentView(R.layout.activity_tags_select);
        setTitle("选择兴趣点");
        setRightTextOnly("确认");
        // Stays disabled until updateConfirmState finds a checked tag.
        setRightEnabled(false);

        tagsContainer = (LinearLayout) findViewById(R.id.tagsView);



        // Any other type reads the cached tags for the interest id of the current app's user role.
        if(type==202){//通过网络获取
            loadTags();
        }else{
            onTagsLoaded(RoleTagsCache.getTags(BaseApplication.findUserRole(appId).getInterestId(), type));
        }
    }
}
