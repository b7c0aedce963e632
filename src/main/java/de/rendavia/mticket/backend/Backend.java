/*
 * Wraps a JSON object of backend settings and reads typed values from it. The instance getters
 * read strings, flags and arrays from this object. The static getters always read the active
 * backend through BackendHelper, so they follow whichever backend and overlaid settings are active
 * at call time. Missing keys give null strings, false flags and empty arrays, while the static
 * setting lookups return the raw element or null.
 */
package de.rendavia.mticket.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * A shop backend: its settings from assets/shop_backend.json, extended by the manifest's settings.
 * The static members read the active backend.
 */
public class Backend {
    /**
     * Package-visible so BackendHelper can lay manifest settings onto this object in place; the
     * constructor stores the reference it was given.
     */
    final JsonObject settings;

    Backend(JsonObject settings) {
        this.settings = settings;
    }

    String string(String name) {
        JsonElement e = settings.get(name);
        // Null for a missing key or JSON null; other values go through getAsString, so the number
        // 5 comes back as "5".
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    boolean flag(String name) {
        JsonElement e = settings.get(name);
        // False unless the key holds a primitive; Gson reads a non-boolean primitive as true only
        // for "true" in any case, so "yes" or 1 read as false.
        return e != null && e.isJsonPrimitive() && e.getAsBoolean();
    }

    public String getKey() {
        return string("key");
    }

    public String getIdentifier() {
        return string("identifier");
    }

    public String getBackendId() {
        // Same value as getIdentifier.
        return getIdentifier();
    }

    public String getServerUrl() {
        return string("server_url");
    }

    public String getLayoutTheme() {
        return string("layout_theme");
    }

    public String getLayoutBlockName() {
        return string("layout_block");
    }

    public String getAlternateLayoutBlockName() {
        return string("layout_block_alternate");
    }

    public boolean isCreditEnabled() {
        return flag("credit");
    }

    public boolean isVoucherEnabled() {
        return flag("voucher");
    }

    public boolean isCategorySelectionEnabled() {
        return flag("category_selection");
    }

    public JsonArray getInfoPages() {
        return list("info_pages");
    }

    public JsonArray getServices() {
        return list("services");
    }

    private JsonArray list(String name) {
        JsonElement e = settings.get(name);
        // A present array is returned as stored; otherwise a new empty array, so callers can
        // iterate without a null check.
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    private static boolean enabled(String name) {
        // Reads the active backend at each call, not any particular instance.
        return BackendHelper.getActiveBackend().flag(name);
    }

    private static JsonElement setting(String name) {
        return BackendHelper.getActiveBackend().settings.get(name);
    }

    public static Backend getCurrent() {
        return BackendHelper.getActiveBackend();
    }

    public static long getCartLifetime() {
        // Requires cart_lifetime in the active settings, because setting returns null for a
        // missing key.
        return setting("cart_lifetime").getAsLong();
    }

    public static boolean isOrderTimerEnabled() {
        return enabled("order_timer");
    }

    public static boolean isProductVoucherEnabled() {
        return enabled("product_voucher");
    }

    public static boolean isVoucherRedemptionEnabled() {
        return enabled("voucher_redemption");
    }

    public static boolean isReleaseBuild() {
        return enabled("release_build");
    }

    public static boolean isAnalyticsEnabled() {
        return enabled("analytics");
    }

    /**
     * Same flag as showsProductPrices.
     */
    public static boolean showPriceTags() {
        return enabled("show_prices");
    }

    public static boolean showsProductPrices() {
        return enabled("show_prices");
    }

    public static boolean prefillProductLists() {
        return enabled("prefill_product_lists");
    }

    public static boolean prefillFavouriteLists() {
        return enabled("prefill_favourite_lists");
    }

    public static boolean prefillTicketLists() {
        return enabled("prefill_ticket_lists");
    }

    public static boolean enableGeolocation() {
        return enabled("geolocation");
    }

    public static boolean selectBackend() {
        return enabled("select_backend");
    }

    public static boolean disableFeature() {
        return enabled("disable_feature");
    }

    /**
     * These setting getters return the element as stored, or null when the key is absent.
     */
    public static JsonElement getSummarySetting() {
        return setting("summary");
    }

    public static JsonElement getNavigationSetting() {
        return setting("navigation");
    }

    public static JsonElement getCartAddSetting() {
        return setting("cart_add");
    }

    public static JsonElement getCartClearSetting() {
        return setting("cart_clear");
    }

    public static JsonElement getProductListSetting() {
        return setting("product_list");
    }

    public static JsonElement getFieldSetting() {
        return setting("field");
    }

    public static JsonElement getFingerprintSetting() {
        return setting("fingerprint");
    }

    // Hooks of the shop's flow; this backend keeps no state for them.
    public static void onEnterDefaultTab() {
    }

    public static void onShowProductList() {
    }

    public static void resetBuyTicketState() {
    }

    public static void resetRequestedService() {
    }

    public static void refreshDashboard() {
    }

    public static void onPurchaseFinished() {
    }

    public static void onTicketDownloaded() {
    }

    public static void prepareLocationSearch() {
    }
}
