/*
 * Wraps a LoadingFooter and keeps its own State, forwarding every change to it by name.
 */
package com.zenvolio.core.view;

import android.content.Context;
import android.view.View;

/**
 * A load-more list footer with its own state names: the LoadingFooter view, Idle / Loading /
 * TheEnd shown the same way.
 */
public class LoadMoreFooterView {

    public enum State {
        Idle, Loading, TheEnd
    }

    private final LoadingFooter footer;
    private State state = State.Idle;

    public LoadMoreFooterView(Context context) {
        footer = new LoadingFooter(context);
    }

    public View getView() {
        return footer.getView();
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
        // Maps the state by constant name with valueOf, which throws IllegalArgumentException
        // unless FooterState has a constant of the same name. The field is already set when that
        // call runs.
        footer.setState(LoadingFooter.FooterState.valueOf(state.name()));
    }
}
