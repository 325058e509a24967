/*
 * Builds the shared screen for a DVIR form: it binds the header, a two-option radio group, two
 * action buttons, a description box, signature images, time, location and vehicle views, and sends
 * their clicks to abstract hooks that subclasses fill in. Each setter that labels a radio button
 * or action button also stores the string resource id as that view's tag. The click handlers read
 * the tag back, so a subclass learns which label was tapped and not just which position. Vehicle
 * choice starts another activity and returns here through onActivityResult. Signature and skip
 * dialogs report back through the signature and skip hooks.
 */
package com.ut.eld.view.tab.dvir.view;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.annotation.UiThread;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.ut.eld.R;
import com.ut.eld.gpstab.SignatureDialogFragment;
import com.ut.eld.shared.DateTimeUtil;
import com.ut.eld.shared.DialogsUtil;
import com.ut.eld.shared.Logger;
import com.ut.eld.view.AbsActivity;
import com.ut.eld.view.tab.dvir.data.DvirStatus;
import com.ut.eld.view.tab.profile.add_vehicle.view.AddVehicleActivity;
import com.ut.eld.view.vehicle.data.model.VehicleToConfirm;

import org.joda.time.DateTime;

public abstract class AbsDvirActivity extends AbsActivity {

    private static final String TAG = AbsDvirActivity.class.getSimpleName();

    @BindView(R.id.title_bar_dvir)
    TextView headerTitle;

    @BindView(R.id.description_container)
    View descriptionContainer;

    @BindView(R.id.rg_dvir)
    RadioGroup rgQuestions;

    @BindView(R.id.radio1)
    RadioButton rb1;

    @BindView(R.id.radio2)
    RadioButton rb2;

    @BindView(R.id.btn_left)
    Button btnLeft;

    @BindView(R.id.btn_right)
    Button btnRight;

    @BindView(R.id.edt_description)
    EditText edtDescription;

    @BindView(R.id.iv_mech_sig)
    ImageView ivMechSign;

    @BindView(R.id.iv_driver_sig)
    ImageView ivDriverSign;

    @BindView(R.id.sig_container)
    View sigContainer;

    @BindView(R.id.tv_dvir_time_edit)
    TextView tvTimeEdit;

    @BindView(R.id.et_dvir_location_edit)
    EditText edtLocationEdit;

    @BindView(R.id.tv_vehicle)
    TextView tvVehicle;

    /**
     * Request code for the vehicle picker; onActivityResult handles a result only when it matches
     * this code and the result is RESULT_OK.
     */
    public static final int RC_SELECT_VEHICLE = 319;

    @Override
    protected int onRequestLayout() {
        return R.layout.activity_dvir;
    }


    /**
     * The back arrow's id comes from the com.master.eld R class, not the com.ut.eld one used by
     * the other bindings.
     */
    @OnClick(com.master.eld.R.id.imgBack)
    void backClick() {
        onBackPressed();
    }

    /**
     * Both radios share this handler, and it acts only when the clicked button is now checked. The
     * tag is cast to Integer and unboxed, so setLeftRadioText or setRightRadioText must have run
     * before a click.
     */
    @OnClick({R.id.radio1, R.id.radio2})
    void rgCheckChange(@NonNull RadioButton rb) {
        final boolean isChecked = rb.isChecked();
        switch (rb.getId()) {
            case R.id.radio1:
                if (isChecked) onLeftRadioChecked((Integer) rb.getTag());
                break;
            case R.id.radio2:
                if (isChecked) onRightRadioChecked((Integer) rb.getTag());
                break;
        }
    }

    /**
     * Passes on the string id stored by setLeftButtonText, so the subclass can tell which action
     * the button currently shows.
     */
    @OnClick(R.id.btn_left)
    void leftClick(View btn) {
        onLeftButtonClicked((Integer) btn.getTag());
    }

    @OnClick(R.id.btn_right)
    void rightClick(View btn) {
        onRightButtonClicked((Integer) btn.getTag());
    }

    @OnClick(R.id.tv_dvir_time_edit)
    void editTimeClick() {
        onTimeEditClicked();
    }

    @OnClick(R.id.tv_vehicle)
    void selectVehicleClick() {
        showSelectVehiclePage();
    }

    /**
     * The picker returns a Serializable VehicleToConfirm under "ADD_VEHICLE_KEY". Its display id
     * is shown first, then the subclass is told. A missing extra or a null vehicle leaves
     * everything unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_SELECT_VEHICLE && resultCode == RESULT_OK) {
            if (data.hasExtra("ADD_VEHICLE_KEY")) {
                VehicleToConfirm vehicle = (VehicleToConfirm) data.getSerializableExtra("ADD_VEHICLE_KEY");
                if (vehicle != null) {
                    displayVehicle(vehicle.getDisplayVehicleId());
                    onVehicleObtained(vehicle);
                }
            }
        }
    }

    protected void setHeaderTitle(@StringRes int src) {
        headerTitle.setText(src);

    }

    protected abstract void onLeftRadioChecked(@StringRes int src);

    protected abstract void onRightRadioChecked(@StringRes int src);

    /**
     * Setting the tag along with the text is what lets rgCheckChange and the button handlers
     * report the label's resource id.
     */
    protected void setLeftRadioText(@StringRes int src) {
        rb1.setText(src);
        rb1.setTag(src);
    }

    protected void setRightRadioText(@StringRes int src) {
        rb2.setText(src);
        rb2.setTag(src);
    }

    protected void setLeftButtonText(@StringRes int src) {
        btnLeft.setText(src);
        btnLeft.setTag(src);
    }

    protected void setRightButtonText(@StringRes int src) {
        btnRight.setText(src);
        btnRight.setTag(src);
    }

    protected void setDescription(@NonNull String desc) {
        edtDescription.setText(desc);
    }

    protected void setDriverSig(@NonNull String sig) {
        glideLoad(ivDriverSign, sig);
    }

    protected void setDvirTime(DateTime dvirDateTime) {
        tvTimeEdit.setText(format(dvirDateTime));
    }

    /**
     * A null location leaves the field as it is. Otherwise the cursor goes to the end of the text,
     * for example position 5 for "Depot".
     */
    protected void setDvirLocation(String dvirLoc) {
        if (dvirLoc == null) return;
        edtLocationEdit.setText(dvirLoc);
        edtLocationEdit.setSelection(dvirLoc.length());
    }

    /**
     * Makes the view visible, Base64-decodes the signature string and hands the bytes to Glide. A
     * decode or load exception is logged to file and not rethrown, so a bad signature leaves the
     * screen running.
     */
    private void glideLoad(@NonNull ImageView imageView, @NonNull String sig) {
        if (TextUtils.isEmpty(sig)) {
            imageView.setImageBitmap(null);
        }
        try {
            imageView.setVisibility(View.VISIBLE);
            byte[] data = Base64.decode(sig, Base64.DEFAULT);
            Glide.with(this)
                    .load(data)
                    .into(imageView);
        } catch (Exception ex) {
            Logger.logFile(TAG, "glideLoad :: exception loading bitmap base 64 " + ex.toString());
        }
    }

    protected void setMechSig(@NonNull String sig) {
        glideLoad(ivMechSign, sig);
    }

    protected void setSigContainerVisible(boolean visible) {
        sigContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 1 and 2 check the left and right radio, -1 clears the group and hides the right radio, and
     * any other value clears the group. INVISIBLE keeps the right radio's space in the layout,
     * unlike GONE.
     */
    protected void setCurrentSelection(int pos) {
        if (pos == 1) {
            rgQuestions.check(R.id.radio1);
        } else if (pos == 2) {
            rgQuestions.check(R.id.radio2);
        } else if (pos == -1) {
            // only the first option is offered
            rgQuestions.clearCheck();
            RadioButton rb = rgQuestions.findViewById(R.id.radio2);
            rb.setVisibility(View.INVISIBLE);
        } else {
            rgQuestions.clearCheck();
        }
    }

    /**
     * Trims the text, so blank or whitespace-only input returns "None" and "  brakes  " returns
     * "brakes".
     */
    @Nullable
    protected String getDesc() {
        if (TextUtils.isEmpty(edtDescription.getText().toString().trim())) {
            return "None";
        } else {
            return edtDescription.getText().toString().trim();
        }
    }

    protected boolean isDescVisible() {
        return edtDescription.getVisibility() == View.VISIBLE;
    }

    /**
     * Unlike getDesc, this returns the text untrimmed, and an empty field gives "".
     */
    @Nullable
    protected String getLocationDvir() {
        if (TextUtils.isEmpty(edtLocationEdit.getText().toString())) {
            return "";
        } else {
            return edtLocationEdit.getText().toString();
        }
    }

    /**
     * The button is dimmed to 30% opacity as well as made unclickable, so the user can see it is
     * off.
     */
    protected void disableButtonDriverSign() {
        btnRight.setClickable(false);
        btnRight.setAlpha(.3f);
    }

    protected void showDriverSignatureDialog(@NonNull DvirStatus data) {
        showSignatureDialog(data, true);
    }

    protected void showMechanicSignatureDialog(@NonNull DvirStatus data) {
        showSignatureDialog(data, false);
    }

    /**
     * The lambda captures isDriver and data, so one dialog routes the finished signature to the
     * driver or the mechanic hook with the same DvirStatus.
     */
    private void showSignatureDialog(@NonNull DvirStatus data, boolean isDriver) {
        SignatureDialogFragment.showDialog(getSupportFragmentManager(), signature -> {
            if (isDriver) {
                onDriverSignatureDone(signature, data);
            } else {
                onMechanicSignatureDone(signature, data);
            }
        });
    }

    /**
     * Both dialog choices dismiss the dialog before calling onSkipSignature; the first listener
     * passes true and the second passes false.
     */
    protected void showDialogSkipMechanicSignature(DvirStatus data, String dvirDateTime) {
        DialogsUtil.showSkipSignatureDialog(this, (dialogInterface, i) -> {
            dialogInterface.dismiss();
            onSkipSignature(data, dvirDateTime, true);
        }, (dialogInterface, i) -> {
            dialogInterface.dismiss();
            onSkipSignature(data, dvirDateTime, false);
        });
    }

    @OnClick(R.id.tv_dvir_time_edit)
    void time() {
    }

    /**
     * Converts the time to the home-terminal zone before formatting, so 14:05 in that zone is
     * shown as "02:05 PM" followed by the zone's short name.
     */
    @NonNull
    public static String format(@NonNull DateTime time) {
        return time.withZone(DateTimeUtil.getHomeTerminalTimeZone()).toString("hh:mm a z");
    }

    protected abstract void onLeftButtonClicked(@StringRes int src);

    protected abstract void onRightButtonClicked(@StringRes int src);

    protected abstract void onTimeEditClicked();

    protected abstract void onSkipSignature(DvirStatus data, String currentDvirDatTime, boolean isChecked);

    /**
     * Empty by default, so subclasses override only the signature hooks they need.
     */
    protected void onDriverSignatureDone(@NonNull String signature, @NonNull DvirStatus data) {
    }

    protected void onMechanicSignatureDone(@NonNull String signature, @NonNull DvirStatus data) {
    }

    /**
     * A null id keeps whatever vehicle text is already shown.
     */
    @UiThread
    protected void displayVehicle(@Nullable String displayVehicleId) {
        if (displayVehicleId != null) {
            tvVehicle.setText(displayVehicleId);
        }
    }

    private void showSelectVehiclePage() {
        AddVehicleActivity.launch(this, RC_SELECT_VEHICLE, AddVehicleActivity.ACTION_DVIR);
    }

    protected abstract void onVehicleObtained(VehicleToConfirm vehicle);

    @OnClick(R.id.et_dvir_location_edit)
    void location() {

    }
}
