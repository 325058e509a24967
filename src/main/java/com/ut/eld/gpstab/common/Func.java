package com.ut.eld.gpstab.common;

/**
 * Function with one return value
 */
public interface Func<T> {
    T execute();
}
