/*
 * Holds two int values, name and code, with value equality, hashing and parcelling.
 */
package com.ps.login.ui.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class Country implements Parcelable {

    public final int name;
    public final int code;

    public Country(int name, int code) {
        this.name = name;
        this.code = code;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof Country)) return false;

        Country o = (Country) other;
        if (this.name != o.name) return false;
        if (this.code != o.code) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Example: name 2 and code 5 give 2 * 31 + 5 = 67; the pairs (0, 31) and (1, 0) both give
        // 31.
        return this.name * 31 + this.code;
    }

    @Override
    public String toString() {
        return "Country(" + "name=" + this.name + ", " + "code=" + this.code + ")";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The order is name then code; createFromParcel relies on this.
        out.writeInt(this.name);
        out.writeInt(this.code);
    }

    public static final Parcelable.Creator<Country> CREATOR = new CountryCreator();

    public static final class CountryCreator implements Parcelable.Creator {

        @Override
        public Object createFromParcel(Parcel parcel) {
            // Java evaluates arguments left to right, so the first readInt becomes name and the
            // second becomes code, which matches the write order.
            return new Country(
                parcel.readInt(),
                parcel.readInt()
            );
        }

        @Override
        public Object[] newArray(int size) {
            return new Country[size];
        }
    }

}
