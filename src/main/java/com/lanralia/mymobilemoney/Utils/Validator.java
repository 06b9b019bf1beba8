package com.lanralia.mymobilemoney.Utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Input rules of the password screens, and the alert that reports the first rule a field breaks.
 */
public class Validator {

    /** Null, or nothing but spaces. */
    public static boolean isEmpty(String value) {
        // trim() drops every character up to U+0020, so tabs and newlines alone also count as
        // empty.
        return value == null || value.trim().length() == 0;
    }

    /**
     * A value goes into the gateway's XML request as it is, so it may hold neither XML's markup
     * characters nor characters XML can't carry.
     */
    public static boolean isValidXMLString(String value) {
        if (value == null) {
            return false;
        }
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // Quotes and apostrophes are refused too, so a value can sit in an attribute of either
            // quote style.
            if (c == '<' || c == '>' || c == '&' || c == '"' || c == '\''
                    || (c < 0x20 && c != '\t' && c != '\n' && c != '\r') || c == 0xFFFE || c == 0xFFFF) {
                return false;
            }
        }
        return true;
    }

    /**
     * The rules Messages.PWD_MIN_CHARS states: at least 7 characters, letters and digits both,
     * no space and none of & * % $ ~.
     */
    public static boolean isEnoughPasswordChars(String password) {
        // "abc1234" passes. "abcdefg" fails for lack of a digit. Only ASCII letters count.
        if (password == null || password.length() < 7 || !password.matches(".*[A-Za-z].*")
                || !password.matches(".*[0-9].*")) {
            return false;
        }
        // \s also matches tabs and newlines, so "abc 1234" and "abc\t1234" both fail.
        return !password.matches(".*[\\s&*%$~].*");
    }

    /** Shows the message; OK puts the focus on the field to mend. */
    public static void displayAlertDialog(final EditText field, Activity activity, String message) {
        new AlertDialog.Builder(activity).setMessage(message).setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // With a null field the dialog only closes.
                        if (field != null) {
                            field.requestFocus();
                        }
                    }
                }).show();
    }
}
