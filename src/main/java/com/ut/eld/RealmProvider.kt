/*
 * Runs a block against the default Realm instance and closes it afterwards through use, either
 * as-is or inside a write transaction.
 */
package com.ut.eld

import io.realm.Realm
import kotlin.io.use

class RealmProvider() {
    companion object {

        fun readOnlyTransaction(function: (Realm) -> Unit) {
            getRealmInstance().use(function)
        }

        fun writeReadTransaction(function: (Realm) -> Unit) {
            getRealmInstance().use {
                it.write(function)
            }
        }

        private fun getRealmInstance(): Realm {
            return Realm.getDefaultInstance()
        }

    }
}

fun Realm.write(function: (Realm) -> Unit) {
    // Reusing a transaction that is already open avoids starting a nested one, so write calls can
    // be composed.
    if (this.isInTransaction)
        function(this)
    else
        executeTransaction {
            function(it)
        }
}

@JvmName("writeOf") fun write(realm: Realm, function: (Realm) -> Unit) = realm.write(function)
