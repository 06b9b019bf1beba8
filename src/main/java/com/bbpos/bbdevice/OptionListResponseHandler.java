/*
 * Builds an option list from a series of device responses, one entry per response, held in the
 * static DeviceState.optionList between calls. A DE of 0 or 1 records result 0. Any other DE, or a
 * missing or unparsable one, records result 12 and leaves the list unchanged. Each non-empty DF7F
 * is appended. An empty or missing DF7F ends the series and hands the collected entries to
 * onOptionList.
 */
package com.bbpos.bbdevice;

import java.util.List;

class OptionListResponseHandler extends BaseCommand {
    OptionListResponseHandler(DeviceCallback callback, DeviceState deviceState, CommandCallback resultCallback) {
        super(callback, deviceState, resultCallback);
    }

    @Override
    void handleResponse(List<HexTlvItem> tlvItems, boolean isAsyncCall) {
        String de = TlvParser.find(tlvItems, "DE").value;
        String df7f = TlvParser.find(tlvItems, "DF7F").value;

        if (de == null) {
            deviceState.setResult(CommandCodes.OPTION_LIST, (byte) 12);
            return;
        }
        try {
            int deValue = Integer.parseInt(de, 16);
            switch (deValue) {
                case 0:
                case 1:
                    break;
                default:
                    deviceState.setResult(CommandCodes.OPTION_LIST, (byte) 12);
                    return;
            }
            deviceState.setResult(CommandCodes.OPTION_LIST, (byte) 0);

            if (df7f == null) {
                // A missing DF7F is treated as the empty end marker.
                df7f = "";
            }

            // An empty entry ends the list; otherwise collect the entry
            if (df7f.equals("")) {
                // The whole list collected so far is copied into the array, and the list cleared
                // for the next request.
                String[] deviceOptionArray = new String[DeviceState.optionList.size()];
                for (int i = 0; i < DeviceState.optionList.size(); i++) {
                    deviceOptionArray[i] = DeviceState.optionList.get(i);
                }
                // The list is cleared even for async calls, so their entries are dropped without a
                // callback.
                DeviceState.optionList.clear();

                if (!isAsyncCall) {
                    deviceCallback.onOptionList(deviceOptionArray);
                }
            } else {
                DeviceState.optionList.add(df7f);
            }
        } catch (Exception e) {
            deviceState.setResult(CommandCodes.OPTION_LIST, (byte) 12);
        }
    }
}
