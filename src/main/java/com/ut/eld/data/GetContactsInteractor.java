/*
 * Resolves the chat pair for the current driver: the driver's own Self record and one Recipient to
 * talk to. getContacts stores the phone number and callback, then calls execute(). run opens a
 * Realm and checks the local database first. It goes to the tracker's chat/contacts endpoint only
 * when either record is missing locally. Results and errors are posted through postExecution, so
 * callback methods run on the post-execution thread rather than the worker.
 */
package com.ut.eld.data;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;

import com.ut.eld.api.MD5;
import com.ut.eld.api.RetrofitManager;
import com.ut.eld.api.model.Recipient;
import com.ut.eld.api.model.Self;
import com.ut.eld.api.model.Status;
import com.ut.eld.api.model.chat.ContactsResponse;
import com.ut.eld.data.db.DBManager;
import com.ut.eld.shared.Logger;
import com.ut.eld.shared.Pref;
import com.ut.eld.shared.UrlHelper;

import io.realm.Realm;

import java.net.URLEncoder;
import java.util.List;

import retrofit2.Response;

public class GetContactsInteractor extends AbsEldInteractor implements GetContactsUseCase {

    private final static String TAG = GetContactsInteractor.class.getSimpleName();

    /**
     * Kept in a field because run executes later on another thread; the notify methods read it at
     * post time and skip the call when it is null.
     */
    @Nullable
    private Callback callback;

    /**
     * Read by getContactsInternal when it builds the request URL, so it must be set before
     * execute() runs.
     */
    @NonNull
    private String phoneNo = "";

    @Override
    public void getContacts(@NonNull String phone, @Nullable Callback callback) {
        bindCallback(callback);
        bindTags(TAG, "GET_CONTACTS");
        phoneNo = phone;
        this.callback = callback;
        execute();
    }

    @Override
    public void run() {
        // The Realm is opened and closed around the whole lookup; records handed to the callback
        // are detached copies or network objects, so they stay usable after closeRealm.
        Realm realm = openRealm();
        getContactsInternal(realm);
        closeRealm(realm);
    }

    private void getContactsInternal(@NonNull Realm realm) {
        try {
            String selfId = Pref.getDriverId();
            Self self;
            Recipient recipient = DBManager.getInstance().getRecipient(realm, selfId);
            self = DBManager.getInstance().getSelf(realm, selfId);
            // Both records must exist locally for the cached path; finding one without the other
            // falls through to a network request.
            if (recipient != null && self != null) {
                notifySuccess(realm.copyFromRealm(recipient), realm.copyFromRealm(self));
                log("getContactsInternal :: have existent contacts");
            } else {
                // The phone number is URL-encoded for the path and also hashed by
                // MD5.makeRequestHash into the h query parameter.
                String url = UrlHelper.Companion.getTrackerUrl() + String.format("chat/contacts/%s?h=%s", URLEncoder.encode(phoneNo, "UTF-8"),
                        MD5.makeRequestHash("<REQUEST_HASH_KEY>", new String[]{phoneNo}));
                Response<ContactsResponse> response = RetrofitManager.getApi().getContacts(url).execute();
                ContactsResponse contactsResponse = response.body();
                if (contactsResponse != null) {
                    Status status = contactsResponse.status;
                    if (isResponseValid(response.code(), status)) {
                        self = contactsResponse.self;
                        List<Recipient> contacts = contactsResponse.contacts;
                        // The last entry of the server list wins; for example, contacts [A, B]
                        // picks B. With an empty list, a locally found recipient is detached and
                        // reused alongside the server's self.
                        if (!contacts.isEmpty()) {
                            recipient = contacts.get(contacts.size() - 1);
                        } else if (recipient != null) {
                            recipient = realm.copyFromRealm(recipient);
                        }
                        if (recipient != null && self != null) {
                            Logger.d(TAG, "saved recipient " + recipient + " and self " + self + " for chat");
                            // Ids and names go into Pref so later chat screens can use them
                            // without another request.
                            Pref.saveSelfIdForChat(self.getId());
                            Pref.saveSelfName(self.getName());
                            Pref.saveRecipientName(recipient.getName());
                            Pref.saveRecipientIdForChat(recipient.getId());
                            notifySuccess(recipient, self);
                        } else {
                            notifyError(GENERAL_ERROR);
                        }
                    }
                } else {
                    Logger.e(TAG, "getContactsInternal :: response body was null");
                    notifyError(RESPONSE_ERROR);
                }
            }
        } catch (Exception e) {
            // Any failure, including encoding, I/O or database errors, is reported through
            // getExceptionMsg.
            Logger.e(TAG, "getContactsInternal ::  exception " + e.toString());
            notifyError(getExceptionMsg(e));
        }
    }

    private void notifySuccess(@NonNull Recipient recipient, @NonNull Self self) {
        postExecution.post(() -> {
            if (callback != null) {
                callback.onSuccess(recipient, self);
            }
        });
    }

    private void notifyError(@StringRes int error) {
        postExecution.post(() -> {
            if (callback != null) {
                callback.onError(error);
            }
        });
    }

}
