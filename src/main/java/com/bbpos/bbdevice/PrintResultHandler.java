/*
 * Converts the DF52 printer status code of a reader response into a PrintResultType callback.
 * handleResult records a PRINT status: 0 for a known code, 12 for an unknown or missing one. On a
 * non-retry it reports the result followed by onFinished. handleFinalResult records no status and
 * reports only failures, so a SUCCESS code produces no callback there.
 */
package com.bbpos.bbdevice;

import java.util.List;

class PrintResultHandler extends BaseCommand {

    PrintResultHandler(DeviceCallback deviceCallback, DeviceState deviceState, CommandCallback commandCallback) {
        super(deviceCallback, deviceState, commandCallback);
    }

    void handleResult(List<HexTlvItem> tlvItems, boolean isRetry) {
        String printResult = TlvParser.find(tlvItems, "DF52").value;
        if(printResult != null) {
            DeviceCallback.PrintResultType resultType;
            // Hex codes 0 to 4 map in order to SUCCESS, NO_PAPER_OR_COVER_OPENED,
            // WRONG_PRINTER_COMMAND, OVERHEAT and PRINTER_ERROR. For example, "03" yields
            // OVERHEAT.
            switch (Integer.parseInt(printResult, 16)) {
                case 0:
                    resultType = DeviceCallback.PrintResultType.SUCCESS;
                    break;
                case 1:
                    resultType = DeviceCallback.PrintResultType.NO_PAPER_OR_COVER_OPENED;
                    break;
                case 2:
                    resultType = DeviceCallback.PrintResultType.WRONG_PRINTER_COMMAND;
                    break;
                case 3:
                    resultType = DeviceCallback.PrintResultType.OVERHEAT;
                    break;
                case 4:
                    resultType = DeviceCallback.PrintResultType.PRINTER_ERROR;
                    break;
                // An unlisted code reports status 12 and sends no deviceCallback.
                default:
                    deviceState.setResult(CommandCodes.PRINT, (byte) 12);
                    return;
            }
            deviceState.setResult(CommandCodes.PRINT, (byte) 0);
            // onPrintResult is sent before onFinished, and both are skipped on a retry while
            // status 0 still stands.
            if(!isRetry) {
                deviceCallback.onPrintResult(resultType);
                deviceCallback.onFinished();
            }
            return;
        }

        // A missing DF52 tag records status 12 with no callback.
        deviceState.setResult(CommandCodes.PRINT, (byte) 12);
    }

    void handleFinalResult(List<HexTlvItem> tlvItems, boolean isRetry) {
        String printResult = TlvParser.find(tlvItems, "DF52").value;
        if(printResult != null) {
            DeviceCallback.PrintResultType resultType;
            switch (Integer.parseInt(printResult, 16)) {
                case 0:
                    resultType = DeviceCallback.PrintResultType.SUCCESS;
                    break;
                case 1:
                    resultType = DeviceCallback.PrintResultType.NO_PAPER_OR_COVER_OPENED;
                    break;
                case 2:
                    resultType = DeviceCallback.PrintResultType.WRONG_PRINTER_COMMAND;
                    break;
                case 3:
                    resultType = DeviceCallback.PrintResultType.OVERHEAT;
                    break;
                case 4:
                    resultType = DeviceCallback.PrintResultType.PRINTER_ERROR;
                    break;
                default:
                    // Unlisted codes are ignored without any deviceCallback.
                    return;
            }
            // Only non-success results are reported here, each followed by onFinished. For
            // example, "01" reports NO_PAPER_OR_COVER_OPENED, while "00" sends nothing.
            if(isRetry == false) {
                if(resultType != DeviceCallback.PrintResultType.SUCCESS) {
                    deviceCallback.onPrintResult(resultType);
                    deviceCallback.onFinished();
                }
            }
        }
    }

}
