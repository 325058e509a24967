/*
 * Realm model for a captured signature: a Base64-encoded image, its time, the coordinates and a
 * needSync flag. The time and sign fields are also mapped as Simple XML elements, and their
 * getters pass the stored values through Validator.getValidString. The decoded Bitmap is built
 * lazily from the Base64 text and cached in this instance. The realmGet$/realmSet$ methods read
 * and write the fields directly.
 */
package com.ut.eld.view.tab.signredesign.data.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;
import android.util.Base64;

import com.ut.eld.shared.Logger;
import com.ut.eld.shared.Validator;

import io.realm.RealmModel;
import io.realm.annotations.Ignore;
import io.realm.annotations.RealmClass;
import io.realm.com_ut_eld_view_tab_signredesign_data_model_SignRealmProxyInterface;

import org.simpleframework.xml.Element;

@RealmClass
public class Sign implements RealmModel, com_ut_eld_view_tab_signredesign_data_model_SignRealmProxyInterface {

    @NonNull
    public String eldFormattedCoordinates;
    public boolean needSync;

    @Element(name = "time", required = false)
    @Nullable
    private String time;

    @Element(data = true, required = false, name = "sign")
    @Nullable
    private String sign;

    @Ignore
    @Nullable
    private Bitmap bitmap;

    public Sign() {
        eldFormattedCoordinates = "";
        bitmap = null;
    }

    @NonNull
    public String getTime() {
        return Validator.getValidString(time);
    }

    @NonNull
    public String getSign() {
        return Validator.getValidString(sign);
    }

    public void setTime(@Nullable String time) {
        this.time = time;
    }

    public void setSign(@Nullable String sign) {
        this.sign = sign;
    }

    /**
     * Returns true when a bitmap is available after decoding, including when one was already
     * cached.
     */
    @WorkerThread
    public boolean produceBitmap() {
        getBitmapSync();
        return bitmap != null;
    }

    @WorkerThread
    @Nullable
    public Bitmap getBitmapSync() {
        // setSign does not clear this cache, so a bitmap decoded earlier is returned even after
        // the Base64 text changes.
        if (bitmap != null) {
            return bitmap;
        }

        // A null or empty sign leaves the bitmap null. A failed decode also stays null, so the
        // next call tries to decode again.
        if (sign != null && !TextUtils.isEmpty(sign)) {
            bitmap = base64ToBitmap(sign);
        }

        return bitmap;
    }

    @Nullable
    private Bitmap base64ToBitmap(@NonNull String encodedString) {

        try {
            // Only OutOfMemoryError is caught here. BitmapFactory.decodeByteArray returns null for
            // bytes it cannot decode, which produces a null result without any log entry.
            byte[] theByteArray = Base64.decode(encodedString, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(theByteArray, 0, theByteArray.length);
        } catch (OutOfMemoryError error) {
            Logger.logToFileNew(Sign.class.getSimpleName(), "base64ToBitmap :: OutOfMemoryError -> " + error);
            return null;
        }
    }

    @NonNull
    @Override
    public String toString() {
        // The output includes the whole Base64 string, so it can be very long.
        return "Sign{" +
                "time='" + time + '\'' +
                ", sign='" + sign + '\'' +
                ", eldFormattedCoordinates='" + eldFormattedCoordinates + '\'' +
                ", needSync=" + needSync +
                '}';
    }

    @Override public String realmGet$sign() { return sign; }
    @Override public void realmSet$sign(String sign) { this.sign = sign; }
    @Override public String realmGet$eldFormattedCoordinates() { return eldFormattedCoordinates; }
    @Override public void realmSet$eldFormattedCoordinates(String eldFormattedCoordinates) { this.eldFormattedCoordinates = eldFormattedCoordinates; }
    @Override public String realmGet$time() { return time; }
    @Override public void realmSet$time(String time) { this.time = time; }
    @Override public boolean realmGet$needSync() { return needSync; }
    @Override public void realmSet$needSync(boolean needSync) { this.needSync = needSync; }
}
