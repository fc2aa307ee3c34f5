/*
 * A Serializable schedule whose dates are stored as long; unset dates read as 0. The select flag
 * is the only field that can be changed here.
 */
package com.zenvolio.app.module.outdoors.bean;

import java.io.Serializable;

/**
 * A schedule (session) of an activity: its name and its first and end dates (0 when not set).
 */
public class ActivityGroupInfo implements Serializable {
    private String name;
    private long fdate;
    private long edate;
    private boolean select;

    public String getName() {
        return name;
    }

    public long getFdate() {
        return fdate;
    }

    public long getEdate() {
        return edate;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
