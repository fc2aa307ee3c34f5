/*
 * Shows a user's published live videos in a list fragment and titles the page from the intent's
 * name extra. The activity is also the fragment callback: when asked to send a request, an article
 * list fragment gets a null search, and any other fragment reloads its initial data.
 */
package com.zenvolio.core.video.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.zenvolio.core.R;
import com.zenvolio.core.activity.TitleBarActivity;
import com.zenvolio.core.fragment.ArticleListFragment;
import com.zenvolio.core.fragment.BaseFragment;
import com.zenvolio.core.video.livelist.LiveVideoListFragment;

/**
 * 我发布的视频页
 */
public class MyPublishVideoActivity extends TitleBarActivity implements BaseFragment.FragmentCallback{

    private String name;
    private long roleId;

    private LiveVideoListFragment fragment;

    /**
     * Must run after name is read in onCreate. An empty or missing name gives the generic title;
     * otherwise the name is formatted into it.
     */
    private void initViews(){
        if(TextUtils.isEmpty(name)){
            setTitle("我的直播");
        }else{
            setTitle(String.format("%s的直播",name));
        }
        fragment = new LiveVideoListFragment();
        // The list type is set before the fragment is added, so it is already in place when the
        // fragment is attached.
        fragment.setListType(3);
        addFragment(fragment,R.id.content_layout,"content");
    }

    /**
     * replace removes any fragment already in the container, so a second call swaps the fragment
     * instead of stacking another.
     */
    private void addFragment( Fragment fragment, int layoutId,String tag) {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(layoutId, fragment, tag)
                .commit();
    }

    @Override
    public void sendXUtilsRequest(BaseFragment fragment) {
        // For example, the LiveVideoListFragment created here is not an ArticleListFragment, so it
        // takes the onInitData path.
        if (fragment instanceof ArticleListFragment) {
            ArticleListFragment fragment1 = (ArticleListFragment) fragment;
            fragment1.onSearchText(null);
        } else {
            fragment.onInitData(null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_publish_video);
        // A missing role id reads as -1.
        roleId = getIntent().getLongExtra("role_id", -1);
        name = getIntent().getStringExtra("name");
        initViews();
    }
}
