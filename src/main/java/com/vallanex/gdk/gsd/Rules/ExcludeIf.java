/*
 * Tests a field value for exclusion: with isEmpty set, null or empty values give true; otherwise
 * only non-empty values do.
 */
package com.vallanex.gdk.gsd.Rules;

import com.vallanex.gdk.Utilities.Util;

public class ExcludeIf {
    public String fieldName;
    public boolean isEmpty;

    public ExcludeIf clone() {
        ExcludeIf f = new ExcludeIf();
        f.fieldName = fieldName;
        f.isEmpty = isEmpty;
        return f;
    }

    public boolean processRule(String value) {
        if (isEmpty) return Util.isNullOrEmpty(value);
        else return !Util.isNullOrEmpty(value);
    }
}
