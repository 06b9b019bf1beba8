package lanralia.com.wrappersdk.bbpos;

/**
 * Command bytes for the reader's receipt printer (ESC/POS form), written before the receipt
 * text by TransactionResponseDialog.
 */
public class BbposReceiptUtility {

    /** ESC @: reset the printer. */
    public static final byte[] INIT = {0x1B, 0x40};
    /** ESC = 1: select the printer. */
    public static final byte[] POWER_ON = {0x1B, 0x3D, 0x01};
    /** ESC a n: justification. */
    public static final byte[] ALIGN_LEFT = {0x1B, 0x61, 0x00};
    /**
     * These arrays are shared: write them out but never change them, or every later receipt
     * carries the change.
     */
    public static final byte[] ALIGN_CENTER = {0x1B, 0x61, 0x01};
    /** GS ! n: character size, normal and double width and height. */
    public static final byte[] FONT_SIZE_0 = {0x1D, 0x21, 0x00};
    /**
     * 0x11 doubles both at once: the high nibble sets width and the low nibble sets height.
     */
    public static final byte[] FONT_SIZE_1 = {0x1D, 0x21, 0x11};
    /** ESC M n: character font, by cell size. */
    public static final byte[] FONT_5X8 = {0x1B, 0x4D, 0x00};
    public static final byte[] FONT_5X12 = {0x1B, 0x4D, 0x01};
    public static final byte[] FONT_8X12 = {0x1B, 0x4D, 0x02};
    public static final byte[] FONT_10X18 = {0x1B, 0x4D, 0x03};
    /** LF: print and feed one line. */
    public static final byte[] NEW_LINE = {0x0A};
}
