// Stand-in for Simple Facebook's Profile: a plain member profile (id, e-mail, first and last name).
package com.sromku.simple.fb.entities;

public class Profile {
    private final String id;
    private final String email;
    private final String firstName;
    private final String lastName;

    public Profile(String id, String email, String firstName, String lastName) {
        this.id = id;
        this.email = email;
        this.firstName = firstName;
        this.lastName = lastName;
    }

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }
}
