/*
 * Holds one order's customer details, notes and creation time as text plus a nullable active flag,
 * all set and read through accessors with no validation and no derived state.
 */
package com.cs.afrahcom.model;

import java.io.Serializable;

public class Order implements Serializable {
    String customerName;
    String address;
    String phone;
    String email;
    /**
     * Boxed Boolean, so it has three states: null until setActive is called, then true or false;
     * unboxing a null result of getActive into a boolean throws NullPointerException.
     */
    Boolean active;
    String notes;
    /**
     * Kept as text; no date format is parsed or enforced here.
     */
    String createdAt;

    public String getCreatedAt() {
        return createdAt;
    }
    public void setActive(Boolean active){
        this.active = active;
    }
    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public Boolean getActive() {
        return active;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getNotes() {
        return notes;
    }
}
