/*
 * Serializable order row that Gson fills from JSON, mapping several keys onto differently named
 * fields: "count" into joinNo, "periodNumber" into no, "status" into state, "coverIcon" into icon.
 * OrderListFragment collects these into the list it hands to OrderItemAdapter. Getters and setters
 * pass values through unchanged.
 */
package com.ixdelin.mobile.module.gamble.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OrderItem implements Serializable {
    @SerializedName("coverIcon")
    private String icon;
    @SerializedName("count")
    private int joinNo;
    @SerializedName("periodNumber")
    private String no;
    @SerializedName("paidPartCount")
    private int paid;
    @SerializedName("title")
    private String title;
    /**
     * Stored as a long, but setTotal takes an int, so values set through the setter stay within
     * the int range. JSON parsing fills the long directly.
     */
    @SerializedName("totalPartCount")
    private long total;
    @SerializedName("winnerName")
    private String winner;
    @SerializedName("winnerId")
    private String winnerId;
    @SerializedName("winnerPurchaseCount")
    private int winnerJoinNo;
    @SerializedName("status")
    private int state;
    /**
     * Has no SerializedName, so under Gson's default naming it is read from a "time" key matching
     * the field name.
     */
    private long time;

    @SerializedName("prizeWinningStatus")
    private int prizeWinningStatus;

    @SerializedName("productId")
    private String productId;


    public String getIcon() {
        return icon;
    }

    public int getJoinNo() {
        return joinNo;
    }

    public String getNo() {
        return no;
    }

    public int getPaid() {
        return paid;
    }

    public String getTitle() {
        return title;
    }

    public long getTotal() {
        return total;
    }

    public String getWinner() {
        return winner;
    }

    public int getWinnerJoinNo() {
        return winnerJoinNo;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setJoinNo(int joinNo) {
        this.joinNo = joinNo;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public void setPaid(int paid) {
        this.paid = paid;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setWinner(String winner) {
        this.winner = winner;
    }

    public void setWinnerJoinNo(int winnerJoinNo) {
        this.winnerJoinNo = winnerJoinNo;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }


    public int getPrizeWinningStatus() {
        return prizeWinningStatus;
    }

    public void setPrizeWinningStatus(int prizeWinningStatus) {
        this.prizeWinningStatus = prizeWinningStatus;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getWinnerId() {
        return winnerId;
    }

    public void setWinnerId(String winnerId) {
        this.winnerId = winnerId;
    }
}
