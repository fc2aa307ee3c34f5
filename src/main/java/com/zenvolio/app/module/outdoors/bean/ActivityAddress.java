/*
 * A Serializable meeting point. The address can only be read here; the select flag is the only
 * field that can be changed.
 */
package com.zenvolio.app.module.outdoors.bean;

import java.io.Serializable;

/**
 * A meeting point of an activity; select marks the one chosen in the picker.
 */
public class ActivityAddress implements Serializable {
    private String address;
    private boolean select;

    public String getAddress() {
        return address;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
