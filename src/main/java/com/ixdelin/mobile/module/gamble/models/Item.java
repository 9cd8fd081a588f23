/*
 * Order line data: which product and period, how many, and the price. title has only a getter, so
 * the client never sets it.
 */
package com.ixdelin.mobile.module.gamble.models;

/**
 * One line of an order. The server fills in the title.
 */
public class Item {

    /**
     * Held as an int, while Product and ProductData keep ids as Strings.
     */
    private int productId;
    private int count;
    /**
     * A long, like the amounts in Order.
     */
    private long price;
    private int periodNumber;
    private String title;

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public long getPrice() {
        return price;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    public int getPeriodNumber() {
        return periodNumber;
    }

    public void setPeriodNumber(int periodNumber) {
        this.periodNumber = periodNumber;
    }

    public String getTitle() {
        return title;
    }
}
