package lanralia.com.wrappersdk.util;

import android.bluetooth.BluetoothAdapter;

public class Utility {
    private static BluetoothAdapter mBluetoothAdapter;

    public static boolean checkBluetoothConn() {
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // the adapter is null on devices without Bluetooth
        if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {

        }
        // Returns true in every case, including when the adapter is missing or disabled.
        return true;
    }


    /**
     * this method will return rounded 2 digit after decimals in double
     * @param value
     * @return
     */
    public static double round2(double value){
        // Rounds half up to cents through Math.round on value*100, so 2.345 can give 2.34 or 2.35
        // depending on its binary representation.
        return (double) Math.round(value * 100) / 100;
    }

}
