package com.ut.eld.gpstab.common;

/**
 * Procedure
 * @param <T> Argument type
 */
public interface Proc<T> {
    /**
     * Callback that takes one value and returns nothing.
     */
    void execute(T val);
}
