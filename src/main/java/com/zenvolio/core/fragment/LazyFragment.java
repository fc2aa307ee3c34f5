/*
 * Defers a subclass's data load until the fragment is both created and first shown; whichever of
 * the two events comes last triggers onLazyLoad.
 */
package com.zenvolio.core.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;

public abstract class LazyFragment extends BaseFragment {

    private boolean prepared;
    private boolean awaitingFirstShow = true;

    protected abstract void onLazyLoad();

    // Loads only on the second call, i.e. after both onActivityCreated and the first visible hint.
    private synchronized void loadOnce() {
        if(prepared) {
            onLazyLoad();
        } else {
            prepared = true;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadOnce();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only the first visible hint counts; later show and hide switches never call loadOnce,
        // and a fragment that is never shown stays unloaded.
        if (isVisibleToUser && awaitingFirstShow) {
            awaitingFirstShow = false;
            loadOnce();
        }
    }
}
