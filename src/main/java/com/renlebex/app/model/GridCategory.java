package com.renlebex.app.model;

/**
 * One cell of the service grid; an id of 0 with an empty name is a blank slot.
 */
public class GridCategory {
    public int id;
    public String name;
    public String image;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }
}
