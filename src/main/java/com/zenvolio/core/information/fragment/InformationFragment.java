/*
 * Reuses ModuleContentFragment for the information module and decides only what a tap does.
 * openItem starts InformationDetailActivity with the item's id as the "information_id" extra, and
 * that activity appends the id to the article URL.
 */
package com.zenvolio.core.information.fragment;

import android.content.Intent;

import com.zenvolio.core.fragment.ModuleContentFragment;
import com.zenvolio.core.information.activity.InformationDetailActivity;
import com.zenvolio.core.network.restful.api.request.module.ModuleItem;

/**
 * The information module page (type 14): the module's articles; one opens its detail page.
 */
public class InformationFragment extends ModuleContentFragment {

    @Override
    protected void openItem(ModuleItem item) {
        Intent intent = new Intent(activity, InformationDetailActivity.class);
        intent.putExtra("information_id", item.getId());
        startActivity(intent);
    }
}
