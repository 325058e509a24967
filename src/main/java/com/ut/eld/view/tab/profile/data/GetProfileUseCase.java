/*
 * Contract for loading the profile for a date: success is delivered as a Profile, and errors
 * arrive either as an integer code or as a message.
 */
package com.ut.eld.view.tab.profile.data;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ut.eld.OnErrorResponse;
import com.ut.eld.threading.BackgroundThread;
import com.ut.eld.view.tab.profile.data.model.Profile;

public interface GetProfileUseCase {

  void getProfile(@NonNull String date, @Nullable BackgroundThread.PostExecutor<Profile> success, @Nullable OnErrorResponse<Integer> errorInt,
                  @Nullable OnErrorResponse<String> errorString);
}
