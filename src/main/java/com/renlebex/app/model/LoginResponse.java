package com.renlebex.app.model;

/**
 * The backend's answer to sign-in, sign-up and most updates: a token and profile on a sign-in,
 * otherwise a message.
 */
public class LoginResponse {
    private String token;
    private User profile;
    private String message;

    public String getToken() {
        return token;
    }

    public User getProfile() {
        return profile;
    }

    public String getMessage() {
        return message;
    }
}
