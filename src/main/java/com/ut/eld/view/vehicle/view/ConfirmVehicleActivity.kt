/*
 * Shows the list of vehicles, lets the user filter it from a toolbar search, and asks for
 * confirmation before assigning the chosen vehicle. onCreateActivity creates the view model, wires
 * the views and the three LiveData observers, and only then requests the vehicle list, so the
 * observers are in place before any results are posted. Picking a vehicle leads to
 * ConfirmVehicleViewModel.confirmVehicle, and a SUCCESS on the assignment channel opens
 * MainActivity and finishes this screen. Back, when the search is not expanded, closes the last
 * vehicle session instead of leaving, and a SUCCESS on that channel logs out to LoginActivity.
 */
package com.ut.eld.view.vehicle.view

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.os.SystemClock
import android.support.transition.TransitionManager
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.SearchView
import android.view.Menu
import android.view.MenuItem
import com.ut.eld.App
import com.ut.eld.R
import com.ut.eld.api.ResourceStatus
import com.ut.eld.setIsVisible
import com.ut.eld.shared.Logger
import com.ut.eld.shared.PermissionHelper
import com.ut.eld.shared.Pref
import com.ut.eld.shared.time.TimeChecker
import com.ut.eld.view.AbsActivity
import com.ut.eld.view.login.view.LoginActivity
import com.ut.eld.view.tab.MainActivity
import com.ut.eld.view.vehicle.ConfirmVehicleViewModel
import com.ut.eld.view.vehicle.data.model.VehicleToConfirm
import kotlinx.android.synthetic.main.activity_confirm_vehicle.*

class ConfirmVehicleActivityKt : AbsActivity() {
    // Created in setupRecyclerView. The search and list observers reach it through safe calls.
    private var adapter: VehiclesAdapter? = null
    // Null until onCreateOptionsMenu runs, which is why onBackPressed reads it with a safe call.
    private var searchItem: MenuItem? = null
    // Holds the most recent confirmation dialog, so that it can be dismissed when another vehicle
    // is picked or when the activity is destroyed.
    private var confirmVehicleDialog: Dialog? = null

    private lateinit var viewModel: ConfirmVehicleViewModel

    override fun onRequestLayout() = R.layout.activity_confirm_vehicle

    override fun onCreateActivity() {
        // ViewModelProviders returns the same instance across configuration changes, so the
        // LiveData keeps its last value for the observers registered below.
        viewModel = ViewModelProviders.of(this)
                .get(ConfirmVehicleViewModel::class.java)
        checkNightMode()
        setupToolBar()
        setupRecyclerView()
        initSwipeRefreshCallback()
        registerVehiclesLiveData()
        registerVehicleAssignmentLiveData()
        registerCloseVehicleSessionLiveData()
        viewModel.getVehicles()

        PermissionHelper.askStoragePermission(this@ConfirmVehicleActivityKt)
        val lastLocationUpdate = Pref.getLocationRetrievedAt()
        Logger.d("ConfirmVehicleActivity", "[TABLET_CHECK] :: last location retrieved $lastLocationUpdate system now ${SystemClock.elapsedRealtime()}")
    }

    override fun onResume() {
        super.onResume()
        TimeChecker.isTimeOkay()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_confirm_vehicle, menu)
        searchItem = menu.findItem(R.id.action_search)
        initSearch(searchItem)
        return true
    }

    // A null item is rejected with an exception here, not passed on to super.
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item == null) throw NullPointerException()
        return when (item.itemId) {
            R.id.action_search -> {
                TransitionManager.beginDelayedTransition(toolbarConfirmVehicle)
                item.expandActionView()
                true
            }
            // Up navigation follows the same path as back: it collapses the search or closes the
            // vehicle session, rather than simply finishing.
            android.R.id.home -> {
                onBackPressed()
                super.onOptionsItemSelected(item)
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    // super is never called, so back does not finish the activity directly. The screen is left
    // only through logout, once closing the session succeeds.
    override fun onBackPressed() {
        if (searchItem?.isActionViewExpanded == true) {
            TransitionManager.beginDelayedTransition(toolbarConfirmVehicle)
            searchItem?.collapseActionView() ?: throw NullPointerException()
            return
        }
        viewModel.closeVehicle()
    }

    override fun onDestroy() {
        super.onDestroy()
        confirmVehicleDialog?.dismiss()
        Logger.d("ConfirmVehicleActivityKt", "onDestroy")
    }

    private fun setupToolBar() {
        toolbarConfirmVehicle.setTitle(R.string.vehicle_confirm)
        setSupportActionBar(toolbarConfirmVehicle)
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true)
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setHomeButtonEnabled(true)
        }
    }


    private fun initSearch(searchItem: MenuItem?) {
        if (searchItem != null) {
            val searchView = searchItem.actionView as SearchView
            searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                // Returning false leaves the submit action to the SearchView's default handling.
                override fun onQueryTextSubmit(query: String) = false

                override fun onQueryTextChange(newText: String): Boolean {
                    // An empty query is not sent to the filter, so the list keeps the result of
                    // the last non-empty query.
                    if (newText.isNotEmpty()) {
                        adapter?.filter?.filter(newText)
                    }
                    return false
                }
            })
            // Clicks go through onOptionsItemSelected, so the view expands with the same toolbar
            // transition as the menu item.
            searchView.setOnClickListener { onOptionsItemSelected(searchItem) }
        }
    }

    private fun initSwipeRefreshCallback() {
        // Pull to refresh issues the same request as the first load. The vehicles observer clears
        // the refresh indicator when the status is no longer LOADING.
        swipeRefreshLayout.setOnRefreshListener { viewModel.getVehicles() }
    }


    private fun setupRecyclerView() {
        val context = this@ConfirmVehicleActivityKt
        val linearLayoutManager = LinearLayoutManager(context)
        adapter = VehiclesAdapter(object : VehiclesAdapter.OnFilterFinishedListener {
            override fun onFiltered() {
                // After each filter pass, the list jumps back to the first item with a 10 pixel
                // offset, so the best match is visible.
                linearLayoutManager.scrollToPositionWithOffset(0, 10)
            }
        }, object : VehiclesAdapter.VehicleSelectedListener {
            override fun onVehicleSelected(vehicle: VehicleToConfirm) {
                showConfirmationDialog(vehicle)
            }
        })

        recViewVehicles.layoutManager = linearLayoutManager
        recViewVehicles.adapter = adapter

        val itemDecoration = DividerItemDecoration(context, linearLayoutManager.orientation)
        recViewVehicles.addItemDecoration(itemDecoration)
    }

    private fun registerVehiclesLiveData() {
        viewModel.vehiclesLiveData.observe(this, Observer { resource ->
            if (resource != null) {
                setIsLoading(resource.status == ResourceStatus.LOADING)
                val data = resource.data
                // Null or empty data does not reach the adapter, so a LOADING or empty result
                // leaves the previous list on screen.
                if (data != null && !data.isEmpty()) {
                    adapter?.refresh(data)
                }
            }
        })
    }

    private fun registerCloseVehicleSessionLiveData() {
        viewModel.closeVehicleSessionLiveData.observe(this, Observer { resource ->
            setProgressDiaVisile(resource?.status == ResourceStatus.LOADING)
            when (resource?.status) {
                ResourceStatus.SUCCESS -> logout()
                else -> {}
            }
        })
    }

    private fun registerVehicleAssignmentLiveData() {
        viewModel.vehicleAssignmentLiveData.observe(this, Observer { resource ->
            if (resource != null) {
                val status = resource.status
                // Copies the assignment status into the view model, so showConfirmationDialog can
                // ignore taps while an assignment is LOADING.
                viewModel.setStatus(status)
                setIsLoading(status == ResourceStatus.LOADING)
                if (status == ResourceStatus.SUCCESS) {
                    MainActivity.launch(this@ConfirmVehicleActivityKt)
                    finish()
                }
            }
        })
    }

    private fun showConfirmationDialog(vehicle: VehicleToConfirm) {
        // This prevents a second assignment request, or a dialog, while one is already pending.
        if (viewModel.isLoading()) return
        confirmVehicleDialog?.dismiss()
        // Skips any dialog or request once the activity is finishing, so nothing is shown on a
        // window that is going away.
        if (!isFinishing) {
            // an already selected vehicle is confirmed without asking
            if (vehicle.isSelected) {
                viewModel.confirmVehicle(vehicle)
                return
            }
            confirmVehicleDialog = AlertDialog.Builder(this)
                    .setTitle(R.string.vehicle_confirm_title_dialog)
                    .setMessage(getString(R.string.vehicle_confirm_text, vehicle.displayName))
                    .setPositiveButton(R.string.vehicle_confirm_action_positive) { dialogInterface, _ ->
                        viewModel.confirmVehicle(vehicle)
                        dialogInterface?.dismiss()
                    }
                    .setNegativeButton(R.string.vehicle_confirm_action_negative) { dialogInterface, _ ->
                        dialogInterface?.dismiss()
                    }
                    .show()
        }
    }

    private fun setIsLoading(isLoading: Boolean) {
        pb.setIsVisible(isLoading)
        // The progress bar and the swipe indicator always switch together, whichever request is
        // loading.
        swipeRefreshLayout.isRefreshing = isLoading
    }

    private fun logout() {
        // Invalidates the app instance before returning to login. LoginActivity is launched with
        // clear top, and this screen is finished.
        App.getInstance().invalidate()
        LoginActivity.launchClearTop(this@ConfirmVehicleActivityKt)
        finish()
    }

    companion object {
        fun launch(context: Context) {
            val intent = Intent(context, ConfirmVehicleActivityKt::class.java)
            // CLEAR_TOP closes any activities above an existing instance of this screen in the
            // task.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            // Started from a non-activity context (AbsEldInteractor uses the Application), it needs a task of its own.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
