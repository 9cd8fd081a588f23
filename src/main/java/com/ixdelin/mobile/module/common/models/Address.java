package com.ixdelin.mobile.module.common.models;

import java.io.Serializable;

/**
 * A member's delivery address.
 */
public class Address implements Serializable {

    private String id;
    private String street;

    public String getId() {
        return id;
    }

    public String getStreet() {
        return street;
    }
}
