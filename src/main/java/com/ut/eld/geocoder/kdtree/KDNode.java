package com.ut.eld.geocoder.kdtree;

/**
 * Node of a KDTree: the point stored here and the subtrees of points sorted before (left) and
 * after (right) it on this node's axis. Either subtree may be null.
 */
class KDNode<T> {

  KDNode<T> left;
  KDNode<T> right;
  T location;

  KDNode(KDNode<T> left, KDNode<T> right, T location) {
    this.left = left;
    this.right = right;
    this.location = location;
  }
}
