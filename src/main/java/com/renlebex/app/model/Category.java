/*
 * Maps between server category ids, enum constants and display titles, and lets a constant travel
 * in an Android Parcel. getCategory turns an id into a constant, getTitle gives its label, and the
 * parcel methods pass a constant as its ordinal.
 */
package com.renlebex.app.model;

import android.os.Parcel;
import android.os.Parcelable;

public enum Category implements Parcelable {
    FINANCE,
    SALES_AND_MARKETING,
    CONSULTING,
    HR,
    IT_AND_SYSTEMS,
    OPERATIONS,
    LEGAL,
    BPO;

    /**
     * Ids are not contiguous: 18, 20 and any value outside 13 to 22 match no case, so the result
     * stays null; for example, getCategory(18) returns null.
     */
    public static Category getCategory(int id) {
        Category category = null;
        switch (id) {
            case 13:
                category = FINANCE;
                break;
            case 14:
                category = SALES_AND_MARKETING;
                break;
            case 15:
                category = IT_AND_SYSTEMS;
                break;
            case 16:
                category = CONSULTING;
                break;
            case 17:
                category = HR;
                break;
            case 19:
                category = OPERATIONS;
                break;
            case 21:
                category = LEGAL;
                break;
            case 22:
                category = BPO;
                break;
        }
        return category;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the ordinal is written, so the writer and the reader must share the same constant
        // order; HR is written as 3 and read back as values()[3].
        dest.writeInt(ordinal());
    }

    public static final Creator<Category> CREATOR = new Creator<Category>() {
        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }

        @Override
        public Category createFromParcel(Parcel source) {
            return values()[source.readInt()];
        }
    };
    /**
     * Computed once at class load; with eight constants it is 8.
     */
    private final static int size = Category.values().length;

    public static int getSize() {
        return size;
    }

    public String getTitle() {
        switch (this) {
            case FINANCE:
                return "Banking & Finance";
            case SALES_AND_MARKETING:
                return "Sales & Marketing";
            case IT_AND_SYSTEMS:
                return "IT & Systems";
            case CONSULTING:
                return "Consulting";
            case HR:
                return "HR & IR";
            case OPERATIONS:
                return "SCM & Operations";
            case LEGAL:
                return "Legal";
            case BPO:
                return "BPO";
            // Reached only by a constant with no case above, which then shows its raw name.
            default:
                return name();
        }
    }
}
