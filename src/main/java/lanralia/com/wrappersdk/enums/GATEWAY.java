/*
 * Names three gateway choices as bare constants with no fields or behaviour.
 */
package lanralia.com.wrappersdk.enums;

public enum GATEWAY {

    LANRALIA,

    VALLANEX,

    MAGIC,

}
