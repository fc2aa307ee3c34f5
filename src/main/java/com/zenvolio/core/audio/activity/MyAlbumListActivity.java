/*
 * Shows the AlbumListFragment declared in activity_my_album_list, in list type 1, under the title
 * 我的专辑; the activity keeps no other state.
 */
package com.zenvolio.core.audio.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zenvolio.core.activity.TitleBarActivity;
import com.zenvolio.core.audio.fragment.AlbumListFragment;
import com.zenvolio.core.R;

public class MyAlbumListActivity extends TitleBarActivity {
    private AlbumListFragment albumListFragment;

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, MyAlbumListActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_album_list);
        setTitle("我的专辑");
        albumListFragment = (AlbumListFragment) getSupportFragmentManager().findFragmentById(R.id.fragmentAlbumList);
        // The fragment must be declared in the layout with id fragmentAlbumList, or this lookup
        // gives null.
        albumListFragment.setListType(1);
    }
}
