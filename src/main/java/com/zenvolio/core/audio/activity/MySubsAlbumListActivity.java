/*
 * Uses the same layout as MyAlbumListActivity, but puts its AlbumListFragment in list type 4 under
 * the title 我的订阅.
 */
package com.zenvolio.core.audio.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zenvolio.core.activity.TitleBarActivity;
import com.zenvolio.core.audio.fragment.AlbumListFragment;
import com.zenvolio.core.R;

public class MySubsAlbumListActivity extends TitleBarActivity {
    private AlbumListFragment albumListFragment;

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, MySubsAlbumListActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_album_list);
        setTitle("我的订阅");
        albumListFragment = (AlbumListFragment) getSupportFragmentManager().findFragmentById(R.id.fragmentAlbumList);
        // The type is set right after the fragment is found in the inflated layout.
        albumListFragment.setListType(4);
    }
}
