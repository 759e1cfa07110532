/*
 * Same shape as Array: a settable Dict array whose toString prints the array reference rather than
 * its entries.
 */
package com.renlebex.app.model;

/**
 * Holds a list of dict entries.
 */

public class GetTextData {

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
