/*
 * Plain data holder for one exchange code record: the code string, a creation time as a long, and
 * string ids tying it to a member, an order, a product and a period number, plus a hitted value
 * kept as a String. Fields have plain getters and setters with no validation, so the String fields
 * stay null and createdAt stays 0 until set.
 */
package com.ixdelin.mobile.module.gamble.models;

public class ExchangeCode {

    private long createdAt;
    private String exchangeCode;
    private String hitted;
    private String id;
    private String memberId;
    private String orderId;
    private String periodNumber;
    private String productId;

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public String getExchangeCode() {
        return exchangeCode;
    }

    public void setExchangeCode(String exchangeCode) {
        this.exchangeCode = exchangeCode;
    }

    public String getHitted() {
        return hitted;
    }

    public void setHitted(String hitted) {
        this.hitted = hitted;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPeriodNumber() {
        return periodNumber;
    }

    public void setPeriodNumber(String periodNumber) {
        this.periodNumber = periodNumber;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }
}
