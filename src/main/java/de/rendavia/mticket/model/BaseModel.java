/*
 * Root of the JSON models: toString serialises the subclass's fields through the shared Gson
 * instance.
 */
package de.rendavia.mticket.model;

import de.rendavia.mticket.common.JsonUtil;

/**
 * Base of the shop's Gson models; toString gives the JSON form.
 */
public class BaseModel {
    @Override
    public String toString() {
        return JsonUtil.getGson().toJson(this);
    }
}
