/*
 * Gson model of one add-on whose four JSON fields pass through plain getters and setters
 * unchanged, with the tick flag kept beside them for the bottom sheet.
 */
package com.garlero.riseliving.ui.resident.leaseRenewal.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One add-on that can be rented with the renewed lease (a parking space, a storage unit). The
 * amounts come as in LeaseOffers: rent as a number in text and rentWithCurrency ready to show.
 * isSelected is set on the device only, while the add-on is ticked in the bottom sheet.
 */
public class RentableItems {

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("description")
    private String description;

    @Expose
    @SerializedName("rent")
    private String rent;

    @Expose
    @SerializedName("rentWithCurrency")
    private String rentWithCurrency;

    /**
     * Gson skips transient fields by default, so a freshly parsed item always starts unticked and
     * the tick is not serialized with it.
     */
    private transient boolean selected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getRent() {
        return rent;
    }

    public void setRent(String rent) {
        this.rent = rent;
    }

    public String getRentWithCurrency() {
        return rentWithCurrency;
    }

    public void setRentWithCurrency(String rentWithCurrency) {
        this.rentWithCurrency = rentWithCurrency;
    }

    /**
     * Stays false until setSelected(true) is called, since Gson never fills it.
     */
    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
