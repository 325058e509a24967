// Stand-in for the carrier's backend server: the endpoints under <base>/api/ outside eld/ (info, activation, ChatApi's sync and contacts, the gpstab tracker calls of com.ut.eld.gpstab.net.GpsTabWebAPI).
package eldserver;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

import eldserver.Store.Contact;
import eldserver.Store.Driver;
import eldserver.Store.Msg;
import eldserver.Store.Rec;
import eldserver.Wire.Out;
import eldserver.Wire.Req;

/** One instance per server; every method runs with the store's monitor held. */
final class TrackerEndpoints {

    private final Store store;
    private final EldServer server;

    TrackerEndpoints(EldServer server, Store store) {
        this.server = server;
        this.store = store;
    }

    /** Answers a request whose path follows "api/"; null when there is no such endpoint. */
    String handle(Req r, List<String> p) throws InterruptedException {
        String first = p.isEmpty() ? "" : p.get(0);
        String second = p.size() > 1 ? p.get(1) : "";
        String dev = p.size() > 2 ? r.formSegment(3) : "";
        boolean post = "POST".equals(r.method());
        if (first.equals("info") && second.equals("time")) {
            long now = System.currentTimeMillis();
            return new Out().status("Ok", "Server time").time("time", now).time("utctime", now).toString();
        }
        if (first.equals("info") && second.equals("connection")) {
            return store.databaseUp ? new Out().status("Ok", "The database is available").toString()
                    : new Out().status("DatabaseUnavailable", "The database is unavailable").toString();
        }
        if (first.equals("version") && p.size() == 1) {
            return server.appVersion;
        }
        if (first.equals("settings") && second.equals("get")) {
            return new Out().status("Ok", "Tracker settings").leaf("period", store.trackerPeriod)
                    .leaf("seconds", store.trackerSeconds).leaf("meters", store.trackerMeters).toString();
        }
        if (p.size() != 3) {
            return null;
        }
        if (first.equals("activation") && second.equals("request")) {
            if (!hashOf("YOUR_APP_TOKEN", dev).equalsIgnoreCase(r.query("h"))
                    && !hashOf("YOUR_ACTIVATION_HASH_KEY", dev).equalsIgnoreCase(r.query("h"))) {
                return EldEndpoints.checksumError();
            }
            Driver d = store.driverByPhone(dev);
            if (d == null) {
                return new Out().status("UserNotFound", "No driver has the phone number " + dev).toString();
            }
            d.activated = true;
            return new Out().status("Ok", "Phone number activated").leaf("result", d.id).toString();
        }
        if (first.equals("chat") && second.equals("contacts")) {
            if (!hashOf("<REQUEST_HASH_KEY>", dev).equalsIgnoreCase(r.query("h"))
                    && !hashOf("YOUR_CHAT_CONTACTS_HASH_KEY", dev).equalsIgnoreCase(r.query("h"))) {
                return EldEndpoints.checksumError();
            }
            return contacts(dev);
        }
        if (post && first.equals("chat") && second.equals("sync")) {
            if (!hashOf("YOUR_CHAT_API_SECRET", dev, r.query("t"), r.xml()).equalsIgnoreCase(r.query("h"))) {
                return EldEndpoints.checksumError();
            }
            return chatSync(r, dev);
        }
        if (!post) {
            return null;
        }
        String path = first + "/" + second;
        switch (path) {
            case "location/batch": return batch(r, dev, "YOUR_LOCATION_HASH_KEY", "trackerLocation", true);
            case "status/checkin": return batch(r, dev, "YOUR_CHECKIN_HASH_KEY", "checkIn", false);
            case "status/onduty": return batch(r, dev, "YOUR_ONDUTY_HASH_KEY", "onDuty", false);
            case "paperworks/put": return blob(r, dev, "YOUR_PAPERWORK_HASH_KEY", "paperwork");
            case "orders/put": return blob(r, dev, "YOUR_ORDER_HASH_KEY", "order");
            default: return null;
        }
    }

    private static String hashOf(String key, String... params) {
        return Wire.md5(key + String.join("", params));
    }

    private static String unknownDevice(String dev) {
        return new Out().status("UserNotFound", "Unknown device " + dev).toString();
    }

    // ---- tracker uploads (gzip-compressed form posts and raw files)

    private String batch(Req r, String dev, String key, String kind, boolean locations) {
        String payload = r.xml();
        if (!hashOf(key, dev, r.query("t"), payload).equalsIgnoreCase(r.query("h"))) {
            return EldEndpoints.checksumError();
        }
        Driver d = store.driverByPhone(dev);
        if (d == null) {
            return unknownDevice(dev);
        }
        Element root = r.root();
        if (root == null) {
            return new Out().status("WrongParameters", "The payload is not XML").toString();
        }
        List<String> ids = new ArrayList<>();
        for (Element item : Wire.children(root, "item")) {
            Rec rec = new Rec();
            for (Element field : Wire.children(item, "*")) {
                rec.with(field.getNodeName(), field.getTextContent().trim());
            }
            if (locations) {
                rec.with("place", store.locate(rec.s("location")));
            }
            rec.with("received", Wire.time(System.currentTimeMillis()));
            d.records(kind).add(rec);
            ids.add(rec.s("id"));
        }
        Out o = new Out().status("Ok", ids.size() + " records saved").list("results", ids);
        if (locations) {
            o.leaf("period", store.trackerPeriod).leaf("seconds", store.trackerSeconds).leaf("meters", store.trackerMeters);
        }
        return o.toString();
    }

    private String blob(Req r, String dev, String key, String kind) {
        String t = r.query("t"), ft = r.query("ft");
        if (!Wire.md5(key.getBytes(), dev.getBytes(), t.getBytes(), ft.getBytes(), r.body).equalsIgnoreCase(r.query("h"))) {
            return EldEndpoints.checksumError();
        }
        Driver d = store.driverByPhone(dev);
        if (d == null) {
            return unknownDevice(dev);
        }
        if (r.body.length == 0) {
            return new Out().status("WrongParameters", "The file is empty").toString();
        }
        String id = String.valueOf(store.nextSeq());
        d.records(kind).add(new Rec().with("id", id).with("time", t).with("fileTime", ft).with("size", r.body.length)
                .with("md5", Wire.md5(r.body)));
        return new Out().status("Ok", kind + " saved").leaf("result", id).toString();
    }

    // ---- chat

    private List<Contact> contactsOf(Driver d) {
        List<Contact> result = new ArrayList<>();
        for (Contact c : store.contacts.values()) {
            if (c.company == d.company) {
                result.add(c);
            }
        }
        return result;
    }

    private String contacts(String phone) {
        Driver d = store.driverByPhone(phone);
        if (d == null) {
            return new Out().status("UserNotFound", "No driver has the phone number " + phone).toString();
        }
        Out o = new Out().status("Ok", "Contacts").begin("items");
        for (Contact c : contactsOf(d)) {
            long offset = java.time.ZoneId.of(c.timezone).getRules().getOffset(java.time.Instant.now()).getTotalSeconds() * 1000L;
            o.begin("item").leaf("name", c.name).leaf("id", c.id).leaf("timezone", c.timezone).leaf("utc_offset", offset).end();
        }
        return o.end().begin("self").leaf("name", d.name()).leaf("id", d.id).end().toString();
    }

    private List<Msg> conversation(Driver d, long afterSeq) {
        List<Msg> result = new ArrayList<>();
        for (Msg m : store.messages) {
            // Full (afterSeq -1): the whole conversation; incremental: what the device lacks, the other side's messages.
            if (((afterSeq < 0 && m.senderId.equals(d.id)) || m.recipientId.equals(d.id)) && m.seq > afterSeq) {
                result.add(m);
            }
        }
        return result;
    }

    /**
     * Takes the driver's read marks and new messages, and answers the messages to the driver after 'lastid' (the whole
     * conversation when asked or when the client has none). When there is nothing to say, it waits a while for a new
     * message (long poll), as ChatInteractor asks again as soon as it has an answer.
     */
    private String chatSync(Req r, String phone) throws InterruptedException {
        Driver d = store.driverByPhone(phone);
        if (d == null) {
            return new Out().status("UserNotFound", "No driver has the phone number " + phone).toString();
        }
        Element root = r.root();
        List<String> read = Wire.items(Wire.child(root, "read"));
        List<Element> incoming = Wire.children(Wire.child(root, "messages"), "item");
        for (Msg m : store.messages) {
            if (read.contains(m.id) && m.recipientId.equals(d.id)) {
                m.read = true;
            }
        }
        List<Contact> contacts = contactsOf(d);
        for (Element item : incoming) {
            String id = Wire.text(item, "id");
            boolean known = false;
            for (Msg m : store.messages) {
                known |= m.id.equals(id);
            }
            if (known || id.isEmpty()) {
                continue;
            }
            Contact to = contacts.isEmpty() ? null : contacts.get(contacts.size() - 1);
            for (Contact c : contacts) {
                if (c.id.equals(Wire.text(item, "recipientid"))) {
                    to = c;
                }
            }
            if (to == null) {
                return new Out().status("WrongParameters", "Unknown recipient " + Wire.text(item, "recipientid")).toString();
            }
            Long time = Wire.parseTime(Wire.text(item, "time"));
            Msg m = new Msg();
            m.id = id;
            m.senderId = d.id;
            m.senderName = d.name();
            m.recipientId = to.id;
            m.recipientName = to.name;
            m.text = Wire.text(item, "text");
            m.time = time == null ? System.currentTimeMillis() : time;
            m.seq = store.nextSeq();
            store.messages.add(m);
        }
        String lastId = Wire.text(root, "lastid");
        long afterSeq = -1;
        for (Msg m : store.messages) {
            if (m.id.equals(lastId)) {
                afterSeq = m.seq;
            }
        }
        boolean all = Boolean.parseBoolean(Wire.text(root, "all")) || afterSeq < 0;
        List<Msg> answer = conversation(d, all ? -1 : afterSeq);
        if (answer.isEmpty() && read.isEmpty() && incoming.isEmpty()) {
            // Counted in wait slices, not read off a clock: a test's sandbox may hold the clock still.
            for (long waited = 0; answer.isEmpty() && !server.stopped && waited < server.chatWaitMillis; waited += 250) {
                store.wait(250);
                answer = conversation(d, all ? -1 : afterSeq);
            }
        }
        Out o = new Out().status("Ok", answer.size() + " messages").leaf("all", all)
                .leaf("lastid", answer.isEmpty() ? lastId : answer.get(answer.size() - 1).id).begin("messages");
        for (Msg m : answer) {
            o.begin("item").leaf("id", m.id).leaf("sender", m.senderName).leaf("senderid", m.senderId)
                    .leaf("recipient", m.recipientName).leaf("recipientid", m.recipientId).leaf("text", m.text)
                    .time("time", m.time).leaf("read", m.read).end();
        }
        return o.toString();
    }
}
