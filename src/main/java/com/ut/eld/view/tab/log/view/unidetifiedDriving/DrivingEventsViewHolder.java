/*
 * Fills one row of the unidentified-driving list with the event's duration and relative start
 * time, its type title and a 1-based counter. A tap anywhere on the row's root view reports the
 * holder's adapter position through the nested callback, and the adapter resolves that position to
 * an event. The views and the click handler are attached in the constructor by ButterKnife.bind,
 * through DrivingEventsViewHolder_ViewBinding.
 */
package com.ut.eld.view.tab.log.view.unidetifiedDriving;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ut.eld.R;
import com.ut.eld.api.model.DrivingEvent;
import com.ut.eld.shared.DateTimeUtil;
import com.ut.eld.shared.Logger;

import org.joda.time.DateTime;

public class DrivingEventsViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.tv_time_and_date)
    TextView unidentifiendDrivingTimeTextView;
    @BindView(R.id.tv_item_counter)
    TextView itemCounterTextView;
    @BindView(R.id.tv_event_type)
    TextView tvEventType;

    @NonNull
    private UnidentifiedDrivingCallback callback;

    DrivingEventsViewHolder(View itemView, @NonNull UnidentifiedDrivingCallback callback) {
        super(itemView);

        this.callback = callback;
        // The TextView fields stay null until this call, so bind must not run before construction
        // finishes.
        ButterKnife.bind(this, itemView);
    }

    @OnClick(R.id.root)
    void itemClick() {
        // getAdapterPosition can be -1 while the row is being removed or rebound; the receiving
        // side is expected to filter it.
        callback.unidentifiedDrivingClick(getAdapterPosition());
    }

    public void bind(@NonNull DrivingEvent event) {
        // Only the logged value depends on the zone, because the relative span below uses
        // getMillis, which is the same instant in any zone.
        DateTime eventStartTime = event.getStartTime().withZone(DateTimeUtil.getHomeTerminalTimeZone());
        Logger.d("DrivingEventsViewHolder", "bind :: " + eventStartTime);

        // Builds "<duration with HR/MIN/SEC labels>, <span from now>", where the span comes from
        // DateUtils relative to the current time.
        String eventDateTitle = DateTimeUtil.formatHhMmSsSigns(event.getDurationSeconds(), "HR", "MIN", "SEC") + ", " + DateUtils.getRelativeTimeSpanString(eventStartTime.getMillis());
        unidentifiendDrivingTimeTextView.setText(eventDateTitle);
        // A type value of -1 shows a blank label instead of a title.
        if (event.getEventType().getValue() != -1) {
            tvEventType.setText(event.getEventType().getTitle());
        } else {
            tvEventType.setText("");
        }
        setItemCounter();
    }

    @SuppressLint("SetTextI18n")
    private void setItemCounter() {
        // Adapter position 0 shows "1. ", position 4 shows "5. ".
        itemCounterTextView.setText((getAdapterPosition() + 1) + ". ");
    }

    /**
     * Package-private and separate from the adapter's public interface of the same name; this one
     * carries only the row index.
     */
    interface UnidentifiedDrivingCallback {
        void unidentifiedDrivingClick(int position);
    }
}
