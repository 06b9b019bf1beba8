/*
 * Lists the phone's paired Bluetooth devices, lets the user pick one, and test-connects to it
 * before asking for confirmation. Showing the dialog runs onCreate, which sets up views and the
 * default adapter, then onStart, which fills the list only when Bluetooth is on. A row tap shows a
 * progress dialog and starts a worker thread that parses the row, opens an RFCOMM socket and
 * connects, while a delayed message on ConnectionTimeoutHandler stands ready to abort it. The
 * flags isConnectedOrError and isTimeout decide which side reports: a connection in time reaches
 * progressHandler, whose confirm alert fills the public wsDevice and dismisses the dialog.
 */
package lanralia.com.wrappersdk.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Set;

import lanralia.com.wrappersdk.R;
import lanralia.com.wrappersdk.classes.WSDevice;
import lanralia.com.wrappersdk.util.Constants;
import lanralia.com.wrappersdk.util.StringUtils;
import lanralia.com.wrappersdk.viewsanddialog.AppAlert;

public class DeviceListDialog extends Dialog {

    ProgressDialog progressDialog=null;

    /**
     * Closes the dialog without setting wsDevice.
     */
    View.OnClickListener btnCancelLstnr = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
            cancel();
        }
    };


    /**
     * Copied from the what of a timeout message when it fires. Both start at 0, so
     * removeMessages(iMsgId) after a successful connect removes the still-pending timeout.
     */
    private int iMsgId;
    private String strPreviousScreen;

    private ListView pairedListView;

    private DeviceArrayAdapter mPairedDevicesArrayAdapter;

    private LayoutInflater inflater;

    private BluetoothAdapter mBluetoothAdapter = null;

    private BluetoothSocket btSocket = null;

    private Button btnCancel;

    private ImageButton btnSettings;

    private Thread thrdConnectBT;

    private AppCompatActivity activity;

    private String strBTDeviceName = "";
    private String strBTDeviceAddress = "";

    public WSDevice wsDevice;


    /**
     * Shared by the worker thread and the timeout handler. connectBTDevice clears both before each
     * attempt and sets isConnectedOrError once connect returns or throws, and isTimeout records
     * that the timeout fired first.
     */
    private boolean isConnectedOrError = false, isTimeout = false;

    /**
     * Built by the no-argument Handler constructor during field setup, so it runs on the thread
     * that created the dialog, letting the worker hand results back for UI work. It receives
     * ADDRESS and DEVICE from a successful connectBTDevice.
     */
    private Handler progressHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            msg.getData().getString("CODE");
            final String strDeviceName = msg.getData().getString("DEVICE");
            final String strDeviceAddress = msg.getData().getString("ADDRESS");

            strBTDeviceAddress = strDeviceAddress;
            strBTDeviceName = strDeviceName;

            // The confirm alert is the only path that creates wsDevice. The name is trimmed
            // because the row parser leaves the line break between name and address on its end.
            new AppAlert(activity, "Connected to " + strBTDeviceName + "\nPlease Confirm", true) {


                @Override
                public void okClickListener()
                {
                    wsDevice = new WSDevice();
                    wsDevice.setDeviceAddress(strBTDeviceAddress);
                    wsDevice.setDeviceName(strBTDeviceName.trim());

                    DeviceListDialog.this.dismiss();

                }

            };

            // The progress dialog closes as soon as the confirm alert is built, without waiting
            // for the answer.
            progressDialog.cancel();
        }


    };

    /**
     * Fires BT_CONNECTION_TIMEOUT_INTERVAL milliseconds after an attempt starts, unless a
     * successful connect removes it first.
     */
    private Handler ConnectionTimeoutHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            iMsgId = msg.what;
            isTimeout = !isConnectedOrError;

            // If connect has neither returned nor thrown, the worker is interrupted and the socket
            // closed. Closing a BluetoothSocket makes a blocked connect throw, so the worker ends
            // in its IOException branch and, with isTimeout set, posts nothing more.
            if (!isConnectedOrError) {
                try {
                    thrdConnectBT.interrupt();
                } catch (Exception e) {

                }
                progressDialog.cancel();
                alert(this, "Please enable bluetooth connection");
                try {
                    btSocket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    public DeviceListDialog(Context a) {

        super(a);
        this.activity=(AppCompatActivity)a;



    }



    @Override
    public void show() {
        super.show();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);


        setTitle(Constants.APP_NAME);
        setContentView(R.layout.btmain);

        setCancelable(false);

        btnCancel = (Button) findViewById(R.id.device_list_cancel);
        btnCancel.setOnClickListener(btnCancelLstnr);

        // Must exist before any row tap or handler message, since those paths show or cancel it.
        progressDialog = new ProgressDialog(activity);

        // Find and set up the ListView for paired devices
        pairedListView = (ListView) findViewById(R.id.paired_devices01);
        pairedListView.setOnItemClickListener(mDeviceClickListener);

        inflater = (LayoutInflater) activity.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        progressDialog.setMessage("Please Wait....");

        // Stretches the window to full width while the height follows its content.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();


    }


    @Override
    protected void onStart() {
        super.onStart();

        // Without Bluetooth on, no device list is built: an alert asks to enable it, and the
        // dialog shows only its cancel button.
        if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {

            alert(this, "Please enable bluetooth connection");

        } else {
            displayBTDevice();
        }
    }


    /**
     * Builds each row as the name, a line break, then the address, which is the form the click
     * handler splits by fixed address length. Devices lacking a name or address are skipped, and
     * with no bonded devices a single placeholder row is shown instead.
     */
    private void displayBTDevice() {
        // Get a set of currently paired devices
        Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
        ArrayList<String> listOfBTDevices = new ArrayList<String>();

        // If there are paired devices, add each one to the ArrayAdapter
        if (pairedDevices.size() > 0) {
            findViewById(R.id.title_paired_devices01).setVisibility(View.VISIBLE);
            for (BluetoothDevice device : pairedDevices) {

                if (device != null) {
                    String strDevice = device.getName();
                    String strAddress = device.getAddress();
                    if (strDevice != null && strAddress != null) {
                        listOfBTDevices.add(device.getName() + "\n" + device.getAddress());
                    }
                }
            }
        } else {
            String noDevices = "Please pair the device with Bluetooth";
            listOfBTDevices.add(noDevices);
        }

        mPairedDevicesArrayAdapter = new DeviceArrayAdapter(activity, R.layout.device_names, listOfBTDevices);
        // A blank padding row is always appended. ArrayAdapter adds it to the same list getView
        // reads, and its length of 4 makes the click handler ignore it.
        mPairedDevicesArrayAdapter.add("    ");
        pairedListView.setAdapter(mPairedDevicesArrayAdapter);

    }

    /**
     * Each tap gets its own thread, so the blocking connect in connectBTDevice stays off the UI
     * thread.
     */
    private AdapterView.OnItemClickListener mDeviceClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> av, View v, int arg2, long arg3) {

            progressDialog.show();
            thrdConnectBT = new Thread() {

                @Override
                public void run() {
                    String strInfo = ((TextView) v).getText().toString();

                    // Tested before the length check because the placeholder is longer than 17
                    // characters and would otherwise be split as a device.
                    if (strInfo.equals("Please pair the device with Bluetooth")) {
                        progressDialog.cancel();
                        return;
                    }

                    // Rows shorter than a MAC address (e.g. the blank padding row) hold no device
                    if (strInfo.length() < 17) {
                        progressDialog.cancel();
                        return;
                    }

                    // Example: a row of Reader, a line break and 00:11:22:33:44:55 has length 24;
                    // the address is its last 17 characters and the name is Reader with the
                    // trailing line break.
                    final String address = strInfo.substring(strInfo.length() - 17);
                    final String name = strInfo.substring(0, strInfo.length() - 17);

                    connectBTDevice(address, name);
                }
            };
            thrdConnectBT.start();
        }
    };


    /**
     * Runs on the worker thread. On success, the name and address travel in a Message bundle to
     * progressHandler; on failure, only the progress dialog is closed.
     */
    private void connectBTDevice(final String address, final String name) {

        Message msg = new Message();
        Bundle b = new Bundle();
        b.putString("ADDRESS", address);
        b.putString("DEVICE", name);

        String strResult = "";
        try {
            BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);

            btSocket = (BluetoothSocket) device.getClass().getMethod("createRfcommSocket", new Class[]
                    {int.class}).invoke(device, 1);

            btSocket = device.createRfcommSocketToServiceRecord(device.getUuids()[0].getUuid());

            try {
                // Exceptions from cancelling discovery are ignored so the connection attempt still
                // goes ahead.
                mBluetoothAdapter.cancelDiscovery();

            } catch (Exception e) {

            }
            // Both flags are reset before the timeout is queued, so values left by an earlier row
            // cannot decide this attempt.
            isTimeout = false;
            isConnectedOrError = false;

            Message timeoutMsg = new Message();
            Bundle timeoutData = new Bundle();
            timeoutData.putString("DeviceName", name);
            timeoutMsg.setData(timeoutData);
            // The message's what stays at 0, matching iMsgId's starting value.
            ConnectionTimeoutHandler.sendMessageDelayed(timeoutMsg, Constants.BT_CONNECTION_TIMEOUT_INTERVAL);

            try {
                btSocket.connect();
                isConnectedOrError = true;

                try {
                    ConnectionTimeoutHandler.removeMessages(iMsgId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                strResult = "SUCCESS";

                // The socket is closed right after a successful connect; only the device's name
                // and address are kept.
                btSocket.close();

            } catch (IOException e) {
                isConnectedOrError = true;
                try {
                    btSocket.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }

        } catch (Exception e) {
            // Any other failure, such as an unknown address or a device reporting no UUIDs, ends
            // here with ERROR_CODE.
            isConnectedOrError = true;
            e.printStackTrace();
            strResult = StringUtils.ERROR_CODE;

        }

        // After a timeout the handler has already closed the progress dialog and shown an alert,
        // so nothing is reported here.
        if (!isTimeout) {
            if (!strResult.equals("SUCCESS")) {
                progressDialog.cancel();
            } else {
                b.putString("CODE", strResult);
                msg.setData(b);
                progressHandler.sendMessage(msg);
            }
        }

    }

    /**
     * Both alert overloads ignore their first argument and just show an AppAlert on the activity.
     */
    private void alert(DeviceListDialog deviceList, String s) {
        new AppAlert(activity, s);
    }

    private void alert(Handler iConnectionTimeoutHandler, String s) {
        new AppAlert(activity, s);
    }


    /**
     * Renders each string into the text1 view of the given row layout, reusing a recycled row when
     * one is passed in.
     */
    private class DeviceArrayAdapter extends ArrayAdapter<String> {
        private int mLayoutId;
        private ArrayList<String> mListContent;
        private Context mContext;
        LayoutInflater inflater;

        public DeviceArrayAdapter(Context context, int textViewResourceId, ArrayList<String> objects) {
            super(context, textViewResourceId, objects);
            mContext = context;
            mLayoutId = textViewResourceId;
            mListContent = objects;
            inflater = LayoutInflater.from(mContext);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final String text;

            if (convertView == null) {
                convertView = inflater.inflate(mLayoutId, null);
            }

            text = mListContent.get(position);

            if (text != null) {
                ((TextView) convertView.findViewById(R.id.text1)).setText(text);
            }

            return convertView;
        }
    }
}
