/*
 * A plain bean that Gson reads as part of an Interest's modules list; every field has a setter, so
 * it can also be built or edited locally.
 */
package com.zenvolio.core.network.restful.api.request.account;

import java.util.List;

/**
 * An article module (content section) of an interest.
 */
public class ArticleModule {
    /**
     * moduleId and moduleType are ints, so a missing field reads as 0.
     */
    private int moduleId;
    private String moduleName;
    private int moduleType;
    private String p;
    /**
     * Null when the answer carries no tags.
     */
    private List<String> tags;

    public int getModuleId() {
        return moduleId;
    }

    public void setModuleId(int moduleId) {
        this.moduleId = moduleId;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public int getModuleType() {
        return moduleType;
    }

    public void setModuleType(int moduleType) {
        this.moduleType = moduleType;
    }

    public String getP() {
        return p;
    }

    public void setP(String p) {
        this.p = p;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }
}
