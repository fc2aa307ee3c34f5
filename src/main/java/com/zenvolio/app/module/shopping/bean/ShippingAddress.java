/*
 * Read-only address record as the address list returns it; name and mobile are shown together on
 * one line.
 */
package com.zenvolio.app.module.shopping.bean;

/**
 * A delivery address of the buyer.
 */
public class ShippingAddress {
    private long id;
    private String name;
    private String mobile;
    private String address;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAddress() {
        return address;
    }
}
