package com.garvanex.common.data_model;

/**
 * A stored reference to another node by its key, such as a post key or a blocked user's uid.
 */
public class KeyValueModel {

    private String key;

    public KeyValueModel() {
    }

    public KeyValueModel(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
