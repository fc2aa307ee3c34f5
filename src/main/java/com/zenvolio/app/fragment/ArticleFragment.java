/*
 * Subclasses OutdoorsModuleFragment and adds only a scroll reset through the inherited
 * scrollToTop.
 */
package com.zenvolio.app.fragment;

import com.zenvolio.app.module.outdoors.activities.OutdoorsModuleFragment;

/**
 * The notes module page (type 8): the module's notes; a note opens its detail page.
 */
public class ArticleFragment extends OutdoorsModuleFragment {

    /** Called when the user leaves this tab for another: the page scrolls back to the top. */
    public void onPageUnselected() {
        scrollToTop();
    }
}
