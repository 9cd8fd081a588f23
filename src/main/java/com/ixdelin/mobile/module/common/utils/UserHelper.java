package com.ixdelin.mobile.module.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in member, as the sign-in left it in the app's preferences: the member's id, name
 * and default address id. Nothing is there before a member has signed in.
 */
public class UserHelper {

    public static final String PREFERENCES = "user";
    public static final String KEY_USER_ID = "user_id";
    public static final String KEY_USERNAME = "username";
    public static final String KEY_ADDRESS_ID = "address_id";

    private static UserHelper instance;

    public static UserHelper getInstance() {
        if (instance == null) {
            instance = new UserHelper();
        }
        return instance;
    }

    private String read(Context context, String key) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        return preferences.getString(key, null);
    }

    public String getUserId(Context context) {
        return read(context, KEY_USER_ID);
    }

    public String getUsername(Context context) {
        return read(context, KEY_USERNAME);
    }

    public String getAddressId(Context context) {
        return read(context, KEY_ADDRESS_ID);
    }
}
