/*
 * Holds one manifest product as Gson builds it from a manifest_item row's json column through
 * CategoryRepository.read. JsonParcelable.creator supplies the CREATOR, so the object can also be
 * passed in a Parcel.
 */
package de.rendavia.mticket.model.product;

import de.rendavia.mticket.model.JsonParcelable;
import de.rendavia.mticket.model.field.FieldGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A product of the manifest, with the fields that its purchase asks for.
 */
public class Product extends JsonParcelable {
    public static final Creator<Product> CREATOR = creator(Product.class);

    private int id;
    private String name;
    private String description;
    /**
     * Starts as true, so a product whose JSON has no purchasable key counts as purchasable.
     */
    private boolean purchasable = true;
    private boolean timetable;
    private String ticket_key;
    /**
     * Starts empty, so getFieldGroups does not return null when the JSON has no field_groups key.
     */
    private List<FieldGroup> field_groups = new ArrayList<>();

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

    /**
     * The key of the trip planner's ticket that this product sells, null if none.
     */
    public String getTicketKey() {
        return ticket_key;
    }

    public List<FieldGroup> getFieldGroups() {
        // Returns the held list itself, so a caller's changes to it change this product.
        return field_groups;
    }
}
