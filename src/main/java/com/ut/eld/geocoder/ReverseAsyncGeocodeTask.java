/*
 * Runs a reverse geocode on a pool thread and hands the result back on the main thread.
 * doInBackground asks the shared ReverseGeoCode for a place description, and that object builds
 * its index on first use. The description is stored on the same ELDLocation that was passed in,
 * and onPostExecute gives that object to the callback.
 */
package com.ut.eld.geocoder;

import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ut.eld.api.model.ELDLocation;
import com.ut.eld.shared.Logger;

public class ReverseAsyncGeocodeTask extends AsyncTask<AssetManager, Void, ELDLocation> {

  private static final String TAG = "ReverseAsyncGeocodeTask";
  @Nullable
  private Callback callback;
  @NonNull
  private ELDLocation location;

  public ReverseAsyncGeocodeTask(@NonNull ELDLocation location, @NonNull Callback callback) {
    this.location = location;
    this.callback = callback;
  }

  /**
   * Uses the thread pool executor so this task can run alongside other AsyncTasks instead of
   * waiting in the serial queue.
   */
  public static ReverseAsyncGeocodeTask run(@NonNull AssetManager assetManager, @NonNull ELDLocation ELDLocation, @NonNull Callback callback) {
    return (ReverseAsyncGeocodeTask) new ReverseAsyncGeocodeTask(ELDLocation, callback).executeOnExecutor(
      THREAD_POOL_EXECUTOR,
      assetManager
    );
  }

  @Override
  protected ELDLocation doInBackground(AssetManager... params) {
    log("doInBackground :: start");
    AssetManager assetManager = params[0];
    // Without assets the location comes back with no geocoded name set.
    if (assetManager == null) {
      return location;
    }
    String reverseGeoCodedName = ReverseGeoCode
      .getInstance()
      .geoCodeLocation(
        assetManager,
        location.getLocation()
      );
    log("doInBackground :: reverse geo coded location " + reverseGeoCodedName);
    location.setGeoCodedName(reverseGeoCodedName);
    return location;
  }

  @Override
  protected void onPostExecute(@NonNull ELDLocation s) {
    super.onPostExecute(s);
    if (callback != null) {
      Logger.d(TAG, "onPostExecute :: " + s);
      callback.onLocation(s);
      // Clearing the callback means the result is delivered at most once.
      callback = null;
    }
  }

  private void log(@NonNull String msg) {
    Logger.d(TAG, "[REVERSE_GEO_CODED_LOCATION] :: " + msg);
  }

  private void logE(@NonNull String msg) {
    Logger.e(TAG, "[REVERSE_GEO_CODED_LOCATION] :: " + msg);
  }

  public interface Callback {

    void onLocation(@NonNull ELDLocation geocodedLocation);

  }
}
