/*
 * Gson fills these fields from the manifest's JSON keys of the same names; ManifestSyncService
 * reads them to store the items.
 */
package de.rendavia.mticket.services.sync.manifest;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * The shop server's manifest. Its items are stored as JSON in table manifest_item, where the
 * areas' repositories read them into their models.
 */
class Manifest {
    long server_time;
    JsonObject settings;
    JsonArray categories;
    JsonArray products;
    JsonArray top_sellers;
    JsonArray messages;
    JsonArray resources;
}
