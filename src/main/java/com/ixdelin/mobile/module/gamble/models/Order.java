/*
 * Order body sent to and returned from members/{memberId}/orders. The client sets remarks, receipt
 * fields, pay method, status, address, total, balance fee and items. It reads back the id, bill
 * number, real price and items.
 */
package com.ixdelin.mobile.module.gamble.models;

import java.util.List;

/**
 * An order as posted by the confirmation screen and answered by the server, which adds the id,
 * the bill number, the real price and the item titles. Amounts are in cents.
 */
public class Order {

    private String id;
    private String billNum;
    private String remarks;
    private String receiptType;
    private String receiptContent;
    private String receiptHeading;
    /**
     * payMethod and status are plain int codes, with no constants in this class.
     */
    private int payMethod;
    private int status;
    /**
     * An int id, while the order's own id is a String.
     */
    private int receiverAddressId;
    /**
     * total, balanceFee and realPrice are longs, so cent amounts above the int range (about 21
     * million in whole units) still fit.
     */
    private long total;
    private long balanceFee;
    private long realPrice;
    /**
     * The same list reference goes in and out through setItems and getItems; it is not copied.
     */
    private List<Item> items;

    public String getId() {
        return id;
    }

    public String getBillNum() {
        return billNum;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setReceiptType(String receiptType) {
        this.receiptType = receiptType;
    }

    public void setReceiptContent(String receiptContent) {
        this.receiptContent = receiptContent;
    }

    public void setReceiptHeading(String receiptHeading) {
        this.receiptHeading = receiptHeading;
    }

    public int getPayMethod() {
        return payMethod;
    }

    public void setPayMethod(int payMethod) {
        this.payMethod = payMethod;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setReceiverAddressId(int receiverAddressId) {
        this.receiverAddressId = receiverAddressId;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public void setBalanceFee(long balanceFee) {
        this.balanceFee = balanceFee;
    }

    public long getRealPrice() {
        return realPrice;
    }

    public List<Item> getItems() {
        return items;
    }

    public void setItems(List<Item> items) {
        this.items = items;
    }
}
