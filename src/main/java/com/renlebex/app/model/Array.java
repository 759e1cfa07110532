/*
 * Wraps a Dict array with a getter and setter; toString shows the array reference, not its
 * elements.
 */
package com.renlebex.app.model;

public class Array {
    private Dict[] dict;

    public Dict[] getDict() {
        return dict;
    }

    public void setDict(Dict[] dict) {
        this.dict = dict;
    }

    @Override
    public String toString() {
        return "ClassPojo [dict = " + dict + "]";
    }
}
