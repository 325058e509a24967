/*
 * Builds and shows one day's inspection report as a page in a pager: onCreateView sets up the list
 * adapter for this page position and shows the date, then onResume (first page only) or becoming
 * visible calls getData. getData fills a single shared OfflineReport from three independent
 * asynchronous sources. A Realm query on a worker thread supplies the driver, profile, DVIR and
 * signature data, HosTask supplies the chart model and LastDaysTask supplies the recap days. Each
 * source hands the same report to a different adapter display method as it finishes. The hasData
 * flag limits loading to once per fragment instance, and later calls only refresh the adapter with
 * the report already built.
 */
package com.ut.eld.view.inspectionModule.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.annotation.WorkerThread;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.master.eld.R;
import com.ut.eld.api.model.DriverInfo;
import com.ut.eld.api.model.HistoryDay;
import com.ut.eld.data.db.DBManager;
import com.ut.eld.shared.DateTimeUtil;
import com.ut.eld.shared.Logger;
import com.ut.eld.shared.Pref;
import com.ut.eld.shared.chart.HosTask;
import com.ut.eld.threading.BackgroundThread;
import com.ut.eld.view.inspectionModule.Info;
import com.ut.eld.view.inspectionModule.VehicleOdometer;
import com.ut.eld.view.tab.log.data.LastDaysTask;
import com.ut.eld.view.tab.profile.data.model.Profile;
import com.ut.eld.view.tab.profile.data.model.ProfileOdometer;
import com.ut.eld.view.tab.profile.data.model.ProfileVehicle;
import com.ut.eld.view.tab.signredesign.data.model.Sign;

import io.realm.Realm;

import java.util.List;

import org.joda.time.DateTime;

public class OfflineReportFragment extends Fragment {

	private static final String TAG = OfflineReportFragment.class.getSimpleName();
	private static final String ARG_DATE = "ARG_DATE";
	private static final String ARG_LOCATION = "ARG_LOCATION";
	private static final String ARG_POSITION = "ARG_POSITION";
	/**
	 * Shared target of all three asynchronous loads started in getData, so each adapter display
	 * call sees whatever has arrived so far.
	 */
	private OfflineReport offlineReport;

	@Nullable
	private OfflineReportAdapter adapter;

	@BindView(com.ut.eld.R.id.rec_view_offline_report)
	RecyclerView recyclerView;
	@BindView(R.id.pb)
	ProgressBar progressBar;

	private DateTime time;
	/**
	 * Set before any loading starts, so overlapping calls from onResume and setUserVisibleHint
	 * start only one load.
	 */
	private boolean hasData;
	private ReportActivity reportActivity;
	/**
	 * Page index from the arguments; page 0 loads in onResume, other pages load only when they
	 * become visible.
	 */
	private int position = 0;

	/**
	 * The position is put with putSerializable but read back in onCreateView with getInt, which
	 * works because the boxed Integer is what the Bundle stores.
	 */
	public static OfflineReportFragment newInstance(@NonNull DateTime date, @NonNull String location, int position) {
		OfflineReportFragment fragment = new OfflineReportFragment();
		Bundle args = new Bundle();
		args.putSerializable(ARG_DATE, date);
		args.putSerializable(ARG_POSITION, position);
		args.putString(ARG_LOCATION, location);
		fragment.setArguments(args);
		return fragment;
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(com.ut.eld.R.layout.fragment_offline_report, container, false);
		ButterKnife.bind(this, view);
		progressBar.setVisibility(View.VISIBLE);
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		recyclerView.setHasFixedSize(true);
		recyclerView.setNestedScrollingEnabled(false);
		position = getArguments().getInt(ARG_POSITION);
		adapter = new OfflineReportAdapter(position);
		recyclerView.setAdapter(adapter);

		if(getArguments() != null){
			time = (DateTime) getArguments().getSerializable(ARG_DATE);
			if(time != null){
				adapter.displayCurrentDate(time);
			}
		}
		Logger.d(TAG, "onCreateView :: offlineReport " + offlineReport);
		return view;
	}


	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Kept only when the host is a ReportActivity; any other host leaves the field null.
		if(context instanceof ReportActivity){
			reportActivity = (ReportActivity) context;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Only the first page loads here, because it can be shown without a visibility-hint
		// change; the other pages rely on setUserVisibleHint.
		if (position == 0) {
			getData(time);
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			// time is assigned in onCreateView, so a hint that arrives before the view exists
			// starts no load.
			if (time != null) getData(time);
		}
	}

	private void getData(@NonNull DateTime time) {
		// A repeat call redraws from the existing report right away and hides the spinner, then
		// returns at the hasData check without querying again.
		if (offlineReport != null && adapter != null) {
			adapter.refresh(offlineReport);
			progressBar.setVisibility(View.GONE);
		}
		if (hasData) {
			return;
		}
		hasData = true;

		// The report object is created here, before any task starts, so the background query,
		// HosTask and LastDaysTask callbacks all write into the same instance.
		offlineReport = new OfflineReport();
		offlineReport.dateTime = this.time;
		// The first lambda runs the Realm work and returns the report, which BackgroundThread
		// passes to the second lambda for display; the Realm instance is opened inside the lambda
		// and closed in finally.
		new BackgroundThread<>(() -> {
			Realm realm = Realm.getDefaultInstance();
			try {
				DBManager dbManager = DBManager.getInstance();
				DriverInfo driverInfo = dbManager.getDriverInfoFromDbSync(realm, Pref.getDriverId());
				// Profile and history day are keyed by the date formatted as yyyy-MM-dd, the same
				// key for both lookups.
				Profile profile = dbManager.getProfileForDateSync(realm, time.toString("yyyy-MM-dd"));
				HistoryDay historyDay = dbManager.getHistoryDayForDate(realm, time.toString("yyyy-MM-dd"));
				// copyFromRealm detaches the DVIR objects so they stay readable after the realm is
				// closed in finally.
				List list = realm.copyFromRealm(historyDay.getDvirs());
				offlineReport.dvirs.addAll(list);
				// Without driver info only the DVIRs are filled in, and the header rows, odometers
				// and signature stay empty.
				if (driverInfo != null) {
					boolean isAOBRD = Pref.isAOBRD();
					// Reduced to a YES or NO string for the UDR row.
					String udr = DBManager.getInstance().hasUnidentifiedDrivingEventForDay(realm, time) ? "YES" : "NO";
					offlineReport.driverName = driverInfo.getFirstName() + " " + driverInfo.getLastName();
					offlineReport.carrier = driverInfo.getCompanyName();
					Info<String, String> driver = new Info<>(getResString(com.ut.eld.R.string.driver), driverInfo.getFirstName() + " " + driverInfo.getLastName());
					// A missing profile yields "N/A" for co-drivers but empty strings for the
					// other profile-based rows.
					Info<String, String> coDriver = new Info<>(getResString(com.ut.eld.R.string.co_drivers_id), null == profile ? "N/A" : profile.getCoDrivers());
					Info<String, String> dlNumber = new Info<>(getResString(com.ut.eld.R.string.dl_number), driverInfo.getLicenseNo());
					Info<String, String> timezone = new Info<>(getResString(com.ut.eld.R.string.timezone), DateTimeUtil.getTimeZoneAbbreviation());
					Info<String, String> eldId = new Info<>(isAOBRD ? getResString(com.ut.eld.R.string.aobrd_id) : getResString(com.ut.eld.R.string.eld_id), driverInfo.getEldId());
					Info<String, String> periodStart = new Info<>(getResString(com.ut.eld.R.string.period_starting_time), driverInfo.getPeriod24StartingTime());
					Info<String, String> eldProvider = new Info<>(isAOBRD ? getResString(com.ut.eld.R.string.aobrd_provider) : getResString(com.ut.eld.R.string.eld_provider), driverInfo.getEldProvider());
					Info<String, String> exemptStatus = new Info<>(getResString(com.ut.eld.R.string.exempt_driver_status), driverInfo.getExemptDriverStatus());
					Info<String, String> carrier = new Info<>(getResString(com.ut.eld.R.string.carrier), driverInfo.getCompanyName());
                    Info<String, String> vehiclesVin = new Info<>(getResString(com.ut.eld.R.string.vehicles_vin), profile != null ? profile.getVehiclesVins() : "");
					Info<String, String> officeAddress = new Info<>(getResString(com.ut.eld.R.string.main_office), driverInfo.getCompanyAddress());
					Info<String, String> trailers = new Info<>(getResString(com.ut.eld.R.string.trailers), null == profile ? "" : profile.getTrailersString());
					Info<String, String> homeTerminal = new Info<>(getResString(com.ut.eld.R.string.home_terminal), null == profile ? "" : profile.getHomeTerminalAddress());
					Info<String, String> fromAddress = new Info<>(getResString(com.ut.eld.R.string.from_address), null == profile ? "" : profile.getFromAddress());
					Info<String, String> toAddress = new Info<>(getResString(com.ut.eld.R.string.to_address), null == profile ? "" : profile.getToAddress());
					Info<String, String> shippingDocs = new Info<>(getResString(com.ut.eld.R.string.shipping_documenets), null == profile ? "" : profile.getShippingDocsString());
					Info<String, String> remark = new Info<>("", "");
					Info<String, String> currentLocation = new Info<>(getResString(com.ut.eld.R.string.current_location), getArguments() != null ? getArguments().getString(ARG_LOCATION) : "");
					Info<String, String> udrInfo = new Info<>(getResString(com.ut.eld.R.string.udr), udr);
					Info<String, String> notes = new Info<>(getResString(com.ut.eld.R.string.notes), null == profile ? "" : profile.getNotes());
					// Sums the distance of every odometer across all vehicles and also adds one
					// VehicleOdometer row per odometer, e.g. odometers of 120 and 80 give two rows
					// and a distance of "200".
					long miles = 0;
					if (null != profile) {
						for (ProfileVehicle profileVehicle : profile.getVehicleList()) {
							for (ProfileOdometer profileOdometer : profileVehicle.getOdometers()) {
								offlineReport.addProfileVehicle(new VehicleOdometer(profileVehicle.getVehicleId(), profileOdometer.getStart(), profileOdometer.getEnd(), profileOdometer.getDistance()));
								miles += profileOdometer.getDistance();
							}
						}
					}

					Info<String, String> distance = new Info<>(getResString(com.ut.eld.R.string.distance), String.valueOf(miles));
					offlineReport.addInfo(driver, coDriver, dlNumber, timezone, eldId, periodStart, eldProvider, exemptStatus, carrier, vehiclesVin, officeAddress, trailers, homeTerminal, distance, fromAddress, toAddress, shippingDocs, remark, currentLocation, udrInfo, notes);

					// The signature is decoded here on the worker thread, and stays null when
					// missing or undecodable.
					offlineReport.sign = base64ToBitmap(historyDay.getSignature());
				}
			} finally {
				if (realm != null) {
					realm.close();
				}
			}
			return offlineReport;
		}, offlineReport -> {
			// The adapter is null-checked before the spinner is hidden and the report handed over.
			if (adapter != null) {
				progressBar.setVisibility(View.GONE);
				adapter.displayReport(offlineReport);
			}
		});
		// The chart task starts only while the fragment is attached; its callback stores the HOS
		// model on the shared report before the chart is redrawn.
		if (getActivity() != null) {
			HosTask.run(time, model -> {
				offlineReport.setHosModel(model);
				if (adapter != null) {
					adapter.displayChart(offlineReport);
				}
			});
		}

		// executeOnExecutor with THREAD_POOL_EXECUTOR lets this task run alongside other
		// AsyncTasks instead of queuing behind them on the default serial executor.
		new LastDaysTask(list -> {
			offlineReport.days.addAll(list);
			if (adapter != null) {
				adapter.displayRecap(offlineReport);
			}
		}).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Returns null for a missing or empty signature and for any exception thrown by Base64.decode,
	 * such as one for malformed input; BitmapFactory itself returns null when the bytes are not an
	 * image.
	 */
	@Nullable
	@WorkerThread
	private Bitmap base64ToBitmap(@Nullable Sign sign) {
		if (null == sign) {
			return null;
		}
		if (TextUtils.isEmpty(sign.getSign())) {
			return null;
		}
		try {
			byte[] byteArray = Base64.decode(sign.getSign(), Base64.DEFAULT);
			return BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
		} catch (Exception e) {
			e.getMessage();
			return null;
		}
	}

	@NonNull
	private String getResString(@StringRes int res) {
		return getResources().getString(res);
	}
}
