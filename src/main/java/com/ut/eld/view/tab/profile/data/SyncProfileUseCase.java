/*
 * Contract for synchronously uploading a profile form for a date, using the caller's Realm.
 */
package com.ut.eld.view.tab.profile.data;

import android.support.annotation.NonNull;

import com.ut.eld.view.tab.profile.data.model.Profile;

import io.realm.Realm;

public interface SyncProfileUseCase {

  /**
   * Returns true only when the upload succeeds.
   */
  boolean syncProfile(@NonNull Realm realm, @NonNull Profile profile, @NonNull String date);
}
