/*
 * Builds the signed POST body that registers this device's Firebase push token. Construction first
 * creates the request body, which reads the token and caches the XML in xmlString, then hashes the
 * salt plus that same unencoded XML for the checksum, so both use a single token read.
 */
package com.ut.eld.api.body

import com.google.firebase.iid.FirebaseInstanceId
import com.ut.eld.api.EncodingUtil
import com.ut.eld.api.MD5
import com.ut.eld.api.XmlUtils
import com.ut.eld.shared.Logger
import okhttp3.RequestBody

class PushTokenBody : EldBody() {

    init {
        requestBody = toRequestBody()
        checkSum = toCheckSum()
    }

    fun toCheckSum(): String {
        val tmp = SALT + bodyString(false)
        return MD5.hash(tmp).toLowerCase()
    }

    fun toRequestBody(): RequestBody {
        return EncodingUtil.createPOSTBody(bodyString(true))
    }

    private fun bodyString(encoded: Boolean): String {
        try {
            if (xmlString.isNullOrEmpty()) {
                val doc = XmlUtils.createDocument(REQUEST)
                val pushToken = FirebaseInstanceId.getInstance().token
                XmlUtils.addElementValue(doc, KEY, pushToken)
                xmlString = XmlUtils.toString(doc)
            }
            // The encoded form comes from the base class's encodedXmlString rather than being
            // built here.
            return if (encoded) encodedXmlString else xmlString ?: ""
        } catch (e: Exception) {
            // Errors are logged and yield an empty body instead of propagating out of the
            // constructor.
            Logger.e(TAG, "bodyString :: $e")
            return ""
        }

    }

    override fun getRequestBody(): RequestBody {
        return requestBody
    }

    override fun getCheckSum(): String {
        return checkSum
    }

    companion object {

        private const val SALT = "PUSH_TOKEN_SALT_PLACEHOLDER"
        private const val KEY = "pushdeviceid"
    }
}
