/*
 * A plain mutable holder. Unlike its neighbours it is not Serializable, so it cannot be put in an
 * Intent as a Serializable extra. If sex is never set it stays 0, which is neither 1 nor 2.
 */
package com.zenvolio.app.module.outdoors.bean;

/**
 * One person joining a meet-up: name, phone and sex (1 man, 2 woman).
 */
public class ActivityContactInfo {
    private String name;
    private String phone;
    private int sex;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }
}
