/*
 * Displays and edits a profile's general info: VIN, from and to addresses with city suggestions,
 * remarks, co-driver, and a read-only driver name and id. Edits flow back into the bound Profile
 * through four TextWatchers. bind and invalidate detach the watchers while setting texts in code
 * and reattach them afterwards, so filling the fields never writes back into a profile. Co-driver
 * taps and long presses go to a Callback that picks or deletes co-drivers. The VIN and co-driver
 * fields accept no typing.
 */
package com.ut.eld.view.tab.profile.view.view_holder;

import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.ut.eld.App;
import com.ut.eld.R;
import com.ut.eld.shared.Pref;
import com.ut.eld.shared.Validator;
import com.ut.eld.view.cities.CitiesAdapter;
import com.ut.eld.view.tab.profile.data.model.CoDriver;
import com.ut.eld.view.tab.profile.data.model.Profile;

import javax.annotation.Nullable;

public class ProfileGeneralInfoViewHolder extends AbsProfileViewHolder {
    @BindView(R.id.edt_vin)
    AppCompatEditText edtVin;
    @BindView(R.id.tv_driver_name)
    AppCompatTextView tvDriverName;
    @BindView(R.id.tv_driver_ser_name)
    AppCompatTextView tvDriverSurName;
    @BindView(R.id.tv_driver_id)
    AppCompatTextView tvDriverId;
    @BindView(R.id.edt_co_driver)
    AppCompatEditText edtCoDriver;
    @BindView(R.id.edt_from)
    AutoCompleteTextView edtFrom;
    @BindView(R.id.edt_to)
    AutoCompleteTextView edtTo;
    @BindView(com.master.eld.R.id.edtRemarks)
    AppCompatEditText edtRemarks;
    @BindView(R.id.imb_add_co_driver)
    ImageButton ibtAddCoDriver;
    @Nullable
    private Profile profile;
    @NonNull
    private ProfileGeneralInfoViewHolder.Callback callback;

    /**
     * A click on any of the three views asks the callback to open co-driver selection.
     */
    @OnClick({R.id.edt_co_driver, R.id.add_co_driver, R.id.imb_add_co_driver})
    void coDriverClick() {
        callback.onSelectCoDriver();
    }

    /**
     * Requests deletion of the shown co-driver by its displayed full name, only when the profile
     * has one. Returns true in every case so the long press is consumed.
     */
    @OnLongClick({R.id.edt_co_driver, R.id.add_co_driver})
    boolean deleteCoDriver() {
        if (profile != null && !profile.realmGet$coDriverList().isEmpty()) {
            callback.onDeleteCoDriver(edtCoDriver.getText().toString());
        }
        return true;
    }

    public ProfileGeneralInfoViewHolder(View itemView, @NonNull CitiesAdapter citiesAdapter, @NonNull Callback callback) {
        super(itemView);
        this.callback = callback;
        ButterKnife.bind(this, itemView);
        // Clearing the key listener stops typing while keeping the fields clickable, so VIN text
        // changes only through bind and invalidate.
        edtCoDriver.setKeyListener(null);
        edtVin.setKeyListener(null);
        // The from, to and remarks watchers write to the profile only while this flag is true.
        isBound = true;

        // Tints the add co-driver icon white in night mode and with the unselected-tab color
        // otherwise.
        ibtAddCoDriver.setColorFilter(ContextCompat.getColor(itemView.getContext(),
                Pref.isNightModeOn() ? R.color.colorWhite : R.color.tabUnSelectedColor));
        // Both address fields share one adapter for their city suggestions.
        edtFrom.setAdapter(citiesAdapter);
        edtTo.setAdapter(citiesAdapter);

    }

    @Override
    public void bind(@NonNull Profile profile) {
        this.profile = profile;
        // Watchers come off first, so the setText calls below don't echo values into this or a
        // previously bound profile.
        removeTextWatchers();
        // On the current day an empty profile VIN falls back to the VIN stored in Pref; other days
        // show the profile's VIN as is.
        if (App.isCurrentDaySelected()) {
            edtVin.setText(TextUtils.isEmpty(profile.getVin()) ? Pref.getVin() : profile.getVin());
        } else {
            edtVin.setText(profile.getVin());
        }
        // Copies the shown VIN back, so on the current day a profile with an empty VIN takes the
        // Pref VIN.
        profile.setVin(edtVin.getText().toString());
        edtFrom.setText(profile.getFromAddress());
        edtTo.setText(profile.getToAddress());
        edtRemarks.setText(profile.getNotes());
        // Only the first co-driver is shown, as "First Last"; the field is hidden when the list is
        // empty.
        if (!profile.realmGet$coDriverList().isEmpty()) {
            edtCoDriver.setVisibility(View.VISIBLE);
            CoDriver coDriver = profile.realmGet$coDriverList().get(0);
            edtCoDriver.setText(coDriver != null ? coDriver.getFirstName() + " " + coDriver.getLastName() : "");
        } else {
            edtCoDriver.setVisibility(View.GONE);
        }

        addTextWatchers();
    }

    @Override
    public void invalidate() {
        // Detached before blanking so the empty strings are not written into the profile.
        removeTextWatchers();

        this.profile = null;
        edtCoDriver.setText("");
        edtRemarks.setText("");
        edtFrom.setText("");
        edtVin.setText("");
        edtTo.setText("");

        addTextWatchers();
    }

    /**
     * The constructor body runs after this initializer and sets the flag true, so it is true for
     * every constructed holder.
     */
    private boolean isBound = false;

    /**
     * Unlike the other three watchers, this one doesn't check isBound.
     */
    private TextWatcher vinWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (profile != null) {
                profile.setVin(s.toString());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private TextWatcher fromWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (isBound && profile != null) {
                profile.setFromAddress(s.toString());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private TextWatcher toWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (isBound && profile != null) {
                profile.setToAddress(s.toString());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private TextWatcher remarksWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (isBound && profile != null) {
                profile.setNotes(s.toString());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private void addTextWatchers() {
        edtRemarks.addTextChangedListener(remarksWatcher);
        edtFrom.addTextChangedListener(fromWatcher);
        edtVin.addTextChangedListener(vinWatcher);
        edtTo.addTextChangedListener(toWatcher);
    }

    private void removeTextWatchers() {
        edtRemarks.removeTextChangedListener(remarksWatcher);
        edtFrom.removeTextChangedListener(fromWatcher);
        edtVin.removeTextChangedListener(vinWatcher);
        edtTo.removeTextChangedListener(toWatcher);
    }

    /**
     * Fills the driver name and id, which bind(Profile) leaves alone; driverId passes through
     * Validator.getValidString, so a null id is allowed.
     */
    public void bind(@Nullable String driverId, @NonNull String firstName, @NonNull String lastName) {
        tvDriverName.setText(firstName);
        tvDriverSurName.setText(lastName);
        tvDriverId.setText(Validator.getValidString(driverId));
    }

    public interface Callback {
        void onSelectCoDriver();

        void onDeleteCoDriver(@NonNull String coDriverName);
    }
}
