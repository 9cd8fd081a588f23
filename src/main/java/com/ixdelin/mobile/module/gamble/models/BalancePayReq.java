package com.ixdelin.mobile.module.gamble.models;

import java.util.List;

/**
 * Asks the server to price the cart lines, with or without the member's balance.
 */
public class BalancePayReq {

    private List<Product> items;
    private boolean balanceOn;

    public void setItems(List<Product> items) {
        this.items = items;
    }

    public void setBalanceOn(boolean balanceOn) {
        this.balanceOn = balanceOn;
    }

    public static class Product {
        public int count;
        public long price;
        public String productId;
        public int periodNumber;
    }
}
