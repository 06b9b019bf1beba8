package com.bbpos.bbdevice;

import java.util.EnumMap;

/**
 * The display code of each currency character: letters, space and dot are their ASCII codes,
 * the dollar sign 0x24, and the other symbols 0x80 onwards in the order listed.
 */
final class CurrencyCodeTable {
    static final EnumMap<BBDeviceController.CurrencyCharacter, Byte> codeMap = new EnumMap<BBDeviceController.CurrencyCharacter, Byte>(BBDeviceController.CurrencyCharacter.class);

    static {
        // Symbol codes count up from 0x80 in enum order, so inserting or reordering a symbol
        // constant shifts the code of every later symbol.
        int symbol = 0x80;
        for (BBDeviceController.CurrencyCharacter c : BBDeviceController.CurrencyCharacter.values()) {
            String name = c.name();
            if (name.length() == 1) {
                // A one-letter name maps to its own ASCII code, so A maps to 0x41.
                codeMap.put(c, (byte) name.charAt(0));
            } else if (c == BBDeviceController.CurrencyCharacter.SPACE) {
                codeMap.put(c, (byte) ' ');
            } else if (c == BBDeviceController.CurrencyCharacter.DOT) {
                codeMap.put(c, (byte) '.');
            } else if (c == BBDeviceController.CurrencyCharacter.DOLLAR) {
                codeMap.put(c, (byte) '$');
            } else {
                // The byte cast wraps past 0xFF, so at most 128 symbols get distinct codes.
                codeMap.put(c, (byte) symbol++);
            }
        }
    }

    private CurrencyCodeTable() {
    }
}
