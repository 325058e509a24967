/*
 * Defines the per-axis ordering and distances that KDTree needs from each stored point.
 */
package com.ut.eld.geocoder.kdtree;

import java.util.Comparator;

public abstract class KDNodeComparator<T> {

  protected abstract double axisSquaredDistance(T other, int axis);

  protected abstract Comparator getComparator(int axis);

  protected abstract double squaredDistance(T other);
}
