/*
 * A plain Gson bean for one interest, reached through a UserRole; UserUtil reads its profileConf
 * and flag to decide what a role is offered.
 */
package com.zenvolio.core.network.restful.api.request.account;

import java.util.List;

/**
 * An interest's config: its bottom-tab menu, the profile menu (profileConf, a JSON list of
 * ProfileConfig rows), operate type, feature flags and article modules.
 */
public class Interest {
    private long iid;
    /**
     * Null when the answer carries no menu.
     */
    private List<InterestMenuItem> menuInfo;
    /**
     * Kept as a JSON string and parsed on each use; it may be null or empty, which UserUtil treats
     * as having no profile menu.
     */
    private String profileConf;
    private int operateType;
    /**
     * Tested through AppUtils.hasFlag, as UserUtil does for priced events.
     */
    private int flag;
    private List<ArticleModule> modules;

    public long getIid() {
        return iid;
    }

    public void setIid(long iid) {
        this.iid = iid;
    }

    public List<InterestMenuItem> getMenuInfo() {
        return menuInfo;
    }

    public void setMenuInfo(List<InterestMenuItem> menuInfo) {
        this.menuInfo = menuInfo;
    }

    public String getProfileConf() {
        return profileConf;
    }

    public void setProfileConf(String profileConf) {
        this.profileConf = profileConf;
    }

    public int getOperateType() {
        return operateType;
    }

    public void setOperateType(int operateType) {
        this.operateType = operateType;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public List<ArticleModule> getModules() {
        return modules;
    }

    public void setModules(List<ArticleModule> modules) {
        this.modules = modules;
    }
}
