/*
 * Shows the album list for one category passed as JSON. The title is the category name, or a fixed
 * fallback when the name is empty, and the layout's list fragment is set to list type 3 and
 * filtered by the category id.
 */
package com.zenvolio.core.audio.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.zenvolio.core.R;
import com.zenvolio.core.activity.TitleBarActivity;
import com.zenvolio.core.audio.bean.AlbumType;
import com.zenvolio.core.audio.fragment.AlbumListFragment;
import com.zenvolio.core.log.JsonUtils;

public class AlbumListActivity extends TitleBarActivity {

    private AlbumListFragment listFragment;
    private AlbumType albumType;

    public static Intent createIntent(Context context, AlbumType albumType) {
        Intent intent = new Intent(context, AlbumListActivity.class);
        intent.putExtra("album_type", JsonUtils.toJson(albumType));
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_album_list);
        albumType = JsonUtils.Codec.fromJson(getIntent().getStringExtra("album_type"), AlbumType.class);
        if(TextUtils.isEmpty(albumType.getName())){
            setTitle("专辑列表");
        }else{
            setTitle(albumType.getName() );
        }

        // The fragment is declared in the layout inflated above, so it can be found once
        // setContentView returns.
        listFragment = (AlbumListFragment) getSupportFragmentManager().findFragmentById(R.id.fragmentAlbumList);
        listFragment.setListType(3);
        listFragment.setTypeId(albumType.getId());
    }
}
