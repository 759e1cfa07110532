/*
 * Holds one client account's fields as plain strings, each read and written through its own getter
 * and setter with no checks or conversion; every field stays null until set.
 */
package com.renlebex.app.model;

public class Client {

    /**
     * Stored as given; nothing in this class refreshes or clears it.
     */
    private String push_notification_token;
    private String id;
    private String language_preference;
    private String phone_number;
    /**
     * Kept as a String, so the terms flag is stored as text in whatever form it is given, and any
     * parsing falls to the caller.
     */
    private String accepted_terms;
    private String facebook_id;
    private String user;

    public String getPush_notification_token() {
        return push_notification_token;
    }

    public void setPush_notification_token(String push_notification_token) {
        this.push_notification_token = push_notification_token;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLanguage_preference() {
        return language_preference;
    }

    public void setLanguage_preference(String language_preference) {
        this.language_preference = language_preference;
    }

    public String getPhone_number() {
        return phone_number;
    }

    public void setPhone_number(String phone_number) {
        this.phone_number = phone_number;
    }

    public String getAccepted_terms() {
        return accepted_terms;
    }

    public void setAccepted_terms(String accepted_terms) {
        this.accepted_terms = accepted_terms;
    }

    public String getFacebook_id() {
        return facebook_id;
    }

    public void setFacebook_id(String facebook_id) {
        this.facebook_id = facebook_id;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }
}
