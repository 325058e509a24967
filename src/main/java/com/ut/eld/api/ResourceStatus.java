package com.ut.eld.api;

/**
 * State carried by a {@link Resource}.
 */
public enum ResourceStatus {
    SUCCESS,
    ERROR,
    LOADING
}
