/*
 * Shows the transaction history that MainActivity holds in a filterable list, and lets the user
 * fetch a fresh copy from the server. onCreateView builds the views and wires three things: search
 * text goes to the adapter's filter, the refresh button calls getHistory, and row taps call
 * MainActivity.getServerTime. It then calls loadHistory, which turns MainActivity.tfpsHistory_
 * into TransResult rows behind a new adapter. getHistory shows a progress dialog and asks
 * JPWrapper for the history. JPWrapperListenerClass.onResult hides the dialog, writes the new
 * history back into MainActivity, rebuilds the list and asks the view pager's adapter to refresh.
 */
package com.lanralia.mymobilemoney.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanralia.mymobilemoney.R;
import com.lanralia.mymobilemoney.activities.MainActivity;
import com.lanralia.mymobilemoney.adapters.HistoryListAdapter;
import com.lanralia.mymobilemoney.classes.TransResult;
import com.lanralia.mymobilemoney.listeners.RecyclerTouchListener;

import java.util.ArrayList;
import java.util.List;

import lanralia.com.wrappersdk.classes.TFPSHistory;
import lanralia.com.wrappersdk.classes.WSResult;
import lanralia.com.wrappersdk.main.JPWrapper;

public class HistoryFragment extends Fragment {
    /**
     * Bundle keys under which newInstance stores its two strings and onCreate reads them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    View rootView;
    /**
     * Overwritten by loadHistory, onResult and setHistoryData; loadHistory reads it only right
     * after copying it from MainActivity.
     */
    private TFPSHistory tfpsHistory_ = new TFPSHistory();
    /**
     * Rows built by loadHistory, in the order of the server's transaction list; the tap handler
     * uses it to turn a filtered row back into its index in the full list.
     */
    private List<TransResult> historyList;
    private HistoryListAdapter mAdapter;
    private RecyclerView recyclerView;
    private EditText etSearch;
    private ImageButton imageButtonRefresh;
    /**
     * Created on the first refresh and reused, so the one listener instance receives every later
     * result.
     */
    private JPWrapper jpWrapper = null;
    private MainActivity mainActivity;
    private JPWrapperListenerClass listenerClass = null;
    /**
     * Set by showLoading to the dialog returned by ProgressDialog.show and dismissed by
     * hideLoading.
     */
    private ProgressDialog prgLoading = null;
    private int position;

    public HistoryFragment() {
    }

    /**
     * Passes the two strings through the fragment's arguments, which the framework restores when
     * it recreates the fragment.
     */
    public static HistoryFragment newInstance(String param1, String param2) {
        HistoryFragment fragment = new HistoryFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was built with the no-argument constructor instead
        // of newInstance.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_history, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        etSearch = (EditText) rootView.findViewById(R.id.etSearch);
        imageButtonRefresh = (ImageButton) rootView.findViewById(R.id.imgBtnRefresh);
        // Each change sends the whole search text, empty text included, to the adapter's filter;
        // mAdapter is created by loadHistory later in this method, before the user can type.
        etSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

                if (s.toString().length() > 0) {
                    mAdapter.getFilter().filter(s.toString());
                } else {
                    mAdapter.getFilter().filter(s.toString());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Refresh asks the server for new history instead of rereading MainActivity's copy.
        imageButtonRefresh.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HistoryFragment.this.getHistory();
            }
        });

        TextView txtNoHistoryRecords = (TextView) rootView.findViewById(R.id.txtNoRecords);
        // A tap asks MainActivity for the server time with the tapped row's index in the whole
        // history, which MainActivity holds, not in the filtered list; a long press does nothing.
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(),
                recyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                ((MainActivity)getActivity()).getServerTime(historyList.indexOf(mAdapter.getItem(position)));
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
        // Needs recyclerView to be assigned above, and fills historyList, which the empty check
        // below reads.
        loadHistory();

        // The empty-state text is set only here; loadHistory itself never changes its visibility.
        if (historyList.size() == 0) {
            txtNoHistoryRecords.setVisibility(View.VISIBLE);
        } else {
            txtNoHistoryRecords.setVisibility(View.GONE);
        }
        return rootView;
    }

    /**
     * Each call builds a new list and a new adapter from MainActivity's history, so the new
     * adapter starts unfiltered even if the search box still holds text.
     */
    public void loadHistory() {
        tfpsHistory_ = ((MainActivity)getActivity()).tfpsHistory_;
        historyList = new ArrayList<>();
        // A missing response, the "Invalid Login Session" description or a response without a
        // transaction history leaves the list empty; a response with a null description throws here.
        if (tfpsHistory_.getTFPSResponse() != null &&
                !tfpsHistory_.getTFPSResponse().getDescription().equals("Invalid Login Session") &&
                tfpsHistory_.getTFPSResponse().getTransactionHistory() != null) {
            // Each entry becomes one TransResult, with the amount formatted to two decimals: 12.5
            // becomes "12.50".
            for (int i = 0; i < tfpsHistory_.getTFPSResponse().getTransactionHistory().getTxnHistoryInformation().size(); i++) {
                TransResult _transResult = new TransResult();
                _transResult.setAmount(String.format("%.2f", tfpsHistory_.getTFPSResponse().getTransactionHistory().getTxnHistoryInformation().get(i).getAmount()));
                _transResult.setTransactionType(tfpsHistory_.getTFPSResponse().getTransactionHistory().getTxnHistoryInformation().get(i).getTransactionType());
                _transResult.setCreditCardNumber(tfpsHistory_.getTFPSResponse().getTransactionHistory().getTxnHistoryInformation().get(i).getCreditCardNumber());
                _transResult.setTransactionDateTime(tfpsHistory_.getTFPSResponse().getTransactionHistory().getTxnHistoryInformation().get(i).getTxnDtTime());
                _transResult.setTransactionID(tfpsHistory_.getTFPSResponse().getTransactionHistory().getTxnHistoryInformation().get(i).getGatewayTransactionID());
                historyList.add(_transResult);
            }
        }

        mAdapter = new HistoryListAdapter(historyList);
        // The layout manager and the animator are replaced on every call, unlike the divider
        // below.
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        // The divider is added once, so reloads do not stack dividers.
        if (recyclerView.getItemDecorationCount() == 0)
            recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);
    }

    /**
     * The dialog is shown before the request, and the wrapper and its listener are created only
     * once.
     */
    public void getHistory() {
        showLoading("Please wait.");
        if (jpWrapper == null) {
            listenerClass = new JPWrapperListenerClass();
            jpWrapper = new JPWrapper(getActivity(), listenerClass);
        }

        // The dialog is dismissed in onResult, once the history has come back.
        jpWrapper.getHistory();
    }

    /**
     * Receives JPWrapper's callbacks for this fragment's history requests.
     */
    class JPWrapperListenerClass implements JPWrapper.JPWrapperListener {

        @Override
        public void onResult(WSResult response, TFPSHistory history, String gatewayServerTime) {
            hideLoading();
            // A null history leaves the current list untouched; the dialog has already been hidden
            // above.
            if (history != null) {
                // MainActivity's field must be written before loadHistory, because loadHistory
                // reads the history from MainActivity, not from this field.
                tfpsHistory_ = history;
                ((MainActivity)getActivity()).tfpsHistory_ = tfpsHistory_;
                loadHistory();
                ((MainActivity)getActivity()).mViewPager.getAdapter().notifyDataSetChanged();
            }
        }

        @Override
        public void onError(String error) {
            // Errors are only logged, under the tag "tfpsHistory_".
            Log.i("tfpsHistory_", error);
        }
    }

    /**
     * position and mainActivity are plain holders set by callers; no method in this class reads
     * them.
     */
    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public MainActivity getMainActivity() {
        return mainActivity;
    }

    public void setMainActivity(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    /**
     * Only replaces the field; it does not rebuild the list, and the next loadHistory overwrites
     * it with MainActivity's copy.
     */
    public void setHistoryData(TFPSHistory history) {
        tfpsHistory_ = history;
    }

    /**
     * The dialog is created inside a Runnable posted to the UI thread, so prgLoading changes only
     * when that Runnable runs, not when this method returns.
     */
    public void showLoading(final String text)
    {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                prgLoading = new ProgressDialog(getActivity());

                if (prgLoading != null && prgLoading.isShowing())
                {
                    prgLoading.setCancelable(false);
                    prgLoading.setCanceledOnTouchOutside(false);
                    prgLoading.setMessage(text);
                }
                else
                {
                    prgLoading.setCancelable(false);
                    prgLoading.setCanceledOnTouchOutside(false);
                    prgLoading = ProgressDialog.show(getActivity(), "", text);
                }
            }
        });
    }

    /**
     * Dismisses the dialog only when it is showing; any exception from the check or the dismiss is
     * printed and swallowed.
     */
    protected void hideLoading()
    {
        try {
            if (prgLoading != null && prgLoading.isShowing())
            {
                prgLoading.dismiss();
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

}
