/*
 * Maps one <item> entry of an edit-status reply to an optional unique id and location text. Either
 * field stays null when its element is absent.
 */
package com.ut.eld.api.model;

import android.support.annotation.Nullable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "item") public class EditStatusItem {
  @Element(name = "uniqueid", required = false) @Nullable public String uniqueId;
  @Element(name = "location", required = false) @Nullable public String location;

  @Override public String toString() {
    return "EditStatusItem{"
        + "uniqueId='"
        + uniqueId
        + '\''
        + ", location='"
        + location
        + '\''
        + '}';
  }
}
