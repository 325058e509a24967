/*
 * Contract for sending an FMCSA report: the comment is required, the location is optional, and
 * each callback may be null.
 */
package com.ut.eld.data;

import android.support.annotation.NonNull;

import com.ut.eld.OnErrorResponse;
import com.ut.eld.OnSuccessResponse;
import com.ut.eld.api.model.ELDLocation;

import javax.annotation.Nullable;

public interface FMCSAUseCase {

    void sendFmcsaReport(@NonNull String comment, @Nullable ELDLocation location,
                         @Nullable OnSuccessResponse<String> success,
                         @Nullable OnErrorResponse<Integer> errorInt,
                         @Nullable OnErrorResponse<String> errorString);
}
