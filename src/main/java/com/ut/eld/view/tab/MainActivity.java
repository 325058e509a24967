/*
 * Main screen: hosts the tabbed pager, the navigation drawer, the toolbar clock and badges, the
 * two floating buttons and a check-in/check-out toggle on tab position 4. onCreateActivity builds
 * the view model, a Realm instance, the presenter and the UI, and registers a local
 * firmware-update receiver; onDestroy releases the Realm, the receiver and the presenter. The
 * presenter drives the screen through the MainContract.View callbacks (badges, logout, update
 * prompt), while location, record and activity-result events from the base activity are forwarded
 * to the pager fragments. Logout ends with closing the vehicle session, whose LiveData observer
 * moves to the login screen.
 */
package com.ut.eld.view.tab;

import android.annotation.SuppressLint;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModelProviders;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.rentedex.api.Truck;
import com.ut.eld.App;
import com.ut.eld.BuildConfig;
import com.ut.eld.DrivingStatus;
import com.ut.eld.R;
import com.ut.eld.api.Resource;
import com.ut.eld.api.ResourceStatus;
import com.ut.eld.api.model.ActivityResult;
import com.ut.eld.api.model.ELDLocation;
import com.ut.eld.data.repository.VehiclesRepo;
import com.ut.eld.enums.DeviceState;
import com.ut.eld.gpstab.CheckInDescriptionDialog;
import com.ut.eld.gpstab.common.FileManager;
import com.ut.eld.gpstab.common.Proc;
import com.ut.eld.gpstab.common.TrackerSettings;
import com.ut.eld.gpstab.database.DatabaseManager;
import com.ut.eld.gpstab.database.model.CheckInStatusType;
import com.ut.eld.gpstab.service.ReaderManager;
import com.ut.eld.gpstab.service.TrackerService;
import com.ut.eld.services.DevicesService;
import com.ut.eld.shared.DateTimeUtil;
import com.ut.eld.shared.DialogsUtil;
import com.ut.eld.shared.Logger;
import com.ut.eld.shared.Pref;
import com.ut.eld.shared.TopProgressManager;
import com.ut.eld.shared.time.TimeChecker;
import com.ut.eld.view.AbsActivity;
import com.ut.eld.view.AbsFragment;
import com.ut.eld.view.MainViewModel;
import com.ut.eld.view.capture.CameraActivity;
import com.ut.eld.view.changePassword.view.ChangePasswordActivity;
import com.ut.eld.view.chat.view.ChatActivity;
import com.ut.eld.view.dialog.UpdateFirmwareIoSixDialog;
import com.ut.eld.view.dutystatus.modify.ModifyDutyStatusActivity;
import com.ut.eld.view.inspectionModule.view.InspectionModuleActivity;
import com.ut.eld.view.login.view.LoginActivity;
import com.ut.eld.view.main.view.LogOutWarningDialog;
import com.ut.eld.view.settings.SettingsActivityKt;
import com.ut.eld.view.tab.dvir.view.CreateUpdateDvirActivty;
import com.ut.eld.view.tab.log.view.LogFragment;
import com.ut.eld.view.tab.presenter.MainPresenter;
import com.ut.eld.view.warning.view.WarningsActivity;
import com.ut.scaner.ui.activities.ScannerActivity;

import io.realm.Realm;

import org.joda.time.DateTime;

import vitaliy.gerasymchuk.base.enums.NetworkState;

public class MainActivity extends AbsActivity implements NavigationView.OnNavigationItemSelectedListener, MainContract.View {

    private final static String TAG = MainActivity.class.getSimpleName();
    /**
     * Set to true on every onResume and back to false only in onDestroy, so it stays true while
     * the activity is paused or stopped.
     */
    public static boolean IS_LAUNCHED;
    /**
     * Filled by VehiclesRepo in showLoginActivity and observed in onCreateActivity, which turns
     * its LOADING, SUCCESS and other states into progress display and navigation.
     */
    private final MutableLiveData<Resource<Boolean>> closeVehicleSessionLiveData = new MutableLiveData<>();

    /**
     * Assigned in onCreateActivity and closed in onDestroy; anything taking it through getRealm
     * must stop using it after onDestroy.
     */
    @NonNull
    private Realm realm;

    @BindView(R.id.app_bar)
    AppBarLayout appBarLayout;
    @BindView(com.master.eld.R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.top_progress)
    RelativeLayout topProgressLayout;
    @BindView(R.id.tab_layout_main)
    TabLayout tabLayout;
    @BindView(R.id.view_page_main)
    ViewPager viewPager;
    @BindView(R.id.root)
    DrawerLayout drawerLayout;
    @BindView(R.id.nav_view)
    NavigationView navigationView;
    @BindView(R.id.fab)
    FloatingActionButton fab;
    @BindView(R.id.fab_add_dvir)
    FloatingActionButton fabAddDvir;
    @BindView(R.id.tv_clock)
    TextView tvClock;
    @BindView(R.id.ibtn_night_mode)
    ImageView ibtnNightMode;
    @BindView(R.id.tv_toolbar_title) TextView tvToolbarTitle;
    @BindView(R.id.tv_badge_count) TextView tvWaraningBadges;
    @BindView(R.id.container_offline_mode) View offlineContainer;
    @BindView(R.id.badge_view) View badgeView;

    private MainPagerAdapter pagerAdapter;
    /**
     * Last tab position that maps to a pager page; tab 4 is not a page, so selection is moved back
     * here after a check-in/out action.
     */
    private int previouslySelectedTab = 0;

    /**
     * Non-null only while the exit confirmation is showing, which keeps repeated back presses from
     * stacking dialogs.
     */
    @Nullable private MaterialDialog backPressDialog;
    @Nullable private BroadcastReceiver firmwareUpdateReceiver;
    @Nullable private MainContract.Presenter presenter;
    @Nullable private TopProgressManager topProgressManager;
    @Nullable private TextView tvChatUnreadMsgsCount;
    /**
     * Kept so the prompt is not shown twice and can be dismissed in onDestroy.
     */
    @Nullable private AlertDialog updateAvailableDialog = null;
    @Nullable private MainViewModel viewModel;
    @Nullable
    private UpdateFirmwareIoSixDialog dialog;

    public static void launch(AppCompatActivity activity) {
        activity.startActivity(new Intent(activity, MainActivity.class));
    }

    /**
     * The duty-status button is visible only on page 0, as set by the pager listener.
     */
    @OnClick(R.id.fab)
    void fabClick(){
        ModifyDutyStatusActivity.Companion.launch(this);
    }

    @OnClick(R.id.fab_add_dvir)
    void fabAddDvirClick(){
        // The DVIR button is visible only on page 2; the new DVIR uses the date currently selected
        // in App.
        CreateUpdateDvirActivty.launch(this, App.getSelectedDate(),null);
    }

    @OnClick(R.id.badge_view)
    void badgeClick(){
        WarningsActivity.launch(this);
    }

    @OnClick(R.id.iv_drawer)
    void drawerClick(){
        // Same button both opens and closes the drawer depending on its current state.
        if (drawerLayout.isDrawerOpen(navigationView)) {
            drawerLayout.closeDrawer(navigationView);
        } else {
            drawerLayout.openDrawer(navigationView);
        }
    }

    @Override
    protected void finishMain() {
        super.finishMain();
        finish();
    }

    @OnClick(R.id.ibtn_night_mode)
    void toggleNightMode(){
        // The cache flag is raised before recreate and lowered again at the end of
        // onCreateActivity, so it is on only across the night-mode recreation.
        App.setSaveCache(true);
        // The preference is flipped first so the recreated activity picks the matching toolbar
        // icon in onCreateActivity.
        boolean isOn = !Pref.isNightModeOn();
        Pref.setNightModeOn(isOn);
        AppCompatDelegate.setDefaultNightMode(
                isOn
                        ? AppCompatDelegate.MODE_NIGHT_YES
                        : AppCompatDelegate.MODE_NIGHT_NO
        );
        // Recreating applies the new default night mode to this activity's theme.
        recreate();
    }

    @Override
    protected void onCreateActivity() {
        super.onCreateActivity();

        Logger.d(TAG, "onCreateActivity :: ");

        // Scoped to this activity; onActivityResult publishes results through it.
        viewModel = ViewModelProviders.of(this).get(MainViewModel.class);

        ibtnNightMode.setBackground(null);
        // Sun icon while night mode is on, moon icon while it is off, so the button shows the mode
        // it will switch to.
        ibtnNightMode.setImageResource(
                Pref.isNightModeOn()
                        ? R.drawable.ic_wb_sunny_white_24dp
                        : R.drawable.ic_moon
        );

        // One Realm per activity instance, paired with realm.close() in onDestroy.
        realm = Realm.getDefaultInstance();

        // The activity is passed both as context and as the MainContract.View the presenter calls
        // back.
        presenter = new MainPresenter(this, this);

        // setupViewPager comes after setupTabLayout because the page listener selects tabs and the
        // tab listener moves pages; each relies on the other's widget being ready.
        DevicesService.start(this);
        setupToolbar();
        setupDrawer();
        setupTabLayout();
        setupViewPager();

        initTopProgressManager(topProgressLayout);
        // Ends the window opened by toggleNightMode.
        App.setSaveCache(false);

        registerFirmwareUpdateReceiver();

        // Observation follows this activity's lifecycle. Any status other than LOADING hides the
        // progress; only SUCCESS clears App state, finishes this screen and opens login with the
        // back stack cleared, while a failure just hides the progress.
        closeVehicleSessionLiveData.observe(this, resource -> {
            if (resource.status == ResourceStatus.LOADING) {
                showLogoutProgress();
            } else {
                hideLogoutProgress();
            }

            if (resource.status == ResourceStatus.SUCCESS) {
                App.getInstance().invalidate();
                finish();
                LoginActivity.Companion.launchClearTop(MainActivity.this);
            }
        });

        // Runs after the drawer is set up so the version label in the navigation layout exists.
        setAppVersionInDrawer();

        Logger.d(TAG, "[ARCH] :: " + System.getProperty("os.arch"));
    }


    /**
     * The built-in title and home/up items are hidden because the layout supplies its own title
     * view and drawer button.
     */
    private void setupToolbar() {
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowHomeEnabled(false);
        }
    }

    private void registerFirmwareUpdateReceiver() {
        Logger.d("__IoSIX:" + TAG + "__", "registerFirmwareUpdateReceiver");

        // Every matching broadcast only requests the dialog; duplicate broadcasts are absorbed by
        // the isAdded check in showDialogUpdateFirmwareIoSix.
        firmwareUpdateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                showDialogUpdateFirmwareIoSix();
            }
        };
        // Registered with LocalBroadcastManager, so only broadcasts sent inside this process reach
        // it; onDestroy unregisters it.
        LocalBroadcastManager.getInstance(this).registerReceiver(firmwareUpdateReceiver, new IntentFilter("com.ut.eld.action.update.firmware.iosix.show"));
    }

    public void showDialogUpdateFirmwareIoSix() {

        // A second request is ignored while a dialog is added, including one restored after
        // recreation. Otherwise a new dialog replaces the one held in this field.
        if (dialog == null) {
            dialog = (UpdateFirmwareIoSixDialog) getSupportFragmentManager().findFragmentByTag(UpdateFirmwareIoSixDialog.class.getSimpleName());
        }
        if (dialog != null && dialog.isAdded()) {
            return;//if dialog is already visible on screen.
        }

        Logger.d("__IoSIX:" + TAG + "__", "showDialogUpdateFirmwareIoSix");

        dialog = new UpdateFirmwareIoSixDialog();
        // commitAllowingStateLoss lets this run from a broadcast or onResume even after state was
        // saved, at the cost of the dialog possibly not being restored.
        getSupportFragmentManager().beginTransaction().add(dialog, UpdateFirmwareIoSixDialog.class.getSimpleName()).commitAllowingStateLoss();
    }

    public void startUpdateFirmwareIoSix(boolean confirmed) {
        Logger.d("__IoSIX:" + TAG + "__", "startUpdateFirmwareIoSix.isConfirmed = " + confirmed);
        // The confirmation flag is handed to DevicesService unchanged.
        DevicesService.updateFirmwareIoSix(this, confirmed);
    }

    /**
     * The manager renders device-state progress into the given layout; showDeviceState does
     * nothing until this has run.
     */
    protected void initTopProgressManager(@Nullable RelativeLayout relativeLayout) {
        topProgressManager = new TopProgressManager(this);
        topProgressManager.setProgressLayout(relativeLayout);
    }

    protected void showDeviceState(@NonNull DeviceState state){
        if(topProgressManager != null) {
            topProgressManager.setProgressState(state);
        }
    }

    @Override
    protected void onResume(){
        // Flag is raised before super.onResume so code triggered during resume already sees it.
        IS_LAUNCHED = true;
        super.onResume();

        TimeChecker.Companion.isTimeOkay();

        // Reapplies the check-in/out tab label from preferences in case the state changed while
        // the screen was away.
        setTabCheckText();

        tvClock.setText(DateTimeUtil.getHomeTimeStringForClock());

        if (presenter != null) {
            presenter.onResume(this);
        }

        // Either pending flag re-opens the firmware dialog on each resume; an already added dialog
        // is left as is.
        if (Pref.hasFirmwareUpdate() || Pref.isPendingConfirmForUpdateFirmware()) {
            showDialogUpdateFirmwareIoSix();
        }

        // Brings the top progress bar in line with any device-state change missed while paused.
        showDeviceState(DevicesService.currentDeviceState);
    }

    @Override
    public void onDeviceStateChanged(DeviceState newState){
        super.onDeviceStateChanged(newState);
        showDeviceState(newState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // The same result goes to pages 0 and 1 whatever the request code, so each fragment must
        // filter by request code itself; it is then published on the view model for observers.
        deliverActivityResultToLogFragment(requestCode, resultCode, data);
        deliverActivityResultToProfileFragment(requestCode, resultCode, data);
        if (viewModel != null) {
            viewModel.activityResultMutableLiveData.setValue(new ActivityResult(requestCode, resultCode, data));
        }
    }

    @Override
    protected void onDestroy(){
        // Closes the Realm opened in onCreateActivity; getRealm must not be used after this point.
        realm.close();
        Logger.d(TAG, "onDestroy");

        // A dialog still showing is dismissed so its window does not outlive the activity.
        if(updateAvailableDialog != null && updateAvailableDialog.isShowing()){
            updateAvailableDialog.dismiss();
        }
        if(firmwareUpdateReceiver != null){
            LocalBroadcastManager.getInstance(this).unregisterReceiver(firmwareUpdateReceiver);
            Logger.d("__IoSix:" + TAG + "__", "onDestroy.unregisterFirmwareUpdateReceiver");
        }
        IS_LAUNCHED = false;

        if(presenter != null) {
            presenter.onDestroy();
        }

        // Clears App-level state together with this screen.
        App.clear();

        Logger.d(TAG, "onDestroy... done");
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back press order: close the drawer first, otherwise return to page 0, and only on page 0
        // ask to exit. Positive finishes the activity; negative or dismiss clears backPressDialog
        // so the next press can build a new dialog.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else if(viewPager.getCurrentItem() != 0) {
            viewPager.setCurrentItem(0);
        } else {
            if (backPressDialog == null) {
                backPressDialog = new MaterialDialog.Builder(this).cancelable(true)
                                                                  .content(getString(R.string.confirm_exit_dialog_text))
                                                                  .negativeText(getString(R.string.confirm_exit_dialog_no))
                                                                  .positiveText(getString(R.string.confirm_exit_dialog_yes))
                                                                  .onPositive((dialog, which) -> MainActivity.this.finish())
                                                                  .dismissListener(dialog -> backPressDialog = null)
                                                                  .onNegative((dialog, which) -> backPressDialog = null)
                                                                  .show();
            }
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        final int id = item.getItemId();
        // The camera screen opens only while the network is available; otherwise a connection-lost
        // toast is shown.
        if (id == R.id.nav_take_picture) {
            if (App.getInstance().isNetworkAvailable())
                CameraActivity.launch(this);
            else
                showToast(R.string.connection_lost);
        } else if(id == R.id.nav_change_password){
            ChangePasswordActivity.launch(this);
        } else if(id == R.id.nav_inspection_module){
            InspectionModuleActivity.launch(this);
        } else if (id == R.id.nav_log_out) {
            // Logout is routed through the presenter, which may call back showLogOutWarning before
            // any logout happens.
            if(presenter != null) presenter.checkIsSaveToLogOut();
        } else if (id == R.id.nav_settings) {
            SettingsActivityKt.Companion.launch(this);
        } else if(id == R.id.nav_chat){
            if(presenter != null) presenter.chatClick();
        } else if(id == R.id.nav_scanner) {
            if(presenter != null) presenter.paperScanClick();
        }
        // The drawer is always closed and true is returned so the tapped item is treated as
        // handled.
        drawerLayout.closeDrawer(Gravity.START);
        return true;
    }

    @Override
    protected void onUpdateUi() {
        // Skipped while finishing so the clock and presenter are not touched during teardown.
        if (!isFinishing()) {
            tvClock.setText(DateTimeUtil.getHomeTimeStringForClock());
            if (presenter != null) {
                presenter.refresh();
            }
        }
    }

    @Override
    protected void onEldRecordsRetrieved() {
        // Only the log page (position 0) receives the event.
        deliverEldRecordsRetrievedEventToLogFragment();
    }

    @Override
    protected void onNewMsg(@Nullable Intent intent) {
        if (presenter != null)
            presenter.onNewMsgsReceived();
    }

    @Override
    public void onNetworkStateChanged(@NonNull NetworkState networkState) {
        super.onNetworkStateChanged(networkState);
        // The offline banner shows for every network state other than ON.
        offlineContainer.setVisibility(networkState == NetworkState.ON ? View.GONE : View.VISIBLE);
    }

    private void setupDrawer(){
        applyDrawerIconColorFilterAccent(R.id.nav_take_picture);
        applyDrawerIconColorFilterAccent(R.id.nav_change_password);
        applyDrawerIconColorFilterAccent(R.id.nav_inspection_module);
        applyDrawerIconColorFilterAccent(R.id.nav_log_out);
        applyDrawerIconColorFilterAccent(R.id.nav_settings);
        applyDrawerIconColorFilterAccent(R.id.nav_scanner);
        applyDrawerIconColorFilterAccent(R.id.nav_chat);

        // The chat item's action view doubles as the unread-message badge used by
        // showMsgsBadgeCount.
        MenuItem chatMenuItem = applyDrawerIconColorFilterAccent(R.id.nav_chat);
        View actionView = chatMenuItem.getActionView();
        initDrawerBadgeView(actionView);

        navigationView.setNavigationItemSelectedListener(this);
    }

    private void initDrawerBadgeView(@Nullable View actionVew) {
        if (actionVew != null) {
            // The action view is assumed to be a TextView; the badge is bold and in the accent
            // color.
            tvChatUnreadMsgsCount = (TextView) actionVew;
            tvChatUnreadMsgsCount.setTypeface(Typeface.DEFAULT_BOLD);
            tvChatUnreadMsgsCount.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
        }
    }

    @NonNull
    private MenuItem applyDrawerIconColorFilterAccent(@IdRes int menuItemId) {
        MenuItem menuItem = getDrawerMenuItem(menuItemId);
        menuItem.getIcon().setColorFilter(ContextCompat.getColor(this, R.color.colorAccent), PorterDuff.Mode.SRC_IN);
        return menuItem;
    }

    @NonNull
    private MenuItem getDrawerMenuItem(@IdRes int menuItemId) {
        return navigationView.getMenu().findItem(menuItemId);
    }

    private void setupViewPager(){
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Keeps up to three pages on each side of the current one alive, so switching tabs does
        // not rebuild those fragments.
        viewPager.setOffscreenPageLimit(3);
        pagerAdapter.notifyDataSetChanged();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab strip in step with swipes. Example: reaching page 2 hides the duty
                // FAB, shows the DVIR FAB and collapses the app bar; page 0 shows the duty FAB and
                // expands the bar; pages 2 and 3 are the only ones that collapse it.
                TabLayout.Tab tab = tabLayout.getTabAt(position);
                if(tab != null) {
                    tab.select();
                    setFabVisible(position == 0);
                    setFabAddDvirVisible(position == 2);
                    boolean expandAppBar = position != 3 && position != 2;
                    appBarLayout.setExpanded(expandAppBar, true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) { }
        });
    }

    private void setupTabLayout(){
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // the check-in/out tab toggles the state instead of switching pages
                if(tab.getPosition() == 4) {
                    toggleCheckInOut();
                } else {
                    // Remembered so setPreviousTabSelected can return here after tab 4; selecting
                    // a tab that is already the current page just sets the same item again.
                    previouslySelectedTab = tab.getPosition();
                    viewPager.setCurrentItem(tab.getPosition());
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) { }

            @Override
            public void onTabReselected(TabLayout.Tab tab) { }
        });
    }

    private void deliverActivityResultToLogFragment(int requestCode, int resultCode, Intent data){
        // Position 0 is the log page and position 1 the profile page, per the method names.
        pagerAdapter.getItem(0).onActivityResult(requestCode, resultCode, data);
    }

    private void deliverActivityResultToProfileFragment(int requestCode, int resultCode, Intent data){
        pagerAdapter.getItem(1).onActivityResult(requestCode, resultCode, data);
    }

    private void deliverEldRecordsRetrievedEventToLogFragment(){
        // The cast assumes position 0 holds a LogFragment.
        final LogFragment fragment = (LogFragment) pagerAdapter.getItem(0);
        if (fragment != null) {
            fragment.onEldRecordsRetrieved();
        }
    }

    private void deliverLocationToFragment(@NonNull ELDLocation eldLocation) {
        // Walks the adapter's fragment list; only AbsFragment instances receive the location.
        for (Fragment f : pagerAdapter.fragments) {
            if (f instanceof AbsFragment) {
                ((AbsFragment) f).onLocation(eldLocation);
            }
        }
    }

    @Override
    public void showLogOutWarning() {
        // A status change chosen in the dialog and the logout tap both go back to the presenter;
        // the logout tap asks for a logout location with the CASUAL type.
        LogOutWarningDialog logOutWarningDialog = new LogOutWarningDialog(this, new LogOutWarningDialog.LogOutWarningCallback() {
            @Override
            public void onChangeStatus(@NonNull DrivingStatus status) {
                if (presenter != null) {
                    presenter.onChangeStatusBeforeLogout(status);
                }
            }

            @Override
            public void logOutClick() {
                if (presenter != null) {
                    presenter.getLogoutLocation(MainPresenter.LogoutType.CASUAL);
                }
            }
        });
        logOutWarningDialog.show();
    }

    @Override
    public void openChat() {
        ChatActivity.launch(this);
    }


    @Override
    public void openPaperScan() {
        // The scanner is given the absolute path of the app's documents directory.
        ScannerActivity.launch(this, FileManager.getDocumentsDir(getApplicationContext())
                .getAbsolutePath());
    }

    @Override
    public void showLoginActivity() {
        // Does not start login directly: it closes the last vehicle session, and the observer set
        // up in onCreateActivity opens login once that returns SUCCESS.
        VehiclesRepo.INSTANCE.closeLastVehicleSession(closeVehicleSessionLiveData);
    }

    @Override
    public void onLogoutError(@NonNull String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showLogoutProgress() {
        // progressDialog comes from the base activity; when it is null no logout progress is
        // shown.
        if (progressDialog != null){
            progressDialog.setMessage(getString(R.string.performing_logout));
            progressDialog.show();
        }
    }

    @Override
    public void hideLogoutProgress() {
        if(progressDialog != null){
            progressDialog.dismiss();
        }
    }

    @Override
    public void showNoInternet() {
        Toast.makeText(this, R.string.connection_lost, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showWarningsBadgeCount(@NonNull String warnings) {
        // An empty string hides the badge; for example "3" shows the badge with 3 and "" hides it.
        badgeView.setVisibility(!TextUtils.isEmpty(warnings) ? View.VISIBLE : View.GONE);
        tvWaraningBadges.setText(warnings);
    }


    @Override
    protected void onLocation(@NonNull ELDLocation eldLocation) {
        super.onLocation(eldLocation);
        // Fragments get the location before the presenter does.
        deliverLocationToFragment(eldLocation);

        if (presenter != null) {
            presenter.onLocationRetrieved(eldLocation);
        }
    }

    @Override
    public void showUpdateAvailableDialog() {
        // Nothing is shown while finishing or while the prompt is already visible. Accepting opens
        // the Play Store app through the market scheme and falls back to the web store page when
        // no activity handles that scheme.
        if (!isFinishing()) {
            if (updateAvailableDialog != null && updateAvailableDialog.isShowing()) {
                return;
            }
            updateAvailableDialog = DialogsUtil.showConfirmationDialog(this, R.string.update_available_title,
                    R.string.update_available_msg, (dialogInterface, which) -> {
                final String appPackageName = getPackageName();
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            });
        }
    }

    @Override
    public void showMsgsBadgeCount(@NonNull String unreadCount) {
        Logger.d(TAG, "showMsgsBadgeCount :: " + unreadCount);
        if(tvChatUnreadMsgsCount != null){
            tvChatUnreadMsgsCount.setText(unreadCount);
        }
    }

    @Override
    public String getOdometers() {
        // Read from Truck's static fields at call time and converted to text.
        return String.valueOf(Truck.Odometer);
    }

    @Override
    public String getEngineHours() {
        return String.valueOf(Truck.TotalHours);
    }

    @Override
    public void showToast(@StringRes int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showToast(@NonNull String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void openCreateOrder() {}

    public void showSelectedDateOnToolbar(@NonNull DateTime date) {
        // Pattern gives abbreviated weekday, abbreviated month and two-digit day in the default
        // locale.
        tvToolbarTitle.setText(date.toString("E, MMM dd"));
    }

    @Override
    protected int onRequestLayout() {
        return R.layout.activity_main;
    }

    @SuppressLint("RestrictedApi")
    public void setFabVisible(boolean visible) {
        // GONE rather than INVISIBLE, so a hidden button takes no layout space.
        fab.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @SuppressLint("RestrictedApi")
    public void setFabAddDvirVisible(boolean visible) {
        fabAddDvir.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @NonNull
    public Realm getRealm() {
        return realm;
    }

    public void setPagerLogFragment() {
        // Moving to page 0 also fires the page listener, which shows the duty FAB and expands the
        // app bar.
        if(viewPager != null)viewPager.setCurrentItem(0);
    }


    //CheckIn-CheckOut
    private void toggleCheckInOut() {
        // The toggle does nothing at all while the vehicle is moving. The new state is the inverse
        // of the one stored in TrackerSettings: checking in first asks for a description and
        // rechecks motion once it is given, since time passes in the dialog; checking out asks for
        // confirmation and restores the previous tab whatever the answer.
        if (!ReaderManager.getIsMoving()) {
            boolean newCIOStatus =  !TrackerSettings.getCheckedInOutStatus(getApplicationContext());

            if (newCIOStatus) {
                showCheckInDescriptionDialog(descr -> {
                    if (!ReaderManager.getIsMoving()) {
                        setCheckInOut(newCIOStatus, descr);
                    }
                });
            } else {
                showChangeStatusConfirmation(getResources().getString(R.string.check_out_button_text),result -> {
                    if (result == CustomAlertDialog.DialogResult.OK && !newCIOStatus) {
                        setCheckInOut(newCIOStatus, "");
                    }
                    setPreviousTabSelected();
                });
            }
        }
    }

    private void setCheckInOut(boolean isCheckInOutActive, String description) {
        // Order matters: the check-in record is stored and the tracker writer is notified before
        // the state is saved to TrackerSettings and Pref, the tab is relabelled and the previous
        // page tab is reselected.
        DatabaseManager.getInstance(this).insertCheckInState(isCheckInOutActive ? CheckInStatusType.CheckIn : CheckInStatusType.CheckOut, description);

        TrackerService.notifyWriterDataAvailable(true);

        TrackerSettings.setCheckInOut(MainActivity.this, isCheckInOutActive);
        Pref.setCheckState(isCheckInOutActive);
        setTabCheckText(isCheckInOutActive);
        setPreviousTabSelected();
    }

    private void setPreviousTabSelected() {
        // Selecting the tab fires onTabSelected, which also moves the pager back to that page.
        TabLayout.Tab prevText = tabLayout.getTabAt(previouslySelectedTab);
        if (prevText != null) {
            prevText.select();
        }
    }

    private void setTabCheckText() {
        // The label on resume is driven by Pref.isCheckOut rather than TrackerSettings.
        setTabCheckText(Pref.isCheckOut());
    }

    private void setTabCheckText(boolean isCheckOut) {
        Logger.d(TAG, "setTabCheckText :: is checkout " + isCheckOut);
        TabLayout.Tab tabCheckin = tabLayout.getTabAt(4);
        if (tabCheckin != null) {
            // true shows the check-out label and false the check-in label; after a check-in,
            // setCheckInOut passes true, so the tab then offers check-out.
            tabCheckin.setText(isCheckOut ? R.string.tab_check_out : R.string.tab_check_in);
        }
    }

    private void showCheckInDescriptionDialog(Proc<String> checkInDescriptionSelectedEvent) {
        // On a non-cancelled close the soft keyboard is hidden if still open and the previous page
        // tab is restored.
        CheckInDescriptionDialog.show(MainActivity.this, checkInDescriptionSelectedEvent, cancelled -> {
            if (!cancelled) {
                if (isKeyboardVisible()) {
                    InputMethodManager imm = (InputMethodManager) MainActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        // Toggling hides the keyboard here because this branch runs only when it
                        // was judged visible.
                        imm.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
                    }
                }
                setPreviousTabSelected();
            }
        });
    }

    private boolean isKeyboardVisible() {
        View root = findViewById(R.id.root);
        Rect r = new Rect();

        root.getWindowVisibleDisplayFrame(r);
        int totalScreenHeight = root.getRootView().getHeight();
        // Example: root height 2000 px and visible frame bottom 1200 give 800 px, above the 300 px
        // threshold, so the keyboard counts as visible; a bottom of 1900 gives 100 px and does
        // not.
        int keypadHeight = (totalScreenHeight - r.bottom);

        // if keypadHeight is greater than 15% of totalScreenHeight then, it is showing
        return keypadHeight > ((float) totalScreenHeight * 0.15);
    }

    void showChangeStatusConfirmation(String message, CustomAlertDialog.OnFinishedListener onFinishedListener){
        // Title and cancel text come from the change-status strings; the caller supplies the
        // message and the listener that receives the dialog result.
        CustomAlertDialog.show(this,
                getResources().getString(R.string.confirmation_change_status),
                message,
                getResources().getString(R.string.confirmation_change_status_cancel),
                onFinishedListener,
                true);
    }

    private void setAppVersionInDrawer() {
        if (navigationView.getMenu() != null) {
            TextView versionTv = findViewById(R.id.appversion);
            // Shows the build's version name in the drawer's version label.
            versionTv.setText("Version: " + BuildConfig.VERSION_NAME);
        }
    }
}
