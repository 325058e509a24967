// Stand-in for the carrier's backend server: the state it keeps in memory (drivers, sessions, vehicles, logs, forms, DVIRs, chat, uploads), seeded from seed.xml.
package eldserver;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

import com.itextpdf.text.Document;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfWriter;

/** Everything the server knows. Callers hold the instance's monitor while they read or change it. */
final class Store {

    static final long MINUTE = 60_000L;
    static final long HOUR = 60 * MINUTE;
    static final long DAY = 24 * HOUR;

    /** A plain record: the fields of one upload, DVIR, signature, ... as they arrived. */
    static final class Rec extends LinkedHashMap<String, String> {
        private static final long serialVersionUID = 1L;

        Rec with(String key, Object value) {
            put(key, value == null ? "" : String.valueOf(value));
            return this;
        }

        String s(String key) {
            String v = get(key);
            return v == null ? "" : v;
        }
    }

    static final class Company {
        String id, name, address, terminal, eldProvider;
        ZoneId zone;
    }

    static final class Vehicle {
        String id, displayId, model, plate, vin, eldSerial, reportedVin = "";
        Company company;
    }

    static final class Driver {
        String id, displayId, username, password, firstName, lastName, email, phone, licenseNo, licenseState;
        String period24 = "00:00", pushToken = "", vehicleId = "";
        boolean personalConveyance, yardMoves, aobrd, splitSleeper, editDriving, hideOdometers, exempt, activated;
        int drivingSpeed;
        Company company;
        final List<DutyStatus> log = new ArrayList<>();
        final Map<String, Form> forms = new LinkedHashMap<>();
        final Map<String, Rec> signatures = new LinkedHashMap<>();
        final List<Rec> dvirs = new ArrayList<>();
        final Map<String, List<Rec>> records = new LinkedHashMap<>();

        String name() {
            return firstName + " " + lastName;
        }

        List<Rec> records(String kind) {
            return records.computeIfAbsent(kind, k -> new ArrayList<>());
        }
    }

    static final class DutyStatus {
        String id, status, coordinates = "", location = "", notes = "", vehicleId = "";
        long start;
        float odometer, engineHours;

        DutyStatus copy() {
            DutyStatus c = new DutyStatus();
            c.status = status;
            c.coordinates = coordinates;
            c.location = location;
            c.notes = notes;
            c.vehicleId = vehicleId;
            c.start = start;
            c.odometer = odometer;
            c.engineHours = engineHours;
            return c;
        }
    }

    static final class Session {
        String token, driverId, clientKey;
        long created;
        boolean open = true;
        String closedCode = "";
    }

    static final class DrivingEvent {
        String id, vehicleId, coordinates1 = "", coordinates2 = "", location1 = "", location2 = "", proposedTo = "", claimedBy = "";
        long start, end;
        float odometer1, odometer2, engineHours1, engineHours2, distance;
        final Set<String> rejectedBy = new HashSet<>();
    }

    static final class Suggestion {
        String id, driverId, date, comment, state = "pending";
        final List<DutyStatus> proposed = new ArrayList<>();
        byte[] originalPdf, suggestedPdf;
    }

    static final class Contact {
        String id, name, timezone;
        Company company;
    }

    static final class Msg {
        String id, senderId, senderName, recipientId, recipientName, text;
        long time, seq;
        boolean read;
    }

    static final class Form {
        String vin = "", fromAddress = "", toAddress = "", notes = "", companyName = "", companyAddress = "", terminal = "";
        long distance;
        final List<String> trailers = new ArrayList<>();
        final List<FormVehicle> vehicles = new ArrayList<>();
        final List<String[]> coDrivers = new ArrayList<>();   // displayId, id, first name, last name
        final List<String> documents = new ArrayList<>();
    }

    static final class FormVehicle {
        String id = "", displayId = "", vin = "";
        final List<float[]> odometers = new ArrayList<>();  // start, end, distance, manual (1/0)
    }

    static final class Place {
        String name;
        double lat, lon;
    }

    int trackerPeriod = 60, trackerSeconds = 30, trackerMeters = 200;
    boolean databaseUp = true;
    final List<Place> places = new ArrayList<>();
    final Map<String, Company> companies = new LinkedHashMap<>();
    final Map<String, Driver> drivers = new LinkedHashMap<>();
    final Map<String, Vehicle> vehicles = new LinkedHashMap<>();
    final Map<String, Session> sessions = new LinkedHashMap<>();
    final Map<String, Contact> contacts = new LinkedHashMap<>();
    final List<DrivingEvent> drivingEvents = new ArrayList<>();
    final List<Suggestion> suggestions = new ArrayList<>();
    final List<Msg> messages = new ArrayList<>();
    final Map<String, List<Rec>> deviceRecords = new LinkedHashMap<>();
    private long sequence = 10000;

    String next(String prefix) {
        return prefix + (++sequence);
    }

    long nextSeq() {
        return ++sequence;
    }

    // ---- look-ups

    Driver driverByUsername(String username) {
        for (Driver d : drivers.values()) {
            if (d.username.equalsIgnoreCase(username.trim())) {
                return d;
            }
        }
        return null;
    }

    Driver driverByIdentity(String identity) {
        for (Driver d : drivers.values()) {
            if (d.username.equalsIgnoreCase(identity.trim()) || d.email.equalsIgnoreCase(identity.trim())) {
                return d;
            }
        }
        return null;
    }

    /** Phone numbers compare by their digits; a leading country code on either side is tolerated. */
    Driver driverByPhone(String phone) {
        String digits = phone.replaceAll("\\D", "");
        if (digits.isEmpty()) {
            return null;
        }
        for (Driver d : drivers.values()) {
            String own = d.phone.replaceAll("\\D", "");
            if (own.equals(digits) || (own.length() >= 7 && digits.length() >= 7
                    && (own.endsWith(digits) || digits.endsWith(own)) && Math.abs(own.length() - digits.length()) <= 3)) {
                return d;
            }
        }
        return null;
    }

    /** A vehicle of the driver's company by its internal id or its display id. */
    Vehicle vehicle(Driver d, String idOrDisplayId) {
        for (Vehicle v : vehicles.values()) {
            if (v.company == d.company && (v.id.equals(idOrDisplayId) || v.displayId.equalsIgnoreCase(idOrDisplayId))) {
                return v;
            }
        }
        return null;
    }

    Vehicle vehicleBySerial(String serial) {
        for (Vehicle v : vehicles.values()) {
            if (v.eldSerial.equalsIgnoreCase(serial)) {
                return v;
            }
        }
        return null;
    }

    List<Driver> coDrivers(Driver d) {
        List<Driver> result = new ArrayList<>();
        for (Driver other : drivers.values()) {
            if (other != d && other.company == d.company) {
                result.add(other);
            }
        }
        return result;
    }

    // ---- days in the home terminal zone

    String dayOf(Driver d, long millis) {
        return Wire.DAY.format(Instant.ofEpochMilli(millis).atZone(d.company.zone));
    }

    long dayStart(Driver d, String day) {
        return LocalDate.parse(day, Wire.DAY).atStartOfDay(d.company.zone).toInstant().toEpochMilli();
    }

    long dayEnd(Driver d, String day) {
        return LocalDate.parse(day, Wire.DAY).plusDays(1).atStartOfDay(d.company.zone).toInstant().toEpochMilli();
    }

    // ---- the duty status log

    DutyStatus statusAt(Driver d, long time) {
        DutyStatus result = null;
        for (DutyStatus s : d.log) {
            if (s.start <= time) {
                result = s;
            }
        }
        return result;
    }

    DutyStatus statusById(Driver d, String id) {
        for (DutyStatus s : d.log) {
            if (s.id.equals(id)) {
                return s;
            }
        }
        return null;
    }

    /** Adds a status; one starting at the same moment is replaced. */
    void insert(Driver d, DutyStatus s) {
        if (s.id == null || s.id.isEmpty()) {
            s.id = next("S");
        }
        if (s.location.isEmpty()) {
            s.location = locate(s.coordinates);
        }
        d.log.removeIf(o -> o.start == s.start);
        d.log.add(s);
        d.log.sort(Comparator.comparingLong(o -> o.start));
    }

    /** Removes the statuses starting in [from, to); an open end (null) removes everything from 'from' on. */
    List<DutyStatus> removeRange(Driver d, long from, Long to) {
        List<DutyStatus> removed = new ArrayList<>();
        for (DutyStatus s : d.log) {
            if (s.start >= from && (to == null || s.start < to)) {
                removed.add(s);
            }
        }
        d.log.removeAll(removed);
        return removed;
    }

    /**
     * Writes one status over [from, to): what started inside is removed, and when the range is closed the status that
     * was in effect at 'to' resumes there (or On Duty when there was none). Returns the new status and, when one was
     * needed, the resumed one; 'removed' collects what was overwritten.
     */
    List<DutyStatus> rewrite(Driver d, DutyStatus s, Long to, List<DutyStatus> removed) {
        DutyStatus atEnd = to == null ? null : statusAt(d, to);
        boolean startsAtEnd = atEnd != null && atEnd.start == to;
        removed.addAll(removeRange(d, s.start, to));
        insert(d, s);
        List<DutyStatus> created = new ArrayList<>();
        created.add(s);
        if (to != null && !startsAtEnd) {
            DutyStatus resume = atEnd != null ? atEnd.copy() : new DutyStatus();
            if (atEnd == null) {
                resume.status = "OnDuty";
                resume.coordinates = s.coordinates;
                resume.odometer = s.odometer;
                resume.engineHours = s.engineHours;
                resume.vehicleId = s.vehicleId;
            }
            resume.start = to;
            resume.id = null;
            insert(d, resume);
            created.add(resume);
        }
        return created;
    }

    List<DutyStatus> statusesOfDay(Driver d, String day) {
        long from = dayStart(d, day), to = dayEnd(d, day);
        List<DutyStatus> result = new ArrayList<>();
        for (DutyStatus s : d.log) {
            if (s.start >= from && s.start < to) {
                result.add(s);
            }
        }
        return result;
    }

    // ---- hours of service

    static boolean isOff(String status) {
        return "OffDuty".equals(status) || "Sleeper".equals(status) || "PersonalConveyance".equals(status);
    }

    /**
     * The allowances left at the start of each of the last 'days' days (home terminal zone): 11 h driving and 14 h
     * shift, renewed by 10 h off; 8 h driving until a 30 min break; 70 h on duty, renewed by 34 h off ("worked" is the
     * on-duty time counted against it).
     */
    List<Rec> hos(Driver d, int days, long now) {
        List<Long> dayStarts = new ArrayList<>();
        LocalDate today = Instant.ofEpochMilli(now).atZone(d.company.zone).toLocalDate();
        for (int i = days; i >= 0; i--) {
            dayStarts.add(today.minusDays(i).atStartOfDay(d.company.zone).toInstant().toEpochMilli());
        }
        long drive = 11 * HOUR, shift = 14 * HOUR, brk = 8 * HOUR, cycle = 70 * HOUR, worked = 0, off = 0;
        boolean shiftStarted = false;
        List<Rec> result = new ArrayList<>();
        int next = 0;
        List<DutyStatus> log = d.log;
        long cursor = log.isEmpty() ? now : Math.min(log.get(0).start, dayStarts.get(0));
        String current = "OffDuty";
        int index = 0;
        while (next < dayStarts.size()) {
            long segmentEnd = index < log.size() ? log.get(index).start : Long.MAX_VALUE;
            long stop = Math.min(segmentEnd, dayStarts.get(next));
            long dur = Math.max(0, stop - cursor);
            if (isOff(current)) {
                off += dur;
                if (shiftStarted) {
                    shift = Math.max(0, shift - dur);
                }
                if (off >= 30 * MINUTE) {
                    brk = 8 * HOUR;
                }
                if (off >= 10 * HOUR) {
                    drive = 11 * HOUR;
                    shift = 14 * HOUR;
                    shiftStarted = false;
                }
                if (off >= 34 * HOUR) {
                    cycle = 70 * HOUR;
                    worked = 0;
                }
            } else {
                off = 0;
                shiftStarted = true;
                shift = Math.max(0, shift - dur);
                cycle = Math.max(0, cycle - dur);
                worked += dur;
                if ("Driving".equals(current)) {
                    drive = Math.max(0, drive - dur);
                    brk = Math.max(0, brk - dur);
                }
            }
            cursor = stop;
            if (stop == dayStarts.get(next)) {
                result.add(new Rec().with("date", Wire.DAY.format(Instant.ofEpochMilli(stop).atZone(d.company.zone)))
                        .with("cycle", cycle).with("shift", shift).with("drive", drive).with("break", brk).with("worked", worked));
                next++;
            } else {
                current = log.get(index).status;
                index++;
            }
        }
        return result;
    }

    // ---- places

    /** "12.4 mi NE of Springfield, IL" for "lat, lon", from the nearest reference place; "" when not readable. */
    String locate(String coordinates) {
        if (coordinates == null) {
            return "";
        }
        String[] parts = coordinates.split(",");
        if (parts.length != 2 || places.isEmpty()) {
            return "";
        }
        double lat, lon;
        try {
            lat = Double.parseDouble(parts[0].trim());
            lon = Double.parseDouble(parts[1].trim());
        } catch (NumberFormatException e) {
            return "";
        }
        Place best = null;
        double bestMiles = Double.MAX_VALUE;
        for (Place p : places) {
            double miles = miles(p.lat, p.lon, lat, lon);
            if (miles < bestMiles) {
                bestMiles = miles;
                best = p;
            }
        }
        if (bestMiles < 1) {
            return best.name;
        }
        double y = Math.sin(Math.toRadians(lon - best.lon)) * Math.cos(Math.toRadians(lat));
        double x = Math.cos(Math.toRadians(best.lat)) * Math.sin(Math.toRadians(lat))
                - Math.sin(Math.toRadians(best.lat)) * Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(lon - best.lon));
        double bearing = (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
        String[] points = {"N", "NE", "E", "SE", "S", "SW", "W", "NW"};
        return String.format(Locale.US, "%.1f mi %s of %s", bestMiles, points[(int) Math.round(bearing / 45) % 8], best.name);
    }

    static double miles(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 3958.8 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    // ---- PDFs of a day's log (the proposed edit's "original" and "suggested")

    byte[] logPdf(Driver d, String day, String title, List<DutyStatus> statuses) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            Document doc = new Document();
            PdfWriter.getInstance(doc, out);
            doc.open();
            doc.add(new Paragraph(title + " - " + d.name() + " (" + d.displayId + "), " + day));
            for (DutyStatus s : statuses) {
                LocalTime t = Instant.ofEpochMilli(s.start).atZone(d.company.zone).toLocalTime();
                doc.add(new Paragraph(t + "  " + s.status + "  " + s.location + (s.notes.isEmpty() ? "" : "  (" + s.notes + ")")));
            }
            doc.close();
            return out.toByteArray();
        } catch (Exception e) {
            throw new IllegalStateException("cannot draw the log PDF", e);
        }
    }

    // ---- seed

    static Store load(InputStream in, long now) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        Element root = factory.newDocumentBuilder().parse(in).getDocumentElement();
        Store store = new Store();
        Element tracker = Wire.child(root, "tracker");
        if (tracker != null) {
            store.trackerPeriod = Integer.parseInt(tracker.getAttribute("period"));
            store.trackerSeconds = Integer.parseInt(tracker.getAttribute("seconds"));
            store.trackerMeters = Integer.parseInt(tracker.getAttribute("meters"));
        }
        for (Element e : Wire.children(Wire.child(root, "places"), "place")) {
            Place p = new Place();
            p.name = e.getAttribute("name");
            p.lat = Double.parseDouble(e.getAttribute("lat"));
            p.lon = Double.parseDouble(e.getAttribute("lon"));
            store.places.add(p);
        }
        for (Element ce : Wire.children(root, "company")) {
            Company c = new Company();
            c.id = ce.getAttribute("id");
            c.name = ce.getAttribute("name");
            c.address = ce.getAttribute("address");
            c.terminal = ce.getAttribute("terminal");
            c.eldProvider = ce.getAttribute("eldProvider");
            c.zone = ZoneId.of(ce.getAttribute("timezone"));
            store.companies.put(c.id, c);
            for (Element e : Wire.children(ce, "driver")) {
                Driver d = new Driver();
                d.company = c;
                d.id = e.getAttribute("id");
                d.displayId = e.getAttribute("displayId");
                d.username = e.getAttribute("username");
                d.password = e.getAttribute("password");
                d.firstName = e.getAttribute("firstName");
                d.lastName = e.getAttribute("lastName");
                d.email = e.getAttribute("email");
                d.phone = e.getAttribute("phone");
                d.licenseNo = e.getAttribute("licenseNo");
                d.licenseState = e.getAttribute("licenseState");
                d.personalConveyance = Boolean.parseBoolean(e.getAttribute("personalConveyance"));
                d.yardMoves = Boolean.parseBoolean(e.getAttribute("yardMoves"));
                d.aobrd = Boolean.parseBoolean(e.getAttribute("aobrd"));
                d.splitSleeper = Boolean.parseBoolean(e.getAttribute("splitSleeper"));
                d.editDriving = Boolean.parseBoolean(e.getAttribute("editDriving"));
                d.hideOdometers = Boolean.parseBoolean(e.getAttribute("hideOdometers"));
                d.exempt = Boolean.parseBoolean(e.getAttribute("exempt"));
                d.drivingSpeed = e.hasAttribute("drivingSpeed") ? Integer.parseInt(e.getAttribute("drivingSpeed")) : 5;
                store.drivers.put(d.id, d);
            }
            for (Element e : Wire.children(ce, "vehicle")) {
                Vehicle v = new Vehicle();
                v.company = c;
                v.id = e.getAttribute("id");
                v.displayId = e.getAttribute("displayId");
                v.model = e.getAttribute("model");
                v.plate = e.getAttribute("plate");
                v.vin = e.getAttribute("vin");
                v.eldSerial = e.getAttribute("eldSerial");
                store.vehicles.put(v.id, v);
            }
            for (Element e : Wire.children(ce, "contact")) {
                Contact k = new Contact();
                k.company = c;
                k.id = e.getAttribute("id");
                k.name = e.getAttribute("name");
                k.timezone = e.getAttribute("timezone");
                store.contacts.put(k.id, k);
            }
            for (Element e : Wire.children(ce, "message")) {
                Contact from = store.contacts.get(e.getAttribute("from"));
                Driver to = store.driverByUsername(e.getAttribute("to"));
                Msg m = new Msg();
                m.id = store.next("M");
                m.senderId = from.id;
                m.senderName = from.name;
                m.recipientId = to.id;
                m.recipientName = to.name();
                m.text = e.getAttribute("text");
                m.time = now - (long) (Double.parseDouble(e.getAttribute("hoursAgo")) * HOUR);
                m.seq = store.nextSeq();
                store.messages.add(m);
            }
        }
        for (Element e : Wire.children(root, "log")) {
            Driver d = store.driverByUsername(e.getAttribute("driver"));
            for (DutyStatus s : seedStatuses(store, d, e, now)) {
                store.insert(d, s);
            }
        }
        for (Element e : Wire.children(root, "suggestion")) {
            Suggestion g = new Suggestion();
            Driver d = store.driverByUsername(e.getAttribute("driver"));
            g.id = store.next("G");
            g.driverId = d.id;
            g.date = seedDay(d, e, now);
            g.comment = e.getAttribute("comment");
            g.proposed.addAll(seedStatuses(store, d, e, now));
            g.originalPdf = store.logPdf(d, g.date, "Original log", store.statusesOfDay(d, g.date));
            g.suggestedPdf = store.logPdf(d, g.date, "Suggested log", g.proposed);
            store.suggestions.add(g);
        }
        for (Element e : Wire.children(root, "unidentified")) {
            DrivingEvent ev = new DrivingEvent();
            Vehicle v = null;
            for (Vehicle candidate : store.vehicles.values()) {
                if (candidate.displayId.equals(e.getAttribute("vehicle"))) {
                    v = candidate;
                }
            }
            ev.id = store.next("U");
            ev.vehicleId = v.id;
            ev.start = now - (long) (Double.parseDouble(e.getAttribute("hoursAgo")) * HOUR);
            ev.end = ev.start + Long.parseLong(e.getAttribute("minutes")) * MINUTE;
            ev.coordinates1 = e.getAttribute("from");
            ev.coordinates2 = e.getAttribute("to");
            ev.location1 = store.locate(ev.coordinates1);
            ev.location2 = store.locate(ev.coordinates2);
            ev.odometer1 = Float.parseFloat(e.getAttribute("odometer"));
            ev.distance = Float.parseFloat(e.getAttribute("distance"));
            ev.odometer2 = ev.odometer1 + ev.distance;
            ev.engineHours1 = Float.parseFloat(e.getAttribute("engineHours"));
            ev.engineHours2 = ev.engineHours1 + (ev.end - ev.start) / (float) HOUR;
            ev.proposedTo = e.hasAttribute("proposedTo") ? store.driverByUsername(e.getAttribute("proposedTo")).id : "";
            store.drivingEvents.add(ev);
        }
        return store;
    }

    private static String seedDay(Driver d, Element e, long now) {
        LocalDate today = Instant.ofEpochMilli(now).atZone(d.company.zone).toLocalDate();
        return Wire.DAY.format(today.minusDays(Long.parseLong(e.getAttribute("daysAgo"))));
    }

    private static List<DutyStatus> seedStatuses(Store store, Driver d, Element e, long now) {
        LocalDate day = LocalDate.parse(seedDay(d, e, now), Wire.DAY);
        List<DutyStatus> result = new ArrayList<>();
        for (Element se : Wire.children(e, "status")) {
            DutyStatus s = new DutyStatus();
            s.start = se.hasAttribute("hoursAgo") ? now - (long) (Double.parseDouble(se.getAttribute("hoursAgo")) * HOUR)
                    : day.atTime(LocalTime.parse(se.getAttribute("time"))).atZone(d.company.zone).toInstant().toEpochMilli();
            s.status = se.getAttribute("status");
            s.coordinates = se.getAttribute("coordinates");
            s.location = se.hasAttribute("location") ? se.getAttribute("location") : store.locate(s.coordinates);
            s.notes = se.getAttribute("notes");
            s.odometer = se.hasAttribute("odometer") ? Float.parseFloat(se.getAttribute("odometer")) : 0f;
            s.engineHours = se.hasAttribute("engineHours") ? Float.parseFloat(se.getAttribute("engineHours")) : 0f;
            result.add(s);
        }
        Collections.sort(result, Comparator.comparingLong(o -> o.start));
        return result;
    }
}
