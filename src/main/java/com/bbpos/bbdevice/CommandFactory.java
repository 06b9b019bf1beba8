/*
 * Builds framed command and response packets for a device link and picks per-handset audio tuning
 * once, at class load. The static initializer reads Build.MODEL and Build.MANUFACTURER to set
 * sampleRate, inputBufferSize and outputBufferSize, and multiplies both buffer sizes by four when
 * the rate ends up at 11025. createBluetoothCommand and createBluetoothResponse each build an
 * unframed packet, append an XOR checksum from XorChecksum, then wrap the result between 0xAA and
 * 0xBB, putting a 0xCC before any marker byte inside. Both log through the shared static
 * deviceController, so it must be assigned before either is called. The hex helpers delegate to
 * DeviceDataUtil, except fromHexString, which parses the digit pairs itself.
 */
package com.bbpos.bbdevice;

import android.os.Build;

import java.io.ByteArrayOutputStream;
import java.util.Locale;

final class CommandFactory
{
	/**
	 * Shared by every caller of the two packet builders, which call logDebug on it
	 * unconditionally; while it is still null those calls throw NullPointerException.
	 */
	static BBDeviceController deviceController = null;

	
    /**
     * Fixed in the static initializer to either 3000 or 11025, and it decides whether the buffer
     * sizes below get scaled by four.
     */
    private static double sampleRate;
    private static int inputBufferSize;
    private static int outputBufferSize;

    static final byte[] magicBytes = new byte[] { 0x2A, (byte) 0xD4, (byte) 0xCB,
            (byte) 0xF9 };


    
    // Per-model tuning of sample rate and buffer sizes
    static {
    	// Read once when the class loads, so the tuning stays fixed for the life of the process.
    	String model = Build.MODEL;
        // Exact, case-insensitive matches, and the first matching branch wins, so a model that
        // also appears in the third list (for example "TOOKY T1982" or "A500") gets 3000 from
        // here.
        if (model.equalsIgnoreCase("TOOKY T1982") 
        		|| model.equalsIgnoreCase("Lenovo A65") 
        		|| model.equalsIgnoreCase("Lenovo A298t") 
        		|| model.equalsIgnoreCase("Lenovo A360") 
        		|| model.equalsIgnoreCase("Lenovo A520") 
        		|| model.equalsIgnoreCase("Lenovo A690") 
        		|| model.equalsIgnoreCase("Lenovo K800") 
        		|| model.equalsIgnoreCase("Lenovo S899T") 
        		|| model.equalsIgnoreCase("Lenovo S920") 
        		|| model.equalsIgnoreCase("Lenovo P70") 
        		|| model.equalsIgnoreCase("A500")
        		|| model.equalsIgnoreCase("ADR6410LVW") 
        		|| model.equalsIgnoreCase("LT18i") 
        		|| model.equalsIgnoreCase("MB612") 
        		|| model.equalsIgnoreCase("MT865") 
        		|| model.equalsIgnoreCase("ZTE U788+") 
        		|| model.equalsIgnoreCase("ZTE U880s") 
        		|| model.equalsIgnoreCase("ZTE U970") 
        		|| model.equalsIgnoreCase("ZTE-T U812") 
        		|| model.equalsIgnoreCase("HTC T328w") 
        		|| model.equalsIgnoreCase("HTC Z560e") 
        		|| model.equalsIgnoreCase("HTC One") 
        		|| model.equalsIgnoreCase("HTC One S") 
        		|| model.equalsIgnoreCase("HTC One X") 
        		|| model.equalsIgnoreCase("HTC X920e") 
        		|| model.equalsIgnoreCase("R811") 
        		|| model.equalsIgnoreCase("C6603") 
        		|| model.equalsIgnoreCase("T9200") 
        		|| model.equalsIgnoreCase("U9500") 
        		|| model.equalsIgnoreCase("T-Mobile myTouch 3G Slide") 
        		|| model.equalsIgnoreCase("vivo Y1") 
        		|| model.equalsIgnoreCase("7260A") 
        		|| model.equalsIgnoreCase("TCLW989") 
        		|| model.equalsIgnoreCase("G17") 
        		|| model.equalsIgnoreCase("GT-I8250") 
        		|| model.equalsIgnoreCase("F-05E") 
        		|| model.equalsIgnoreCase("MT620") 
        		|| model.equalsIgnoreCase("Lenovo A710e") 
        		|| model.equalsIgnoreCase("C771") 
        		|| model.equalsIgnoreCase("5860E") 
        		|| model.equalsIgnoreCase("Prism") 
        		|| model.equalsIgnoreCase("Huawei-U8665") 
        		|| model.equalsIgnoreCase("Huawei-M835") 
        		|| model.equalsIgnoreCase("DROID3") 
        		|| model.equalsIgnoreCase("MOTWX435KT") 
        		|| model.equalsIgnoreCase("GT-S6102") 
        		|| model.equalsIgnoreCase("HUAWEI U8825D") 
        		|| model.equalsIgnoreCase("E5670") 
        		|| model.equalsIgnoreCase("Lenovo K860") 
        		|| model.equalsIgnoreCase("ZTE N881E") 
        		|| model.equalsIgnoreCase("HUAWEI G6-C00") 
    			|| model.equalsIgnoreCase("LT22i") 
    			|| model.equalsIgnoreCase("ZTE N9120") 
    			|| model.equalsIgnoreCase("HTC 603e")) {
            sampleRate = 3000;
        }else if(model.toUpperCase(Locale.ENGLISH).contains("GT-I9500") 
        		|| model.toUpperCase(Locale.ENGLISH).contains("GT-I9505") 
        		|| model.toUpperCase(Locale.ENGLISH).contains("GT-I9506") 
        		|| model.toUpperCase(Locale.ENGLISH).contains("SHV-E300") 
        		|| model.toUpperCase(Locale.ENGLISH).contains("SGH-I337") 
        		|| model.toUpperCase(Locale.ENGLISH).contains("SGH-I537") 
        		|| model.toUpperCase(Locale.ENGLISH).contains("SGH-M919") 
        		|| model.toUpperCase(Locale.ENGLISH).contains("SCH-I545") 
        		|| model.toUpperCase(Locale.ENGLISH).contains("SPH-L720")
        		|| model.toUpperCase(Locale.ENGLISH).contains("SCH-R970") 
        		|| model.toUpperCase(Locale.ENGLISH).contains("GT-I9502") 
        		|| model.toUpperCase(Locale.ENGLISH).contains("GT-I9508") 
        		|| model.toUpperCase(Locale.ENGLISH).contains("SCH-I959") 
        		|| model.toUpperCase(Locale.ENGLISH).contains("SGH-N045") 
        		|| model.toUpperCase(Locale.ENGLISH).contains("SC-04E")
        		|| model.toUpperCase(Locale.ENGLISH).contains("SC-01D")) {
        	// Reached through substring matches on the upper-cased model, so a longer string such
        	// as "SAMSUNG-SGH-I337" still hits "SGH-I337". Locale.ENGLISH keeps the upper-casing
        	// independent of the handset's locale.
        	sampleRate = 3000;
        }else if(model.equalsIgnoreCase("Lenovo A288t")
        		|| model.equalsIgnoreCase("Lenovo S720")
                || model.equalsIgnoreCase("M030")
                || model.equalsIgnoreCase("M031")
                || model.equalsIgnoreCase("A500")
                || model.equalsIgnoreCase("ADR6410LVW")
                || model.equalsIgnoreCase("Milestone 2")
                || model.equalsIgnoreCase("DROID2")
                || model.equalsIgnoreCase("ZTE N881E")
                || model.equalsIgnoreCase("Hyundai H6")
                || model.equalsIgnoreCase("MT680")
                || model.equalsIgnoreCase("LG-P970")
                || model.equalsIgnoreCase("R801")
                || model.equalsIgnoreCase("TOOKY T1982")
                || model.equalsIgnoreCase("GT-I8250")
                || model.equalsIgnoreCase("HTC One X+")
                || model.equalsIgnoreCase("HUAWEI T8950")
                || model.equalsIgnoreCase("Lenovo K900")
                || model.equalsIgnoreCase("HUAWEI U8815")
                || model.toUpperCase(Locale.ENGLISH).contains("GT-N7100")
                || model.toUpperCase(Locale.ENGLISH).contains("GT-N7102")
                || model.toUpperCase(Locale.ENGLISH).contains("GT-N7105")
                || model.toUpperCase(Locale.ENGLISH).contains("GT-N7105")
                || model.toUpperCase(Locale.ENGLISH).contains("GT-N7108")
                || model.toUpperCase(Locale.ENGLISH).contains("SCH-I605")
                || model.toUpperCase(Locale.ENGLISH).contains("SCH-R950")
                || model.toUpperCase(Locale.ENGLISH).contains("SGH-I317")
                || model.toUpperCase(Locale.ENGLISH).contains("SGH-T889")
                || model.toUpperCase(Locale.ENGLISH).contains("SPH-L900")
                || model.toUpperCase(Locale.ENGLISH).contains("SCH-N719")
                || model.toUpperCase(Locale.ENGLISH).contains("SGH-N025")
                || model.toUpperCase(Locale.ENGLISH).contains("SC-02E")
                || model.toUpperCase(Locale.ENGLISH).contains("SHV-E250")
                || model.toUpperCase(Locale.ENGLISH).contains("GT-P7500")
                || model.toUpperCase(Locale.ENGLISH).contains("GT-P7510")
                || model.toUpperCase(Locale.ENGLISH).contains("SCH-I905")
                || model.toUpperCase(Locale.ENGLISH).contains("GT-P5100")
                || model.toUpperCase(Locale.ENGLISH).contains("GT-P5110")
                || model.toUpperCase(Locale.ENGLISH).contains("GT-P5113")
                || model.toUpperCase(Locale.ENGLISH).contains("SCH-I915")) {
            // Both remaining branches assign 11025, so any model outside the first two lists ends
            // up at 11025, whether or not the third list names it.
            sampleRate = 11025;
        }else {
            sampleRate = 11025;
        }
        
        // Baseline of 16 for both buffers; the chain below overrides at most one branch's worth of
        // values.
        inputBufferSize = 16;
        outputBufferSize = 16;
        // Only the first matching branch applies. A model here never reaches the
        // Samsung-manufacturer test or the input-buffer branches further down.
        if (model.equalsIgnoreCase("Q10") 
        		|| model.equalsIgnoreCase("GT-I8250") 
        		|| model.equalsIgnoreCase("Lenovo P700i") 
        		|| model.equalsIgnoreCase("5860E")
        		|| model.equalsIgnoreCase("HYUNDAI H6") 
        		|| model.equalsIgnoreCase("Lenovo A798t") 
        		|| model.equalsIgnoreCase("Lenovo A690") 
        		|| model.equalsIgnoreCase("TOOKY T85") 
        		|| model.equalsIgnoreCase("L39H") 
        		|| model.equalsIgnoreCase("C6902") 
        		|| model.equalsIgnoreCase("C6903") 
        		|| model.equalsIgnoreCase("C6906") 
        		|| model.equalsIgnoreCase("T-Mobile G2") 
        		|| model.equalsIgnoreCase("GHONG W100") 
        		|| model.equalsIgnoreCase("Lenovo A65") 
        		|| model.equalsIgnoreCase("GT-S7508") 
        		|| model.equalsIgnoreCase("vivo S3") 
        		|| model.equalsIgnoreCase("HUAWEI T8950") 
        		|| model.equalsIgnoreCase("YUSUN--W 800") 
        		|| model.equalsIgnoreCase("ZTE-T U830") 
        		|| model.equalsIgnoreCase("HUAWEI G6-C00") 
        		|| model.equalsIgnoreCase("Lenovo A390t") 
    			|| model.equalsIgnoreCase("SCH-I739")) {
            outputBufferSize = 50;
        } else if(model.equalsIgnoreCase("8150")
                || model.equalsIgnoreCase("Lenovo K860")
                || model.equalsIgnoreCase("R801")
                || model.equalsIgnoreCase("P-07C")
                || model.equalsIgnoreCase("SCH-I400")
                || model.equalsIgnoreCase("SPH-M910")) {
            // Only the output buffer changes; the input keeps its baseline of 16.
            outputBufferSize = 100;
        } else if(model.equalsIgnoreCase("GT-N7005")
                || model.equalsIgnoreCase("LG-P769")
                || model.equalsIgnoreCase("SAMSUNG-SGH-I717")
                || model.equalsIgnoreCase("SPH-M830")
                || model.equalsIgnoreCase("SPH-M950")
                || model.equalsIgnoreCase("Lenovo A366t")
                || model.equalsIgnoreCase("Lenovo A520")
                || model.equalsIgnoreCase("Lenovo A500")
                || model.toUpperCase(Locale.ENGLISH).contains("SM-N750")
                || model.toUpperCase(Locale.ENGLISH).contains("SM-N9000")
                || model.toUpperCase(Locale.ENGLISH).contains("SM-N9002")
                || model.toUpperCase(Locale.ENGLISH).contains("SM-N9005")
                || model.toUpperCase(Locale.ENGLISH).contains("SM-N9009")
                || model.toUpperCase(Locale.ENGLISH).contains("GT-I9500")
                || model.toUpperCase(Locale.ENGLISH).contains("GT-I9502")
                || model.toUpperCase(Locale.ENGLISH).contains("GT-I9505")
                || model.toUpperCase(Locale.ENGLISH).contains("GT-I9506")
                || model.toUpperCase(Locale.ENGLISH).contains("GT-I9508")
                || model.toUpperCase(Locale.ENGLISH).contains("SHV-E300")
                || model.toUpperCase(Locale.ENGLISH).contains("SGH-I337")
                || model.toUpperCase(Locale.ENGLISH).contains("SGH-I537")
                || model.toUpperCase(Locale.ENGLISH).contains("SGH-M919")
                || model.toUpperCase(Locale.ENGLISH).contains("SGH-N045")
                || model.toUpperCase(Locale.ENGLISH).contains("SCH-R970")
                || model.toUpperCase(Locale.ENGLISH).contains("SCH-I545")
                || model.toUpperCase(Locale.ENGLISH).contains("SCH-I959")
                || model.toUpperCase(Locale.ENGLISH).contains("SC-04E")
                || model.toUpperCase(Locale.ENGLISH).contains("SC-01D")
                || model.toUpperCase(Locale.ENGLISH).contains("SPH-L720")
                || Build.MANUFACTURER.toUpperCase(Locale.ENGLISH).contains("SAMSUNG")) {
            // This branch also matches any device whose manufacturer string contains SAMSUNG.
            // Models listed in the later branches, such as "SGH-T769", therefore only reach those
            // branches when the manufacturer string lacks SAMSUNG.
            outputBufferSize = 25;
        } else if(model.equalsIgnoreCase("M9")
                || model.equalsIgnoreCase("R821T")
                || model.equalsIgnoreCase("HTC One")
                || model.equalsIgnoreCase("HTC 802d")
                || model.equalsIgnoreCase("MT620")
                || model.equalsIgnoreCase("C771")
                || model.equalsIgnoreCase("Huawei-M835")
                || model.equalsIgnoreCase("E5670")) {
            // Raises both buffers, unlike the other override branches, which each set only one.
            inputBufferSize = 50;
            outputBufferSize = 50;
        } else if(model.equalsIgnoreCase("SGH-T769")) {
            // Only the input buffer changes; the output stays at 16.
            inputBufferSize = 25;
        } else if(model.equalsIgnoreCase("Lenovo K900")
                || model.equalsIgnoreCase("DROID3")
                || model.equalsIgnoreCase("HTC 603e")) {
            inputBufferSize = 50;
        }

        // The exact double comparison holds because sampleRate is only ever assigned the literal
        // 3000 or 11025. For example, an unlisted model ends at 64 and 64, and a model in the 100
        // list ends at input 64 and output 400. Models at 3000 keep the unscaled sizes.
        if (sampleRate==11025) {
            inputBufferSize = (int)Math.ceil(inputBufferSize*4);
            outputBufferSize = (int)Math.ceil(outputBufferSize*4);
        }
    }

    /**
     * The unframed packet is category, command, a two-byte big-endian length, the data, then one
     * checksum byte. A null commandData gives length 0 and no data bytes. Lengths above 65535 keep
     * only their low 16 bits.
     */
    static byte[] createBluetoothCommand(byte category, byte command,
            byte[] commandData) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(category);
        out.write(command);
        // The shift binds tighter than the mask, so this is the high byte of the length. For 300
        // bytes of data the two length bytes come out as 0x01 then 0x2C.
        out.write(commandData == null ? 0 : (byte) ((commandData.length) >> 8 & 0xFF));
        out.write(commandData == null ? 0 : (byte) ((commandData.length) & 0xFF));
        if (commandData != null) {
            out.write(commandData, 0, commandData.length);
        }
        // Holds the same bytes as out at this point, so the checksum covers the header and data
        // only, before any framing or escape bytes are added.
        ByteArrayOutputStream plainOut = new ByteArrayOutputStream();
        plainOut.write(category);
        plainOut.write(command);
        plainOut.write(commandData == null ? 0 : (byte) ((commandData.length) >> 8 & 0xFF));
        plainOut.write(commandData == null ? 0 : (byte) ((commandData.length) & 0xFF));
        if (commandData != null) {
            plainOut.write(commandData, 0, commandData.length);
        }
        out.write(XorChecksum.computeChecksum(plainOut.toByteArray()));

        // Unescaped packet plus checksum, used only for the two log lines, so the logs show the
        // packet without 0xAA, 0xBB or escape bytes.
        ByteArrayOutputStream tempOut = new ByteArrayOutputStream();
        tempOut.write(plainOut.toByteArray(), 0, plainOut.size());
        tempOut.write(XorChecksum.computeChecksum(plainOut.toByteArray()));

        // Frame as 0xAA ... 0xBB, escaping 0xAA/0xBB/0xCC with a leading 0xCC
        byte[] originalByteArray = out.toByteArray();
        // The snapshot must be taken before this reset, which empties out so it can be reused for
        // the framed form.
        out.reset();
        out.write((byte) 0xAA);
        for (int i = 0; i < originalByteArray.length; i++) {
            // Every 0xAA, 0xBB or 0xCC inside the packet, including the checksum byte, gets a 0xCC
            // written before it. For example, a data byte 0xBB goes out as 0xCC 0xBB, so it cannot
            // be read as the end marker. The (byte) casts are needed because Java bytes are
            // signed.
            if (originalByteArray[i] == (byte) 0xAA
                    || originalByteArray[i] == (byte) 0xBB
                    || originalByteArray[i] == (byte) 0xCC) {
                out.write((byte) 0xCC);
            }
            out.write(originalByteArray[i]);
        }
        out.write((byte) 0xBB);
        DebugLog.log("[CommandFactory] [createBluetoothCommand] out: "+toHexString(tempOut.toByteArray()));
        // Unlike the response builder's log, this one carries a timestamp from DeviceDataUtil.
        deviceController.logDebug("("+DeviceDataUtil.currentTimeStamp()+") [CommandFactory] [createBluetoothCommand] out: "+toHexString(tempOut.toByteArray()));
        return out.toByteArray();
    }

    /**
     * Thin wrapper; parsing and error handling are whatever DeviceDataUtil.hexToBytes does.
     */
    static byte[] toBytes(String s) {
    	return DeviceDataUtil.hexToBytes(s);
    }

    /**
     * A response is the byte 0xF1, category and command followed by one checksum byte over those
     * three, with no length field or data. It is framed and escaped in the same way as a command.
     */
    static byte[] createBluetoothResponse(byte category, byte command) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write((byte) 0xF1);
        out.write(category);
        out.write(command);

        ByteArrayOutputStream plainOut = new ByteArrayOutputStream();
        plainOut.write((byte) 0xF1);
        plainOut.write(category);
        plainOut.write(command);
        // The checksum input is the same three bytes already in out, so framing does not affect
        // it.
        out.write(XorChecksum.computeChecksum(plainOut.toByteArray()));

        ByteArrayOutputStream tempOut = new ByteArrayOutputStream();
        tempOut.write(plainOut.toByteArray(), 0, plainOut.size());
        tempOut.write(XorChecksum.computeChecksum(plainOut.toByteArray()));

        // Frame as 0xAA ... 0xBB, escaping 0xAA/0xBB/0xCC with a leading 0xCC
        byte[] originalByteArray = out.toByteArray();
        out.reset();
        out.write((byte) 0xAA);
        // 0xF1 is not a marker byte, so only category, command or the checksum can pick up a 0xCC
        // prefix here.
        for (int i = 0; i < originalByteArray.length; i++) {
            if (originalByteArray[i] == (byte) 0xAA
                    || originalByteArray[i] == (byte) 0xBB
                    || originalByteArray[i] == (byte) 0xCC) {
                out.write((byte) 0xCC);
            }
            out.write(originalByteArray[i]);
        }
        out.write((byte) 0xBB);
        DebugLog.log("[CommandFactory] [createBluetoothResponse] out: "+toHexString(tempOut.toByteArray()));
        // Same null requirement on deviceController as in the command builder.
        deviceController.logDebug("[CommandFactory] [createBluetoothResponse] out: "+toHexString(tempOut.toByteArray()));
        return out.toByteArray();
    }

    /**
     * Formatting of the hex text comes entirely from DeviceDataUtil.bytesToHex.
     */
    static String toHexString(byte[] data) {
        return DeviceDataUtil.bytesToHex(data);
    }

    /**
     * Single-byte form, delegated to DeviceDataUtil.byteToHex.
     */
    static String toHexString(byte data) {
    	return DeviceDataUtil.byteToHex(data);
    }

    /**
     * Turns hex text into one char per digit pair. A null input gives "", and so does a digit
     * count that is still odd once the spaces are removed.
     */
    static String fromHexString(String hexString) {
        if (hexString == null)
            return "";
        // Only plain spaces are removed; tabs or other separators stay and then make parseInt
        // fail.
        if (hexString.contains((" ")))
            hexString = hexString.replaceAll(" ", "");
        if (hexString.length() % 2 != 0)
            return "";
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < hexString.length(); i += 2) {
            // Each pair becomes a char from 0 to 255; for example "41 42" becomes "4142" and then
            // "AB". A non-hex digit throws NumberFormatException from Integer.parseInt, and an
            // empty string falls through to "".
            builder.append((char) Integer.parseInt(hexString.substring(i, i + 2), 16));
        }
        return builder.toString();
    }
}
