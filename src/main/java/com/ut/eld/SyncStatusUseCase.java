package com.ut.eld;

import android.support.annotation.NonNull;

import com.ut.eld.api.model.DriverStatus;

import io.realm.Realm;
import io.realm.RealmResults;

/**
 * Pushes pending duty statuses to the server; returns true only when the sync succeeded.
 */
public interface SyncStatusUseCase {

  /**
   * Синхронизируем со статусы с сервером.
   *
   * @param realm           - Realm DB.
   * @param pendingStatuses - Список статусов на отправку.
   * @return тру если синхронизация успешна.
   */
  boolean syncStatuses(@NonNull Realm realm,
      @NonNull RealmResults<DriverStatus> pendingStatuses);

}
