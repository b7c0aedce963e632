package de.rendavia.mticket.model.product;

import android.os.Parcel;
import android.os.Parcelable;

import de.rendavia.mticket.common.JsonUtil;
import de.rendavia.mticket.model.BaseModel;

/**
 * A product of the manifest. It travels in intents as its JSON form.
 */
public class Product extends BaseModel implements Parcelable {
    public static final Creator<Product> CREATOR = new Creator<Product>() {
        @Override
        public Product createFromParcel(Parcel in) {
            return JsonUtil.getGson().fromJson(in.readString(), Product.class);
        }

        @Override
        public Product[] newArray(int size) {
            return new Product[size];
        }
    };

    private int id;
    private String name;
    private String description;
    private boolean purchasable = true;
    private boolean timetable;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public boolean isPurchasable() {
        return purchasable;
    }

    public boolean hasTimetable() {
        return timetable;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(toString());
    }
}
