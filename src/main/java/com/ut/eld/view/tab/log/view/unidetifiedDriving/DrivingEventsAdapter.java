/*
 * Shows a list of driving events in a RecyclerView and turns a tap on a row into a callback
 * carrying that row's event. The adapter owns the event list: setData appends only events the list
 * does not already contain, and clear empties it. Each row holder receives a position-only
 * callback, and the adapter maps that position back to an event. The lambda does a bounds check
 * before looking up the event.
 */
package com.ut.eld.view.tab.log.view.unidetifiedDriving;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ut.eld.R;
import com.ut.eld.api.model.DrivingEvent;

import java.util.ArrayList;
import java.util.List;

public class DrivingEventsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "DrivingEventsAdapter";
    @NonNull
    private List<DrivingEvent> drivingEvents = new ArrayList<>(0);

    @NonNull
    private UnidentifiedDrivingCallback callback;


    public DrivingEventsAdapter(@NonNull UnidentifiedDrivingCallback callback) {
        this.callback = callback;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_driving_event, parent, false);

        final DrivingEventsAdapter adapter = this;
        // The holder reports only an index; the lambda checks it against the current list, which
        // drops -1 (no position) and indexes left stale after clear, and skips null entries before
        // calling the outer callback.
        return new DrivingEventsViewHolder(itemView, position -> {
            if (position >= 0 && position < adapter.drivingEvents.size()) {
                DrivingEvent event = adapter.drivingEvents.get(position);
                if (event != null) {
                    adapter.callback.unidentifiedDrivingClick(event);
                }
            }
        });
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates DrivingEventsViewHolder.
        DrivingEvent event = drivingEvents.get(position);
        ((DrivingEventsViewHolder) holder).bind(event);
    }

    @Override
    public int getItemCount() {
        return drivingEvents.size();
    }

    public void clear() {
        drivingEvents.clear();
        // A full refresh is needed because every row's counter text depends on its position.
        notifyDataSetChanged();
    }

    /**
     * Merges instead of replacing: with A, B already held, setData([B, C]) leaves A, B, C, where
     * duplicates are judged by DrivingEvent.equals.
     */
    public void setData(@NonNull List<DrivingEvent> list) {
        for (DrivingEvent event : list) {
            addToList(event);
        }
        notifyDataSetChanged();
    }

    private void addToList(@NonNull DrivingEvent event) {
        if (!drivingEvents.contains(event)) {
            drivingEvents.add(event);
        }
    }

    public interface UnidentifiedDrivingCallback {
        void unidentifiedDrivingClick(@NonNull DrivingEvent event);
    }
}
