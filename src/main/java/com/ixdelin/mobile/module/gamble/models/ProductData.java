/*
 * Cart line snapshot: the constructor copies the product's id, title, price, current period, and
 * balance and valid flags, and starts count at 1. Later changes to the Product do not reach it.
 */
package com.ixdelin.mobile.module.gamble.models;

/**
 * One cart line, taken from a product when it is added to the cart.
 */
public class ProductData {

    private String id;
    private String title;
    private long price;
    /**
     * No setter exists, so every line keeps the count of 1 it was given at creation.
     */
    private int count;
    private int periodNumber;
    private boolean balanceOn;
    private boolean valid;

    public ProductData(Product product) {
        id = product.getId();
        title = product.getTitle();
        price = product.getPrice();
        count = 1;
        periodNumber = product.getCurrentPeriodNumber();
        balanceOn = product.isBalanceOn();
        valid = product.isValid();
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public long getPrice() {
        return price;
    }

    public int getCount() {
        return count;
    }

    public int getPeriodNumber() {
        return periodNumber;
    }

    public boolean isBalanceOn() {
        return balanceOn;
    }

    public boolean isValid() {
        return valid;
    }
}
