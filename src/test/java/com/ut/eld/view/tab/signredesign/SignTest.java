/*
 * Tests the sign tab. signToday logs in, moves the main pager to the sign tab and opens the
 * full-screen pad dialog. It draws one stroke there and submits it into the tab's own pad, then
 * submits from the tab and runs the sync service until the test server holds a signature record.
 * One test checks the sent record and the button's delete label. The other revokes through the
 * confirmation dialog and waits until the record is gone and the button reads clear again.
 */
package com.ut.eld.view.tab.signredesign;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.github.gcacace.signaturepad.views.SignaturePad;
import com.ut.eld.EldTestBase;
import com.ut.eld.R;
import com.ut.eld.services.SyncService;
import com.ut.eld.shared.DateTimeUtil;
import com.ut.eld.view.tab.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SignTest extends EldTestBase {

    @Test
    public void theDriverSignsTodaysLog() {
        View sign = signToday();
        List<Map<String, String>> signatures = server.records("jdoe", "signature");
        assertEquals(1, signatures.size());
        // The signature is dated with today's home-time date.
        assertEquals(DateTimeUtil.homeTimeNow().toString("yyyy-MM-dd"), signatures.get(0).get("date"));
        assertTrue(signatures.get(0).get("sign").length() > 100);
        // Once signed, btnClear is labelled delete rather than clear.
        assertEquals(sign.getContext().getString(R.string.delete), ((Button) sign.findViewById(R.id.btnClear)).getText().toString());
    }

    @Test
    public void theDriverRevokesTheSignature() {
        View sign = signToday();
        sign.findViewById(R.id.btnClear).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Revoking removes the server record, and btnClear reads clear again for a new signature.
        waitUntil("revoked", () -> server.records("jdoe", "signature").isEmpty());
        Button clear = sign.findViewById(R.id.btnClear);
        waitUntil("pad for a new signature", () -> clear.getText().toString().equals(sign.getContext().getString(R.string.clear)));
    }

    /** On the sign tab the driver signs in the full-screen pad, submits, and the signature is sent. */
    private View signToday() {
        logIn("jdoe", "trucker1", "T-101");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.view_page_main)).setCurrentItem(3);
        View tab = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SignFragment).findFirst().get().getView();
        // clickPad being shown means the tab's view is attached and visible before it is clicked.
        waitUntil("the sign tab", () -> tab.findViewById(R.id.clickPad).isShown());
        tab.findViewById(R.id.clickPad).performClick();
        Dialog pad = ShadowDialog.getLatestDialog();
        SignaturePad fullScreen = pad.findViewById(R.id.signView);
        // The dialog's pad has no window size, so it is measured and laid out at 600 by 300 to
        // receive the stroke.
        fullScreen.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        fullScreen.layout(0, 0, 600, 300);
        draw(fullScreen);
        pad.findViewById(R.id.btnSubmit).performClick();
        // The dialog's submit is expected to copy the drawing into the tab's own pad.
        assertTrue(!((SignaturePad) tab.findViewById(R.id.signView)).isEmpty());

        tab.findViewById(R.id.btnSubmit).performClick();
        // The tab's submit queues the signature, and the sync service runs until the server has
        // it.
        runStartedServiceUntil(SyncService.class, "signature sent", () -> !server.records("jdoe", "signature").isEmpty());
        return tab;
    }

    private static void draw(SignaturePad pad) {
        long t = SystemClock.uptimeMillis();
        // Five points, all inside 600 by 300. Moves come 20 ms apart, and the up at 200 ms ends on
        // the last point.
        float[][] stroke = {{40, 200}, {120, 80}, {200, 220}, {320, 60}, {420, 180}};
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, stroke[0][0], stroke[0][1], 0));
        for (int i = 1; i < stroke.length; i++) {
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, stroke[i][0], stroke[i][1], 0));
        }
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 420, 180, 0));
    }

}
