package com.zenvolio.app.module.outdoors.bean;

/**
 * An emergency number: its title, icon and the number dialled.
 */
public class SosPhone {
    private String title;
    private String image;
    private String phone;

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getPhone() {
        return phone;
    }
}
