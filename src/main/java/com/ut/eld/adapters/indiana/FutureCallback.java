/*
 * Callback pair that receives either a typed result or the error instead.
 */
package com.ut.eld.adapters.indiana;

public interface FutureCallback<T> {

  void onResult(T instance);

  void onError(Throwable throwable);
}
