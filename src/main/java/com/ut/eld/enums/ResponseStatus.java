package com.ut.eld.enums;

/**
 * Enum contains values of result of incoming server requests
 *  which are used afterward
 */
public enum ResponseStatus {
    Ok,
    ConcurrentLogon,
    NotAuthorized,
    SessionInvalid,
    SessionForciblyClosed,
    FeatureAccessDenied,
    DataAccessDenied,
    Error,
    WrongCredentials,
    UserNotActivated,
    UserDisabled,
    UserNotFound,
    UnitDisabled,
    WrongParameters,
    DatabaseUnavailable
}
