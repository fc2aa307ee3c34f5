/*
 * Abstract list fragment for article content: it keeps the current article module, a selection
 * index and the comment-notify record for the active role, and lets subclasses react to title,
 * location, search and visibility changes. It registers with ArticleCommentNotifyHandler in
 * loadCommentNotify and unregisters in onDestroy, so each registration is removed when the
 * fragment is destroyed.
 */
package com.zenvolio.core.fragment;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.database.bean.ArticleCommentNotify;
import com.zenvolio.core.database.handler.ArticleCommentNotifyHandler;
import com.zenvolio.core.log.EmptyViewFactory;
import com.zenvolio.core.network.restful.api.request.account.ArticleModule;
import com.zenvolio.core.view.LoadingFooter;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public abstract class ArticleListFragment extends BaseFragment implements AdapterView.OnItemClickListener,ArticleCommentNotifyHandler.ArticleCommentNotifyListener {
    protected ArticleModule article;

    protected LoadingFooter loader;

    protected int selectedIndex = -1;

    protected ArticleCommentNotify commentNotify;

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    protected PullToRefreshListView listView;
    protected View emptyView;

    /**
     * Installs the empty view only once: if the list already has one, the new hint is ignored; it
     * uses the inflater set in BaseFragment.onAttach, so it must be called after attach.
     */
    protected void showEmptyView(String hint){
        if (((ListView) listView.getRefreshableView()).getEmptyView()==null){
            emptyView = EmptyViewFactory.createEmptyView(inflater, R.drawable.empty_ic_find,hint);
            emptyView.setBackgroundColor(Color.WHITE);
            listView.setEmptyView(emptyView);
        }
    }

    public ArticleModule getArticle() {
        return article;
    }

    public void setArticle(ArticleModule article) {
        this.article = article;
    }

    public void loadCommentNotify(){
        ArticleCommentNotifyHandler.addListener(this);
        // When no role matches the activity's app id, commentNotify keeps its previous value, but
        // the listener is still registered.
        if (BaseApplication.findUserRole(activity.getAppId()) != null)
            commentNotify = ArticleCommentNotifyHandler.getCommentNotify(BaseApplication.findUserRole(activity.getAppId()).getId());
    }

    public void onSearchText(String text) {

    }

    public abstract void onTitleChanged(String text);

    public abstract void onLocationChanged(double latitude,double longitude);

    public void onVisibilityChanged(boolean visible){

    }

    public void scrollToTop(){
        // listView stays null until it is assigned, so the scroll is skipped in that case.
        if (listView!=null)
            ((ListView)listView.getRefreshableView()).smoothScrollToPosition(0);
    }

    @Override
    public void onDestroy() {
        ArticleCommentNotifyHandler.removeListener(this);
        super.onDestroy();
    }
}
