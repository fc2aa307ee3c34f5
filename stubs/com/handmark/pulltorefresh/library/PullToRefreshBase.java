// Stand-in for Chris Banes' Android-PullToRefresh PullToRefreshBase (not served by any registry):
// a FrameLayout around a refreshable view with the refreshing state and its listeners. There is no
// pull gesture or header animation: setRefreshing(true) starts a refresh and calls the refresh
// listener, onRefreshComplete() (or setRefreshing(false)) ends it; each change is reported to the
// pull-event listener.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public abstract class PullToRefreshBase<T extends View> extends FrameLayout {

    public enum Mode { DISABLED, PULL_FROM_START }

    public enum State { RESET, MANUAL_REFRESHING }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    public interface OnPullEventListener<V extends View> {
        void onPullEvent(PullToRefreshBase<V> refreshView, State state, Mode direction);
    }

    private final T refreshableView;
    private Mode mode = Mode.PULL_FROM_START;
    private State state = State.RESET;
    private OnRefreshListener<T> refreshListener;
    private OnPullEventListener<T> pullEventListener;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Called once from the constructor, before subclass fields are initialised. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setMode(Mode mode) {
        if (mode != null) this.mode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        refreshListener = listener;
    }

    public void setOnPullEventListener(OnPullEventListener<T> listener) {
        pullEventListener = listener;
    }

    public final boolean isRefreshing() {
        return state == State.MANUAL_REFRESHING;
    }

    /** true starts a refresh (once) and calls the refresh listener; false ends a refresh. */
    public final void setRefreshing(boolean refreshing) {
        // In the library this boolean means whether to scroll, so setRefreshing(false) there still
        // starts a refresh; here false ends a refresh just as onRefreshComplete() does.
        if (refreshing) {
            if (isRefreshing()) return;
            setState(State.MANUAL_REFRESHING);
            if (refreshListener != null) refreshListener.onRefresh(this);
        } else {
            onRefreshComplete();
        }
    }

    public final void onRefreshComplete() {
        if (isRefreshing()) setState(State.RESET);
    }

    private void setState(State newState) {
        state = newState;
        if (pullEventListener != null) pullEventListener.onPullEvent(this, newState, mode);
    }
}
