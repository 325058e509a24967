/*
 * Declares the app's server calls as a Retrofit interface. Each method maps to an HTTP GET or POST
 * and returns an unexecuted Call that the caller must execute or enqueue. Relative paths resolve
 * against the base URL of the Retrofit instance that creates the interface. Every POST method
 * sends a request body plus an "h" checksum query value, and calls that log timed events also send
 * a "t" value. The shared names live in the constants below so that annotations and path
 * placeholders stay in step.
 */
package com.ut.eld.api;

import android.support.annotation.NonNull;

import com.ut.eld.api.model.CDATASuggestionResponse;
import com.ut.eld.api.model.CoDriversResponse;
import com.ut.eld.api.model.DriverInfo;
import com.ut.eld.api.model.DriverStatusResponse;
import com.ut.eld.api.model.DrivingEventsWrapper;
import com.ut.eld.api.model.EditStatusResponse;
import com.ut.eld.api.model.EldHistoryResponse;
import com.ut.eld.api.model.EldResponse;
import com.ut.eld.api.model.EngineStatusResponse;
import com.ut.eld.api.model.FMCSAResponse;
import com.ut.eld.api.model.LocationResponse;
import com.ut.eld.api.model.LogIntermediateLocationResponse;
import com.ut.eld.api.model.LogUnidentifiedResponse;
import com.ut.eld.api.model.LoginResponse;
import com.ut.eld.api.model.ProcessSuggestionResponse;
import com.ut.eld.api.model.ProfileFormResponse;
import com.ut.eld.api.model.Report8DayResponse;
import com.ut.eld.api.model.ResultsResponse;
import com.ut.eld.api.model.ServerTime;
import com.ut.eld.api.model.StatusByUniqueIdResponse;
import com.ut.eld.api.model.SuggestionHistoryResponse;
import com.ut.eld.api.model.SuggestionsResponse;
import com.ut.eld.api.model.TimeResponse;
import com.ut.eld.api.model.chat.ContactsResponse;
import com.ut.eld.api.model.driving_events.ClaimDrivingResponse;
import com.ut.eld.view.tab.profile.data.model.ProfileResponse;
import com.ut.eld.view.vehicle.data.model.VehiclesResponse;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface EldAPI {

    String ELD_SERIAL = "eldSerialNo";

    /**
     * Used two ways: as the "date" query parameter of getProfile and as the {date} segment of the
     * profile form edit path. Changing it would break the path match as well as the query name.
     */
    String DATE = "date";

    /**
     * Query name for the time value sent by the engine, duty status, location, signature,
     * assignment, rewrite and DVIR calls. A call with both values produces, for example,
     * status/log/?t=...&h=...
     */
    String TIME_T = "t";

    /**
     * Must equal the {suggestionId} placeholder in the suggestion PDF path, which is the only
     * method using it.
     */
    String SUGGESTIONS_ID = "suggestionId";

    /**
     * Query name for the checksum value. Every POST method here takes it, as does the suggestion
     * PDF GET. It is always the last parameter, so it is appended after any "t" value.
     */
    String CHECKSUM_H = "h";

    //Logon
    @POST("session/logon/")
    Call<LoginResponse> logIn(@Body RequestBody body, @Query(value = CHECKSUM_H, encoded = true) String checkSum);

    // Change password
    @POST("password/change/")
    Call<EldResponse> changePassword(@Body RequestBody body, @Query(value = CHECKSUM_H, encoded = true) String checkSum);

    // Reset password
    @POST("password/reset/")
    Call<EldResponse> resetPassword(@Body RequestBody body, @Query(value = CHECKSUM_H, encoded = true) String checkSum);

    // Logoff
    @GET("session/logoff")
    Call<EldResponse> logOff(@Query("l") String encryptedLogin, @Query("o") String encryptedOwnerCode, @Query("e") String encryptedEldSerial);

    // Activate phone number
    @GET
    Call<EldResponse> activatePhoneNumber(@Url @NonNull String url);

    // Get database connection info
    @GET
    Call<EldResponse> getDbConnectionInfo(@Url String url);

    //Get suggestions list
    @GET("suggestions/list")
    Call<SuggestionsResponse> getSuggestions();

    //Process suggestion
    @POST("suggestions/process")
    Call<ProcessSuggestionResponse> processSuggestion(@Body RequestBody body, @Query(value = CHECKSUM_H, encoded = true) String checkSum);

    //Send push token
    @POST("device/id/")
    Call<EldResponse> sendPushToken(@Body RequestBody body, @Query(value = CHECKSUM_H, encoded = true) String checkSum);

    //Set vehicle information
    @POST("vehicle/vin")
    Call<EldResponse> saveVin(@Body RequestBody body, @Query(value = CHECKSUM_H, encoded = true) @NonNull String checkSum);

    //Set vehicle assign
    @POST("vehicle/assign/")
    Call<EldResponse> confirmVehicle(@Body RequestBody body, @Query(value = CHECKSUM_H, encoded = true) String checkSum);

    // Change engine status
    @POST("engine/log")
    Call<EngineStatusResponse> changeEngineStatus(@Body RequestBody body, @Query(value = TIME_T, encoded = true) String time, @Query(value = CHECKSUM_H, encoded = true) String checkSum);

    // Log duty status
    @Headers("content-type:application/x-www-form-urlencoded")
    @POST("status/log/")
    Call<DriverStatusResponse> logDutyStatus(@Body RequestBody body, @Query(value = TIME_T, encoded = true) String time, @Query(value = CHECKSUM_H, encoded = true) String checkSum);

    // Get location for time
    @GET
    Call<LocationResponse> getLocationForTime(@Url String url);

    // Get current time
    @GET
    Call<TimeResponse> getTime(@Url String url);

    // Log intermediate location
    @POST("location/log/")
    Call<LogIntermediateLocationResponse> logIntermediateLocation(@Body RequestBody body, @Query(value = TIME_T, encoded = true) String time, @Query(value = CHECKSUM_H, encoded = true) String checkSum);

    // Sign the report
    @POST("report/sign")
    Call<EldResponse> signReport(@Body RequestBody body, @Query(value = TIME_T, encoded = true) String time, @Query(value = CHECKSUM_H, encoded = true) String checkSum);

    // Get driver profile
    @GET("form/get/")
    Call<ProfileResponse> getProfile(@Query(value = DATE, encoded = true) String date);

    // Edit profile form
    @POST("form/edit/{date}")
    Call<ProfileFormResponse> updateProfileForm(@Body RequestBody body, @Path(value = DATE, encoded = true) String date, @Query(value = CHECKSUM_H, encoded = true) String checkSum);

    // Get ELD history
    @GET("history/get")
    Call<EldHistoryResponse> getEldHistory();

    // Add new vehicle to the list
    @POST("vehicle/add")
    Call<EldResponse> addNewVehicle(@Body RequestBody body, @Query(value = CHECKSUM_H, encoded = true) @NonNull String checkSum);

    // Retrieve list of vehicles
    @GET("vehicle/list")
    Call<VehiclesResponse> getVehiclesList();

    // Request synchronisation of assignments
    @POST("vehicle/assignments")
    Call<ResultsResponse> syncVehicleAssignments(@Body RequestBody body, @Query(value = TIME_T, encoded = true) @NonNull String t, @Query(value = CHECKSUM_H, encoded = true) @NonNull String h);

    // Driving claim
    @POST("driving/claim")
    Call<ClaimDrivingResponse> claimDriving(@Body RequestBody body, @Query(value = CHECKSUM_H, encoded = true) String h);

    // Get status by unique id
    @POST("status/get")
    Call<StatusByUniqueIdResponse> getStatusByUniqueId(@Body RequestBody body, @Query(value = CHECKSUM_H, encoded = true) @NonNull String h);

    // Rewrite statuses
    @POST("status/rewrite")
    Call<EditStatusResponse> rewriteStatuses(@Body RequestBody body, @Query(value = TIME_T, encoded = true) @NonNull String t, @Query(value = CHECKSUM_H, encoded = true) @NonNull String h);

    // Update status on server
    @POST("status/update")
    Call<EldResponse> editStatusById(@Body RequestBody body, @Query(value = CHECKSUM_H, encoded = true) @NonNull String h);

    // Get unidentified driving events
    @GET("driving/unidentified")
    Call<DrivingEventsWrapper> getUnidentifiedDrivingEvents();

    // Log unidentified driving event
    @POST("driving/unidentified/{eldSerialNo}/")
    Call<LogUnidentifiedResponse> logUnidentifiedDriving(@Body RequestBody body, @Path(value = ELD_SERIAL, encoded = true) String serialNo, @Query(value = CHECKSUM_H, encoded = true) @NonNull String h);

    // Get driver info
    @GET("driver/info")
    Call<DriverInfo> getDriverInfo();

    // Get history for dates
    @POST("history/dates")
    Call<SuggestionHistoryResponse> getHistoryForDates(@Body RequestBody body, @Query(value = CHECKSUM_H, encoded = true) @NonNull String h);

    // Get co drivers list
    @GET("driver/list")
    Call<CoDriversResponse> getCoDrivers();

    // Get PDF for suggestion by id
    @GET("suggestions/get/{suggestionId}")
    Call<CDATASuggestionResponse> getSuggestionPDF(@Path(value = SUGGESTIONS_ID, encoded = true) String suggestionId, @Query(value = CHECKSUM_H, encoded = true) String checkSum);

    // Send DVIRs
    @POST("dvir/report")
    Call<ResultsResponse> postDvirs(@Body RequestBody body, @Query(value = TIME_T, encoded = true) String time, @Query(value = CHECKSUM_H, encoded = true) String checkSum);

    // Revoke signature
    @POST("report/revokeSign")
    Call<EldResponse> deleteSignature(@Body RequestBody body, @Query(value = CHECKSUM_H, encoded = true) @NonNull String h);

    // Delete DVIR
    @POST("dvir/delete")
    Call<EldResponse> deleteDvir(@Body RequestBody body, @Query(value = CHECKSUM_H, encoded = true) @NonNull String h);

    // Send FMCSA report
    @POST("report/fmcsa")
    Call<FMCSAResponse> sendFMCSAReport(@Body RequestBody body, @Query(value = CHECKSUM_H, encoded = true) @NonNull String h);

    // Chat
    @GET
    Call<ContactsResponse> getContacts(@Url @NonNull String url);

    // 8Day report
    @GET("report/8day")
    Call<Report8DayResponse> get8DayReport();

    // Send 8Day report
    @POST("report/send8day")
    Call<Report8DayResponse> sendReport(@Body RequestBody body, @Query(value = CHECKSUM_H, encoded = true) @NonNull String h);

    // Get server time
    @GET
    Call<ServerTime> getServerTime(@Url @NonNull String url);
}
