/*
 * Holds one place, read from a tab-separated line or built as a query point, together with its
 * position as a unit vector in 3-D space for KDTree searches. The vector's three components are
 * the tree's split axes. The squared chord between two unit vectors grows with the angle between
 * them, so the nearest vector is also the nearest place on the globe.
 */
package com.ut.eld.geocoder;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ut.eld.geocoder.kdtree.KDNodeComparator;

import java.util.Arrays;
import java.util.Comparator;

public class GeoName extends KDNodeComparator<GeoName> {

  @Nullable
  public String name;
  @Nullable
  public String country;
  @Nullable
  public String code;
  public boolean majorPlace;
  public double latitude;
  public double longitude;
  public double[] point = new double[3];

  /**
   * Query point for nearest-place lookups; the placeholder name and country label it as a search
   * point in toString output.
   */
  GeoName(Double lat, Double lon) {
    this.country = "Search";
    this.name = "Search";
    this.latitude = lat.doubleValue();
    this.longitude = lon.doubleValue();
    setPoint();
  }

  /**
   * Columns are name, latitude, longitude, a flag where "P" marks a major place, and code. Missing
   * trailing columns keep their defaults, and a non-numeric coordinate throws
   * NumberFormatException.
   */
  GeoName(@NonNull String line) {
    String[] fields = line.split("\t");
    int len = fields.length;
    if (len > 0) this.name = fields[0];
    if (1 < len) this.latitude = Double.parseDouble(fields[1]);
    if (2 < len) this.longitude = Double.parseDouble(fields[2]);
    if (3 < len) this.majorPlace = fields[3].equals("P");
    setPoint();
    if (4 < len) this.code = fields[4];
  }

  /**
   * Converts degrees to a unit vector, e.g. latitude 0, longitude 90 gives (0, 1, 0). It must run
   * after latitude and longitude are set.
   */
  private void setPoint() {
    point[0] = Math.cos(Math.toRadians(latitude)) * Math.cos(Math.toRadians(longitude));
    point[1] = Math.cos(Math.toRadians(latitude)) * Math.sin(Math.toRadians(longitude));
    point[2] = Math.sin(Math.toRadians(latitude));
  }

  @Override
  public String toString() {
    return "GeoName{" +
      "name='" + name + '\'' +
      ", country='" + country + '\'' +
      ", code=" + code +
      ", majorPlace=" + majorPlace +
      ", latitude=" + latitude +
      ", longitude=" + longitude +
      ", point=" + Arrays.toString(point) +
      '}';
  }

  @Override
  protected double squaredDistance(GeoName other) {
    double dx = point[0] - other.point[0];
    double dy = point[1] - other.point[1];
    double dz = point[2] - other.point[2];
    return dx * dx + dy * dy + dz * dz;
  }

  @Override
  protected double axisSquaredDistance(GeoName other, int axis) {
    double d = point[axis] - other.point[axis];
    return d * d;
  }

  /**
   * The axis must be 0, 1 or 2, matching the x, y, z order of the constants below.
   */
  @Override
  protected Comparator<GeoName> getComparator(int axis) {
    return GeoNameComparator.values()[axis];
  }

  protected enum GeoNameComparator implements Comparator<GeoName> {
    x {
      public int compare(GeoName p1, GeoName p2) {
        return Double.compare(p1.point[0], p2.point[0]);
      }
    },
    y {
      public int compare(GeoName p1, GeoName p2) {
        return Double.compare(p1.point[1], p2.point[1]);
      }
    },
    z {
      public int compare(GeoName p1, GeoName p2) {
        return Double.compare(p1.point[2], p2.point[2]);
      }
    }
  }
}
