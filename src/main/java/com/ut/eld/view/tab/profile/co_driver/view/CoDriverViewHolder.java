/*
 * Row in the co-driver list that shows a driver's full name and reports taps by adapter position
 * through a callback the adapter supplies.
 */
package com.ut.eld.view.tab.profile.co_driver.view;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ut.eld.R;
import com.ut.eld.api.model.CoDriverItem;

public class CoDriverViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.tv_co_driver)
    TextView coDriverTextView;

    @NonNull
    private Callback callback;

    CoDriverViewHolder(View itemView, @NonNull Callback callback) {
        super(itemView);
        this.callback = callback;
        ButterKnife.bind(this, itemView);
    }

    @OnClick(R.id.root)
    void itemClick() {
        // getAdapterPosition returns RecyclerView.NO_POSITION (-1) once the row is no longer
        // bound, so the callback must check the value before indexing its list.
        callback.onCoDriverSelected(getAdapterPosition());
    }

    public void bind(@NonNull CoDriverItem item) {
        // Null name parts become the text "null" through string concatenation, e.g. first name "A"
        // with a null last name shows "A null".
        String coDriverName = item.getFirstName() + " " + item.getLastName();
        coDriverTextView.setText(coDriverName);
    }

    public interface Callback {

        void onCoDriverSelected(int position);
    }
}
