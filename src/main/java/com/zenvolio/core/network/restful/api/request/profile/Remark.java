/*
 * Plain mutable holder for one remark entry, filled either by parsing or through the setters.
 * Nothing here checks that type and targetId agree with each other.
 */
package com.zenvolio.core.network.restful.api.request.profile;

/**
 * A remark name the role rid gave to a target: a role (type 1) or a circle (type 3), by its id.
 */
public class Remark {
    private long rid;
    private int type;
    /**
     * targetId is text, so one field can hold the id of either kind of target.
     */
    private String targetId;
    private String remark;

    public long getRid() {
        return rid;
    }

    public void setRid(long rid) {
        this.rid = rid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
