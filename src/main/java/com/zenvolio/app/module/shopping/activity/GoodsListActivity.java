/*
 * Hosts a GoodsListFragment in the content container under a fixed title.
 */
package com.zenvolio.app.module.shopping.activity;

import android.os.Bundle;

import com.zenvolio.app.R;
import com.zenvolio.app.module.shopping.fragment.GoodsListFragment;
import com.zenvolio.core.activity.TitleBarActivity;

public class GoodsListActivity extends TitleBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_list);
        setTitle("商品列表");
        // After recreation the fragment manager restores the existing fragment, so adding one
        // again would put two in the container.
        if (savedInstanceState == null)
            this.getSupportFragmentManager().beginTransaction().add(R.id.content,
                    new GoodsListFragment()).commit();
    }
}
