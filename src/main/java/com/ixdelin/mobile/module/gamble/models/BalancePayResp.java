/*
 * Holds the amounts of a balance payment as longs: a balance fee, a total price and a real price,
 * each behind a plain getter and setter with no checks.
 */
package com.ixdelin.mobile.module.gamble.models;

public class BalancePayResp {

    private long balanceFee;

    private long totalPrice;

    private long realPrice;

    public long getBalanceFee() {
        return balanceFee;
    }

    public void setBalanceFee(long balanceFee) {
        this.balanceFee = balanceFee;
    }

    public long getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(long totalPrice) {
        this.totalPrice = totalPrice;
    }

    public long getRealPrice() {
        return realPrice;
    }

    public void setRealPrice(long realPrice) {
        this.realPrice = realPrice;
    }
}
