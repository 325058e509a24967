/*
 * Pairs a ResourceStatus of success, error or loading with an optional payload and an optional
 * message; instances come only from the static factories because the constructor is private.
 */
package com.ut.eld.api;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class Resource<T> {
    @Nullable
    public ResourceStatus status;
    @Nullable
    public T data;
    @Nullable
    public String message;

    private Resource(@NonNull ResourceStatus status, @Nullable T data, @Nullable String message) {
        this.status = status;
        this.data = data;
        this.message = message;
    }

    @NonNull
    public static <T> Resource<T> success(@Nullable T data) {
        return new Resource<>(ResourceStatus.SUCCESS, data, null);
    }

    @NonNull
    public static <T> Resource<T> success() {
        return new Resource<>(ResourceStatus.SUCCESS, null, null);
    }

    /**
     * Only the error factories set message, and the success and loading factories always pass null
     * for it; each data-less overload also passes null data.
     */
    @NonNull
    public static <T> Resource<T> error(@Nullable String msg, @Nullable T data) {
        return new Resource<>(ResourceStatus.ERROR, data, msg);
    }

    @NonNull
    public static <T> Resource<T> error(@Nullable String msg) {
        return new Resource<>(ResourceStatus.ERROR, null, msg);
    }

    @NonNull
    public static <T> Resource<T> loading(@Nullable T data) {
        return new Resource<>(ResourceStatus.LOADING, data, null);
    }

    @NonNull
    public static <T> Resource<T> loading() {
        return new Resource<>(ResourceStatus.LOADING, null, null);
    }
}
