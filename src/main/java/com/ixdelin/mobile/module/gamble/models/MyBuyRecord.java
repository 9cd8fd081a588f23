/*
 * Holds one purchase record: the list of bought numbers, a join count and a time as a long, each
 * behind a plain getter and setter with no checks.
 */
package com.ixdelin.mobile.module.gamble.models;

import java.util.ArrayList;

public class MyBuyRecord {

    private ArrayList<String> buyNoes;

    private int joinNo;

    private long time;

    public ArrayList<String> getBuyNoes() {
        return buyNoes;
    }

    public void setBuyNoes(ArrayList<String> buyNoes) {
        this.buyNoes = buyNoes;
    }

    public int getJoinNo() {
        return joinNo;
    }

    public void setJoinNo(int joinNo) {
        this.joinNo = joinNo;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
