/*
 * A plain pair of action id and string parameter. The meaning of p depends on aid, and this class
 * checks neither against the other.
 */
package com.zenvolio.core.bean;

/**
 * A click action: aid picks what to open, p is its parameter.
 */
public class OperateAction {
    private int aid;
    private String p;

    public int getAid() {
        return aid;
    }

    public void setAid(int aid) {
        this.aid = aid;
    }

    public String getP() {
        return p;
    }

    public void setP(String p) {
        this.p = p;
    }
}
