/*
 * Holds three strings, each set to empty rather than null on construction.
 */
package com.pelnovel.guide.bean.country;

public class CountrySortToken {
    public CountrySortToken() {
        simpleSpell = "";
        wholeSpell = "";
        chName = "";
    }
    
    public String simpleSpell;
    public String wholeSpell;
    public String chName;
}
