/*
 * Serializable post data, filled in by setters before posting to products/{productId}/showOrders
 * and read back for display; id and createdAt have only getters.
 */
package com.ixdelin.mobile.module.gamble.models;

import java.io.Serializable;
import java.util.List;

/**
 * A member's post about a product they won, with its pictures. createdAt is in milliseconds.
 */
public class ShowOrder implements Serializable {

    private String id;
    private String userId;
    /**
     * A null or empty name shows as the no-name string in the list.
     */
    private String username;
    /**
     * Kept as a String, unlike the int period numbers in Product and Item.
     */
    private String periodNumber;
    /**
     * May be null; ShowOrderAdapter shows at most the first three.
     */
    private List<String> pics;
    private String content;
    private boolean share;
    private String url;
    /**
     * Shown as yyyy-MM-dd HH:mm in the list.
     */
    private long createdAt;

    public String getId() {
        return id;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPeriodNumber() {
        return periodNumber;
    }

    public void setPeriodNumber(String periodNumber) {
        this.periodNumber = periodNumber;
    }

    public List<String> getPics() {
        return pics;
    }

    public void setPics(List<String> pics) {
        this.pics = pics;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setShare(boolean share) {
        this.share = share;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getCreatedAt() {
        return createdAt;
    }
}
