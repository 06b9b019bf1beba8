package com.vallanex.gdk.gsd.Rules;

import com.vallanex.gdk.Utilities.Util;

public class ReplaceString {
    public String oldString;
    public String newString;

    public ReplaceString clone() {
        ReplaceString rep = new ReplaceString();
        rep.oldString = oldString;
        rep.newString = newString;
        return rep;
    }

    /**
     * Returns the input unchanged when it is null or empty, when oldString is null or empty, or
     * when newString is null; otherwise every occurrence is replaced.
     */
    public String processRule(String actualValue) {
        // null or empty check needed, as we are assigning this class to all node
        String value = actualValue;
        if (!Util.isNullOrEmpty(actualValue) && !Util.isNullOrEmpty(oldString) && newString != null)
            value = actualValue.replace(oldString, newString);
        return value;
    }
}
