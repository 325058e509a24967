/*
 * Declares one method that hands a Runnable off for later execution.
 */
package com.ut.eld.threading;

public interface PostExecutionThread {
    void post(Runnable runnable);
}
