/*
 * Carries a location message's place title, address line, thumbnail reference, coordinates and
 * version through plain getters and setters.
 */
package com.welsalor.cpchatpro.java.helper;

/**
 * Gson payload of a location message: place title and address, map thumbnail URL (bitmap) and coordinates. Field names are the JSON keys;
 * absent keys keep the defaults.
 */
public class LocMapMessage {
    /**
     * No accessor touches businessID, so only parsed JSON can replace this tag.
     */
    String businessID = "locmap_msg";
    String title = "";
    String subTitle = "";
    String bitmap = "";
    /**
     * lon and lat default to 0, so a payload missing either key reads as a point at 0 degrees
     * rather than as absent.
     */
    double lon = 0;
    double lat = 0;
    int version = 0;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getBitmap() {
        return bitmap;
    }

    public void setBitmap(String bitmap) {
        this.bitmap = bitmap;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
