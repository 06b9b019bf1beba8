package com.bbpos.bbdevice;

import android.content.Context;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Keeps the card data TLVs of the last read (kernel information and the encrypted tracks) in
 * the app's private file "card_data", replacing the previous read.
 */
final class CardDataSaver {
    static final String FILE_NAME = "card_data";

    private CardDataSaver() {
    }

    static void save(String data, Context context) {
        // Without a context there is no app file to write to, so the data is dropped silently.
        if (context == null) {
            return;
        }
        // MODE_PRIVATE truncates, so each save replaces the whole file. A write error is only
        // logged, never thrown.
        try (FileOutputStream out = context.openFileOutput(FILE_NAME, Context.MODE_PRIVATE)) {
            out.write(data.getBytes("US-ASCII"));
        } catch (IOException e) {
            DebugLog.log("[CardDataSaver] " + e);
        }
    }
}
