/*
 * Holds one country entry for a list: its display name, the number as given, a sort key and an
 * optional drawable.
 */
package com.pelnovel.guide.bean.country;

import android.graphics.drawable.Drawable;

public class CountryModel {
    public String countryName;
    public String countryNumber;
    public String simpleCountryNumber;
    public String countrySortKey;
    public Drawable contactPhoto;

    public CountryModel(String countryName, String countryNumber, String countrySortKey) {
        this.countryName = countryName;
        this.countryNumber = countryNumber;
        this.countrySortKey = countrySortKey;

        // Left null when no number is given; otherwise hyphens and whitespace are stripped, so
        // "1-800 555" becomes "1800555".
        if (countryNumber != null)
            this.simpleCountryNumber = countryNumber.replaceAll("\\-|\\s", "");//电话的数字
    }
}
