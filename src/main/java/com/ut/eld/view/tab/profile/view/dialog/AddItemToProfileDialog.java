/*
 * Shows a dialog with one text field that adds a trailer or shipping document, or edits a
 * distance, and hands the trimmed text to a Callback when OK is pressed with valid input. The
 * constructor only stores the context, item type and callback. show() builds the view, sets the
 * title and hint for the ItemType, and wires OK and Cancel. OK runs enteringHandling, which
 * validates the field. On valid text it calls back and lets OK dismiss the dialog; otherwise it
 * sets an error on the shared textInputLayout and the dialog stays open.
 */
package com.ut.eld.view.tab.profile.view.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ut.eld.R;
import com.ut.eld.shared.Validator;

public class AddItemToProfileDialog {

    @Nullable
    private AlertDialog dialog;
    @Nullable
    private AddItemToProfileDialog.Callback callback;
    @Nullable
    private Context context;
    private TextInputLayout textInputLayout;
    @NonNull
    private ItemType itemType;

    public AddItemToProfileDialog(@NonNull Context context, @NonNull ItemType itemType, @NonNull AddItemToProfileDialog.Callback callback) {
        this.itemType = itemType;
        this.context = context;
        this.callback = callback;
    }

    public void show() {
        // The context is cast to AppCompatActivity, so any other context type throws
        // ClassCastException here; a finishing activity gets no dialog.
        if (context == null) return;
        if (!((AppCompatActivity) context).isFinishing()) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
            // Inflated with a null root because the AlertDialog supplies the parent through
            // setView below.
            final View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_add_item_to_profile, null);

            AppCompatEditText etEnteringTrailer = dialogView.findViewById(R.id.et_profile_item_txt);
            TextView tvTitle = dialogView.findViewById(R.id.tv_title);
            textInputLayout = dialogView.findViewById(R.id.til_item);

            // Title and hint depend on the type; Distance also switches the field to numeric
            // input.
            if (itemType == ItemType.Trailer) {
                tvTitle.setText(R.string.profile_add_trailer_msg);
                textInputLayout.setHint(context.getString(R.string.profile_new_trailer));
            } else if (itemType == ItemType.ShippingDocument) {
                tvTitle.setText(R.string.profile_add_shipping_doc_msg);
                textInputLayout.setHint(context.getString(R.string.profile_new_shipping_doc));
            } else if (itemType == ItemType.Distance) {
                etEnteringTrailer.setInputType(InputType.TYPE_CLASS_NUMBER);
                tvTitle.setText(R.string.profile_edit_distance_msg);
                textInputLayout.setHint(context.getString(R.string.profile_distance));
            }

            // Dismisses only when enteringHandling returns true, so invalid input keeps the dialog
            // open with its error shown.
            dialogView.findViewById(R.id.tv_ok).setOnClickListener(v -> {
                if (enteringHandling(etEnteringTrailer)) {
                    if (dialog != null) dialog.dismiss();
                }
            });

            dialogView.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
                if (dialog != null) dialog.dismiss();
            });

            builder.setView(dialogView);
            dialog = builder.create();
            // With both flags off, back presses and outside taps do nothing; only valid OK or
            // Cancel closes the dialog.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    /**
     * Returns true after passing the text to the callback when Validator accepts it; otherwise
     * sets an error and returns false. Each call also registers one more TextWatcher on the field.
     */
    private boolean enteringHandling(@NonNull EditText etEnteringTrailer) {
        etEnteringTrailer.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // beforeTextChanged sees the text as it was before the edit, so the error clears
                // on the next edit after the earlier text already validated.
                if (Validator.isStringValid(s.toString())) {
                    textInputLayout.setError("");
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Validation runs on the untrimmed text, while the callback receives it trimmed: "  T12 "
        // is checked as is and delivered as "T12".
        if (Validator.isStringValid(etEnteringTrailer.getText().toString())) {
            if (callback != null)
                callback.onNewItemEntered(etEnteringTrailer.getText().toString().trim());
            return true;
        } else if (context != null) {
            // Only Trailer gets the trailer message; ShippingDocument and Distance both get the
            // document message.
            String message = (itemType == ItemType.Trailer) ? context.getResources().getString(R.string.profile_invalid_trailer) : context.getResources().getString(R.string.profile_invalid_document);
            textInputLayout.setError(message);
            return false;
        }
        // Reached only when context is null, so no error is shown.
        return false;
    }

    public interface Callback {
        void onNewItemEntered(@NonNull String newItemString);
    }

    public enum ItemType {
        Trailer,
        ShippingDocument,
        Distance
    }
}
