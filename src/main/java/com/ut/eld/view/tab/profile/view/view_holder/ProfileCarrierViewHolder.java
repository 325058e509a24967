/*
 * Shows a profile's carrier name, main office address and home terminal address in three text
 * views, filled either from a Profile via bind or from DriverInfo via bindDriverInfo. It reports
 * the held profile to a Callback when save is pressed. bind keeps the profile so save can pass it
 * on; invalidate clears it along with the texts.
 */
package com.ut.eld.view.tab.profile.view.view_holder;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ut.eld.R;
import com.ut.eld.api.model.DriverInfo;
import com.ut.eld.shared.Logger;
import com.ut.eld.view.tab.profile.data.model.Profile;

public class ProfileCarrierViewHolder extends AbsProfileViewHolder {

    private static final String TAG = "ProfileCarrierViewHolder";
    @BindView(R.id.tv_carrier_name)
    AppCompatTextView tvCarrierName;
    @BindView(R.id.tv_main_office_address)
    AppCompatTextView tvMainOfficeAddress;
    @BindView(R.id.tv_home_terminal_address)
    AppCompatTextView tvHomeTerminalAddress;
    @NonNull
    private ProfileCarrierViewHolder.Callback callback;
    @Nullable
    private Profile profile;
    @Nullable
    private DriverInfo driverInfo;

    /**
     * Forwards whatever profile was last bound, which is null before any bind or after invalidate.
     */
    @OnClick(R.id.btn_save)
    void save() {
        Logger.d(TAG, "save :: " + profile);
        callback.onSave(profile);
    }

    public ProfileCarrierViewHolder(View itemView, @Nullable DriverInfo driverInfo, @NonNull Callback callback) {
        super(itemView);
        this.driverInfo = driverInfo;
        this.callback = callback;
        // ButterKnife.bind assigns the text views and the save click; bind, bindDriverInfo and
        // invalidate all rely on it having run.
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void bind(@NonNull Profile profile) {
        this.profile = profile;
        tvCarrierName.setText(profile.getCompanyName());
        tvMainOfficeAddress.setText(profile.getCompanyAddress());
        tvHomeTerminalAddress.setText(profile.getHomeTerminalAddress());
    }

    /**
     * Unlike bind, this leaves the stored profile as is, so save still reports the last bound
     * profile; a null driverinfo blanks all three fields.
     */
    public void bindDriverInfo(DriverInfo driverinfo) {
        tvCarrierName.setText( driverinfo != null ?   driverinfo.getCompanyName() :"");
        tvMainOfficeAddress.setText(driverinfo != null ? driverinfo.getCompanyAddress():"");
        tvHomeTerminalAddress.setText(driverinfo != null ?   driverinfo.getHomeTerminalAddress():"");
    }

    @Override
    public void invalidate() {
        this.profile = null;
        tvCarrierName.setText("");
        tvMainOfficeAddress.setText("");
        tvHomeTerminalAddress.setText("");
    }

    public interface Callback {
        void onSave(@Nullable Profile profile);
    }
}
