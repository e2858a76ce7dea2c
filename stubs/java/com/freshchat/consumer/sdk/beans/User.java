/*
 * Stand-in for com.freshchat.consumer.sdk.beans.User (Freshchat SDK, not served): the chat user's
 * fields and meta properties as stored and sent.
 */
package com.freshchat.consumer.sdk.beans;

import java.util.HashMap;
import java.util.Map;

public class User {
    private String alias;
    private String adId;
    private String firstName;
    private String lastName;
    private String email;
    private String phone;
    private String phoneCountry;
    private String identifier;
    private String locale;
    private Map<String, String> meta = new HashMap<>();

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhoneCountry() {
        return phoneCountry;
    }

    public void setPhoneCountry(String phoneCountry) {
        this.phoneCountry = phoneCountry;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public Map<String, String> getMeta() {
        return meta;
    }

    @Override
    public String toString() {
        return "User{" + alias + ", " + firstName + " " + lastName + ", " + email + ", " + phoneCountry + " " + phone
                + ", meta " + meta + "}";
    }
}
