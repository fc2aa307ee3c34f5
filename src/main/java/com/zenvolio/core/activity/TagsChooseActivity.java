/*
 * Fills in the two ids that RoleTagsActivity needs and decides what follows a save; listing the
 * tags, checking them and saving them happen in the base class. The left icon is hidden and the
 * right text reads "完成", so the title bar offers no way back, only completion.
 */
package com.zenvolio.core.activity;

import android.os.Bundle;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.log.RoleTagsCache;
import com.zenvolio.core.util.main.MainActivityProvider;

/**
 * A new role picks its interest tags: the interest's tags are listed, the checked ones are saved
 * for the role, and the main screen opens.
 */
public class TagsChooseActivity extends RoleTagsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tags_choose);
        setTitle("选择兴趣标签");
        setLeftIconVisible(false);
        setRightTextOnly("完成");
        initTagList();
    }

    @Override
    protected long getTagsRoleId() {
        // Both ids come from the same findUserRole(appId) lookup, made again on each call. A role
        // must exist for appId, or getId is called on null.
        return BaseApplication.findUserRole(appId).getId();
    }

    @Override
    protected long getTagsInterestId() {
        return BaseApplication.findUserRole(appId).getInterestId();
    }

    /** Marks the role's tags checked and enters the app. */
    @Override
    protected void onTagsSaved() {
        // The flag is keyed by the same role id the tags were saved under, and it is set before
        // the main screen opens.
        RoleTagsCache.setTagsChecked(getTagsRoleId(), true);
        startActivity(MainActivityProvider.createIntent(TagsChooseActivity.this));
        // Finishing takes this screen off the back stack, so back from the main screen does not
        // return to tag choice.
        finish();
    }
}
