/*
 * Shows a non-cancelable, untitled dialog that asks for a short description in an autocomplete box
 * offering two preset entries. The static show helper builds it, reports true to onShow, then
 * displays it; every dismissal reports false to onShow through the dismiss listener. Confirming
 * through the OK button or the keyboard's Done or Enter key passes the non-empty text to onSuccess
 * after dismissing, while empty text only shows a toast and keeps the dialog open. The dropdown
 * button opens the suggestion list on demand.
 */
package com.ut.eld.gpstab;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import com.ut.eld.R;
import com.ut.eld.gpstab.common.Proc;

public class CheckInDescriptionDialog extends Dialog implements View.OnClickListener {
    private AutoCompleteTextView mEditTextDescription;
    private Button mDialogOkButton;
    private Button mDialogCancelButton;
    private ImageButton mButtonDropdown;
    private Proc<String> onSuccess;
    private final String[] DESCRIPTIONS = new String[] {"Pick Up", "Delivery"};
    private Context context;
    private Proc<Boolean> onShow;

    public CheckInDescriptionDialog(Context context, Proc<String> onSuccess, Proc<Boolean> onShow)
    {
        super(context);
        this.context = context;
        this.onSuccess = onSuccess;
        this.onShow = onShow;
        // Back presses and outside taps do not close the dialog, so only the OK and Cancel paths
        // dismiss it.
        setCancelable(false);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A color value of 0 is fully transparent, so only the inflated layout is visible and not
        // the default window frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));

        setContentView(R.layout.check_in_description_dialog);
        mDialogOkButton = findViewById(R.id.buttonOK);
        mDialogCancelButton = findViewById(R.id.buttonCancel);
        mEditTextDescription = findViewById(R.id.textViewDescription);
        mButtonDropdown = findViewById(R.id.buttonDropdown);

        mEditTextDescription.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Returning true marks the key event as handled; the empty case returns false so the event
        // is not consumed. IME actions usually arrive with a null event, hence the null check
        // before reading the key code.
        mEditTextDescription.setOnEditorActionListener(((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE ||
                    event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                if (mEditTextDescription.length() > 0) {
                    // Routes through onClick so the keyboard path runs the same empty check,
                    // dismissal and onSuccess call as tapping OK.
                    mDialogOkButton.performClick();
                } else {
                    showEmptyDescriptionToast();
                    return false;
                }
                return true;
            }
            return false;
        }));

        // Any dismissal, whether OK or Cancel, reports false, pairing with the true sent in show.
        setOnDismissListener(dialogInterface -> onShow.execute(false));

        mEditTextDescription.setAdapter(new ArrayAdapter<>(context, R.layout.dropdown_item, DESCRIPTIONS));
        // With a threshold of 256, typing fewer than 256 characters does not open the suggestion
        // list, so it normally appears only through the dropdown button.
        mEditTextDescription.setThreshold(256);
        mDialogOkButton.setOnClickListener(this);
        mDialogCancelButton.setOnClickListener(this);
        mButtonDropdown.setOnClickListener(this);

        // The offsets are given in dp and converted here, so the dropdown sits at the same
        // physical position on screens of any density.
        mEditTextDescription.setDropDownVerticalOffset(getDpsToPixels(context, 2));
        mEditTextDescription.setDropDownHorizontalOffset(getDpsToPixels(context, -19));
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Asks for the soft keyboard once the dialog starts, aimed at the description field.
        InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mEditTextDescription, InputMethodManager.SHOW_IMPLICIT);
    }

    @Override
    public void onClick(View v) {
        if (v == mButtonDropdown) {
            mEditTextDescription.showDropDown();
            return;
        }

        if (v == mDialogOkButton) {
            if (TextUtils.isEmpty(mEditTextDescription.getText().toString())) {
                showEmptyDescriptionToast();
                return;
            }

            dismiss();
            // Passes the text read after dismiss(); the field keeps its content because dismissal
            // does not clear it.
            onSuccess.execute(mEditTextDescription.getText().toString());
            return;
        }

        if (v == mDialogCancelButton) {
            dismiss();
            return;
        }
    }

    public static void show(Context context, Proc<String> onSuccess, Proc<Boolean> onShow)
    {
        Dialog dialog = new CheckInDescriptionDialog(context, onSuccess, onShow);
        // onShow gets true before the dialog is displayed, so the caller learns of it even before
        // it is on screen.
        onShow.execute(true);
        dialog.show();
    }

    private void showEmptyDescriptionToast() {
        if (context != null) {
            Toast.makeText(context, "Please enter your status", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Adds 0.5 and truncates to round. For example, at density 2.0, 2 dp gives 4.5 and becomes 4.
     * For -19 dp the value is -37.5, and the int cast truncates toward zero, giving -37.
     */
    private static int getDpsToPixels(Context context, float dps) {
        return (int)(dps * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
