package com.renlebex.app.model;

/**
 * The answer to a posted request: its number, null when the request was refused.
 */
public class RequestSuccess {
    private String id;

    public String getId() {
        return id;
    }
}
