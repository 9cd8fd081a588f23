/*
 * Carries a paged product list and a paged category list, which Gson reads from the "products" and
 * "categories" keys, and merges them into one list of Banner objects ordered by banner priority.
 * Products and categories become banners the same way, except that only products set a period
 * number and are flagged as products.
 */
package com.ixdelin.mobile.module.gamble.models;

import com.google.gson.annotations.SerializedName;
import com.ixdelin.mobile.module.common.models.MaxResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class BannerResponse {

    @SerializedName("products")
    private MaxResponse<Product> products;
    @SerializedName("categories")
    private MaxResponse<Category> categories;

    public MaxResponse<Product> getProducts() {
        return products;
    }

    public void setProducts(MaxResponse<Product> products) {
        this.products = products;
    }

    public MaxResponse<Category> getCategories() {
        return categories;
    }

    public void setCategories(MaxResponse<Category> categories) {
        this.categories = categories;
    }

    @Override
    public String toString() {
        return "BannerResponse{" +
                "products=" + products +
                ", categories=" + categories +
                '}';
    }

    /**
     * Returns an empty list if either wrapper has null results. It calls getResults() on both
     * wrappers, so both products and categories must be non-null.
     */
    public ArrayList<Banner> convertToBannerList() {
        ArrayList<Banner> banners = new ArrayList<>();
        if (products.getResults() != null && categories.getResults() != null) {
            for (Product product : products.getResults()) {
                Banner banner = new Banner();
                banner.setId(product.getId());
                banner.setPriority(product.getPriorityBanner());
                banner.setUrl(product.getBannerIcon());
                banner.setIsProduct(true);
                banner.setPeriodNumber(product.getCurrentPeriodNumber());
                banner.setTitle(product.getTitle());
                banners.add(banner);
            }
            for (Category category : categories.getResults()) {
                Banner banner = new Banner();
                banner.setId(category.getId());
                banner.setPriority(category.getPriorityBanner());
                banner.setUrl(category.getBannerIcon());
                banner.setIsProduct(false);
                banner.setTitle(category.getTitle());
                banners.add(banner);
            }
            // Sorts by ascending priority: banners with priorities 3, 1 and 2 come out as 1, 2, 3.
            // Collections.sort is stable, so banners with equal priority keep their input order,
            // with products ahead of categories.
            Collections.sort(banners, new Comparator<Banner>() {
                @Override
                public int compare(Banner o1, Banner o2) {
                    return o1.getPriority() - o2.getPriority();
                }
            });
        }
        return banners;
    }
}
