/*
 * Holds one interest's id with its settings and article modules. The getters return the stored
 * objects themselves, so a caller that edits the modules list changes this config.
 */
package com.zenvolio.core.bean;

import com.zenvolio.core.network.restful.api.request.account.ArticleModule;
import com.zenvolio.core.network.restful.api.request.account.Interest;
import java.util.List;

/**
 * The synced config of one interest: its settings (config key 1) and article modules (config key
 * 3).
 */
public class InterestConfig {
    /**
     * iid repeats the id of the interest it belongs to, and nothing here checks it against
     * interest.
     */
    private long iid;
    private Interest interest;
    private List<ArticleModule> modules;

    public long getIid() {
        return iid;
    }

    public void setIid(long iid) {
        this.iid = iid;
    }

    public Interest getInterest() {
        return interest;
    }

    public void setInterest(Interest interest) {
        this.interest = interest;
    }

    public List<ArticleModule> getModules() {
        return modules;
    }

    public void setModules(List<ArticleModule> modules) {
        this.modules = modules;
    }
}
