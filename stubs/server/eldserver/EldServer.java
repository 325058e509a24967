// Stand-in for the carrier's backend server (EldAPI, ChatApi and the gpstab tracker endpoints): a small working replacement on 127.0.0.1, seeded from seed.xml.
package eldserver;

import java.io.InputStream;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import eldserver.Store.Driver;
import eldserver.Store.DutyStatus;
import eldserver.Store.Msg;
import eldserver.Store.Rec;
import eldserver.Store.Session;
import eldserver.Store.Vehicle;
import eldserver.Wire.Req;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The app's backend, speaking its XML protocol: {@code <base>/api/eld/...} (EldAPI), {@code <base>/api/chat/...},
 * {@code <base>/api/info/...} and the gpstab tracker calls under {@code <base>/api/}. Every request with an 'h' is
 * checked the way the app computes it (a mismatch answers WrongParameters). A session is found from any request header
 * that carries the session id handed out at logon, else from the same client (its device header, or its user agent)
 * that logged on; a driver logged on from another client gets ConcurrentLogon unless the logon forces it.
 */
public final class EldServer {

    /** The app version the carrier publishes (GET api/version). */
    volatile String appVersion = "1.0.0";
    /** MockWebServer logs every request at INFO; the app's own logs say enough. */
    private static final Logger WEB_LOG = Logger.getLogger(MockWebServer.class.getName());

    static {
        WEB_LOG.setLevel(Level.WARNING);
    }

    private final MockWebServer web = new MockWebServer();
    private final Store store;
    private final EldEndpoints eld;
    private final TrackerEndpoints tracker;
    volatile boolean stopped;
    /** How long a chat sync with nothing to say waits for a new message. */
    volatile long chatWaitMillis = 20_000;

    private EldServer(Store store) {
        this.store = store;
        this.eld = new EldEndpoints(this, store);
        this.tracker = new TrackerEndpoints(this, store);
    }

    /** Starts a server on 127.0.0.1 at a free port, seeded from eldserver/seed.xml. */
    public static EldServer start() {
        try (InputStream seed = EldServer.class.getResourceAsStream("seed.xml")) {
            if (seed == null) {
                throw new IllegalStateException("eldserver/seed.xml is not on the class path");
            }
            EldServer server = new EldServer(Store.load(seed, System.currentTimeMillis()));
            server.web.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    return server.dispatch(request);
                }
            });
            server.web.start(InetAddress.getByName("127.0.0.1"), 0);
            return server;
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException("cannot start the server", e);
        }
    }

    /** The base URL the app's switch-server setting takes, e.g. {@code http://127.0.0.1:43121}. */
    public String baseUrl() {
        return "http://127.0.0.1:" + web.getPort();
    }

    public void stop() {
        synchronized (store) {
            stopped = true;
            store.notifyAll();
        }
        try {
            web.shutdown();
        } catch (Exception ignored) {
            // already down
        }
    }

    public static void main(String[] args) throws InterruptedException {
        EldServer server = start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println(server.baseUrl());
        System.out.flush();
        Thread.currentThread().join();
    }

    private MockResponse dispatch(RecordedRequest request) {
        try {
            Req r = new Req(request);
            String body;
            synchronized (store) {
                body = route(r);
            }
            if (body == null) {
                return new MockResponse().setResponseCode(404).setBody("No such endpoint: " + request.getPath());
            }
            String type = body.startsWith("<?xml") ? "application/xml; charset=utf-8" : "text/plain; charset=utf-8";
            return new MockResponse().setResponseCode(200).setHeader("Content-Type", type).setBody(body);
        } catch (Exception e) {
            return new MockResponse().setResponseCode(500).setBody(String.valueOf(e));
        }
    }

    private String route(Req r) throws InterruptedException {
        if (r.path.size() < 2 || !r.path.get(0).equals("api")) {
            return null;
        }
        if (r.path.get(1).equals("eld")) {
            return eld.handle(r, r.path.subList(2, r.path.size()));
        }
        return tracker.handle(r, r.path.subList(1, r.path.size()));
    }

    /** The session a request belongs to, or null. */
    Session session(Req r) {
        for (String token : r.headerTokens()) {
            Session s = store.sessions.get(token);
            if (s != null) {
                return s;
            }
        }
        String client = r.clientKey();
        Session found = null;
        for (Session s : store.sessions.values()) {
            if (s.open && s.clientKey.equals(client)) {
                found = s;
            }
        }
        return found;
    }

    // ---- for tests: a few plain views of the state and two things the carrier's side does

    /** The driver's duty statuses, oldest first: id, status, time (app format, UTC), location, coordinates, notes, vehicle. */
    public List<Map<String, String>> dutyStatuses(String username) {
        synchronized (store) {
            Driver d = driver(username);
            List<Map<String, String>> result = new ArrayList<>();
            for (DutyStatus s : d.log) {
                Vehicle v = store.vehicles.get(s.vehicleId);
                result.add(new Rec().with("id", s.id).with("status", s.status).with("time", Wire.time(s.start))
                        .with("location", s.location).with("coordinates", s.coordinates).with("notes", s.notes)
                        .with("odometer", s.odometer).with("engineHours", s.engineHours).with("vehicle", v == null ? "" : v.displayId));
            }
            return result;
        }
    }

    /**
     * What the driver sent of one kind, oldest first, as field maps: "logon", "logoff", "assignment", "engine",
     * "location", "vin", "fmcsa", "report", "passwordReset", "trackerLocation", "checkIn", "onDuty", "paperwork",
     * "order", "push", "unidentified" (the drives its ELD uploaded); and "dvir", "signature", "form" (its day's fields), "chat" (the conversation) from their stores.
     */
    public List<Map<String, String>> records(String username, String kind) {
        synchronized (store) {
            Driver d = driver(username);
            List<Map<String, String>> result = new ArrayList<>();
            switch (kind) {
                case "dvir":
                    result.addAll(d.dvirs);
                    break;
                case "signature":
                    result.addAll(d.signatures.values());
                    break;
                case "form":
                    for (Map.Entry<String, Store.Form> e : d.forms.entrySet()) {
                        Store.Form f = e.getValue();
                        result.add(new Rec().with("date", e.getKey()).with("vin", f.vin).with("from", f.fromAddress)
                                .with("to", f.toAddress).with("notes", f.notes).with("distance", f.distance)
                                .with("trailers", String.join(",", f.trailers)).with("documents", String.join(",", f.documents))
                                .with("vehicles", f.vehicles.size()).with("coDrivers", f.coDrivers.size()));
                    }
                    break;
                case "chat":
                    for (Msg m : store.messages) {
                        if (m.senderId.equals(d.id) || m.recipientId.equals(d.id)) {
                            result.add(new Rec().with("id", m.id).with("from", m.senderName).with("to", m.recipientName)
                                    .with("text", m.text).with("time", Wire.time(m.time)).with("read", m.read));
                        }
                    }
                    break;
                default:
                    for (Rec rec : d.records(kind)) {
                        result.add(new LinkedHashMap<>(rec));
                    }
            }
            return result;
        }
    }

    /** The display id of the vehicle the driver drives now, or "". */
    public String assignedVehicle(String username) {
        synchronized (store) {
            Vehicle v = store.vehicles.get(driver(username).vehicleId);
            return v == null ? "" : v.displayId;
        }
    }

    public boolean isLoggedOn(String username) {
        synchronized (store) {
            Driver d = driver(username);
            for (Session s : store.sessions.values()) {
                if (s.open && s.driverId.equals(d.id)) {
                    return true;
                }
            }
            return false;
        }
    }

    /** The driver's dispatcher (the company's last chat contact) writes to the driver. */
    public void postChatMessage(String username, String text) {
        synchronized (store) {
            Driver d = driver(username);
            Store.Contact from = null;
            for (Store.Contact c : store.contacts.values()) {
                from = c.company == d.company ? c : from;
            }
            Msg m = new Msg();
            m.id = store.next("M");
            m.senderId = from.id;
            m.senderName = from.name;
            m.recipientId = d.id;
            m.recipientName = d.name();
            m.text = text;
            m.time = System.currentTimeMillis();
            m.seq = store.nextSeq();
            store.messages.add(m);
            store.notifyAll();
        }
    }

    /** The carrier publishes a new version of the app. */
    public void publishAppVersion(String version) {
        appVersion = version;
    }

    /** A duty status from another of the driver's devices joins the driver's log (the history the app gets at logon). */
    public void logDutyStatus(String username, String status, long start) {
        synchronized (store) {
            DutyStatus s = new DutyStatus();
            s.status = status;
            s.start = start;
            s.coordinates = "39.7817, -89.6501";
            store.insert(driver(username), s);
        }
    }

    /** Takes the carrier's database down or brings it back (info/connection and every eld call follow it). */
    public void setDatabaseAvailable(boolean available) {
        synchronized (store) {
            store.databaseUp = available;
        }
    }

    private Driver driver(String username) {
        Driver d = store.driverByUsername(username);
        if (d == null) {
            throw new IllegalArgumentException("no driver " + username);
        }
        return d;
    }
}
