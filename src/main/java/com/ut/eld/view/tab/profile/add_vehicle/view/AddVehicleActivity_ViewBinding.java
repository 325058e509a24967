/*
 * Connects AddVehicleActivity's fields and handlers to views in its layout and detaches them
 * again. The constructor finds the vehicle id field, the list and the toolbar. It routes each text
 * change of the id field to vehicleIdTyping and clicks on the back image to backClick. unbind
 * reverses all of this and may run only once.
 */
package com.ut.eld.view.tab.profile.add_vehicle.view;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ut.eld.R;
import com.ut.eld.view.AbsActivity_ViewBinding;

public class AddVehicleActivity_ViewBinding extends AbsActivity_ViewBinding {
	private AddVehicleActivity target;

	private View view2131296462;

	private TextWatcher view2131296462TextWatcher;

	private View view2131296522;

	/**
	 * Searches from the window's decor view, so the activity's content must already be set when
	 * this runs.
	 */
	@UiThread
	public AddVehicleActivity_ViewBinding(AddVehicleActivity target) {
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public AddVehicleActivity_ViewBinding(final AddVehicleActivity target, View source) {
		super(target, source);

		this.target = target;

		View view;
		view = Utils.findRequiredView(source, R.id.edt_vehicle_id, "field 'vehicleEditText' and method 'vehicleIdTyping'");
		target.vehicleEditText = Utils.castView(view, R.id.edt_vehicle_id, "field 'vehicleEditText'", EditText.class);
		// The id field is kept here as well as in the activity, so its watcher can still be
		// removed after the activity field is nulled on unbind.
		view2131296462 = view;
		view2131296462TextWatcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Only onTextChanged forwards, and it passes the field's full current text rather
				// than just the changed range.
				target.vehicleIdTyping(s);
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		};
		((TextView) view).addTextChangedListener(view2131296462TextWatcher);
		target.vehiclesRecyclerView = Utils.findRequiredViewAsType(source, R.id.rcv_vehicles, "field 'vehiclesRecyclerView'", RecyclerView.class);
		target.toolbar = Utils.findRequiredViewAsType(source, com.master.eld.R.id.toolbar, "field 'toolbar'", Toolbar.class);
		view = Utils.findRequiredView(source, com.master.eld.R.id.imgBack, "method 'backClick'");
		view2131296522 = view;
		// The debouncing listener suppresses repeated clicks while one is being handled, so a
		// quick double tap calls backClick only once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.backClick();
			}
		});
	}

	@Override
	public void unbind() {
		AddVehicleActivity target = this.target;
		// Clearing target before anything else makes a second unbind fail fast instead of touching
		// already-nulled fields.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.vehicleEditText = null;
		target.vehiclesRecyclerView = null;
		target.toolbar = null;

		((TextView) view2131296462).removeTextChangedListener(view2131296462TextWatcher);
		view2131296462TextWatcher = null;
		view2131296462 = null;

		view2131296522.setOnClickListener(null);
		view2131296522 = null;

		// The base binding is released last, after this class's own views and listeners.
		super.unbind();
	}
}
