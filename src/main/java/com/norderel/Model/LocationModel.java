/*
 * One autocomplete suggestion: the description shown in the list and the place id that
 * Placedetails looks up; both start empty rather than null.
 */
package com.norderel.Model;

public class LocationModel {

    private String locationname = "";
    private String placeid = "";

    public String getLocationname() {
        return locationname;
    }

    public void setLocationname(String locationname) {
        this.locationname = locationname;
    }

    public String getPlaceid() {
        return placeid;
    }

    public void setPlaceid(String placeid) {
        this.placeid = placeid;
    }
}
