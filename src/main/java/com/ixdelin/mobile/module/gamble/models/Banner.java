/*
 * Serializable data for one banner; BannerAdapter draws url as the picture and uses title as its
 * description.
 */
package com.ixdelin.mobile.module.gamble.models;

import java.io.Serializable;

/**
 * One page of the home banner pager: a product (with its period) or a category.
 */
public class Banner implements Serializable {

    private String id;
    /**
     * Order key among banners; how it is sorted is up to the caller.
     */
    private int priority;
    private String url;
    /**
     * Marks whether id names a product or a category; the accessors are isProduct and
     * setIsProduct.
     */
    private boolean isProduct;
    /**
     * The period to open when the banner is a product.
     */
    private int periodNumber;
    private String title;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isProduct() {
        return isProduct;
    }

    public void setIsProduct(boolean isProduct) {
        this.isProduct = isProduct;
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

    public void setTitle(String title) {
        this.title = title;
    }
}
