package com.ixdelin.mobile.module.common.models;

import java.util.List;

/**
 * One page of a list answer: the results of this page and the total count that matches.
 */
public class MaxResponse<T> {

    private int count;
    private List<T> results;

    public int getCount() {
        return count;
    }

    public List<T> getResults() {
        return results;
    }
}
