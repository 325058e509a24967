/*
 * Describes one item from an FMCSA errors list: type, message and details, each optional XML text.
 * The @NonNull getters pass each field through Validator.getValidString. toString prints the raw
 * values, so it may show null.
 */
package com.ut.eld.api.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ut.eld.shared.Validator;

import org.simpleframework.xml.Element;

public class FMCSAError {
  @Element(name = "type", required = false) @Nullable private String type;
  @Element(name = "message", required = false) @Nullable private String message;
  @Element(name = "details", required = false) @Nullable private String details;

  @NonNull public String getType() {
    return Validator.getValidString(type);
  }

  @NonNull public String getMessage() {
    return Validator.getValidString(message);
  }

  @NonNull public String getDetails() {
    return Validator.getValidString(details);
  }

  @Override public String toString() {
    return "FMCSAError{"
        + "type='"
        + type
        + '\''
        + ", message='"
        + message
        + '\''
        + ", details='"
        + details
        + '\''
        + '}';
  }
}
