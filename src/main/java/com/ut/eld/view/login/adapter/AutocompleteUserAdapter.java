/*
 * Supplies username suggestions for an autocomplete field from a list of DriverInfo objects. The
 * constructor keeps a private copy of the list. The custom Filter matches the typed text against
 * that copy, then replaces the adapter's displayed items with the matches, or with the whole copy
 * when nothing matches. getView renders each displayed item's user name into a single text view.
 */
package com.ut.eld.view.login.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.ut.eld.R;
import com.ut.eld.api.model.DriverInfo;

import java.util.ArrayList;
import java.util.List;

public class AutocompleteUserAdapter extends ArrayAdapter<DriverInfo> {

    /**
     * Master copy of every driver; filtering reads from it and never changes it.
     */
    @NonNull
    private List<DriverInfo> driverInfos;

    @NonNull
    private Filter filter = new Filter() {
        @NonNull
        @Override
        public String convertResultToString(Object resultValue) {
            // Gives the text placed into the field when a suggestion is chosen.
            return ((DriverInfo)resultValue).getUserName();
        }

        @NonNull
        @Override
        protected FilterResults performFiltering(@Nullable CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            // A null constraint leaves count at 0, so publishResults shows the full list.
            if(constraint != null) {
                List<DriverInfo> constraints = new ArrayList<>();
                for (DriverInfo driverInfo : driverInfos) {
                    // Case-insensitive substring match: typing "jo" keeps both "John" and "Major".
                    if(driverInfo.getUserName().toLowerCase().contains(constraint.toString().toLowerCase())) {
                        constraints.add(driverInfo);
                    }
                }
                filterResults.values = constraints;
                filterResults.count = constraints.size();
            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            clear();
            if(results != null && results.count > 0) {
                addAll((ArrayList<DriverInfo>)results.values);
            } else {
                // no matches: fall back to the full list
                addAll(driverInfos);
            }
            notifyDataSetChanged();
        }
    };

    public AutocompleteUserAdapter(@NonNull Context context, @NonNull List<DriverInfo> usernames) {
        super(context, R.layout.item_autocomplete, usernames);
        // The copy is needed because ArrayAdapter's clear() empties the list handed to super,
        // which would otherwise wipe the master list on the first filter pass.
        driverInfos = new ArrayList<>(usernames.size());
        driverInfos.addAll(usernames);
    }

    @NonNull
    @Override
    public Filter getFilter() {
        return filter;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        TextView txt = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_autocomplete, null);
        }
        txt = convertView.findViewById(R.id.txt);
        DriverInfo driverInfo = getItem(position);
        if(txt != null){
            txt.setText(driverInfo != null ? driverInfo.getUserName() : "");
        }
        return convertView;
    }

}
