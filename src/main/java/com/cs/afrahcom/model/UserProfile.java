/*
 * Immutable value pair: name and email are set once by the constructor and only read back.
 */
package com.cs.afrahcom.model;

/** Name and email of a social sign-in profile. */
public class UserProfile {
    private final String name;
    private final String email;

    public UserProfile(String name, String email) {
        this.name = name;
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }
}
