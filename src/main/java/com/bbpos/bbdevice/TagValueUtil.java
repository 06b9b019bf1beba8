/*
 * Reads tags DF8560 to DF8563 from a TLV list, passes each non-null value through HexUtil.encode
 * with its tag name, and joins the non-null results in that tag order. buildTagString returns the
 * joined string. saveExternalDukptTable builds the same string and, when it is non-empty and the
 * device state reports DUKPT ready, returns deviceState.lookup of it, otherwise a new DukptResult.
 * saveDukptTable applies that same check and lookup to a string it is given.
 */
package com.bbpos.bbdevice;

import java.util.List;

class TagValueUtil {
    static String buildTagString(List<HexTlvItem> list, DeviceController deviceController) {
        // find's result is dereferenced directly, so it must return an object for each of these
        // tags even when the list lacks them.
        String tagDF8560 = TlvParser.find(list, "DF8560").value;
        String tagDF8561 = TlvParser.find(list, "DF8561").value;
        String tagDF8562 = TlvParser.find(list, "DF8562").value;
        String tagDF8563 = TlvParser.find(list, "DF8563").value;
        // Example: with only DF8561 and DF8563 present the result is their two encodings back to
        // back; a missing tag or a null encoding adds nothing.
        String str = "";
        if (tagDF8560 != null) {
            String formatTagValue = HexUtil.encode(tagDF8560, "DF8560");
            if (formatTagValue != null) {
                str = "" + formatTagValue;
            }
        }
        if (tagDF8561 != null) {
            String formatTagValue2 = HexUtil.encode(tagDF8561, "DF8561");
            if (formatTagValue2 != null) {
                str = str + formatTagValue2;
            }
        }
        if (tagDF8562 != null) {
            String formatTagValue3 = HexUtil.encode(tagDF8562, "DF8562");
            if (formatTagValue3 != null) {
                str = str + formatTagValue3;
            }
        }
        if (tagDF8563 != null) {
            String formatTagValue4 = HexUtil.encode(tagDF8563, "DF8563");
            if (formatTagValue4 != null) {
                str = str + formatTagValue4;
            }
        }
        return str;
    }

    static DukptResult saveExternalDukptTable(List<HexTlvItem> list, DeviceController deviceController) {
        String tagDF8560 = TlvParser.find(list, "DF8560").value;
        String tagDF8561 = TlvParser.find(list, "DF8561").value;
        String tagDF8562 = TlvParser.find(list, "DF8562").value;
        String tagDF8563 = TlvParser.find(list, "DF8563").value;
        String str = "";
        if (tagDF8560 != null) {
            String formatTagValue = HexUtil.encode(tagDF8560, "DF8560");
            if (formatTagValue != null) {
                str = "" + formatTagValue;
            }
        }
        if (tagDF8561 != null) {
            String formatTagValue = HexUtil.encode(tagDF8561, "DF8561");
            if (formatTagValue != null) {
                str = str + formatTagValue;
            }
        }
        if (tagDF8562 != null) {
            String formatTagValue2 = HexUtil.encode(tagDF8562, "DF8562");
            if (formatTagValue2 != null) {
                str = str + formatTagValue2;
            }
        }
        if (tagDF8563 != null) {
            String formatTagValue3 = HexUtil.encode(tagDF8563, "DF8563");
            if (formatTagValue3 != null) {
                str = str + formatTagValue3;
            }
        }
        // Comparing with "" matches only the empty string, so lookup runs only if at least one tag
        // encoded to text.
        if (!str.equalsIgnoreCase("") && deviceController.deviceState.isDukptReady()) {
            log("[saveExternalDukptTable] begin");
            DukptResult lookup = deviceController.deviceState.lookup(str);
            log("[saveExternalDukptTable] end");
            return lookup;
        }
        return new DukptResult();
    }

    static DukptResult saveDukptTable(String str, DeviceController deviceController) {
        // A null str throws NullPointerException here, since equalsIgnoreCase is called on it.
        if (str.equalsIgnoreCase("") || !deviceController.deviceState.isDukptReady()) {
            return new DukptResult();
        }
        log("[saveExternalDukptTable] begin");
        DukptResult lookup = deviceController.deviceState.lookup(str);
        log("[saveExternalDukptTable] end");
        return lookup;
    }

    /**
     * The body is empty, so the begin and end messages are never written anywhere.
     */
    private static void log(String str) {
    }
}
