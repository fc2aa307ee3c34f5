/*
 * A plain Gson bean, one per tab in Interest.menuInfo; type is a raw int code that reads 0 when
 * missing, and title may be null.
 */
package com.zenvolio.core.network.restful.api.request.account;

/**
 * One bottom-tab entry of an interest's menu: type says which screen the tab shows, title
 * labels it.
 */
public class InterestMenuItem {
    private long id;
    private int type;
    private String title;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
