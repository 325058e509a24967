/*
 * Backs the main screen: it fills warning and unread-message badges from a background task, checks
 * for a stored chat error before opening chat, paper scan or create order, and runs the logout
 * flow. For logout, checkIsSaveToLogOut shows a warning while the driver is in an active status;
 * otherwise, or once the user picks a status, getLogoutLocation sets isLoggingOut and logoutType
 * and requests a location. onLocationRetrieved then optionally changes status and calls
 * serverLogout. The view is nulled in onDestroy and restored in onResume(view), and every
 * asynchronous callback checks it first.
 */
package com.ut.eld.view.tab.presenter;

import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ut.eld.App;
import com.ut.eld.DrivingStatus;
import com.ut.eld.EventsManager;
import com.ut.eld.R;
import com.ut.eld.api.model.ELDLocation;
import com.ut.eld.data.LogOffInteractor;
import com.ut.eld.data.LogoffUseCase;
import com.ut.eld.data.db.DBManager;
import com.ut.eld.rules.WarningsUtil;
import com.ut.eld.shared.Logger;
import com.ut.eld.shared.NetworkManager;
import com.ut.eld.shared.Pref;
import com.ut.eld.threading.BackgroundLocationThread;
import com.ut.eld.view.tab.MainContract;

import io.realm.Realm;

public class MainPresenter implements MainContract.Presenter {

    private static final String TAG = "MainPresenter";

    @NonNull
    private LogoffUseCase logoffUseCase;
    @NonNull
    private Context context;
    @Nullable
    private MainContract.View view;
    @NonNull
    private NetworkManager networkManager;
    @Nullable
    private LogoutType logoutType;

    /**
     * Gates onLocationRetrieved: a location that arrives while no logout is pending is only
     * logged.
     */
    private boolean isLoggingOut;
    /**
     * Written by onChangeStatusBeforeLogout and read only on the CHANGE_STATUS path; it is not
     * reset afterwards.
     */
    private DrivingStatus statusToChange;

    public MainPresenter(@NonNull Context context, @NonNull MainContract.View view) {
        this.view = view;
        this.context = context;
        this.logoffUseCase = new LogOffInteractor(context);
        this.networkManager = new NetworkManager(context);
    }

    @Override
    public void onDestroy() {
        // Pending badge tasks and logoff callbacks are not cancelled; they see the null view and
        // return.
        this.view = null;
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onResume(@NonNull MainContract.View view) {
        this.view = view;
        // Reattaching the view refreshes both badges, since counts may have changed while it was
        // detached.
        getBadgeCountInternal(BadgesCountTask.BadgeType.All);
    }

    @Override
    public void onNewMsgsReceived() {
        getBadgeCountInternal(BadgesCountTask.BadgeType.Msgs);
    }

    @Override
    public void refresh() {
        getBadgeCountInternal(BadgesCountTask.BadgeType.Warning);
    }

    @Override
    public void onLocationRetrieved(@Nullable final ELDLocation location) {
        Logger.d(TAG, "onLocationRetrieved :: " + location);
        if (isLoggingOut) {
            if (view == null) {
                Logger.e(TAG, "onLocationRetrieved :: view is null");
                return;
            }
            // A missing location still lets logout continue, sending empty coordinates.
            String coordinates = location != null ? location.getEldFormattedCoordinates() : "";
            Logger.d(TAG, "onLocationRetrieved :: check logout type "+logoutType);
            // A null type falls back to a casual logout. CHANGE_STATUS with no stored status logs
            // the fact, and no server logout is made.
            if (logoutType != null) {
                if (logoutType == LogoutType.CHANGE_STATUS) {
                    if (statusToChange != null) {
                        changeStatusTo(coordinates, statusToChange);
                    } else {
                        Logger.d(TAG, "onLocationRetrieved ::statusToChange== null ");
                    }
                } else if (logoutType == LogoutType.CASUAL) {
                    serverLogout(coordinates);
                }
                logoutType = null;
            } else {
                serverLogout(coordinates);
            }
            // Reset here so that a later location delivery does not start a second logout.
            isLoggingOut = false;
        } else {
            Logger.d(TAG, "onLocationRetrieved :: not logging out");
        }
    }

    @Override
    public void chatClick() {
        if (view == null) {
            return;
        }
        if (!isGpsTabStartedSuccessfully(view)) {
            return;
        }
        String chatError = Pref.getChatError();
        if (!TextUtils.isEmpty(chatError)) {
            view.showToast(chatError);
            return;
        }
        // Missing chat ids show connection_lost when the network is up and chat_error when it is
        // down.
        if (TextUtils.isEmpty(Pref.getSelfId()) || TextUtils.isEmpty(Pref.getRecipientId())) {
            boolean networkAvailable = App.getInstance().isNetworkAvailable();
            view.showToast(networkAvailable ? R.string.connection_lost : R.string.chat_error);
            return;
        }
        view.openChat();
    }

    @Override
    public void paperScanClick() {
        if (view == null) {
            return;
        }
        if (isGpsTabStartedSuccessfully(view)) {
            view.openPaperScan();
        }
    }

    @Override
    public void createOrderClick() {
        if (view == null) {
            return;
        }
        if (isGpsTabStartedSuccessfully(view)) {
            view.openCreateOrder();
        }
    }

    /**
     * Returns false after showing the stored chat error as a toast, and true when that error is
     * empty.
     */
    private boolean isGpsTabStartedSuccessfully(@NonNull MainContract.View view) {
        String chatError = Pref.getChatError();
        if (!TextUtils.isEmpty(chatError)) {
            view.showToast(chatError);
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void checkIsSaveToLogOut() {
        Logger.d(TAG, "[checkIsSaveToLogOut] :: start, current status " + Pref.getLastStatus());
        if (view != null) {
            DrivingStatus lastStatus = Pref.getLastStatus();
            // These five statuses need the user's confirmation. Any other value goes straight to a
            // casual logout with no status change.
            if (lastStatus == DrivingStatus.OnDuty
                    || lastStatus == DrivingStatus.Sleeper
                    || lastStatus == DrivingStatus.YardMoves
                    || lastStatus == DrivingStatus.Driving
                    || lastStatus == DrivingStatus.PersonalConveyance) {
                Logger.d(TAG, "[checkIsSaveToLogOut] :: showing logout warning");
                view.showLogOutWarning();
            } else {
                getLogoutLocation(LogoutType.CASUAL);
            }
        }
    }

    @Override
    public void getLogoutLocation(@NonNull LogoutType type) {
        if (view == null) {
            return;
        }
        Logger.d(TAG, "getLogoutLocation :: requesting location for " + type);
        // The flag and type are set before the location request, so the callback always sees the
        // pending logout.
        isLoggingOut = true;
        view.showLogoutProgress();
        logoutType = type;

        // The mapper returns the location unchanged, and the result is passed to
        // onLocationRetrieved.
        new BackgroundLocationThread<>(false, (location, sample) -> location, this::onLocationRetrieved);
    }

    @Override
    public void onChangeStatusBeforeLogout(@NonNull DrivingStatus status) {
        Logger.d(TAG, "onChangeStatusBeforeLogout :: to " + status);
        statusToChange = status;
        getLogoutLocation(LogoutType.CHANGE_STATUS);
    }

    private void changeStatusTo(@NonNull String coordinates, @NonNull DrivingStatus status) {
        Logger.d(TAG, "[changeStatusTo] :: start");
        final MainPresenter presenter = this;
        // The server logout runs in the status-change callback whatever its result, so the logout
        // event follows the status change.
        EventsManager.changeStatus("Status change due to logout event", status, result -> presenter.serverLogout(coordinates));
    }

    private void serverLogout(@NonNull String coordinates) {
        if (view != null) {
            // With no network the server call is skipped and the login screen opens at once.
            if (networkManager.isNetworkAvailable()) {
                Logger.d(TAG, "[serverLogout] :: start");
                view.showLogoutProgress();
                logoffUseCase.logOff(coordinates, new LogoffUseCase.LogOffCallback() {
                    @Override
                    public void onLogOffSuccess() {
                        if (view == null) {
                            return;
                        }
                        Logger.logFile(TAG, "[serverLogout] :: onLogOffSuccess");
                        view.hideLogoutProgress();
                        view.showLoginActivity();
                    }

                    @Override
                    public void onLogOffError(@NonNull String errorMessage) {
                        if (view == null) {
                            return;
                        }
                        Logger.logFile(TAG, "[serverLogout] :: onLogOffError " + errorMessage);
                        view.onLogoutError(errorMessage);
                        view.hideLogoutProgress();
                    }
                });
            } else {
                view.showLoginActivity();
            }
        }
    }

    private void getBadgeCountInternal(@NonNull final BadgesCountTask.BadgeType badgeType) {
        Logger.d(TAG, "getBadgeCountInternal :: start");
        MainPresenter presenter = this;
        // One task computes both counts, but only the badges named by the requested type are
        // updated.
        new BadgesCountTask(badgeType, (type, badgeInfo) -> {
            Logger.d(TAG, "getBadgeCountInternal :: done " + badgeInfo);
            if (presenter.view == null) {
                return;
            }

            if (type == BadgesCountTask.BadgeType.All) {
                presenter.view.showWarningsBadgeCount(presenter.formatBadgeCountString(badgeInfo.warnings));
                presenter.view.showMsgsBadgeCount(presenter.formatBadgeCountString(badgeInfo.msgs));
            } else if (type == BadgesCountTask.BadgeType.Warning) {
                presenter.view.showWarningsBadgeCount(presenter.formatBadgeCountString(badgeInfo.warnings));
            } else if (type == BadgesCountTask.BadgeType.Msgs) {
                presenter.view.showMsgsBadgeCount(presenter.formatBadgeCountString(badgeInfo.msgs));
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @NonNull
    private String formatBadgeCountString(int badgeCount) {
        // Worked values: 0 or a negative count gives "", 42 gives "42", and 100 or more gives
        // "99+".
        if (badgeCount > 0) {
            if (badgeCount < 100) {
                return String.valueOf(badgeCount);
            } else {
                return String.valueOf(99) + "+";
            }
        } else {
            return "";
        }
    }

    public enum LogoutType {
        CASUAL, CHANGE_STATUS
    }

    /**
     * Counts messages and warnings in doInBackground off the main thread, then delivers them in
     * onPostExecute on the main thread, where view updates are allowed.
     */
    private static class BadgesCountTask extends AsyncTask<Void, Void, BadgesCountTask.BadgeInfo> {

        @NonNull
        private Callback callback;
        @NonNull
        private BadgeType badgeType;

        BadgesCountTask(@NonNull BadgeType type, @NonNull Callback callback) {
            this.callback = callback;
            this.badgeType = type;
        }

        @Override
        protected BadgeInfo doInBackground(Void... voids) {
            BadgeInfo badgeInfo = new BadgeInfo();
            // The Realm instance is opened and closed on the worker thread inside
            // try-with-resources, because Realm instances are confined to the thread that opened
            // them.
            try (Realm realm = Realm.getDefaultInstance()) {
                badgeInfo.msgs = DBManager.getInstance().getUnreadMsgsCount(realm);
            }
            badgeInfo.warnings = WarningsUtil.getInstance().getWarnings().size();
            return badgeInfo;
        }

        @Override
        protected void onPostExecute(BadgeInfo badgeInfo) {
            super.onPostExecute(badgeInfo);
            callback.onBadgeInfo(badgeType, badgeInfo);
            // Dropping the callback releases the lambda and, through it, the presenter once the
            // result is delivered.
            this.callback = null;
        }

        public enum BadgeType {
            Warning, Msgs, All
        }

        public interface Callback {
            void onBadgeInfo(@NonNull BadgeType type, @NonNull BadgeInfo badgeInfo);
        }

        class BadgeInfo {
            public int warnings;
            int msgs;

            @Override
            public String toString() {
                return "BadgeInfo{" +
                        "msgs=" + msgs +
                        ", warnings=" + warnings +
                        '}';
            }
        }
    }
}
