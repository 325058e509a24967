/*
 * Holds a capture's bitmap and a location caption, stamping the caption with the current time when
 * it is set. setup stores the bitmap and getEntity returns it. onDestroy recycles and clears the
 * held bitmaps, so nothing obtained earlier should be drawn afterwards.
 */
package com.ut.eld.view.capture;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

class Watermark {
    private Bitmap bitmap;
    private Bitmap entityBitmap;
    private String location;

    void setup(final Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    void setLocation(String location) {
        // The caption is the given text, a space, then the stamp; a null location becomes the text
        // "null", and a failed format leaves a trailing space.
        this.location = location + " " + getTimeStamp();
    }

    public String getLocation() {
        return location;
    }

    Bitmap getEntity() {
        return bitmap;
    }

    @NonNull
    private static String getTimeStamp() {
        try {
            // hh is a zero-padded 12-hour hour and aaa adds the AM/PM marker, fixed to US text by
            // the locale.
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yy hh:mm aaa", Locale.US);
            Date netDate = (new Date());
            return sdf.format(netDate);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    static String getNameTimeStamp() {
        try {
            // Uses underscores in place of slashes, spaces and colons, an unpadded 12-hour hour
            // and a four-digit year.
            SimpleDateFormat sdf = new SimpleDateFormat("MM_dd_yyyy_h_mm", Locale.US);
            Date netDate = (new Date());
            return sdf.format(netDate);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    void onDestroy() {
        // The null check covers setup never having been called, and nulling afterwards stops a
        // second onDestroy from recycling the same bitmap again.
        if (bitmap != null) {
            bitmap.recycle();
        }
        bitmap = null;
        if (entityBitmap != null) {
            entityBitmap.recycle();
        }
        entityBitmap = null;
    }
}
