package com.ixdelin.mobile.module.gamble.models;

import com.ixdelin.mobile.module.common.models.MaxResponse;

/**
 * One page of show orders and the total count that matches.
 */
public class ShowOrderList extends MaxResponse<ShowOrder> {
}
