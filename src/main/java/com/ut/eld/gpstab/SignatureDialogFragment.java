/*
 * Shows a full-screen dialog fragment where the user draws a signature on a SignatureView. The
 * touch listener sets isInteracted, Retry clears it, and saving requires both a touch and a
 * non-empty view. On Done the view is rendered into a transparent bitmap. If a Base64 listener is
 * set, it receives a single-line PNG Base64 string; otherwise the PNG is written to a fixed file
 * on external storage, and its path goes to the file listener. showDialog always uses the Base64
 * route.
 */
package com.ut.eld.gpstab;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.ut.eld.R;
import com.ut.eld.gpstab.views.SignatureView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SignatureDialogFragment extends DialogFragment implements View.OnClickListener {
    private static final String DIR_NAME = "/gps_tab_signatures";
    private static final String FILE_NAME = "gpstab_signature.png";

    private boolean isInteracted = false;
    private SignatureView mSignatureView;
    private TextView hint;
    private OnSignatureDoneListener mListener;
    private SignatureBase64Listener base64Listener;

    public interface OnSignatureDoneListener{
        void onSignatureDone(String fileName);
    }

    public interface SignatureBase64Listener {
        void onSignatureDone(String base64String);
    }

    public static void showDialog(@NonNull FragmentManager fragmentManager, @NonNull SignatureBase64Listener listener) {
        SignatureDialogFragment fragment = new  SignatureDialogFragment();
        fragment.setBase64Listener(listener);
        // commitAllowingStateLoss lets the fragment be added even after the host has saved its
        // state, at the cost of it not being restored.
        fragmentManager.beginTransaction()
                .add(fragment, SignatureDialogFragment.class.getSimpleName()).commitAllowingStateLoss();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            // Stretching the window to MATCH_PARENT in both directions gives the drawing area the
            // whole screen.
            dialog.getWindow().setLayout(width, height);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The no-title feature must be requested before the dialog's content is set, which happens
        // after onCreateDialog returns.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_create_signature, container, false);
        setupView(v);
        return v;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ibtn_cancel) {
            this.dismiss();
        } else if (id == R.id.ibtn_retry) {
            isInteracted = false;
            mSignatureView.clear();
            hint.setVisibility(View.VISIBLE);
        } else if (id == R.id.ibtn_done) {
            saveSignature();
            // After a failed or cancelled save, the interaction flag stays set only while the view
            // still holds strokes.
            isInteracted = isInteracted && !mSignatureView.isViewEmpty();
        }
    }

    private void setupView(View v) {
        mSignatureView = v.findViewById(R.id.signature_view);
        // The hint field is assigned at the end of setupView, but the listener reads it only at
        // touch time, when it is already set.
        mSignatureView.setOnTouchListener((v1, event) -> {
            hint.setVisibility(View.INVISIBLE);
            isInteracted = true;
            // Returning false leaves the touch unconsumed, so the SignatureView still receives it
            // and draws the stroke.
            return false;
        });
        v.findViewById(R.id.ibtn_cancel).setOnClickListener(this);
        v.findViewById(R.id.ibtn_retry).setOnClickListener(this);
        v.findViewById(R.id.ibtn_done).setOnClickListener(this);
        hint = v.findViewById(R.id.sign_hidden_text);
    }

    private void saveSignature() {
        if (!isInteracted || mSignatureView.isViewEmpty()) {
            Toast.makeText(SignatureDialogFragment.this.getContext(), "Please draw your signature", Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            Bitmap signatureBitmap = createSignatureBitmap();
            Log.d("SignatureDialogFragment", "signatureBitmap :: " + signatureBitmap.getWidth() + "x" + signatureBitmap.getHeight());

            if (base64Listener == null) {
                // The file route writes the file even when no OnSignatureDoneListener is set; in
                // that case the dialog stays open.
                File f = createSignatureFile();
                FileOutputStream ostream = new FileOutputStream(f);
                signatureBitmap.compress(Bitmap.CompressFormat.PNG, 100, ostream);
                signatureBitmap.recycle();
                ostream.close();

                if (mListener != null) {
                    dismiss();
                    mListener.onSignatureDone(f.toString());
                }

            } else {
                base64Listener.onSignatureDone(bitmapToBase64(signatureBitmap));
                dismiss();
            }

        } catch (Exception e) {
            // Only errors whose text mentions a denied permission get a user-visible toast; all
            // errors are logged, and the dialog stays open.
            if (e.toString().contains("Permission denied")) {
                Toast.makeText(SignatureDialogFragment.this.getContext(), getActivity().getResources().getString(R.string.not_enough_permissions), Toast.LENGTH_SHORT).show();
            }

            Log.e("SignatureDialogFragment", "saveSignature :: " + e.toString());
        }
    }

    /**
     * Builds <external storage>/gpstab/gps_tab_signatures/gpstab_signature.png, creating both
     * directories if needed. The fixed name means each save replaces the previous signature file.
     */
    private File createSignatureFile() {
        File extFile = new File(Environment.getExternalStorageDirectory() + "/gpstab");
        extFile.mkdirs();
        File extDir = new File(extFile, DIR_NAME);
        extDir.mkdirs();
        return new File(extDir, FILE_NAME);
    }

    /**
     * Returns null before onCreateView has run. Otherwise it lays the view out at its own width
     * and height fields and draws it onto an ARGB_8888 bitmap cleared to transparent, so only the
     * strokes carry color.
     */
    public Bitmap createSignatureBitmap() {
        if (mSignatureView == null) {
            return null;
        }

        Bitmap bitmap = Bitmap.createBitmap(mSignatureView.width, mSignatureView.height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(getResources().getColor(android.R.color.transparent));
        Canvas canvas = new Canvas(bitmap);
        mSignatureView.layout(0, 0, mSignatureView.width, mSignatureView.height);
        mSignatureView.draw(canvas);
        return bitmap;
    }

    private String bitmapToBase64(Bitmap signatureBitmap) {
        // A missing bitmap yields an empty string rather than an exception.
        if (signatureBitmap == null) {
            return "";
        }

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        signatureBitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();

        try {
            byteArrayOutputStream.close();
        } catch (IOException e) {
            // Closing a ByteArrayOutputStream has no effect
        }

        // Base64.DEFAULT inserts a line break every 76 characters; removing them gives one
        // continuous string.
        return Base64.encodeToString(byteArray, Base64.DEFAULT).replaceAll("\n", "");
    }

    public void setOnSignatureDoneListener(OnSignatureDoneListener listener){
        mListener = listener;
    }

    public void setBase64Listener(SignatureBase64Listener listener) {
        this.base64Listener = listener;
    }
}
