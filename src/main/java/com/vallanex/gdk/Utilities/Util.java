package com.vallanex.gdk.Utilities;

public class Util {

    /**
     * True for a null or zero-length string; blanks count as a value.
     */
    public static boolean isNullOrEmpty(String str) {
        // For example "" counts as empty while " " does not.
        return !(str != null && str.length() > 0);
    }
}
