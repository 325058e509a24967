/*
 * Holds an FMCSA submission result parsed from XML. Status, submission id and error count are
 * optional strings, and errorList holds FMCSAError entries that stay an empty list when absent.
 * Each getter is @NonNull and passes its field through Validator.getValidString.
 */
package com.ut.eld.api.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ut.eld.shared.Validator;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

public class FMCSA {
  @Element(name = "status", required = false) @Nullable private String status;
  @Element(name = "submissionId", required = false) @Nullable private String submissionId;
  /**
   * Kept as text; nothing here parses it or compares it with errorList's size.
   */
  @Element(name = "errorCount", required = false) @Nullable private String errorCount;

  @NonNull
  @ElementList(name = "errors", entry = "item", required = false)
  public List<FMCSAError> errorList = new ArrayList<>();

  @NonNull public String getStatus() {
    return Validator.getValidString(status);
  }

  @NonNull public String getSubmissionId() {
    return Validator.getValidString(submissionId);
  }

  @NonNull public String getErrorCount() {
    return Validator.getValidString(errorCount);
  }

  @Override public String toString() {
    return "FMCSA{"
        + "status='"
        + status
        + '\''
        + ", submissionId='"
        + submissionId
        + '\''
        + ", errorCount='"
        + errorCount
        + '\''
        + ", errorList="
        + errorList
        + '}';
  }
}
