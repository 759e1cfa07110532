package com.renlebex.app.model;

/**
 * A saved address. where is "H" (home) or "W" (work); lat and lon are null when no map point was
 * picked.
 */
public class Location {
    private String id;
    private String name;
    private String city;
    private String area;
    private String street;
    private String building;
    private String floor;
    private String apartment;
    private String where;
    private String lat;
    private String lon;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCity() {
        return city;
    }

    public String getArea() {
        return area;
    }

    public String getStreet() {
        return street;
    }

    public String getBuilding() {
        return building;
    }

    public String getFloor() {
        return floor;
    }

    public String getApartment() {
        return apartment;
    }

    public String getWhere() {
        return where;
    }

    public String getLat() {
        return lat;
    }

    public String getLon() {
        return lon;
    }
}
