/*
 * Shows a profile's trailers as a horizontal list with an add button, and passes add and delete
 * requests to the owner through Callback. Unlike a holder that keeps the profile, it keeps only a
 * copy of the trailer list inside its adapter, which bind replaces and invalidate empties. The
 * constructor binds the views, sets the title and builds the list only when the inherited context
 * is non-null, then tints the add icon for night mode. A long press looks the trailer up in that
 * copy and calls onDeleteTrailer with it.
 */
package com.ut.eld.view.tab.profile.view.view_holder;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ut.eld.R;
import com.ut.eld.api.model.Trailer;
import com.ut.eld.shared.Pref;
import com.ut.eld.shared.view.SimpleHorizontalDividerItemDecoration;
import com.ut.eld.view.tab.profile.data.model.Profile;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

public class ProfileTrailersViewHolder extends AbsProfileViewHolder {

    @NonNull
    private Callback callback;

    @BindView(com.master.eld.R.id.recViewVehicles)
    RecyclerView recyclerView;
    @BindView(R.id.tv_title)
    AppCompatTextView tvTitle;
    @BindView(R.id.imb_add)
    ImageButton ibtnAdd;

    /**
     * Stays null when context was null at construction; bind and invalidate then change nothing.
     */
    @Nullable
    private ProfileTrailersAdapter adapter;

    @OnClick(R.id.imb_add)
    void addClick() {
        callback.onAddNewTrailer();
    }

    public ProfileTrailersViewHolder(View view, @NonNull Callback callback) {
        super(view);
        this.callback = callback;
        // Binding assigns recyclerView, tvTitle and ibtnAdd, which the title, list setup and tint
        // below need.
        ButterKnife.bind(this, view);

        if (context != null) {
            tvTitle.setText(context.getString(R.string.trailers));
            initRecyclerView(context);
        }

        @ColorRes int iconColor = Pref.isNightModeOn() ? R.color.colorWhite : R.color.tabUnSelectedColor;
        ibtnAdd.setColorFilter(ContextCompat.getColor(view.getContext(), iconColor));
    }

    @Override
    public void bind(@NonNull Profile profile) {
        // Only the trailer list is taken from the profile; the profile itself is not kept.
        if (adapter != null) {
            adapter.refresh(profile.getTrailerList());
        }
    }

    @Override
    public void invalidate() {
        if (adapter != null) {
            adapter.refresh(new ArrayList<>());
        }
    }

    private void initRecyclerView(@NonNull Context context) {
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.addItemDecoration(new SimpleHorizontalDividerItemDecoration(10, false));
        // Keeps an existing adapter, so the same instance stays attached if this setup runs again.
        if (adapter == null) {
            adapter = new ProfileTrailersAdapter();
        }
        recyclerView.setAdapter(adapter);
    }

    private class ProfileTrailersAdapter extends RecyclerView.Adapter<Holder> {

        /**
         * Owned copy: refresh replaces its contents, so later changes to the profile's own list
         * are not shown until the next refresh.
         */
        @NonNull
        private List<Trailer> trailers = new ArrayList<>();

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_profile_vehicle, parent, false);
            // A long press is looked up in this adapter's copy, so the position matches what is
            // displayed. A position outside its range or a null entry is ignored.
            return new Holder(itemView, position -> {
                if (position >= 0 && position < trailers.size()) {
                    Trailer trailer = trailers.get(position);
                    if (trailer != null) {
                        callback.onDeleteTrailer(trailer);
                    }
                }
            });
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            // Skips binding for a position past the end of the copy instead of throwing.
            if (position < trailers.size()) {
                holder.bind(trailers.get(position));
            }
        }

        @Override
        public int getItemCount() {
            return trailers.size();
        }

        /**
         * Clear-then-add copies the given list; after refresh with two trailers getItemCount
         * returns 2 and every visible item is redrawn by notifyDataSetChanged.
         */
        public void refresh(@NonNull List<Trailer> trailers) {
            this.trailers.clear();
            this.trailers.addAll(trailers);
            notifyDataSetChanged();
        }
    }

    private static class Holder extends RecyclerView.ViewHolder {

        public interface Callback {
            void onLongTrailerClick(int position);
        }

        TextView tvVehicleId;

        Holder(View itemView, @NonNull Callback callback) {
            super(itemView);
            tvVehicleId = itemView.findViewById(R.id.tv_vehicle_id);
            // Returning true marks the long press on the root child as handled, so no normal click
            // follows it.
            itemView.findViewById(R.id.root).setOnLongClickListener(v -> {
                int position = getAdapterPosition();
                callback.onLongTrailerClick(position);
                return true;
            });
        }

        public void bind(@NonNull Trailer trailer) {
            tvVehicleId.setText(trailer.getId());
        }
    }

    public interface Callback {

        void onDeleteTrailer(@NonNull Trailer trailer);

        void onAddNewTrailer();
    }
}
