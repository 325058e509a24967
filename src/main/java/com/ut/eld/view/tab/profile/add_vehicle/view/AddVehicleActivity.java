/*
 * Lets the driver pick a vehicle from a searchable list and returns it to the launching activity.
 * On creation it builds the adapter and then asks the presenter for vehicles. Each keystroke in
 * the id field filters the adapter. A tap on a row stores the vehicle under ADD_VEHICLE_KEY with
 * RESULT_OK and finishes. The intent action decides whether a custom, typed-in vehicle may be
 * chosen.
 */
package com.ut.eld.view.tab.profile.add_vehicle.view;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.master.eld.R;
import com.ut.eld.view.AbsActivity;
import com.ut.eld.view.tab.profile.add_vehicle.CompleteVehicleContract;
import com.ut.eld.view.tab.profile.add_vehicle.presenter.AddVehiclePresenter;
import com.ut.eld.view.vehicle.data.model.VehicleToConfirm;

import java.util.List;

@SuppressWarnings("WeakerAccess")
public class AddVehicleActivity extends AbsActivity implements CompleteVehicleContract.View {

    /**
     * Extra key under which the chosen vehicle travels in the result intent.
     */
    public static final String ADD_VEHICLE_KEY = "ADD_VEHICLE_KEY";

    /**
     * Launch actions; in the code shown, only ACTION_DVIR changes behaviour, by blocking custom
     * vehicles on selection.
     */
    public static String ACTION_PROFILE = "ACTION_PROFILE";
    public static String ACTION_DVIR = "ACTION_DVIR";

    /**
     * Starts the picker for a result and sets the action on the intent, so the selection handler
     * can read it back through getIntent().
     */
    public static void launch(@NonNull Activity from, int requestCode, String action) {
        Intent intent = new Intent(from, AddVehicleActivity.class);
        intent.setAction(action);
        from.startActivityForResult(intent, requestCode);
    }

    /**
     * Starts the picker with no action and without asking for a result. Custom vehicles are
     * accepted on tap, but the result set on finish is not delivered to the caller.
     */
    public static void launch(@NonNull Activity from) {
        Intent intent = new Intent(from, AddVehicleActivity.class);
        from.startActivity(intent);
    }

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(com.ut.eld.R.id.edt_vehicle_id)
    EditText vehicleEditText;
    @BindView(com.ut.eld.R.id.rcv_vehicles)
    RecyclerView vehiclesRecyclerView;

    @Nullable
    private CompleteVehicleContract.Presenter presenter;
    @Nullable
    private AddVehicleAdapter addVehicleAdapter;

    /**
     * Android requires requestWindowFeature to be called before content is set, which is why the
     * title bar is removed here, before the layout is attached.
     */
    @Override
    public void beforeAddingLayout() {
        super.beforeAddingLayout();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected int onRequestLayout() {
        return com.ut.eld.R.layout.activity_vehicle_complete;
    }

    @Override
    protected void onCreateActivity() {
        super.onCreateActivity();

        setSupportActionBar(toolbar);
        presenter = new AddVehiclePresenter(this);
        // The adapter must exist before getVehicles runs, because renderVehicles silently ignores
        // the list while the adapter is null.
        initAdapter();

        presenter.getVehicles();
    }

    @OnClick(R.id.imgBack)
    void backClick() {
        finish();
    }

    /**
     * Filtering runs through the adapter's Filter, which works asynchronously. Clearing the field
     * restores the full list.
     */
    @OnTextChanged(com.ut.eld.R.id.edt_vehicle_id)
    void vehicleIdTyping(CharSequence chars) {
        if (null != addVehicleAdapter) {
            addVehicleAdapter.getFilter().filter(chars.toString());
        }
    }

    @Override
    public void renderVehicles(@NonNull List<VehicleToConfirm> vehicleToConfirms) {
        if (null != addVehicleAdapter) {
            addVehicleAdapter.refresh(vehicleToConfirms);
        }
    }

    /**
     * A null vehicle does nothing. Otherwise the vehicle is returned as the result and the picker
     * closes, except for a custom vehicle under ACTION_DVIR.
     */
    private void initAdapter() {

        final Activity activity = this;

        addVehicleAdapter = new AddVehicleAdapter(vehicle -> {
            if (null != vehicle) {
                // Custom vehicles cannot be picked for a DVIR
                if (vehicle.isCustom && TextUtils.equals(getIntent().getAction(), ACTION_DVIR)) {
                    return;
                }
                Intent data = new Intent();
                data.putExtra(ADD_VEHICLE_KEY, vehicle);
                activity.setResult(Activity.RESULT_OK, data);
                activity.finish();
            }
        });
        vehiclesRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        vehiclesRecyclerView.setAdapter(addVehicleAdapter);
    }

}
