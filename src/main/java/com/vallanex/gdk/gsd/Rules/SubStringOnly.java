/*
 * Shortens a string by keeping its first n characters, the part after position n, or both joined,
 * and leaves it unchanged when neither count is set.
 */
package com.vallanex.gdk.gsd.Rules;

import com.vallanex.gdk.Utilities.Util;

public class SubStringOnly {
    public Long first; // first n characters
    public Long last; // everything after the first n characters
    public Long start;
    public Long end;

    public SubStringOnly clone() {
        SubStringOnly s = new SubStringOnly();
        s.first = first;
        s.last = last;
        s.start = start;
        s.end = end;
        return s;
    }

    public String processRule(String actualValue) {
        String value = actualValue;
        if (first != null || last != null) {
            String newfirst = "", newLast = "";
            if (first != null && first > 0) {
                // user wants to keep first n characters
                newfirst = value.substring(0, first.intValue());
            }
            if (last != null && last > 0) {
                newLast = value.substring(last.intValue());
            }

            // The cut pieces replace the value only if one is non-empty: "ABCDEFG" with first 2
            // and last 5 gives "AB" + "FG" = "ABFG", while counts of zero or less keep the value.
            if (!Util.isNullOrEmpty(newfirst) || !Util.isNullOrEmpty(newLast)) {
                value = newfirst + newLast;
            }
        }
        return value;

    }
}
