// Stand-in for the RenteDex adapter SDK enum com.rentedex.api.RetrievalMethods (not in the first commit).
package com.rentedex.api;

/**
 * How requested truck data is delivered: when it changes, at an interval, or once with the
 * caller waiting for the reply.
 */
public enum RetrievalMethods {
    OnChange,
    OnInterval,
    Synchronized
}
