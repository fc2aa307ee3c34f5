/*
 * Configures RoleTagsActivity for editing. The role id comes from the intent and appId serves as
 * the interest id. When the base class hands over the role's saved tags, they are checked in the
 * list. After a save, the caller is told through RESULT_OK.
 */
package com.zenvolio.core.activity;

import android.os.Bundle;
import android.widget.Toast;

import com.zenvolio.core.R;

import java.util.List;

/**
 * Edits the tags of one's own role ("role_id"): the interest's tags are listed with the role's
 * current ones checked, and "保存" stores the checked ones and closes with RESULT_OK.
 */
public class TagsEditActivity extends RoleTagsActivity {

    private long roleId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tags_edit);
        setTitle("我的标签");
        setRightTextOnly("保存");
        // This must be read before initTagList, because getTagsRoleId returns this field. A
        // missing extra gives 0.
        roleId = getIntent().getLongExtra("role_id", 0);
        initTagList();
    }

    @Override
    protected long getTagsRoleId() {
        return roleId;
    }

    @Override
    protected long getTagsInterestId() {
        return appId;
    }

    @Override
    protected void onTagsLoaded(List<String> roleTags) {
        // The base class calls this with the role's saved tags. Checking them here is what shows
        // the current choice when the screen opens.
        checkTags(roleTags);
    }

    @Override
    protected void onTagsSaved() {
        Toast.makeText(TagsEditActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
        setResult(RESULT_OK);
        finish();
    }
}
