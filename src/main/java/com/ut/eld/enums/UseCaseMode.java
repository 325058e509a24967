/*
 * Two modes a use case can run in: Create and Sync.
 */
package com.ut.eld.enums;

public enum UseCaseMode {

    Create,
    Sync,
}
