/*
 * Hosts a RescueListFragment in R.id.llRoot, using the title and list type that createIntent puts
 * in the intent.
 */
package com.zenvolio.app.module.rescue.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zenvolio.app.R;
import com.zenvolio.app.module.rescue.fragment.RescueListFragment;
import com.zenvolio.core.activity.TitleBarActivity;

public class RescueListActivity extends TitleBarActivity {


    private int type;

    public static Intent createIntent(Context context,int type,String title){
        Intent intent = new Intent(context,RescueListActivity.class);
        intent.putExtra("type",type);
        intent.putExtra("title",title);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rescue_list);
        type = getIntent().getIntExtra("type",0);
        setTitle(getIntent().getStringExtra("title"));
        // A fragment already in llRoot, as after the activity is recreated, is reused instead of
        // adding a second one. Its type is set again either way.
        RescueListFragment fragment = (RescueListFragment) getSupportFragmentManager().findFragmentById(R.id.llRoot);
        if (fragment == null) {
            fragment = new RescueListFragment();
        }
        fragment.setType(type);
        if (!fragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().add(R.id.llRoot,fragment).commit();
        }
    }
}
