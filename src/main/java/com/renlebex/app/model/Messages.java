package com.renlebex.app.model;

/**
 * Pairs a message with its request number. Both are Strings, null until set, and never checked.
 */
public class Messages {
    private String message;
    private String request_number;

    /**
     * @return The message
     */
    public String getMessage() {
        return message;
    }

    /**
     * @param message The message
     */
    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * @return The request_number
     */
    public String getRequest_number() {
        return request_number;
    }

    /**
     * @param request_number The request_number
     */
    public void setRequest_number(String request_number) {
        this.request_number = request_number;
    }
}
