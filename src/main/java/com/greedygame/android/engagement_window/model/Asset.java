/*
 * Plain holder for one asset, keeping its data as unparsed JSON text next to the type; both fields
 * are null until set.
 */
package com.greedygame.android.engagement_window.model;

/**
 * One entry of the init response's "assets": its type and its "data" object as JSON text.
 */
public class Asset {

    private Type type;
    private String data;

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
