/*
 * Shows a profile's shipping documents as a horizontal list with an add button, and passes add and
 * delete requests to the owner through Callback instead of changing any data itself. The
 * constructor binds the views, sets the title and builds the list only when the inherited context
 * is non-null, then tints the add icon for night mode. bind stores the profile and pushes its
 * shipping document list into the adapter, and invalidate drops the profile and empties the list.
 * A long press on an item maps its adapter position back into the stored profile's list and, if a
 * non-null document is found there, calls onDeleteShippingDoc.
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
import com.ut.eld.shared.AbsAdapter;
import com.ut.eld.shared.Pref;
import com.ut.eld.shared.view.SimpleHorizontalDividerItemDecoration;
import com.ut.eld.view.tab.profile.data.model.Profile;
import com.ut.eld.view.tab.profile.data.model.ShippingDocument;

import java.util.ArrayList;

import javax.annotation.Nullable;

public class ProfileShippingDocumentsViewHolder extends AbsProfileViewHolder {

    @NonNull
    private Callback callback;

    @BindView(com.master.eld.R.id.recViewVehicles)
    RecyclerView recyclerView;
    @BindView(R.id.tv_title)
    AppCompatTextView tvTitle;
    @BindView(R.id.imb_add)
    ImageButton ibtnAdd;

    /**
     * Stays null when context was null at construction, in which case bind and invalidate leave
     * the list untouched.
     */
    @Nullable
    private ShippingDocsAdapter shippingDocsAdapter;
    /**
     * Read by the long-press handler to turn a position into a document; after invalidate it is
     * null, so long presses do nothing until the next bind.
     */
    @Nullable
    private Profile profile;

    @OnClick(R.id.imb_add)
    void addClick() {
        callback.onAddNewShippingDocument();
    }

    public ProfileShippingDocumentsViewHolder(View view, @NonNull Callback callback) {
        super(view);
        // The bound fields (recyclerView, tvTitle, ibtnAdd) are only assigned from here on, so the
        // title, list setup and tint below must come after this call.
        ButterKnife.bind(this, view);

        this.callback = callback;

        if (context != null) {
            tvTitle.setText(R.string.shipping_documenets);
            initRecyclerView(context);
        }

        // Night mode picks white, otherwise tabUnSelectedColor; the color is resolved through the
        // view's own context, so the tint is applied even when the list setup above was skipped.
        @ColorRes int iconColor = Pref.isNightModeOn() ? R.color.colorWhite : R.color.tabUnSelectedColor;
        ibtnAdd.setColorFilter(ContextCompat.getColor(view.getContext(), iconColor));
    }

    @Override
    public void bind(@NonNull Profile profile) {
        // Stored before the refresh so that a long press on the newly shown items is resolved
        // against this profile's list.
        this.profile = profile;
        if (shippingDocsAdapter != null) {
            shippingDocsAdapter.refresh(profile.getShippingDocumentList());
        }
    }

    @Override
    public void invalidate() {
        profile = null;
        if (shippingDocsAdapter != null) {
            shippingDocsAdapter.refresh(new ArrayList<>());
        }
    }

    /**
     * Lays items out left to right with a divider decoration between them, then attaches the
     * single adapter that bind and invalidate refresh.
     */
    private void initRecyclerView(@NonNull Context context) {
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.addItemDecoration(new SimpleHorizontalDividerItemDecoration(10, false));
        shippingDocsAdapter = new ShippingDocsAdapter();
        recyclerView.setAdapter(shippingDocsAdapter);
    }

    /**
     * Holder creation and binding are supplied here; storing the items and refreshing them are
     * left to AbsAdapter.
     */
    private class ShippingDocsAdapter extends AbsAdapter<ShippingDocument, Holder> {

        @Override
        protected Holder createHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_profile_vehicle, parent, false);
            // The position is checked against the profile's list, not the adapter's: for example
            // getAdapterPosition returns -1 for a holder not attached to the adapter, and 3 is out
            // of range for a list of three documents; both are ignored.
            return new Holder(itemView, position -> {
                if (profile != null) {
                    if (position >= 0 && position < profile.getShippingDocumentList().size()) {
                        ShippingDocument shippingDocument = profile.getShippingDocumentList().get(position);
                        if (shippingDocument != null) {
                            callback.onDeleteShippingDoc(shippingDocument);
                        }
                    }
                }
            });
        }

        @Override
        protected void bind(@NonNull Holder holder, @NonNull ShippingDocument item) {
            holder.bind(item);
        }
    }

    private static class Holder extends RecyclerView.ViewHolder {

        /**
         * Reports only the adapter position; turning it into a document is left to the adapter,
         * which knows the profile.
         */
        interface Callback {
            void onLongShippingDocClick(int position);
        }

        TextView tv;

        Holder(View itemView, @NonNull Callback callback) {
            super(itemView);
            tv = itemView.findViewById(R.id.tv_vehicle_id);
            // The listener sits on the child view with id root; returning true marks the long
            // press as handled, so no normal click follows it.
            itemView.findViewById(R.id.root).setOnLongClickListener(v -> {
                int position = getAdapterPosition();
                callback.onLongShippingDocClick(position);
                return true;
            });
        }

        public void bind(@NonNull ShippingDocument shippingDocument) {
            tv.setText(shippingDocument.getValue());
        }
    }

    public interface Callback {

        void onDeleteShippingDoc(@NonNull ShippingDocument shippingDocument);

        void onAddNewShippingDocument();
    }
}
