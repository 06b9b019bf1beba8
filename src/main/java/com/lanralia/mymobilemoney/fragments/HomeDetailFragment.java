/*
 * Shows a dashboard with the latest transaction from MainActivity's shared history and the day,
 * week and month counts and totals stored in PreferencesFP. onCreateView binds the text views,
 * starts a server-time request through JPWrapper and fills the latest-transaction rows. onResume,
 * which runs after onCreateView, calls loadDashboard to fill the totals from preferences. The
 * server time arrives later through JPWrapperListenerClass and is kept in currentServerDateTime_.
 */
package com.lanralia.mymobilemoney.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lanralia.mymobilemoney.R;
import com.lanralia.mymobilemoney.activities.MainActivity;
import com.lanralia.mymobilemoney.storage.PreferencesFP;

import lanralia.com.wrappersdk.classes.TFPSHistory;
import lanralia.com.wrappersdk.classes.WSResult;
import lanralia.com.wrappersdk.main.JPWrapper;

public class HomeDetailFragment extends Fragment {
    /**
     * Replaced by MainActivity's history in onCreateView before it is read.
     */
    private TFPSHistory tfpsHistory_ = new TFPSHistory();
    private TextView last_txn_name, last_txn_amount, last_txn_date, last_txn_card_type, last_txn_type;
    private TextView tDay_txns_count, wDay_txns_count, month_txns_count;
    private TextView tDay_txns_amt, wDay_txns_amt, month_txns_amount;
    View rootView;
    private JPWrapper jpWrapper = null;
    private JPWrapperListenerClass listenerClass = null;
    /**
     * Created in onCreateView; loadDashboard depends on it, which works because onResume comes
     * after onCreateView.
     */
    private PreferencesFP preferencesFP;
    private int position;
    /**
     * Stays null until the first non-null server time arrives in onResult.
     */
    private String currentServerDateTime_;

    public HomeDetailFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_home_detail, container, false);

        last_txn_name = (TextView) rootView.findViewById(R.id.last_txn_name);
        last_txn_date = (TextView) rootView.findViewById(R.id.last_txn_date);
        last_txn_card_type = (TextView) rootView.findViewById(R.id.last_txn_card_type);
        last_txn_type = (TextView) rootView.findViewById(R.id.last_txn_type);
        last_txn_amount = (TextView) rootView.findViewById(R.id.last_txn_amount);

        tDay_txns_count = (TextView) rootView.findViewById(R.id.tDay_txns_val);
        tDay_txns_amt = (TextView) rootView.findViewById(R.id.tDay_txns_amt);

        wDay_txns_count = (TextView) rootView.findViewById(R.id.wDay_txns_count);
        wDay_txns_amt = (TextView) rootView.findViewById(R.id.wDay_txns_amt);

        month_txns_count = (TextView) rootView.findViewById(R.id.month_txns_count);
        month_txns_amount = (TextView) rootView.findViewById(R.id.month_txns_amount);

        tfpsHistory_ = ((MainActivity)getActivity()).tfpsHistory_;

        preferencesFP = new PreferencesFP(getActivity());

        // The request is asynchronous, so the rows below are filled without waiting for the server
        // time.
        getServerTime();

        // Only a response with transactions fills the last-transaction rows; index 0 is taken as
        // the latest transaction.
        if (tfpsHistory_.getTFPSResponse() != null &&
                !tfpsHistory_.getTFPSResponse().getDescription().equals("Invalid Login Session") &&
                tfpsHistory_.getTFPSResponse().getTransactionHistory() != null &&
                !tfpsHistory_.getTFPSResponse().getTransactionHistory().getTxnHistoryInformation().isEmpty()) {
            // The amount is shown with a dollar sign and two decimals: 7.5 becomes "$7.50".
            last_txn_amount.setText("$" + String.format("%.2f", tfpsHistory_.getTFPSResponse().getTransactionHistory().getTxnHistoryInformation().get(0).getAmount()));
            last_txn_type.setText(tfpsHistory_.getTFPSResponse().getTransactionHistory().getTxnHistoryInformation().get(0).getTransactionType());
            last_txn_name.setText(tfpsHistory_.getTFPSResponse().getTransactionHistory().getTxnHistoryInformation().get(0).getAttendant());
            last_txn_date.setText(tfpsHistory_.getTFPSResponse().getTransactionHistory().getTxnHistoryInformation().get(0).getTxnDtTime());
            last_txn_card_type.setText(tfpsHistory_.getTFPSResponse().getTransactionHistory().getTxnHistoryInformation().get(0).getCardType());
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        loadDashboard();
    }

    /**
     * Each value is the stored string as it is; a missing key gives "", so a count shows blank and
     * an amount shows only "$".
     */
    public void loadDashboard() {
        tDay_txns_count.setText(preferencesFP.getString("DayNoOfTxns", ""));
        // Joins "$" with the stored total: a stored "125.00" is shown as "$125.00".
        tDay_txns_amt.setText(String.format("%s%s", "$", preferencesFP.getString("DayTxnsTotalAmt", "")));

        wDay_txns_count.setText(preferencesFP.getString("WeekNoOfTxns", ""));
        wDay_txns_amt.setText(String.format("%s%s", "$", preferencesFP.getString("WeekTxnsTotalAmt", "")));

        month_txns_count.setText(preferencesFP.getString("MonthNoOfTxns", ""));
        month_txns_amount.setText(String.format("%s%s", "$", preferencesFP.getString("MonthTxnsTotalAmt", "")));
    }



    /**
     * Plain holder for the fragment's position, set and read by callers.
     */
    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * The wrapper and its listener are built once and reused; the answer comes back through
     * JPWrapperListenerClass.onResult.
     */
    public void getServerTime() {
        if (jpWrapper == null) {
            listenerClass = new JPWrapperListenerClass();
            jpWrapper = new JPWrapper(getActivity(), listenerClass);
        }

        jpWrapper.getCurrentTime();
    }

    class JPWrapperListenerClass implements JPWrapper.JPWrapperListener {

        @Override
        public void onResult(WSResult response, TFPSHistory history, String gatewayServerTime) {

            // A null time is ignored, so the last time received is kept.
            if (gatewayServerTime != null) {
                currentServerDateTime_ = gatewayServerTime;
            }
        }

        /**
         * Errors from the wrapper are ignored.
         */
        @Override
        public void onError(String error) {
        }
    }

}
