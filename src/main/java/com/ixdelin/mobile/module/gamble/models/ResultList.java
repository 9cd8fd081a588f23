package com.ixdelin.mobile.module.gamble.models;

import com.ixdelin.mobile.module.common.models.MaxResponse;

/**
 * One page of draw results and the total count that matches.
 */
public class ResultList extends MaxResponse<Result> {
}
