/*
 * Read-only record of a draw result. It holds int ids for the result, product, period and member,
 * a member name, part and purchase counts, a sum, purchase, draw, creation and update times as
 * longs, an exchange code and a reminder text. Only getters are declared and nothing in the class
 * assigns the fields, so they keep Java defaults of 0 and null unless filled by reflection.
 */
package com.ixdelin.mobile.module.gamble.models;

public class Result {

    private int id;
    private int productId;
    /**
     * An int despite the name, while the period numbers in ExchangeCode and OrderItem are Strings.
     */
    private int periodName;
    private int memberId;
    private String memberName;
    private int totalPartCount;
    private int timeType;
    private int totalPurchaseCount;
    private int memberPurchaseCount;
    private long sum;
    private long purchaseTime;
    private long drawTime;
    private long createdAt;
    private long updatedAt;
    private String exchangeCode;
    private String reminder;

    public int getId() {
        return id;
    }

    public int getProductId() {
        return productId;
    }

    public int getPeriodName() {
        return periodName;
    }

    public String getExchangeCode() {
        return exchangeCode;
    }

    public int getMemberId() {
        return memberId;
    }

    public String getMemberName() {
        return memberName;
    }

    public int getTotalPartCount() {
        return totalPartCount;
    }

    public int getTimeType() {
        return timeType;
    }

    public int getTotalPurchaseCount() {
        return totalPurchaseCount;
    }

    public int getMemberPurchaseCount() {
        return memberPurchaseCount;
    }

    public long getSum() {
        return sum;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public long getDrawTime() {
        return drawTime;
    }

    public String getReminder() {
        return reminder;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }
}
