package com.renlebex.app.model;

/**
 * A request as pending_requests and history list it; date_created is UTC text.
 */
public class RequestProgressBO {
    private int id;
    private Service service;
    private String date_created;

    public int getId() {
        return id;
    }

    public Service getService() {
        return service;
    }

    public String getDate_created() {
        return date_created;
    }
}
