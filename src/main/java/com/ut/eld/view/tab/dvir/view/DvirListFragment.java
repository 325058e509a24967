/*
 * Shows the driver's inspection reports (DVIR) as a single-column list on phones or a two-column
 * grid on tablets, and lets the user open, edit or delete them. Once the layout is ready,
 * onFragmentReady builds the adapter first and then the presenter, which delivers lists back
 * through renderDvirItems. The presenter is resumed when the tab becomes visible, or when the edit
 * screen returns RESULT_OK through the activity-scoped view model. The adapter calls back into
 * onEditDvir, onDeleteDvir and onOpenFullText. Deletion needs a network connection and a
 * confirmation, then runs through DeleteDvirInteractor with a progress dialog shown while it
 * works.
 */
package com.ut.eld.view.tab.dvir.view;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;

import com.ut.eld.App;
import com.ut.eld.R;
import com.ut.eld.api.model.ActivityResult;
import com.ut.eld.api.model.DVIR;
import com.ut.eld.data.DeleteDvirInteractor;
import com.ut.eld.shared.ItemDecorationAlbumColumns;
import com.ut.eld.view.AbsFragment;
import com.ut.eld.view.MainViewModel;
import com.ut.eld.view.tab.dvir.DvirListContract;
import com.ut.eld.view.tab.dvir.presenter.DvirListPresenter;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

public class DvirListFragment extends AbsFragment implements DvirListContract.View, DvirAdapter.EditDvirListener {
    private static final String TAG = "DVIR:" + DvirListFragment.class.getSimpleName();

    @BindView(R.id.rcv_dvir) RecyclerView rcvDvirItems;
    @BindView(R.id.empty_inspection) LinearLayout emptyInspection;
    @BindView(R.id.iv_no_dvirs) ImageView ivNoDvirs;
    private MainViewModel mainViewModel;
    /**
     * Null until onFragmentReady runs; every caller checks for null, so visibility and
     * activity-result events that arrive before then do nothing.
     */
    @Nullable DvirListContract.Presenter presenter;
    /**
     * Also null until onFragmentReady; renderDvirItems and removeDvirFromAdapter skip their work
     * while it is null.
     */
    @Nullable DvirAdapter adapter;
    /**
     * Non-null while the delete confirmation is showing; it is used to keep a second confirmation
     * from opening on top of the first.
     */
    @Nullable private AlertDialog dvirDeleteDialog;

    /**
     * The arguments bundle is empty; the fragment takes no parameters.
     */
    public static DvirListFragment newInstance() {
        Bundle args = new Bundle();
        DvirListFragment fragment = new DvirListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int onRequestLayout() {
        Log.d(TAG, "onRequestLayout");
        return R.layout.fragment_dvir_list;
    }

    @Override
    protected void onFragmentReady() {
        // The view model is scoped to the activity, and the observer is bound to this fragment's
        // lifecycle. Any observer from an earlier view of this fragment is removed first.
        mainViewModel = ViewModelProviders.of(getActivity()).get(MainViewModel.class);
        mainViewModel.activityResultMutableLiveData.removeObservers(this);
        // Reload the list when the create/update inspection screen returns successfully
        mainViewModel.activityResultMutableLiveData.observe(this, new Observer<ActivityResult>() {
            @Override
            public void onChanged(@Nullable ActivityResult activityResult) {
                if (activityResult != null && activityResult.requestCode == CreateUpdateDvirActivty.RC_DVIR
                        && activityResult.resultCode == Activity.RESULT_OK) {
                    // presenter.onResume serves as the reload entry point here, the same call
                    // setUserVisibleHint makes when the tab becomes visible.
                    if (presenter != null) {
                        presenter.onResume();
                    }
                }
            }
        });
        Log.d(TAG, "onFragmentReady");
        if (getContext() != null) {
            // Tints the empty-state icon with the inspection colour; SRC_IN keeps the icon's shape
            // and replaces its colours.
            Drawable mDrawable = ivNoDvirs.getDrawable();
            mDrawable.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorInspectionIc), PorterDuff.Mode.SRC_IN);
        }

        // The adapter must exist before the presenter is built, because renderDvirItems returns
        // without doing anything while adapter is null, so a list delivered earlier would be lost.
        setupRecyclerView();
        presenter = new DvirListPresenter(this, getBase().getRealm());
    }

    @Override
    public void renderDvirItems(List<DVIR> items) {
        Log.d(TAG, "renderDvirItems");
        if (adapter == null) {
            return;
        }
        // A null list is treated like an empty one: the empty-state panel is shown and the adapter
        // is cleared with a fresh empty list rather than being given null.
        if (items == null) {
            Log.d(TAG, "renderDvirItems.items null");
            emptyInspection.setVisibility(android.view.View.VISIBLE);
            rcvDvirItems.setVisibility(android.view.View.GONE);
            adapter.refresh(new ArrayList<DVIR>());
        } else {
            Log.d(TAG, "renderDvirItems.items = " + items.size());
            // Example: 3 items hide the empty panel and show the list, while 0 items do the
            // opposite; in both cases the adapter receives the list.
            if (items.size() > 0) {
                emptyInspection.setVisibility(android.view.View.GONE);
                rcvDvirItems.setVisibility(android.view.View.VISIBLE);
            } else {
                emptyInspection.setVisibility(android.view.View.VISIBLE);
                rcvDvirItems.setVisibility(android.view.View.GONE);
            }
            adapter.refresh(items);
        }
    }

    private void setupRecyclerView() {
        adapter = new DvirAdapter(this, getContext());
        // isTablet comes from a boolean resource, so the layout choice follows the device's
        // resource qualifiers: phones get one vertical column, tablets a 2-column grid.
        boolean isTablet = getResources().getBoolean(R.bool.isTablet);
        if (!isTablet) {
            rcvDvirItems.setLayoutManager(new LinearLayoutManager(getBase(), LinearLayoutManager.VERTICAL, false));
        } else {
            rcvDvirItems.setLayoutManager(new GridLayoutManager(getBase(), 2));
        }
        if (getContext() != null)
            rcvDvirItems.addItemDecoration(new ItemDecorationAlbumColumns(getContext(), R.dimen.spacing_dvir));
        rcvDvirItems.setAdapter(adapter);
        Log.d(TAG, "setupRecyclerView, is tablet " + isTablet);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.d(TAG, "setUserVisibleHint :: " + TAG + " is visible to user " + isVisibleToUser);
        // Before onFragmentReady the presenter is null, so visibility changes are ignored; after
        // that, becoming visible reloads through onResume and becoming hidden calls onDestroy.
        if (presenter != null) {
            if (isVisibleToUser) {
                presenter.onResume();
            } else {
                presenter.onDestroy();
            }
        }
    }

    @Override
    public void onEditDvir(DVIR dvir) {
        Log.d(TAG, "onEditDvir.UniqueId: " + dvir.getUniqueId());
        Log.d(TAG, "onEditDvir.OfflineId: " + dvir.getOfflineId());
        // The server id takes priority; a report that has only a local offline id is opened by
        // that id instead. Either way, the currently selected date is passed along.
        if (dvir.getUniqueId() != null) {
            CreateUpdateDvirActivty.launch(getBase(), App.getSelectedDate(), dvir.getUniqueId());
        } else {
            CreateUpdateDvirActivty.launch(getBase(), App.getSelectedDate(), dvir.getOfflineId());
        }
    }

    @Override
    public void onDeleteDvir(DVIR dvir) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // Deletion is refused up front when no network is available, and only a short toast is
            // shown.
            if (!App.getInstance().isNetworkAvailable()) {
                Toast.makeText(activity, R.string.connection_lost, Toast.LENGTH_SHORT).show();
            } else {
                showDeleteDvirDialog(activity, dvir);
            }
        }
    }

    @Override
    public void onOpenFullText(String text) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // Shows the full text in a dialog that cannot be cancelled by tapping outside it; only
            // its Dismiss button closes it.
            new AlertDialog.Builder(activity)
                    .setNegativeButton("Dismiss", (dialogInterface, i) -> {
                        dialogInterface.dismiss();
                        dvirDeleteDialog = null;
                    })
                    .setCancelable(false)
                    .setTitle("Description")
                    .setMessage(text)
                    .show();
        }
    }

    private void showDeleteDvirDialog(@Nonnull Activity activity, @Nonnull DVIR dvir) {
        // While a confirmation is open, further delete taps do nothing; both buttons reset the
        // field so that the next tap can open a new dialog.
        if (dvirDeleteDialog == null) {
            dvirDeleteDialog = new AlertDialog.Builder(activity)
                    .setPositiveButton(R.string.yes, (dialogInterface, i) -> {
                                deleteDvir(activity, dvir);
                                dvirDeleteDialog = null;
                            }
                    )
                    .setNegativeButton(R.string.no, (dialogInterface, i) -> {
                        dialogInterface.dismiss();
                        dvirDeleteDialog = null;
                    })
                    .setCancelable(false)
                    .setMessage(R.string.confirm_dvir_delete)
                    .show();
        }
    }

    private void deleteDvir(@Nonnull Activity activity, @Nonnull DVIR dvir) {
        showProgressDialog();
        // There are three callbacks: success removes the item locally; the second receives a
        // numeric code that Toast treats as a string resource id; the third receives message text.
        // Both failure paths close the progress dialog themselves.
        new DeleteDvirInteractor().delete(dvir,
                response -> removeDvirFromAdapter(dvir),
                code -> {
                    dismissProgress();
                    Toast.makeText(activity, code.intValue(), Toast.LENGTH_SHORT).show();
                },
                message -> {
                    dismissProgress();
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                });
    }

    private void removeDvirFromAdapter(@Nonnull DVIR dvir) {
        if (adapter != null) {
            // The list is updated locally instead of being reloaded through the presenter, and the
            // progress dialog is closed here on success.
            adapter.removeItem(dvir);
            dismissProgress();
            // Removing the last item shows the empty-state panel; the recycler view's own
            // visibility is left as it was.
            if (adapter.getItems().isEmpty()) {
                emptyInspection.setVisibility(android.view.View.VISIBLE);
            }
        }
    }
}
