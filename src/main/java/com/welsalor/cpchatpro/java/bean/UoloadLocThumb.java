/*
 * Models an upload reply whose data is a single String rather than a nested bean, and pairs it
 * with a GeoFence object held only in memory.
 */
package com.welsalor.cpchatpro.java.bean;

import com.amap.api.fence.GeoFence;

/**
 * Response of uploadLocThumb: the map thumbnail URL as data, plus the fence the client sets.
 */
public class UoloadLocThumb {

    /**
     * An unset code reads 0.
     */
    private int code;
    private String message;
    private String time;
    /**
     * transient, so Java serialization skips it; after deserialization it is null and must be set
     * again with setGeoFence.
     */
    private transient GeoFence geoFence;
    private String data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public GeoFence getGeoFence() {
        return geoFence;
    }

    public void setGeoFence(GeoFence geoFence) {
        this.geoFence = geoFence;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
