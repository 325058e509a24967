/*
 * Enumerates three segment values, SP, OFF and NA, in declaration order.
 */
package com.ut.eld.api.model

enum class HosSegment {
    SP,
    OFF,
    NA
}
