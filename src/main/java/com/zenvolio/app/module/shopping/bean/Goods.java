/*
 * Read-only data for one goods item. price is the original price and realPrice the current one, as
 * the goods list labels them, and sale_count is shown as the sales figure.
 */
package com.zenvolio.app.module.shopping.bean;

/**
 * A goods item of the mall as the goods list shows it.
 */
public class Goods {
    private long id;
    private String name;
    private String image;
    private double price;
    private double realPrice;
    private int sale_count;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public double getPrice() {
        return price;
    }

    public double getRealPrice() {
        return realPrice;
    }

    public int getSale_count() {
        return sale_count;
    }
}
