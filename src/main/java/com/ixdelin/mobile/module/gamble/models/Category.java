package com.ixdelin.mobile.module.gamble.models;

/**
 * A product category; categories flagged as banners are shown in the home banner pager.
 */
public class Category {

    private String id;
    private String title;
    private int priorityBanner;
    private String bannerIcon;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getPriorityBanner() {
        return priorityBanner;
    }

    public String getBannerIcon() {
        return bannerIcon;
    }
}
