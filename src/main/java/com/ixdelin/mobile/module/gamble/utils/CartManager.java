package com.ixdelin.mobile.module.gamble.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixdelin.mobile.module.gamble.models.Product;
import com.ixdelin.mobile.module.gamble.models.ProductData;

import java.util.ArrayList;

/**
 * The one cart, kept in the app's preferences so that every screen sees the same lines.
 */
public class CartManager {

    private static final String PREFERENCES = "gamble_cart";
    private static final String KEY_PRODUCTS = "products";

    private SharedPreferences preferences;
    private Gson gson = new Gson();

    /**
     * The cart lives in the preferences, so each instance is only a view of it.
     */
    public static CartManager getInstance(Context context) {
        return new CartManager(context);
    }

    private CartManager(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public ArrayList<ProductData> getProducts() {
        return gson.fromJson(preferences.getString(KEY_PRODUCTS, "[]"), new TypeToken<ArrayList<ProductData>>() {
        }.getType());
    }

    /**
     * Adds one of the product; a product already in the cart is left as it is.
     */
    public void add(Product product) {
        if (contains(product.getId())) {
            return;
        }
        ArrayList<ProductData> products = getProducts();
        products.add(new ProductData(product));
        preferences.edit().putString(KEY_PRODUCTS, gson.toJson(products)).apply();
    }

    public boolean contains(String productId) {
        for (ProductData data : getProducts()) {
            if (data.getId().equals(productId)) {
                return true;
            }
        }
        return false;
    }

    public void clear() {
        preferences.edit().remove(KEY_PRODUCTS).apply();
    }
}
