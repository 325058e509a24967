/*
 * Parsed edit-status reply: a required status element plus an optional <items> list of
 * EditStatusItem entries, which stays an empty list when the element is missing.
 */
package com.ut.eld.api.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

public class EditStatusResponse {
  @Element(name = "status") @Nullable public Status status;

  @ElementList(name = "items", entry = "item", required = false)
  @NonNull public List<EditStatusItem> items = new ArrayList<>();
}
