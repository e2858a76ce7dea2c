/*
 * Keeps a name, email and phone as plain strings with no checks; unlike most model classes here it
 * is not Serializable.
 */
package com.cs.afrahcom.model;

public class Contact {
    String name;
    String email;
    String phone;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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
}
