/*
 * Builds a single-module ArticleModule from the extras and shows it in a ModuleTabFragment placed
 * in the fragment container. Here the tag extra only changes the title.
 */
package com.zenvolio.app.module.outdoors.activity;

import android.os.Bundle;

import com.zenvolio.app.R;
import com.zenvolio.app.fragment.ModuleTabFragment;
import com.zenvolio.core.activity.TitleBarActivity;
import com.zenvolio.core.network.restful.api.request.account.ArticleModule;

import java.util.ArrayList;
import java.util.List;

/**
 * One interest module on its own screen (extras "module_id", "module_type", "module_name"); a
 * "FILTER_TAG" extra shows only the module's entries filed under that tag.
 */
public class ModulePageActivity extends TitleBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);
        String name = getIntent().getStringExtra("module_name");
        String tag = getIntent().getStringExtra("FILTER_TAG");
        // Example: name "X" with tag "Y" gives the title "X·Y"; with no tag the title is just "X".
        setTitle(tag == null ? name : name + "·" + tag);
        ArticleModule module = new ArticleModule();
        // A missing module id becomes -1 and a missing type 0.
        module.setModuleId(getIntent().getIntExtra("module_id", -1));
        module.setModuleType(getIntent().getIntExtra("module_type", 0));
        module.setModuleName(name);
        List<ArticleModule> modules = new ArrayList<>();
        modules.add(module);
        ModuleTabFragment fragment = new ModuleTabFragment();
        fragment.setModules(modules);
        Bundle bundle = new Bundle();
        // The fragment is given type 2 and this module's id.
        bundle.putInt("type", 2);
        bundle.putInt("id", module.getModuleId());
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
    }
}
