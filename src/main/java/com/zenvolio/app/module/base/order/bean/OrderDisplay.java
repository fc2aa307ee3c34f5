/*
 * Read-only line of an order quote; the image is kept as a string, and missing fields read back as
 * null or 0.
 */
package com.zenvolio.app.module.base.order.bean;

/**
 * A line of an order quote: what is bought (title, first description, image) and its price.
 */
public class OrderDisplay {
    private String title;
    private String desc1;
    private String image;
    private double price;

    public String getTitle() {
        return title;
    }

    public String getDesc1() {
        return desc1;
    }

    public String getImage() {
        return image;
    }

    public double getPrice() {
        return price;
    }
}
