/*
 * Shows vehicles awaiting confirmation and filters them by typed text. refresh stores each new
 * full list in originalList as well as displaying it. The filter rebuilds filteredList from
 * originalList and publishes it through the base refresh, which leaves originalList intact. When
 * nothing matches, a single custom vehicle carrying the typed id is offered. A tap on any row
 * passes that row's vehicle to the callback.
 */
package com.ut.eld.view.tab.profile.add_vehicle.view;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import com.ut.eld.R;
import com.ut.eld.shared.AbsAdapter;
import com.ut.eld.view.vehicle.data.model.VehicleToConfirm;

import java.util.ArrayList;
import java.util.List;

public class AddVehicleAdapter extends AbsAdapter<VehicleToConfirm, AddVehicleViewHolder> implements Filterable {

	private static final String TAG = "AddVehicleAdapter";

	private class CustomVehicleFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence charSequence) {
			// The query is lowercased once, and each display name is lowercased before the
			// contains check, so matching ignores case; for example, "tr" matches "TR-12".
			final String query = charSequence.toString().toLowerCase();
			final FilterResults results = new FilterResults();

			filteredList.clear();
			if (TextUtils.isEmpty(query)) {
				filteredList.addAll(originalList);
				results.values = filteredList;
				results.count = filteredList.size();
			} else {
				for (int i = 0; i < originalList.size(); i++) {
					final VehicleToConfirm vehicleToConfirm = originalList.get(i);
					if (vehicleToConfirm.getDisplayName().toLowerCase().contains(query.toLowerCase())) {
						// Matches are inserted at the front, so they appear in reverse of their
						// source order; for example, matches A then B are shown as B, A.
						filteredList.add(0, vehicleToConfirm);
					}
				}
			}

			// Nothing matched: offer the typed text as a custom vehicle
			if (filteredList.isEmpty()) {
				// The same placeholder instance is reused with only its id replaced; for example,
				// typing "xyz" with no match lists one custom vehicle whose id is "xyz".
				newVehicle.setVehicleId(query);
				filteredList.add(newVehicle);
			}
			results.values = filteredList;
			results.count = filteredList.size();
			return results;
		}

		@Override
		protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
			// Calls the base refresh rather than this class's override, which would otherwise
			// replace originalList with the filtered subset.
			AddVehicleAdapter.super.refresh((List<VehicleToConfirm>) filterResults.values);
			notifyDataSetChanged();
		}

	}

	@NonNull
	private final List<VehicleToConfirm> originalList = new ArrayList<>();
	@NonNull
	private final List<VehicleToConfirm> filteredList = new ArrayList<>();
	/**
	 * Single custom-vehicle placeholder, flagged isCustom, whose id is overwritten by each
	 * unmatched query.
	 */
	@NonNull
	private VehicleToConfirm newVehicle;
	@Nullable
	private CustomVehicleFilter filter;
	@NonNull
	private VehiclesSelectedCallback callback;

	public AddVehicleAdapter(@NonNull VehiclesSelectedCallback callback) {
		this.callback = callback;
		newVehicle = createDefaultVehicle("");
	}

	@NonNull
	private VehicleToConfirm createDefaultVehicle(@NonNull String vehicleId) {
		VehicleToConfirm vehicle = new VehicleToConfirm();
		vehicle.isCustom = true;
		vehicle.setVehicleId(vehicleId);
		return vehicle;
	}

	/**
	 * Creates the filter on first use and then reuses it, so all typing goes through one Filter
	 * instance.
	 */
	@NonNull @Override public Filter getFilter() {
		if (null == filter) {
			filter = new CustomVehicleFilter();
		}
		return filter;
	}

	@Override
	public void refresh(@NonNull List<VehicleToConfirm> items) {
		super.refresh(items);
		originalList.clear();
		originalList.addAll(items);
	}

	@Override protected AddVehicleViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
		final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.complete_vehicle, parent, false);
		// The clicked position is resolved to an item at click time, and a null item is ignored
		// rather than passed on.
		return new AddVehicleViewHolder(view, position -> {
			final VehicleToConfirm vehicle = getItem(position);
			if (null != vehicle) {
				this.callback.onVehicleSelected(vehicle);
			}
		});
	}

	@Override protected void bind(@NonNull AddVehicleViewHolder holder, @NonNull VehicleToConfirm item) {
		holder.setVehicleId(item.getDisplayName());
	}

	public interface VehiclesSelectedCallback {
        void onVehicleSelected(@Nullable VehicleToConfirm vehicle);
    }

}
