/*
 * Lets a Gson model cross a Parcel as a single JSON string. Writing stores the toString form, and
 * the creator built for each subclass parses that string back into that class.
 */
package de.rendavia.mticket.model;

import android.os.Parcel;
import android.os.Parcelable;

import de.rendavia.mticket.common.JsonUtil;

import java.lang.reflect.Array;

/**
 * A model that travels in a Parcel as its JSON form.
 */
public abstract class JsonParcelable extends BaseModel implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The whole object is written as one string, so every field Gson serialises survives the
        // parcel. The flags are not used.
        dest.writeString(toString());
    }

    /**
     * Each subclass passes its own class here for its CREATOR, so that reading a parcel yields
     * that type.
     */
    protected static <T> Creator<T> creator(final Class<T> type) {
        return new Creator<T>() {
            @Override
            public T createFromParcel(Parcel source) {
                return JsonUtil.getGson().fromJson(source.readString(), type);
            }

            @Override
            @SuppressWarnings("unchecked")
            public T[] newArray(int size) {
                // Reflection creates an array typed to the subclass, which the generic parameter
                // alone cannot do.
                return (T[]) Array.newInstance(type, size);
            }
        };
    }
}
