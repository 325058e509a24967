/*
 * Turns a coordinate into text of the form "distance mi direction of place, code" by finding the
 * nearest major place in a KDTree built from the bundled cities.zip asset. geoCodeLocation builds
 * the tree on first call. getGeoCodedString then either reuses the last answer for repeated
 * coordinates or calls getGeoCoded, which measures distance and bearing from the found place. The
 * single instance and its cached result are shared by all callers.
 */
package com.ut.eld.geocoder;

import android.content.res.AssetManager;
import android.location.Location;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.ut.eld.geocoder.kdtree.KDTree;
import com.ut.eld.shared.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipInputStream;

public class ReverseGeoCode {

  private static final String TAG = "ReverseGeoCode";

  /**
   * lastLat, lastLon and lastGeoCodedString together form a one-entry cache of the previous
   * lookup.
   */
  private double lastLat = 0.0D;

  private double lastLon = 0.0D;

  private String lastGeoCodedString = "";

  private KDTree<GeoName> kdTree;

  private ReverseGeoCode() {

  }

  /**
   * The holder class creates the instance when it is first touched, and JVM class initialization
   * makes that creation happen once across threads.
   */
  @NonNull
  public static ReverseGeoCode getInstance() {
    return ReverseGeoCode.Holder.INSTANCE;
  }

  public synchronized String geoCodeLocation(@NonNull AssetManager assetManager, @Nullable Location location) {
    // If an earlier build failed, kdTree is still null, so each call retries loading the index.
    if (kdTree == null) {
      init(assetManager);
    }
    return getGeoCodedString(location);
  }

  @NonNull
  public synchronized String getGeoCodedString(@Nullable Location location) {
    String locationStr;

    //check if kdTree has been initialized
    if (kdTree != null) {

      // check if location is null
      if (location != null) {

        // check if last location is the same as new location. If so, we will return last known address,
        // which is generally faster than computing again
        if ( Double.compare(lastLat, location.getLatitude()) == 0
          && Double.compare(lastLon, location.getLongitude()) == 0
          && !TextUtils.isEmpty(lastGeoCodedString)) {

          // A hit needs exactly equal coordinates. The non-empty check keeps the initial zero
          // coordinates from matching before any lookup has run.
          Logger.d(TAG, "getGeoCodedString :: returning last geo coded location as coordinates as similar " + lastGeoCodedString);
          return lastGeoCodedString;
        }

        locationStr = getGeoCoded(location);

        //store current location values for future reference
        lastLat = location.getLatitude();
        lastLon = location.getLongitude();
        lastGeoCodedString = locationStr;
        Logger.d(TAG, "getGeoCodedString :: retrieved reverse geo coded location " + lastGeoCodedString);

      } else {
        Logger.e(TAG, "getGeoCodedString :: location was null!!!");
        // Empty results are not cached, so the previous entry survives a null location.
        locationStr = "";
      }
    } else {
      Logger.e(TAG, "getGeoCodedString :: kdTree is null!!!");
      locationStr = "";
    }

    return locationStr;
  }

  /**
   * initializes reverse geo code by building index
   *
   * @param assetManager asset manager
   */
  public void init(@NonNull AssetManager assetManager) {
    // Always loads major places only; an IOException is logged and leaves kdTree unset.
    try {
      init(assetManager, true);
    } catch (IOException e) {
      Logger.e(TAG, "getGeoCodedString :: exception while initializing ReverseGeoCode !!! " + e.toString());
    }
  }

  private void init(AssetManager assets, boolean major) throws IOException {
    InputStream is = new ZipInputStream(assets.open("cities.zip"));
    // skip the readme entry and position the stream on the cities data
    while (((ZipInputStream) is).getNextEntry().getName().equals("readme.txt")) {
    }
    // The stream now sits at the data of the first entry not named readme.txt, and reads stop at
    // that entry's end.
    init(is, major);
  }

  private void init(InputStream is, boolean major) throws IOException {
    createKdTree(is, major);
  }

  /**
   * computes geo coded string based on given location
   *
   * @param aLocation location
   * @return geo coded string
   */
  @NonNull
  private String getGeoCoded(@Nullable Location aLocation) {

    if (aLocation == null) {
      return "";
    }

    double lat = aLocation.getLatitude();
    double lon = aLocation.getLongitude();
    GeoName nearestCity = nearestPlace(lat, lon);
    Location nearest = createLocation(nearestCity.latitude, nearestCity.longitude);

    // Location.distanceTo returns meters, convert to miles
    float distance = (float) (aLocation.distanceTo(nearest) * 0.000621371192D);
    // Bearing is measured from the place toward the given location, so the text gives the
    // location's direction from the place.
    double bearing = getBearing(nearest, aLocation);

    // Rounded to one decimal, e.g. 1609.344 m becomes about 1.0 mi, and 2.46 mi becomes "2.5".
    String formattedDistance = formatFloat(distance, 1);

    String state = nearestCity.code;
    return formattedDistance + " mi " + getDirection(bearing) + " of " + nearestCity.name + ", " + state;
  }

  private GeoName nearestPlace(double lat, double lon) {
    return kdTree.findNearest(new GeoName(Double.valueOf(lat), Double.valueOf(lon)));
  }

  /**
   * Each line becomes a GeoName; when major is set, lines without the "P" flag are dropped. kdTree
   * is assigned only after the whole stream is read, so a failed read leaves the previous value.
   */
  private void createKdTree(InputStream is, boolean major) throws IOException {
    List<GeoName> points = new ArrayList<>();
    BufferedReader rdr = new BufferedReader(new InputStreamReader(is));
    String line;
    try {
      while ((line = rdr.readLine()) != null) {
        GeoName gp = new GeoName(line);
        if (major && !gp.majorPlace)
          continue;
        points.add(gp);
      }
    } catch (IOException e) {
      throw e;
    } finally {
      // Closing the reader also closes the wrapped zip and asset streams.
      rdr.close();
    }

    kdTree = new KDTree<>(points);
  }

  @NonNull
  private Location createLocation(double lat, double lon) {
    Location location = new Location("");
    location.setLatitude(lat);
    location.setLongitude(lon);
    return location;
  }

  @NonNull
  private String getDirection(double bearing) {
    String Direction;
    // Splits the circle into 16 sectors of 22.5 degrees centred on each point. For example, 100
    // degrees gives 4.44, which rounds to 4, "E". A bearing of 350 gives 15.56, which rounds to 16
    // and falls to the final else as "N", the same as 0.
    double x = Math.round(bearing / 22.5D);
    Log.d("getGeoCoded", "getDirection :: x " + x);
    if (x == 1) {
      Direction = "NNE";
    } else if (x == 2) {
      Direction = "NE";
    } else if (x == 3) {
      Direction = "ENE";
    } else if (x == 4) {
      Direction = "E";
    } else if (x == 5) {
      Direction = "ESE";
    } else if (x == 6) {
      Direction = "SE";
    } else if (x == 7) {
      Direction = "SSE";
    } else if (x == 8) {
      Direction = "S";
    } else if (x == 9) {
      Direction = "SSW";
    } else if (x == 10) {
      Direction = "SW";
    } else if (x == 11) {
      Direction = "WSW";
    } else if (x == 12) {
      Direction = "W";
    } else if (x == 13) {
      Direction = "WNW";
    } else if (x == 14) {
      Direction = "NW";
    } else if (x == 15) {
      Direction = "NNW";
    } else {
      Direction = "N";
    }

    return Direction;
  }

  private String formatFloat(float f, int i) {
    if (f < 0) {
      return "NA";
    }
    return formatDecimal(f, i);
  }

  /**
   * BigDecimal takes the exact binary value of d and rounds it half up to i places; the result is
   * then passed back through float before being turned into a string.
   */
  private String formatDecimal(double d, int i) {
    return String.valueOf(new BigDecimal(d).setScale(i,
                                                     RoundingMode.HALF_UP)
                              .floatValue());
  }

  /**
   * Rhumb-line bearing: lon1 is the longitude difference and q1 the difference of
   * Mercator-projected latitudes, ln(tan(pi/4 + lat/2)). atan2 gives an angle clockwise from north
   * in (-180, 180], which is then shifted into [0, 360).
   */
  private double getBearing(Location nearest, Location aLocation) {
    double lon1 = deg2Rad(aLocation.getLongitude())
                  - deg2Rad(nearest.getLongitude());
    double q1 = Math.log(Math.tan(deg2Rad(aLocation.getLatitude()) / 2
                                  + Math.PI / 4)
                         / Math.tan(deg2Rad(nearest.getLatitude()) / 2
                                    + Math.PI / 4));
    // take the shorter way around the antimeridian
    if (Math.abs(lon1) > Math.PI) {
      // For example, a location at longitude 179 and a place at -179 give a 358 degree difference,
      // which wraps to -2, meaning westward.
      lon1 = lon1 > 0 ? -(2 * Math.PI - lon1) : 2 * Math.PI + lon1;
    }

    return (rad2Deg(Math.atan2(lon1, q1)) + 360) % 360;
  }

  private static double deg2Rad(double deg) {
    return deg * (Math.PI / 180.0D);
  }

  private static double rad2Deg(double rad) {
    return rad * (180.0D / Math.PI);
  }

  private static class Holder {

    private static final ReverseGeoCode INSTANCE = new ReverseGeoCode();

  }

}
