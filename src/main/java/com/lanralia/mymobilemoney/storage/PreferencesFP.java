/*
 * Keeps app settings in one private SharedPreferences file, named from the app's label plus
 * "_PREFS_PRIVATE", and offers typed reads and writes by key along with grouped saves for the
 * Bluetooth device, the swiper, the receipt header and footer lines, and the receipt mode. The
 * constructor opens the store once from an Activity, and every method reads or edits that same
 * instance. Each grouped save puts all of its keys into one editor, so its values are applied
 * together.
 */
package com.lanralia.mymobilemoney.storage;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class PreferencesFP {

    private Activity activity=null;
    private Context context=null;
    private SharedPreferences prefsPrivate;


    public PreferencesFP(Activity activity) {
        this.activity = activity;
        // The file name comes from the app label, so if the label changes, a different file is
        // opened and earlier values are no longer seen. If the label lookup fails, the name is
        // "Unknown_PREFS_PRIVATE".
        prefsPrivate = this.activity.getSharedPreferences(getAppLabel(activity)+"_PREFS_PRIVATE", Context.MODE_PRIVATE);
    }

    /**
     * Looks up this app's own package through the PackageManager and returns its label. A
     * NameNotFoundException is swallowed, which leaves applicationInfo null, so the method returns
     * "Unknown" instead of throwing.
     */
    public String getAppLabel(Context context) {
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = packageManager.getApplicationInfo(context.getApplicationInfo().packageName, 0);
        } catch (final PackageManager.NameNotFoundException e) {
        }
        return (String) (applicationInfo != null ? packageManager.getApplicationLabel(applicationInfo) : "Unknown");
    }


    /**
     * Returns defaultValue when the key is absent. SharedPreferences throws ClassCastException if
     * the key holds a non-String value.
     */
    public String getValue(String key, String defaultValue) { return prefsPrivate.getString(key, defaultValue); }
    /**
     * Uses commit(), which writes to disk synchronously before returning. The other setters use
     * apply(), which updates memory at once and writes later.
     */
    public void putValue(String key, String val) { SharedPreferences.Editor prefsPrivateEditor = prefsPrivate.edit(); prefsPrivateEditor.putString(key, val);   prefsPrivateEditor.commit(); }
    public void saveBluetoothSettings(String address,String Name,String Type)
    {
        SharedPreferences.Editor prefsPrivateEditor = prefsPrivate.edit();
        prefsPrivateEditor.putString("DEVICEADDRESS", address);
        prefsPrivateEditor.putString("DEVICENAME", Name);
        prefsPrivateEditor.putString("DEVICETYPE", Type);

        prefsPrivateEditor.apply();
    }
    public void saveSwiperSettings(String address,String Name,String Type)
    {
        SharedPreferences.Editor prefsPrivateEditor = prefsPrivate.edit();
        prefsPrivateEditor.putString("SWIPERADDRESS", address);
        prefsPrivateEditor.putString("SWIPERNAME", Name);
        prefsPrivateEditor.putString("SWIPERTYPE", Type);

        prefsPrivateEditor.apply();
    }

    /**
     * Stores three header lines and three footer lines under RECPTHEAD1–3 and RECPTFOOT1–3, which
     * SettingsStoreFP reads back one key at a time.
     */
    public void saveReceiptHeaderFooter(String head1,String head2,String head3,String foot1,String foot2,String foot3)
    {
        SharedPreferences.Editor prefsPrivateEditor = prefsPrivate.edit();
        prefsPrivateEditor.putString("RECPTHEAD1", head1);
        prefsPrivateEditor.putString("RECPTHEAD2", head2);
        prefsPrivateEditor.putString("RECPTHEAD3", head3);

        prefsPrivateEditor.putString("RECPTFOOT1", foot1);
        prefsPrivateEditor.putString("RECPTFOOT2", foot2);
        prefsPrivateEditor.putString("RECPTFOOT3", foot3);

        prefsPrivateEditor.apply();
    }


    /**
     * The int overloads use getInt/putInt, so a key must keep one type. Reading a key written as a
     * String through this overload throws ClassCastException.
     */
    public int getValue(String key, int defaultValue) { return prefsPrivate.getInt(key, defaultValue); }
    public void putValue(String key, int val) { SharedPreferences.Editor prefsPrivateEditor = prefsPrivate.edit(); prefsPrivateEditor.putInt(key, val);        prefsPrivateEditor.apply(); }

    /**
     * Same read as getValue(String, String).
     */
    public String getString(String key, String defaultValue) { return prefsPrivate.getString(key, defaultValue); }
    public void putString(String key, String val) { SharedPreferences.Editor prefsPrivateEditor = prefsPrivate.edit();   prefsPrivateEditor.putString(key, val);   prefsPrivateEditor.apply(); }

    public void saveReceiptMode(String modeName)
    {
        SharedPreferences.Editor prefsPrivateEditor = prefsPrivate.edit();
        // SettingsStoreFP reports "None" when this key has never been written.
        prefsPrivateEditor.putString("RECEIPTMODE", modeName);

        prefsPrivateEditor.apply();
    }

}
