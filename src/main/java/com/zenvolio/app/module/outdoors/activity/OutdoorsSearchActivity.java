/*
 * Hosts a ModuleTabFragment built from the current role's interest modules and forwards the typed
 * keyword to it when the search button is pressed. The fragment gets arguments type 3 and the
 * intent's "id", which is -1 when absent. moduleType is set and read only through its setter and
 * getter by outside code; this class stores it but never uses it.
 */
package com.zenvolio.app.module.outdoors.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.fragment.ModuleTabFragment;
import com.zenvolio.core.activity.TitleBarActivity;

/**
 * Searches the interest's modules: each module is a tab, and "搜索" searches the tab shown with the
 * keyword typed. The tab reports its module type through setModuleType.
 */
public class OutdoorsSearchActivity extends TitleBarActivity {

    private ModuleTabFragment fragment;
    private EditText searchInput;
    private int moduleType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_outdoors_search);
        setTitle("搜索");
        searchInput = (EditText) findViewById(R.id.etSearch);
        findViewById(R.id.btnSearch).setOnClickListener(this);
        fragment = new ModuleTabFragment();
        fragment.setModules(AppApplication.getUserRole(appId).getInterest().getModules());
        Bundle bundle = new Bundle();
        // The meaning of these two arguments is decided by ModuleTabFragment; this screen only
        // passes them through.
        bundle.putInt("type", 3);
        bundle.putInt("id", getIntent().getIntExtra("id", -1));
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
    }

    public void setModuleType(int moduleType) {
        this.moduleType = moduleType;
    }

    public int getModuleType() {
        return moduleType;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnSearch) {
            // The keyword goes to the fragment exactly as typed, including an empty string.
            // Nothing is trimmed or checked here.
            fragment.onSearchText(searchInput.getText().toString());
        } else {
            // Clicks on any other view go to the base class.
            super.onClick(v);
        }
    }
}
