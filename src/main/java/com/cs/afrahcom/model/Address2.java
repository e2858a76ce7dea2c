/*
 * Holds a postal address as four independent text fields with a getter and setter each; nothing
 * validates, formats or combines them.
 */
package com.cs.afrahcom.model;

import java.io.Serializable;

/**
 * Serializable and made only of Strings, so an instance can be written with Java serialization;
 * any field never set stays null.
 */
public class Address2 implements Serializable {
    String street;
    String city;
    String postalCode;
    String country;

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
