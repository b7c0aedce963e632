/*
 * Hands product-data code the Gson from JsonUtil, so product JSON is read with the same instance
 * as the rest of the shop.
 */
package de.rendavia.mticket.fragment.product.json;

import com.google.gson.Gson;

import de.rendavia.mticket.common.JsonUtil;

/**
 * The Gson of product data: the shop's one Gson.
 */
public final class ProductJson {
    private ProductJson() {
    }

    public static Gson getGson() {
        return JsonUtil.getGson();
    }
}
