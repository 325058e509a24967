/*
 * Covers a log edit proposed by the server: the driver opens it from the main screen's suggestion
 * list, sees the original and the suggested log as PDFs on a two-page pager, and accepts or
 * rejects it. Accepting must move the duty status at index 3 to 10:45 yesterday both on the server
 * and in Realm; rejecting must leave the server's copy at 10:30. openSuggestion logs in, lays out
 * the list and clicks its row, while atYesterday and text turn times and Base64 PDFs into strings
 * the checks can compare.
 */
package com.ut.eld.view.suggestion;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.ut.eld.DrivingStatus;
import com.ut.eld.EldTestBase;
import com.ut.eld.R;
import com.ut.eld.api.model.DriverStatus;
import com.ut.eld.shared.DateTimeUtil;
import com.ut.eld.view.suggestion.view.SuggestionActivityKt;
import com.ut.eld.view.tab.MainActivity;

import android.arch.lifecycle.ViewModelProviders;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.Map;

import io.realm.Realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SuggestionTest extends EldTestBase {

    @Test
    public void acceptedEditReplacesTheDaysLog() throws Exception {
        SuggestionActivityKt suggestion = openSuggestion();
        // The view model comes from the same activity, so it is the instance the screen fills.
        SuggestionViewModel model = ViewModelProviders.of(suggestion).get(SuggestionViewModel.class);
        // The wait covers both a null value and a value whose data is still null.
        waitUntil("both logs", () -> model.getPdfLiveData().getValue() != null && model.getPdfLiveData().getValue().data != null);
        assertTrue(text(model.getPdfLiveData().getValue().data.getOriginal()).contains("Original log"));
        assertTrue(text(model.getPdfLiveData().getValue().data.getSuggested()).contains("Suggested log"));
        ViewPager pages = suggestion.findViewById(R.id.viewPager);
        assertEquals(2, pages.getAdapter().getCount());

        suggestion.findViewById(R.id.btnAccept).performClick();
        waitForStarted(MainActivity.class);
        // Index 3 is the status the edit moves; the server's time is cut to its first 16
        // characters, minute precision, to match atYesterday's format.
        Map<String, String> unloading = server.dutyStatuses("jdoe").get(3);
        assertEquals("OnDuty", unloading.get("status"));
        assertEquals(atYesterday(10, 45), unloading.get("time").substring(0, 16));
        try (Realm realm = Realm.getDefaultInstance()) {
            // copyFromRealm detaches the sorted results so they can be read after the instance
            // closes; five statuses are expected, with the edited one at index 3.
            List<DriverStatus> local = realm.copyFromRealm(realm.where(DriverStatus.class).findAll().sort("startTime"));
            assertEquals(5, local.size());
            assertEquals(DrivingStatus.OnDuty, local.get(3).getStatus());
            assertEquals(atYesterday(10, 45), local.get(3).getStartTime().toString("yyyy-MM-dd'T'HH:mm"));
        }
    }

    @Test
    public void rejectedEditLeavesTheLogAsItWas() {
        SuggestionActivityKt suggestion = openSuggestion();
        suggestion.findViewById(R.id.btnReject).performClick();
        waitForStarted(MainActivity.class);
        // Without acceptance the server still holds the 10:30 start.
        assertEquals(atYesterday(10, 30), server.dutyStatuses("jdoe").get(3).get("time").substring(0, 16));
    }

    private SuggestionActivityKt openSuggestion() {
        logIn("jdoe", "trucker1", "T-101");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.rcv_suggestions);
        // The list must hold exactly one item, the proposed edit, before it is clicked.
        waitUntil("the proposed edit", () -> list.getAdapter().getItemCount() == 1);
        // A RecyclerView creates no child views until it is measured and laid out, so a fixed 1000
        // by 1000 pass makes the first row exist before it is clicked.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 1000);
        list.getChildAt(0).performClick();
        return open(SuggestionActivityKt.class, waitForStarted(SuggestionActivityKt.class));
    }

    /**
     * Builds yesterday's time in the home zone and converts it to UTC, for example 10:45 in a zone
     * five hours behind UTC becomes 15:45.
     */
    private static String atYesterday(int hour, int minute) {
        return DateTimeUtil.homeTimeNow().minusDays(1).withTime(hour, minute, 0, 0)
                .withZone(org.joda.time.DateTimeZone.UTC).toString("yyyy-MM-dd'T'HH:mm");
    }

    /**
     * Decodes the Base64 PDF and extracts the text of page 1 only; the reader is closed even if
     * extraction throws.
     */
    private static String text(String base64) throws Exception {
        PdfReader reader = new PdfReader(Base64.decode(base64, Base64.DEFAULT));
        try {
            return PdfTextExtractor.getTextFromPage(reader, 1);
        } finally {
            reader.close();
        }
    }
}
