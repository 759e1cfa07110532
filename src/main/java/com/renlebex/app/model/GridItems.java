package com.renlebex.app.model;

/**
 * Class to set data in Grid view
 */

public class GridItems {
    public int id;
    public String title;
    public String image;

    /**
     * The text argument is stored as title; all fields stay public.
     */
    public GridItems(int id, String text, String image) {
        this.id = id;
        this.title = text;
        this.image = image;
    }
}
