/*
 * Builds the signed POST body that sets one new status value, location and notes on several driver
 * statuses. Construction computes the checksum first, which builds and caches the XML in
 * xmlString, then reuses that cached XML, percent-encoded, for the request body. The checksum is
 * the lowercase MD5 of the salt followed by the unencoded XML.
 */
package com.ut.eld.api.body

import com.ut.eld.api.MD5
import com.ut.eld.api.XmlUtils
import com.ut.eld.api.model.DriverStatus
import okhttp3.RequestBody

class EditStatusByIdBody(private val statuses: List<DriverStatus>, private val newStatusVal: String, private val notes: String, private val location: String) :
        EldBody() {

    init {
        checkSum = toCheckSum()
        requestBody = EldBody.createPOSTBody(createBodyString(true))
    }

    override fun getCheckSum(): String {
        return checkSum
    }

    override fun getRequestBody(): RequestBody {
        return requestBody
    }

    private fun createBodyString(encoded: Boolean): String {
        try {
            if (xmlString.isNullOrEmpty()) {
                val doc = XmlUtils.createDocument(REQUEST)
                // Each status becomes one item carrying its own id and coordinates; an empty list
                // yields a request with no items.
                for (status in statuses) {
                    val itemEl = XmlUtils.addElement(doc, ITEM)
                    XmlUtils.addElementValue(itemEl, "uniqueid", status.id)
                    XmlUtils.addElementValue(itemEl, "status", newStatusVal)
                    XmlUtils.addElementValue(itemEl, "location", location)
                    XmlUtils.addElementValue(itemEl, "coordinates", status.coordinates)
                    XmlUtils.addElementValue(itemEl, "notes", notes)
                }
                xmlString = XmlUtils.toString(doc)
            }
            // "a&amp;b" is sent as "a%26amp;b".
            return if (encoded) (xmlString ?: "").replace("%", "%25").replace("&", "%26") else xmlString ?: ""
        } catch (e: Exception) {
            e.printStackTrace()
            // On failure the body string is empty, so the checksum covers the salt alone.
            return ""
        }

    }

    private fun toCheckSum(): String {
        val tmp = SALT + createBodyString(false)
        return MD5.hash(tmp).toLowerCase()
    }

    companion object {
        private const val SALT = "EDIT_STATUS_SALT_PLACEHOLDER"
    }
}
