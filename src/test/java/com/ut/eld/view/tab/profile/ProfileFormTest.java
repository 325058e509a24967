/*
 * Exercises the profile tab's form and the pickers it opens. profileTab logs in, selects tab 1 and
 * waits for the swipe refresh to stop. row scrolls the form and returns the bound row, enter fills
 * and confirms the latest item dialog, and pick opens a picker and returns its result. save taps
 * the save button, runs the sync service until the test server holds a form record for the user,
 * and returns that record's fields. The rows used are 0 vehicles, 1 trailers, 2 documents, 3 trip
 * details and co-driver, 5 total distance and 6 carrier and save.
 */
package com.ut.eld.view.tab.profile;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.design.widget.TextInputLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ut.eld.EldTestBase;
import com.ut.eld.R;
import com.ut.eld.services.SyncService;
import com.ut.eld.view.tab.MainActivity;
import com.ut.eld.view.tab.profile.add_vehicle.view.AddVehicleActivity;
import com.ut.eld.view.tab.profile.co_driver.view.AddCoDriverActivity;
import com.ut.eld.view.tab.profile.view.ProfileFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Supplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile tab's daily log form, from a logged-in driver's main screen. */
public class ProfileFormTest extends EldTestBase {

    /**
     * Built in profileTab; pick pauses and resumes it around each result it delivers.
     */
    private ActivityController<MainActivity> main;
    private RecyclerView form;

    private void profileTab(String username, String password, String vehicle) {
        logIn(username, password, vehicle);
        main = Robolectric.buildActivity(MainActivity.class).setup();
        ((TabLayout) main.get().findViewById(R.id.tab_layout_main)).getTabAt(1).select();
        ProfileFragment profile = (ProfileFragment) main.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ProfileFragment).findFirst().get();
        form = profile.getView().findViewById(R.id.rec_view_profile);
        SwipeRefreshLayout refresh = profile.getView().findViewById(com.master.eld.R.id.swipeRefreshLayout);
        // Loading is over once the refresh stops, so rows then show the loaded form.
        waitUntil("form loaded", () -> !refresh.isRefreshing());
    }

    @Test
    public void formIsLoadedEditedAndSaved() {
        profileTab("jdoe", "trucker1", "T-101");
        // The carrier name comes from the loaded form, before any edit.
        assertEquals("Prairie Line Freight", ((TextView) row(6).findViewById(R.id.tv_carrier_name)).getText().toString());
        // Each add button opens the item dialog that enter fills and confirms.
        tap(row(1).findViewById(R.id.imb_add));
        enter("TR-55");
        tap(row(2).findViewById(R.id.imb_add));
        enter("BOL-9001");
        View info = row(3);
        ((EditText) info.findViewById(R.id.edt_from)).setText("Springfield, IL");
        ((EditText) info.findViewById(R.id.edt_to)).setText("Chicago, IL");
        ((EditText) info.findViewById(com.master.eld.R.id.edtRemarks)).setText("Dock 3");

        Map<String, String> saved = save();
        assertEquals("TR-55", saved.get("trailers"));
        assertEquals("BOL-9001", saved.get("documents"));
        assertEquals("Springfield, IL", saved.get("from"));
        assertEquals("Chicago, IL", saved.get("to"));
        assertEquals("Dock 3", saved.get("notes"));
        // vehicles is saved as a count: one, the logged-in vehicle.
        assertEquals("1", saved.get("vehicles"));
    }

    @Test
    public void itemsAreRemovedOnlyAfterYes() {
        profileTab("jdoe", "trucker1", "T-101");
        tap(row(1).findViewById(R.id.imb_add));
        enter("TR-55");
        tap(row(2).findViewById(R.id.imb_add));
        enter("BOL-9001");
        RecyclerView trailers = row(1).findViewById(com.master.eld.R.id.recViewVehicles);
        RecyclerView documents = row(2).findViewById(com.master.eld.R.id.recViewVehicles);
        waitUntil("items shown", () -> frame() && trailers.getChildCount() == 1 && documents.getChildCount() == 1);

        // A long press asks for confirmation. Yes removes the trailer, and no keeps the document.
        trailers.getChildAt(0).findViewById(R.id.root).performLongClick();
        answer(DialogAction.POSITIVE);
        documents.getChildAt(0).findViewById(R.id.root).performLongClick();
        answer(DialogAction.NEGATIVE);
        RecyclerView vehicles = row(0).findViewById(com.master.eld.R.id.recViewVehicles);
        // The assigned vehicle only produces a toast, and no dialog is shown to answer.
        vehicles.getChildAt(0).findViewById(R.id.root).performLongClick();
        assertEquals("Assigned vehicle cannot be deleted", ShadowToast.getTextOfLatestToast());

        Map<String, String> saved = save();
        // With every trailer removed, trailers saves as an empty string.
        assertEquals("", saved.get("trailers"));
        assertEquals("BOL-9001", saved.get("documents"));
        assertEquals("1", saved.get("vehicles"));
    }

    @Test
    public void blankEntryIsRefused() {
        profileTab("jdoe", "trucker1", "T-101");
        tap(row(1).findViewById(R.id.imb_add));
        // The dialog is captured before the empty OK so the same instance can be checked
        // afterwards.
        Dialog dialog = ShadowDialog.getLatestDialog();
        enter("");
        // An empty entry leaves the dialog open with the invalid-trailer error. Cancel then closes
        // it, and nothing is saved.
        assertTrue(dialog.isShowing());
        assertEquals(main.get().getString(R.string.profile_invalid_trailer),
                ((TextInputLayout) dialog.findViewById(R.id.til_item)).getError().toString());
        dialog.findViewById(R.id.tv_cancel).performClick();
        assertEquals("", save().get("trailers"));
    }

    @Test
    public void totalDistanceIsEnteredByHandWhereOdometersAreHidden() {
        profileTab("rbrown", "roadway3", "T-102");
        tap(row(5).findViewById(R.id.ibtn_edit_distance));
        enter("245");
        waitUntil("distance shown", () -> frame() && "245".equals(((TextView) row(5).findViewById(R.id.tv_total_distance)).getText().toString()));

        // The user is passed so save waits for this user's record.
        assertEquals("245", save("rbrown").get("distance"));
    }

    @Test
    public void vehiclesAreAddedFromTheListAndAsCustomOnes() {
        profileTab("jdoe", "trucker1", "T-101");
        // A supplier is passed so the button is looked up through row at tap time.
        pick(() -> row(0).findViewById(R.id.imb_add), AddVehicleActivity.class, screen -> tapRow(screen, R.id.rcv_vehicles, "T-102"));
        pick(() -> row(0).findViewById(R.id.imb_add), AddVehicleActivity.class, screen -> {
            // With tap false this only waits for a row starting with T-10, so the list has loaded
            // before the custom id is typed.
            tapRow(screen, R.id.rcv_vehicles, "T-10", false);
            ((EditText) screen.findViewById(R.id.edt_vehicle_id)).setText("YARD-9");
            // Tapping the custom row adds it here, giving three vehicles: the assigned one, T-102
            // and YARD-9.
            tapRow(screen, R.id.rcv_vehicles, "yard-9");
        });
        RecyclerView vehicles = row(0).findViewById(com.master.eld.R.id.recViewVehicles);
        waitUntil("custom vehicle added", () -> frame() && vehicles.getAdapter().getItemCount() == 3);

        assertEquals("3", save().get("vehicles"));
    }

    @Test
    public void coDriverIsPickedFromTheFilteredList() {
        profileTab("jdoe", "trucker1", "T-101");
        pick(() -> row(3).findViewById(R.id.imb_add_co_driver), AddCoDriverActivity.class, screen -> {
            RecyclerView list = screen.findViewById(R.id.rcv_co_drivers);
            // Two co-drivers are listed, and typing the fragment leaves one.
            waitUntil("co-drivers", () -> frame() && list.getChildCount() == 2);
            ((EditText) screen.findViewById(R.id.edt_co_driver)).setText("smi");
            waitUntil("filtered", () -> frame() && list.getChildCount() == 1);
            tapRow(screen, R.id.rcv_co_drivers, "Mary Smith");
        });
        assertEquals("Mary Smith", ((TextView) row(3).findViewById(R.id.edt_co_driver)).getText().toString());

        // coDrivers is saved as a count.
        assertEquals("1", save().get("coDrivers"));
    }

    /** Taps the control that opens the given picker, acts on the picker, and hands its result back as Android does. */
    private void pick(Supplier<View> control, Class<? extends Activity> type, Consumer<Activity> action) {
        tap(control.get());
        Intent request = waitForStarted(type);
        Activity screen = Robolectric.buildActivity(type, request).setup().get();
        action.accept(screen);
        // Finishing signals that the picker has set its result.
        waitUntil(type.getSimpleName() + " finished", () -> frame() && screen.isFinishing());
        // The main screen is paused before the result and resumed after, in the order Android uses
        // when a picker returns.
        main.pause();
        shadowOf(main.get()).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        main.resume();
    }

    private static void tapRow(Activity screen, int listId, String text) {
        tapRow(screen, listId, text, true);
    }

    /** Waits for a row starting with the text, and taps it if asked. */
    private static void tapRow(Activity screen, int listId, String text, boolean tap) {
        RecyclerView list = screen.findViewById(listId);
        // Waits until a bound row's first text match starts with the text; see find.
        waitUntil("row " + text, () -> frame() && find(list, text) != null);
        if (tap) {
            tap(find(list, text));
        }
    }

    private static View find(RecyclerView list, String text) {
        // Text matching ignores case and checks containment, so the case-sensitive startsWith
        // check narrows it. The row is returned, and only attached rows are searched.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            ArrayList<View> found = new ArrayList<>();
            row.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty() && ((TextView) found.get(0)).getText().toString().startsWith(text)) {
                return row;
            }
        }
        return null;
    }

    private Map<String, String> save() {
        return save("jdoe");
    }

    private Map<String, String> save(String username) {
        tap(row(6).findViewById(R.id.btn_save));
        // The sync service runs until the server has a form record for the user. The first record
        // is returned, so each test relies on a single save.
        runStartedServiceUntil(SyncService.class, "form saved", () -> !server.records(username, "form").isEmpty());
        return server.records(username, "form").get(0);
    }

    private View row(int position) {
        // Scrolling first lets rows below the visible area bind a view holder.
        form.scrollToPosition(position);
        waitUntil("row " + position, () -> frame() && form.findViewHolderForAdapterPosition(position) != null);
        return form.findViewHolderForAdapterPosition(position).itemView;
    }



    private static void enter(String text) {
        // Acts on the most recent dialog and does not wait, so callers check or wait for the
        // outcome.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_profile_item_txt)).setText(text);
        dialog.findViewById(R.id.tv_ok).performClick();
    }

    private static void answer(DialogAction action) {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(action).performClick();
        // frame() after the click lets the answer take effect before the next lookup.
        frame();
    }
}
