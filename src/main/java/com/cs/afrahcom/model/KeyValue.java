/*
 * Stores one key and one value as strings; it is not Serializable and enforces nothing about
 * either.
 */
package com.cs.afrahcom.model;

public class KeyValue {
    String key;
    String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
