/*
 * Retrofit interface whose single call posts a body to a full URL supplied by the caller and
 * returns a chat response.
 */
package com.ut.eld.api;

import android.support.annotation.NonNull;

import com.ut.eld.api.model.chat.ChatResponse;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface ChatApi {

    @POST
    Call<ChatResponse> syncChat(@Url @NonNull String url, @Body @NonNull RequestBody body);
}
