package com.renlebex.app.model;

/**
 * One key and value of a bundled text file's dict array.
 */
public class Dict {
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
