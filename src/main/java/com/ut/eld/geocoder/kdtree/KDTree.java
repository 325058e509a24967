/*
 * Builds a balanced three-axis k-d tree by recursive median splits and finds the stored point
 * nearest a query. The axis cycles as depth % 3 in both building and searching, so the two must
 * stay aligned.
 */
package com.ut.eld.geocoder.kdtree;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class KDTree<T extends KDNodeComparator<T>> {

  private KDNode<T> root;

  public KDTree(List<T> points) {
    root = createKDTree(points, 0);
  }

  public T findNearest(T point) {
    return findNearest(root, point, 0).location;
  }

  private KDNode<T> createKDTree(List<T> points, int depth) {
    if (points.isEmpty()) {
      return null;
    }
    // Sorts the caller's list in place at the top level; deeper levels sort fresh copies.
    final List<T> pointsCopy = points;
    Collections.sort(pointsCopy, pointsCopy.get(0).getComparator(depth % 3));

    // For example, five points make index 2 the node, with indices 0-1 going to the left subtree
    // and 3-4 to the right.
    int mediumIdx = points.size() / 2;
    return new KDNode<>(createKDTree(new ArrayList<>(pointsCopy.subList(0, mediumIdx)), depth + 1),
                        createKDTree(new ArrayList<>(pointsCopy.subList(mediumIdx + 1, pointsCopy.size())), depth + 1),
                        pointsCopy.get(mediumIdx));
  }

  private KDNode<T> findNearest(KDNode<T> root, T point, int depth) {

    int axis = depth % 3;

    int cmp = point.getComparator(axis)
                   .compare(point, root.location);

    // Ties go right.
    KDNode<T> next = (cmp < 0) ? root.left : root.right;

    KDNode<T> otherNode = (cmp < 0) ? root.right : root.left;
    KDNode<T> currentNode = (next == null) ? root : findNearest(next, point, depth + 1);

    if (root.location.squaredDistance(point) < currentNode.location.squaredDistance(point)) {
      currentNode = root;
    }

    // if there could be points on the other side of the plane, check there too
    if (otherNode != null && root.location.axisSquaredDistance(point,
                                                                       axis) < currentNode.location.squaredDistance(point)) {
      // The squared distance to the splitting plane along this axis is a lower bound for every
      // point beyond it. The far subtree is therefore searched only when it could hold something
      // closer.
      KDNode<T> otherNodeBestNode = findNearest(otherNode, point, depth + 1);

      if (otherNodeBestNode.location.squaredDistance(point) < currentNode.location.squaredDistance(point)) {
        currentNode = otherNodeBestNode;
      }
    }

    return currentNode;
  }
}
