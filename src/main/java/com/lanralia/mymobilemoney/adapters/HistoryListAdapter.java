/*
 * Shows transaction results in a RecyclerView, one history_list_item row each, and narrows them by
 * a text query. The adapter holds two lists: transResultList, the full source, and
 * historyListFiltered, the rows on screen that binding, counting and getItem all read. The filter
 * scans the full source, then publishResults swaps the shown list and redraws. A query therefore
 * always runs against every transaction, not against the previous result.
 */
package com.lanralia.mymobilemoney.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanralia.mymobilemoney.R;
import com.lanralia.mymobilemoney.classes.TransResult;

import java.util.ArrayList;
import java.util.List;

public class HistoryListAdapter extends RecyclerView.Adapter<HistoryListAdapter.MyViewHolder> implements Filterable {

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txtTransCardNo, txtTransType, txtTransDateTime, txtTransAmount, txtTransId;

        public MyViewHolder(View view) {
            super(view);
            txtTransCardNo = (TextView) view.findViewById(R.id.txtTransCardNo);
            txtTransType = (TextView) view.findViewById(R.id.txtTransType);
            txtTransDateTime = (TextView) view.findViewById(R.id.txtTransDateTime);
            txtTransAmount = (TextView) view.findViewById(R.id.txtTransAmount);
            txtTransId = (TextView) view.findViewById(R.id.txtTransId);
        }
    }


    /**
     * Rows currently on screen; every position passed to this adapter indexes this list.
     */
    private List<TransResult> historyListFiltered;
    /**
     * The full set the filter scans; it is only assigned in the constructor and never replaced.
     */
    private List<TransResult> transResultList;

    /**
     * Both fields start as the same list object, so until a filter publishes, the shown rows are
     * exactly the caller's list.
     */
    public HistoryListAdapter(List<TransResult> historyListFiltered) {
        this.historyListFiltered = historyListFiltered;
        this.transResultList = historyListFiltered;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.history_list_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.txtTransCardNo.setText(historyListFiltered.get(position).creditCardNumber);
        // A three-character card number gets a leading zero, so "123" shows as "0123"; any other
        // length is shown as given.
        if (holder.txtTransCardNo.getText().toString().length() == 3)
            holder.txtTransCardNo.setText("0" + holder.txtTransCardNo.getText().toString());
        holder.txtTransType.setText(historyListFiltered.get(position).transactionType);
        holder.txtTransDateTime.setText(historyListFiltered.get(position).transactionDateTime);
        // The amount is joined to "$" as it is, with no rounding or digit grouping applied here.
        holder.txtTransAmount.setText("$" + historyListFiltered.get(position).amount);
        holder.txtTransId.setText(historyListFiltered.get(position).transactionID);


    }

    /** The row shown at position, in the filtered list. */
    public TransResult getItem(int position) {
        return historyListFiltered.get(position);
    }

    @Override
    public int getItemCount() {
        return historyListFiltered.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                String query = constraint.toString();
                // An empty query hands back the full source list itself, which restores every row.
                if (query.isEmpty()) {
                    FilterResults filterResults = new FilterResults();
                    filterResults.values = transResultList;
                    return filterResults;
                } else {
                    List<TransResult> filteredList = new ArrayList<>();
                    for (TransResult transResult : transResultList) {
                        // Both the card number and the type match ignore case.
                        if (transResult.getCreditCardNumber().toLowerCase().contains(query.toLowerCase()) ||
                                transResult.getTransactionType().toLowerCase().contains(query.toLowerCase())) {
                            if (transResult != null)
                                filteredList.add(transResult);
                        }
                    }
                    // The filtered list is swapped in on the UI thread, in publishResults.
                    FilterResults filterResults = new FilterResults();
                    filterResults.values = filteredList;
                    return filterResults;
                }
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Results are applied only for a non-null constraint; the whole list is then
                // rebound, since no per-row changes are reported.
                if (constraint != null) {
                    historyListFiltered = (List<TransResult>) results.values;
                    notifyDataSetChanged();
                }

            }
        };
    }

    @Override
    public long getItemId(int position) {
        // Ids follow position, so the same id can name a different transaction after filtering.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // RecyclerView recycles holders only within one view type, so with a type per position a
        // holder is reused only for that same position.
        return position;
    }
}
