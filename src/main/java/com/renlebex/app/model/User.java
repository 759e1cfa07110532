/*
 * Plain holder that Gson fills from the backend's profile JSON, and that AccountUtils.login saves
 * as JSON for getUser to read back.
 */
package com.renlebex.app.model;

/**
 * The signed-in client's profile. Accessors keep the snake_case spelling, as in Client.
 */
public class User {
    /**
     * Field names are the JSON keys Gson maps, so renaming one loses that value both from the
     * backend and from a saved profile.
     */
    private String first_name;
    private String last_name;
    private String email;
    private String phone_number;
    private String language_preference;

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone_number() {
        return phone_number;
    }

    public void setPhone_number(String phone_number) {
        this.phone_number = phone_number;
    }

    public String getLanguage_preference() {
        return language_preference;
    }

    public void setLanguage_preference(String language_preference) {
        this.language_preference = language_preference;
    }
}
