/*
 * Fixes nine constants, each carrying one hexadecimal string in its public label field; the
 * constructor only stores the string, so callers read label directly.
 */
package lanralia.com.wrappersdk.enums;

public enum AID_SELECT {

    AID_1("A0000000033010"),

    AID_2("A0000000042203"),

    AID_3("A0000000043060"),

    AID_4("A0000000980840"),

    AID_5("A0000001524010"),

    AID_6("A000000333010101"),

    AID_7("A000000333010108"),

    AID_8("A0000006200620"),

    AID_9("A0000000042203D0562222");

    public final String label;

    private AID_SELECT(String label) {
        this.label = label;
    }
}
