/*
 * Gives callers named accessors over PreferencesFP so they don't handle raw keys. The save methods
 * pass straight through. The getters read fixed keys that match the ones PreferencesFP writes and
 * default to "", except the receipt mode, which defaults to "None". Each instance builds its own
 * PreferencesFP from the activity, and every such instance opens the same label-named store, so
 * values saved through one are seen by the others. The tax and tip flags are derived by comparing
 * stored text with StringUtils constants.
 */
package com.lanralia.mymobilemoney.storage;

import android.app.Activity;
import android.preference.PreferenceActivity;

import lanralia.com.wrappersdk.util.StringUtils;

public class SettingsStoreFP {
    private Activity activity=null;
    private PreferencesFP prefs;

    public SettingsStoreFP(Activity activity) {
        this.activity = activity;
        prefs = new PreferencesFP(this.activity);
    }

    /**
     * A PreferenceActivity is an Activity, so this constructor takes the same path as the other
     * one.
     */
    public SettingsStoreFP(PreferenceActivity pActivity) {
        this.activity = pActivity;
        prefs = new PreferencesFP(this.activity);
    }

    public void saveBluetoothSettings(String address,String Name,String Type){
        prefs.saveBluetoothSettings(address, Name, Type);
    }

    public void saveSwiperSettings(String address,String Name,String Type){
        prefs.saveSwiperSettings(address, Name, Type);
    }

    public void saveReceiptHeaderFooter(String head1,String head2,String head3,String foot1,String foot2,String foot3){
        prefs.saveReceiptHeaderFooter(head1,head2,head3,foot1,foot2,foot3);
    }

    public void saveReceiptMode(String modeName){
        prefs.saveReceiptMode(modeName);
    }

    public String getDeviceAddress() {
        // The key must match the one PreferencesFP.saveBluetoothSettings writes. An unsaved device
        // reads as "".
        return prefs.getValue("DEVICEADDRESS", "");
    }

    public String getDeviceName() {
        return prefs.getValue("DEVICENAME", "");
    }

    public String getSwiperDeviceName() {
        return prefs.getValue("SWIPERNAME", "");
    }
    public String getSwiperDeviceAddress() {
        return prefs.getValue("SWIPERADDRESS", "");
    }
    public String getSwiperDeviceType() {
        return prefs.getValue("SWIPERTYPE", "");
    }
    public String getDeviceType() {
        return prefs.getValue("DEVICETYPE", "");
    }

    public String getHeader1() {
        return prefs.getValue("RECPTHEAD1", "");
    }
    public String getHeader2() {
        return prefs.getValue("RECPTHEAD2", "");
    }
    public String getHeader3() {
        return prefs.getValue("RECPTHEAD3", "");
    }
    public String getFooter1() {
        return prefs.getValue("RECPTFOOT1", "");
    }
    public String getFooter2() {
        return prefs.getValue("RECPTFOOT2", "");
    }
    public String getFooter3() {
        return prefs.getValue("RECPTFOOT3", "");
    }

    /**
     * These three keys are read by exact name, so any writer must use the same strings with the
     * String put methods.
     */
    public String getOrderNo() { return prefs.getValue("ORDERNO_CHOICE", ""); }
    public String getNotes() { return prefs.getValue("NOTES_CHOICE", ""); }
    public String getInvoiceNo() { return prefs.getValue("INVOICE_CHOICE", ""); }
    public String getReceiptMode() { return prefs.getValue("RECEIPTMODE", "None"); }
    /**
     * An absent key reads as "", and the flag is true only when the stored text equals
     * StringUtils.TAX_ALLOWED_YES exactly, including case.
     */
    public boolean isTaxAllowed() { return prefs.getValue("TAX_ALLOWED", "").equals(StringUtils.TAX_ALLOWED_YES);  }
    public boolean isTipAllowed() { return prefs.getValue("TIPENABLED", "").equals(StringUtils.TIP_DEFAULTSTATUS_YES);  }
}
