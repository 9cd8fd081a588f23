package com.ixdelin.mobile.module.gamble.models;

/**
 * A product tag; products are listed by tag name.
 */
public class Tag {

    private String name;

    public String getName() {
        return name;
    }
}
