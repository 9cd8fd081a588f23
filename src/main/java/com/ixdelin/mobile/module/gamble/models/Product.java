/*
 * Serializable product read from the API and passed between screens as an intent extra; every
 * field except remainTime is read-only to the client.
 */
package com.ixdelin.mobile.module.gamble.models;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A product with its current period. Prices are in cents; remainTime is the time left until the
 * draw of a published product, in milliseconds.
 */
public class Product implements Serializable {

    private String id;
    private String title;
    /**
     * May be null or empty; GambleDetailActivity checks both before using the first picture.
     */
    private ArrayList<String> pics;
    private int currentPeriodNumber;
    private long price;
    /**
     * totalPartCount and usedPartCount feed the detail screen's parts text, with used first and
     * total second.
     */
    private int totalPartCount;
    private int usedPartCount;
    private int priorityBanner;
    private String bannerIcon;
    /**
     * The only field with a setter, so client code can change it after loading.
     */
    private long remainTime;
    /**
     * Copied into ProductData, together with valid, when the product goes into the cart.
     */
    private boolean balanceOn;
    private boolean valid;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public ArrayList<String> getPics() {
        return pics;
    }

    public int getCurrentPeriodNumber() {
        return currentPeriodNumber;
    }

    public long getPrice() {
        return price;
    }

    public int getTotalPartCount() {
        return totalPartCount;
    }

    public int getUsedPartCount() {
        return usedPartCount;
    }

    public int getPriorityBanner() {
        return priorityBanner;
    }

    public String getBannerIcon() {
        return bannerIcon;
    }

    public long getRemainTime() {
        return remainTime;
    }

    public void setRemainTime(long remainTime) {
        this.remainTime = remainTime;
    }

    public boolean isBalanceOn() {
        return balanceOn;
    }

    public boolean isValid() {
        return valid;
    }
}
