package com.ixdelin.mobile.module.gamble.models;

/**
 * A product tag; products are listed by tag name.
 */
public class Tag {

    private String id;
    private String name;
    private int type;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }
}
