/*
 * Screen where the user filters and picks a co-driver; another activity starts it for a result. On
 * creation it builds the list adapter, creates the presenter and registers it as a lifecycle
 * observer. Typing filters the adapter and a row tap goes to the presenter. The presenter then
 * finishes the screen with the chosen item under COMPLETE_CO_DRIVER_KEY, while back navigation
 * cancels it.
 */
package com.ut.eld.view.tab.profile.co_driver.view;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.ut.eld.R;
import com.ut.eld.api.model.CoDriverItem;
import com.ut.eld.shared.Logger;
import com.ut.eld.view.AbsActivity;
import com.ut.eld.view.tab.profile.co_driver.AddCoDriverContract;
import com.ut.eld.view.tab.profile.co_driver.presenter.AddCoDriverPresenter;

import java.util.List;

public class AddCoDriverActivity extends AbsActivity implements AddCoDriverContract.View {

    private static final String TAG = "AddCoDriverActivity";
    /**
     * Intent extra key under which the chosen CoDriverItem is returned along with RESULT_OK.
     */
    public static final String COMPLETE_CO_DRIVER_KEY = "COMPLETE_CO_DRIVER_KEY";

    @BindView(com.master.eld.R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.rcv_co_drivers)
    RecyclerView recyclerView;
    @BindView(R.id.edt_co_driver)
    EditText coDriverEditText;

    @Nullable
    private AddCoDriverContract.Presenter presenter;
    @Nullable
    private CoDriverListAdapter adapter;

    /**
     * The caller receives the outcome in its onActivityResult with the same requestCode.
     */
    public static void launch(@NonNull Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, AddCoDriverActivity.class), requestCode);
    }

    @OnClick(com.master.eld.R.id.imgBack)
    void backClick() {
        onBackPressed();
    }

    @OnTextChanged(R.id.edt_co_driver)
    void coDriverNameTyping(CharSequence s) {
        // Text typed before the adapter exists is not filtered.
        if (adapter == null) {
            return;
        }
        adapter.getFilter().filter(s);
    }

    @Override
    protected int onRequestLayout() {
        return R.layout.activity_add_co_driver;
    }

    @Override
    protected void onCreateActivity() {
        super.onCreateActivity();
        setSupportActionBar(toolbar);
        // The adapter is created before the presenter, which is why its click lambda checks
        // presenter for null. The presenter must exist before registerPresenterLifeCycleObserver,
        // which returns early otherwise.
        initRecyclerViewAndAdapter();
        presenter = new AddCoDriverPresenter(this);
        registerPresenterLifeCycleObserver();
        log("onCreateActivity :: done");
    }

    @Override
    public void onBackPressed() {
        // Marks the result cancelled before finishing, so a back press never returns a co-driver.
        setResult(RESULT_CANCELED);
        log("onBackPressed");
        hideKeyboard();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.hideKeyboard();
    }

    @Override
    public void showToast(int i) {
        Toast.makeText(this, i, Toast.LENGTH_SHORT).show();
        log("showToast :: " + getString(i));
    }

    @Override
    public void showToast(@NonNull String s) {
        Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
        log("showToast :: " + s);
    }

    @Override
    public void renderCoDrivers(@NonNull List<CoDriverItem> list) {
        // Logs and drops the list if the adapter was never created.
        if (adapter == null) {
            log("renderCoDrivers :: CoDriverListAdapter is null !!!");
            return;
        }
        adapter.refresh(list);
        log("renderCoDrivers :: done");
    }

    @Override
    public void finishWithCoDriverResult(@NonNull CoDriverItem coDriver) {
        Intent intent = new Intent();
        intent.putExtra(COMPLETE_CO_DRIVER_KEY, coDriver);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void initRecyclerViewAndAdapter() {
        adapter = new CoDriverListAdapter(coDriver -> {
            if (presenter != null) {
                presenter.onCoDriverSelected(coDriver);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        log("initRecyclerViewAndAdapter :: done");
    }

    private void registerPresenterLifeCycleObserver() {
        if (presenter == null) {
            return;
        }
        getLifecycle().addObserver(presenter);
        log("registerPresenterLifeCycleObserver :: done");
    }

    private void log(@Nullable String msg) {
        Logger.d(TAG, "[CO_DRIVERS_LIST] :: " + msg);
    }
}
