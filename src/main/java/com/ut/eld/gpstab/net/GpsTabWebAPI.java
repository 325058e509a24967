/*
 * Builds signed requests to the tracker server for one device and turns the XML replies into typed
 * response objects. Each public call fills a path template with URL-encoded values and appends an
 * MD5 request hash made from a key for that request type plus the raw signed values. It then hands
 * the URL, an optional body and a GetXmlResponse factory to the inherited httpExecuteToXML, which
 * runs the request and lets the factory parse an OK reply. Batch uploads first serialize entities
 * into a <request> XML document that is both hashed and posted, and blob uploads send bytes or a
 * file. Contacts are instead fetched asynchronously through OkHttp and reported to a listener.
 */
package com.ut.eld.gpstab.net;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ut.eld.gpstab.chat.OkHttpProvider;
import com.ut.eld.gpstab.chat.model.Contact;
import com.ut.eld.gpstab.common.DateHelpers;
import com.ut.eld.gpstab.common.MD5;
import com.ut.eld.gpstab.common.XmlUtils;
import com.ut.eld.gpstab.database.model.CheckInStateEntity;
import com.ut.eld.gpstab.database.model.LocationEntity;
import com.ut.eld.gpstab.database.model.OnDutyStateEntity;
import com.ut.eld.shared.Logger;
import com.ut.eld.shared.UrlHelper;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class GpsTabWebAPI extends WebAPI
{
    /**
     * Paths appended to the tracker base URL; the %s slots are filled in order with the encoded
     * device id, then t (token or current time), ft (file creation time) and h (request hash).
     */
    private final static String VERSION_URL = "version";
    private final static String SETTINGS_URL = "settings/get";
    private final static String ACTIVATION_URL = "activation/request/%s?h=%s";
    private final static String LOCATION_BATCH_URL = "location/batch/%s?t=%s&h=%s";
    private final static String STATUS_CHECK_IN_BATCH_URL = "status/checkin/%s?t=%s&h=%s";
    private final static String STATUS_ON_DUTY_BATCH_URL = "status/onduty/%s?t=%s&h=%s";
    private final static String PUT_PAPERWORK_URL = "paperworks/put/%s?t=%s&ft=%s&h=%s";
    private final static String PUT_ORDER_URL = "orders/put/%s?t=%s&ft=%s&h=%s";
    private final static String TRUCK_STATE_BATCH_URL = "truck/state/%s?t=%s&h=%s";
    private final static String CHAT_CONTACTS_BATCH_URL = "chat/contacts/%s?h=%s";
    public final static String TAG = "GpsTabWebAPI";

    // Keys used to sign each request type
    private final static String HASH_ACTIVATION = "YOUR_ACTIVATION_HASH_KEY";
    private final static String HASH_LOCATION = "YOUR_LOCATION_HASH_KEY";
    private final static String HASH_CHECKIN = "YOUR_CHECKIN_HASH_KEY";
    private final static String HASH_ONDUTY = "YOUR_ONDUTY_HASH_KEY";
    private final static String HASH_PAPERWORK_PUT = "YOUR_PAPERWORK_HASH_KEY";
    private final static String HASH_ORDER_PUT = "YOUR_ORDER_HASH_KEY";
    /**
     * Signs only the device id of a contacts request.
     */
    private final static String HASH_CHAT_CONTACTS = "YOUR_CHAT_CONTACTS_HASH_KEY";

    /**
     * Unsigned GET whose factory wraps the raw text in a plain Response without XML parsing, so
     * any body received with OK status is returned as is.
     */
    public static Response version(final Context context)
    {
        return httpExecuteToXML(context, UrlHelper.Companion.getTrackerUrl() + VERSION_URL, new GetXmlResponse() {
            public Response get(ResponseStatus status, String response) {
                return new Response(status, response);
            }
        });
    }

    /**
     * The hash is computed over the raw device id while the URL carries its encoded form. Parsing
     * as XmlResponse means a reply lacking status/code/message becomes a PROTOCOL_ERROR response
     * in parseResponse.
     */
    public static Response activationRequest(
            final Context context,
            final String deviceId) throws UnsupportedEncodingException
    {
        return httpExecuteToXML(context, UrlHelper.Companion.getTrackerUrl() + String.format(ACTIVATION_URL,
                URLEncoder.encode(deviceId, "UTF-8"),
                MD5.makeRequestHash(HASH_ACTIVATION, new String[] { deviceId })),
                new GetXmlResponse() {
                    public Response get(ResponseStatus status, String response)
                            throws ParserConfigurationException, SAXException, IOException {
                        return new XmlResponse(status, response);
                    }
                });
    }

    /**
     * Unsigned GET; only status code and message are parsed here, so callers read any settings
     * values from getXml().
     */
    public static Response getSettings(final Context context)
    {
        return httpExecuteToXML(context, UrlHelper.Companion.getTrackerUrl() + SETTINGS_URL, new GetXmlResponse() {
            public Response get(ResponseStatus status, String response)
                    throws ParserConfigurationException, SAXException, IOException {
                return new XmlResponse(status, response);
            }
        });
    }

    /**
     * Produces <request version="2"> with one <item> per location; an empty list yields a request
     * with no items.
     */
    private static String getLocationsXml(ArrayList<LocationEntity> locations)
            throws ParserConfigurationException, TransformerException
    {
        Element root = XmlUtils.createDocument("request");

        root.setAttribute("version", "2");

        for (LocationEntity le : locations)
        {
            Element e = XmlUtils.addElement(root, "item");
            XmlUtils.addElementValue(e, "id", Long.toString(le.getId()));
            XmlUtils.addElementValue(e, "location", String.format("%s,%s", le.getLatitude(), le.getLongitude()));
            XmlUtils.addElementValue(e, "time", le.getTime());
            XmlUtils.addElementValue(e, "currenttime", le.getCurrentTime());
            // Locale.US keeps '.' as the decimal separator on any device locale; a speed of
            // 12.3456 becomes "12.346" and an accuracy of 5 becomes "5.00".
            XmlUtils.addElementValue(e, "speed", String.format(Locale.US, "%.03f", le.getSpeed()));
            XmlUtils.addElementValue(e, "accuracy", String.format(Locale.US, "%.02f", le.getAccuracy()));
        }

        return XmlUtils.toString(root);
    }

    /**
     * Same layout as the location payload but without a version attribute, and each item carries a
     * description.
     */
    private static String getCheckInStatesXml(ArrayList<CheckInStateEntity> states)
            throws ParserConfigurationException, TransformerException
    {
        Element root = XmlUtils.createDocument("request");

        for (CheckInStateEntity s : states)
        {
            Element e = XmlUtils.addElement(root, "item");
            XmlUtils.addElementValue(e, "id", Long.toString(s.getId()));
            // getValue() must be non-null, since toString() is called on it.
            XmlUtils.addElementValue(e, "value", s.getValue().toString());
            XmlUtils.addElementValue(e, "desc", s.getDescription());
			XmlUtils.addElementValue(e, "time", s.getTime());
        }

        return XmlUtils.toString(root);
    }

    private static String getOnDutyStatesXml(ArrayList<OnDutyStateEntity> states)
            throws ParserConfigurationException, TransformerException
    {
        Element root = XmlUtils.createDocument("request");

        for (OnDutyStateEntity s : states)
        {
            Element e = XmlUtils.addElement(root, "item");
            XmlUtils.addElementValue(e, "id", Long.toString(s.getId()));
            XmlUtils.addElementValue(e, "value", s.getValue().toString());
			XmlUtils.addElementValue(e, "time", s.getTime());
        }

        return XmlUtils.toString(root);
    }

    /**
     * The payload string is built once and used both in the hash and as the body, so the signature
     * covers exactly what is posted. The hash inputs are deviceId, token and payload in that
     * order.
     */
    public static Response notifyLocationBatch(
            final Context context,
            final String deviceId,
            final String token,
            final ArrayList<LocationEntity> locations)
            throws UnsupportedEncodingException, ParserConfigurationException, TransformerException
    {
        final String payload = getLocationsXml(locations);
        final String url = UrlHelper.Companion.getTrackerUrl() + String.format(LOCATION_BATCH_URL,
                URLEncoder.encode(deviceId, "UTF-8"),
                URLEncoder.encode(token, "UTF-8"),
                MD5.makeRequestHash(HASH_LOCATION, new String[] { deviceId, token, payload }));

        return httpExecuteToXML(context, url, payload, new GetXmlResponse() {
            public Response get(ResponseStatus status, String response)
                    throws ParserConfigurationException, SAXException, IOException {
                // Besides the accepted ids, this reply carries the period, seconds and meters
                // values read in LocationBatchXmlResponse.
                return new LocationBatchXmlResponse(status, response);
            }
        });
    }

    public static Response notifyCheckInStateBatch(
            final Context context,
            final String deviceId,
            final String token,
            final ArrayList<CheckInStateEntity> states)
            throws UnsupportedEncodingException, ParserConfigurationException, TransformerException
    {
        final String payload = getCheckInStatesXml(states);
        final String url = UrlHelper.Companion.getTrackerUrl() + String.format(STATUS_CHECK_IN_BATCH_URL,
                URLEncoder.encode(deviceId, "UTF-8"),
                URLEncoder.encode(token, "UTF-8"),
                MD5.makeRequestHash(HASH_CHECKIN, new String[] { deviceId, token, payload }));

        // Logs the unescaped payload, which is also the text that was hashed.
        Logger.d(TAG, "notifyCheckInStateBatch :: " + payload);

        // The body goes out as application/x-www-form-urlencoded, where a raw '&' separates
        // fields, so each '&' in the XML is sent as "%26". The hash above was computed before this
        // replacement.
        return httpExecuteToXML(context, url, payload.replaceAll("&", "%26"), new GetXmlResponse() {
            public Response get(ResponseStatus status, String response)
                    throws ParserConfigurationException, SAXException, IOException {
                return new UploadEntitiesXmlResponse(status, response);
            }
        });
    }

    /**
     * Same flow as the check-in batch, but the payload is posted without the '&' replacement.
     */
    public static Response notifyOnDutyStateBatch(
            final Context context,
            final String deviceId,
            final String token,
            final ArrayList<OnDutyStateEntity> states)
            throws UnsupportedEncodingException, ParserConfigurationException, TransformerException
    {
        final String payload = getOnDutyStatesXml(states);
        final String url = UrlHelper.Companion.getTrackerUrl() + String.format(STATUS_ON_DUTY_BATCH_URL,
                URLEncoder.encode(deviceId, "UTF-8"),
                URLEncoder.encode(token, "UTF-8"),
                MD5.makeRequestHash(HASH_ONDUTY, new String[] { deviceId, token, payload }));

        return httpExecuteToXML(context, url, payload, new GetXmlResponse() {
            public Response get(ResponseStatus status, String response)
                    throws ParserConfigurationException, SAXException, IOException {
                return new UploadEntitiesXmlResponse(status, response);
            }
        });
    }

    /**
     * Both putPaperwork overloads route the content through the generic helper to uploadBlob,
     * which sends it as a binary body signed with the paperwork key.
     */
    public static Response putPaperwork(
            final Context context,
            final String deviceId,
            final Date fileDate,
            byte[] image,
            final UploadProgressCallback progressCallback)
            throws ParserConfigurationException, TransformerException, IOException
    {
        return putPaperworkInternal(context, deviceId, fileDate, image, progressCallback);
    }

    public static Response putPaperwork(
            final Context context,
            final String deviceId,
            final Date fileDate,
            final File file,
            final UploadProgressCallback progressCallback)
            throws ParserConfigurationException, TransformerException, IOException
    {
        return putPaperworkInternal(context, deviceId, fileDate, file, progressCallback);
    }

    private static <T> Response putPaperworkInternal(
            final Context context,
            final String deviceId,
            final Date fileDate,
            final T file, final UploadProgressCallback progressCallback)
            throws ParserConfigurationException, TransformerException, IOException
    {
        return uploadBlob(context, PUT_PAPERWORK_URL, HASH_PAPERWORK_PUT, deviceId, fileDate, file, progressCallback);
    }

    /**
     * Same as putPaperwork but with the order path and key; the id of the stored blob comes back
     * through UploadBlobXmlResponse.
     */
    public static Response putOrder(
            final Context context,
            final String deviceId,
            final Date fileDate,
            final byte[] image,
            final UploadProgressCallback progressCallback)
            throws ParserConfigurationException, TransformerException, IOException
    {
        return putOrderInternal(context, deviceId, fileDate, image, progressCallback);
    }

    public static Response putOrder(
            final Context context,
            final String deviceId,
            final Date fileDate,
            final File file,
            final UploadProgressCallback progressCallback)
            throws IOException
    {
        return putOrderInternal(context, deviceId, fileDate, file, progressCallback);
    }

    /**
     * T reaches httpExecuteToXML unchanged, which accepts only File or byte[] and throws
     * IllegalArgumentException for any other type.
     */
    private static <T> Response putOrderInternal(
            final Context context,
            final String deviceId,
            final Date fileDate,
            final T file,
            final UploadProgressCallback progressCallback)
            throws IOException
    {
        return uploadBlob(context, PUT_ORDER_URL, HASH_ORDER_PUT, deviceId, fileDate, file, progressCallback);
    }

    /**
     * Sends one binary upload. The current time (t) and the file's creation time (ft) are both
     * rendered as ISO strings and URL-encoded in the path. The hash covers deviceId, both time
     * strings and the content object itself, in that order.
     */
    private static <T> Response uploadBlob(
            final Context context,
            final String urlFormat,
            final String hMacKey,
            final String deviceId,
            final Date fileDate,
            final T file,
            final UploadProgressCallback progressCallback)
            throws IOException
    {
        // The current time is read once, so the value in the URL and the value in the hash are
        // identical.
        final String currentD = DateHelpers.dateToIsoString(new Date());
        final String creationD = DateHelpers.dateToIsoString(fileDate);
        final String url = UrlHelper.Companion.getTrackerUrl() + String.format(urlFormat,
                URLEncoder.encode(deviceId, "UTF-8"),
                URLEncoder.encode(currentD, "UTF-8"),
                URLEncoder.encode(creationD, "UTF-8"),
                MD5.makeRequestHash(hMacKey, new Object[] { deviceId, currentD, creationD, file }));

        // Passing progressCallback through lets the caller track upload progress; the reply's
        // result element is parsed as the new id.
        return httpExecuteToXML(context, url, file, "application/octet-stream", progressCallback, new GetXmlResponse() {
            public Response get(ResponseStatus status, String response)
                    throws ParserConfigurationException, SAXException, IOException {
                return new UploadBlobXmlResponse(status, response);
            }
        });
    }

    /**
     * Adds the tracking settings returned with a location batch. They are read only when the code
     * is Ok, so for any other code all three stay 0.
     */
    public static class LocationBatchXmlResponse extends UploadEntitiesXmlResponse
    {
        private int period;
        private int seconds;
        private int meters;

        // seconds
        // meters
        // period
        public LocationBatchXmlResponse(
                ResponseStatus status,
                String response) throws ParserConfigurationException, SAXException, IOException, WebApiProtocolException {
            super(status, response);

            if (getCode() == ResponseCode.Ok)
            {
                period = getValue("period");
                seconds = getValue("seconds");
                meters = getValue("meters");
            }
        }

        /**
         * Looks up a direct child of the root element by case-insensitive name and parses its text
         * as a decimal integer, for example <period>60</period> gives 60. getNode already throws
         * WebApiProtocolException when the element is absent, which parseResponse turns into
         * PROTOCOL_ERROR.
         */
        private int getValue(String name)
        {
            Node n = getNode(xml.getDocumentElement(), name);
            if (n == null)
                throw new WebApiProtocolException(String.format("no element '%s'", name));

            return Integer.valueOf(n.getTextContent());
        }

        public int getPeriod() {
            return period;
        }

        public int getSeconds() {
            return seconds;
        }

        public int getMeters() {
            return meters;
        }
    }

    /**
     * Collects the ids the server reports back, read from root/results/item. For example,
     * <results><item>5</item><item>7</item></results> gives [5, 7]. A missing results element
     * throws WebApiProtocolException; an empty one or a non-Ok code leaves the list empty.
     */
    public static class UploadEntitiesXmlResponse extends XmlResponse
    {
        private ArrayList<Long> list = new ArrayList<Long>();

        public ArrayList<Long> getList() { return list; }

        public UploadEntitiesXmlResponse(
                ResponseStatus status,
                String response) throws ParserConfigurationException, SAXException, IOException, WebApiProtocolException {
            super(status, response);

            if (getCode() == ResponseCode.Ok)
            {
                ArrayList<Node> nodes = getNodes(getNode(xml.getDocumentElement(), "results"), "item");
                for (Node nn : nodes)
                {
                    // Long.parseLong requires each item's text to be a plain decimal number.
                    list.add(Long.parseLong(nn.getTextContent()));
                }
            }
        }
    }

    /**
     * Holds the server-assigned id of an uploaded blob; it stays -1 unless the code is Ok and
     * root/result is present.
     */
    public static class UploadBlobXmlResponse extends XmlResponse
    {
        private long id = -1;
        public Long getId() { return id; }

        public UploadBlobXmlResponse(
                ResponseStatus status,
                String response) throws ParserConfigurationException, SAXException, IOException, WebApiProtocolException
        {
            super(status, response);

            if (getCode() == ResponseCode.Ok)
            {
                Node n = getNode(xml.getDocumentElement(), "result");
                id = Long.parseLong(n.getTextContent());
            }
        }
    }

    /**
     * Parses a contacts reply into the user's own contact and the contact list. The fields are
     * preset so getContactList never returns null, and selfContact stays null unless the code is
     * Ok.
     */
    private static class ContactsXmlResponse extends XmlResponse {
        private Contact selfContact;
        private List<Contact> contactList;
        private String utcOffset;

        ContactsXmlResponse(ResponseStatus status, String response) throws ParserConfigurationException, SAXException, IOException, WebApiProtocolException {
            super(status, response);
            this.selfContact = null;
            this.utcOffset = "";
            this.contactList = new ArrayList<>();
            if (getCode() == ResponseCode.Ok) {
                // The superclass has already parsed the text as XML before this check runs.
                if (!TextUtils.isEmpty(response)) {
                    ArrayList<Node> nodes = getNodes(getNode(xml.getDocumentElement(), "items"), "item");

                    // Reads self/name and self/id; getNode throws when any of these elements is
                    // absent, so the whole reply is then rejected.
                    Node selfNode = getNode(xml.getDocumentElement(), "self");
                    String selfName = getNode(selfNode, "name").getTextContent();
                    String selfId = getNode(selfNode, "id").getTextContent();

                    selfContact = new Contact();
                    selfContact.setName(selfName);
                    selfContact.setId(selfId);

                    // Every item must contain timezone, utc_offset, name and id children, or
                    // getNode throws and no contacts are returned.
                    for (Node node : nodes) {
                        Node timezoneNode = getNode(node, "timezone");
                        Node utcOffsetNode = getNode(node, "utc_offset");
                        Node nameNode = getNode(node, "name");
                        Node idNode = getNode(node, "id");
                        String timezone = timezoneNode.getTextContent();
                        // This local shadows the utcOffset field, so each offset is stored only on
                        // its own Contact and the field keeps the empty string set above.
                        String utcOffset = utcOffsetNode.getTextContent();
                        String name = nameNode.getTextContent();
                        String id = idNode.getTextContent();

                        Contact contact = new Contact();
                        contact.setId(id);
                        contact.setName(name);
                        contact.setTimeZone(timezone);
                        contact.setUtcOffset(utcOffset);

                        contactList.add(contact);
                    }
                }
            }
        }

        String getUtcOffset() {
            return this.utcOffset;
        }

        Contact getSelfContact() {
            return selfContact;
        }

        List<Contact> getContactList() {
            return contactList;
        }
    }

    /**
     * Called from the OkHttp callback only after a 200 reply has been parsed; it is not called on
     * failure.
     */
    public interface OnContactsReceivedListener {
        void onContactsSuccess();
    }

    /**
     * Returns at once: the signed GET is enqueued on the OkHttp client and handled in the
     * callback. Network errors, non-200 replies and parse errors are only logged, so the listener
     * fires only on a parsed success. Exceptions while building the URL or request are caught and
     * logged as well.
     */
    public static void getContacts(final Context context, String deviceId, final OnContactsReceivedListener contactsReceivedListener) {

        Log.d(TAG, "getContacts :: start");

        try {
            // Called before the URL is built, so it runs ahead of every contacts request.
            OkHttpProvider.closeConnections();
            final String contactsUrl = getContactsUrl(deviceId);
            Request request = new Request.Builder()
                    .url(contactsUrl)
                    .get()
                    .build();

            Callback callback = new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.e(TAG, "onFailure :: " + e.toString());
                }

                @Override
                public void onResponse(Call call, okhttp3.Response response) throws IOException {
                    try {
                        // isSuccessful() accepts any 2xx code; the extra check narrows that to
                        // exactly 200. Closing the rejected response releases its connection.
                        if (response == null || !response.isSuccessful() || response.code() != HttpURLConnection.HTTP_OK) {
                            if (response != null) {
                                response.close();
                            }
                            return;
                        }

                        // string() reads the whole body and closes it, so the response needs no
                        // separate close on this path.
                        String await = response.body().string();
                        Log.d(TAG, "contacts :: " + await);

                        // ResponseStatus.OK is passed because the HTTP status was already checked
                        // above. Code and structure errors still throw and land in the catch
                        // below.
                        ContactsXmlResponse xmlResponse = new ContactsXmlResponse(ResponseStatus.OK, await);

                        // The first contact and the self contact are only logged; nothing is saved
                        // here despite the log wording.
                        List<Contact> contactList = xmlResponse.getContactList();
                        if (!contactList.isEmpty()) {
                            Contact contact = contactList.get(0);
                            if (contact != null) {
                                Log.d(TAG, "saving utc offset " + contact.getUtcOffset());
                                Log.d(TAG, "saving recipient id " + contact.getId());
                            }
                        }
                        Contact selfContact = xmlResponse.getSelfContact();
                        if (selfContact != null) {
                            Log.d(TAG, "saving user name and id " + selfContact.getName() + " " + selfContact.getId());
                        }

                        contactsReceivedListener.onContactsSuccess();
                    } catch (Exception e) {
                        Log.e(TAG, "onResponse :: error " + e.toString());
                    }
                }
            };
            OkHttpClient okHttpClient = OkHttpProvider.getHttpClient(context);
            okHttpClient.newCall(request).enqueue(callback);
        } catch (Exception e) {
            Log.e(TAG, "onResponse :: general error " + e.toString());
        }
    }

    /**
     * The hash is taken over the raw device id while the URL carries its encoded form.
     */
    private static String getContactsUrl(String deviceId) throws UnsupportedEncodingException {
        return UrlHelper.Companion.getTrackerUrl()
                + String.format(CHAT_CONTACTS_BATCH_URL, URLEncoder.encode(deviceId, "UTF-8"),
                MD5.makeRequestHash(HASH_CHAT_CONTACTS, new String[] { deviceId } ));
    }
}
