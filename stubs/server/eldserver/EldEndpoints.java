// Stand-in for the carrier's backend server: the EldAPI endpoints under <base>/api/eld/ (com.ut.eld.api.EldAPI), answered from Store.
package eldserver;

import java.time.Instant;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.w3c.dom.Element;

import eldserver.Store.DrivingEvent;
import eldserver.Store.Driver;
import eldserver.Store.DutyStatus;
import eldserver.Store.Form;
import eldserver.Store.FormVehicle;
import eldserver.Store.Rec;
import eldserver.Store.Session;
import eldserver.Store.Suggestion;
import eldserver.Store.Vehicle;
import eldserver.Wire.Out;
import eldserver.Wire.Req;

/** One instance per server; every method runs with the store's monitor held. */
final class EldEndpoints {

    private static final List<String> STATUSES =
            Arrays.asList("Driving", "OnDuty", "Sleeper", "OffDuty", "PersonalConveyance", "YardMoves", "Waiting");
    private static final List<String> DVIR_STATES = Arrays.asList("None", "WorkOnIt", "Fixed", "NotFixed");

    private final Store store;
    private final EldServer server;

    EldEndpoints(EldServer server, Store store) {
        this.server = server;
        this.store = store;
    }

    /** Answers a request whose path follows "api/eld/"; null when there is no such endpoint. */
    String handle(Req r, List<String> p) {
        String path = String.join("/", p);
        if (!store.databaseUp) {
            return new Out().status("DatabaseUnavailable", "The database is unavailable").toString();
        }
        boolean post = "POST".equals(r.method());
        if (post && path.equals("session/logon")) {
            return logon(r);
        }
        if (post && path.equals("password/reset")) {
            if (bad(r, "<RESET_PASSWORD_SALT>", r.xml())) {
                return checksumError();
            }
            Driver d = store.driverByIdentity(Wire.text(r.root(), "identity"));
            if (d == null) {
                return new Out().status("UserNotFound", "No driver with that user name or e-mail").toString();
            }
            d.records("passwordReset").add(new Rec().with("time", Wire.time(now())).with("sentTo", d.email));
            return new Out().status("Ok", "Password reset instructions were sent to " + d.email).toString();
        }

        Session session = server.session(r);
        if (session == null) {
            return new Out().status("NotAuthorized", "Not logged in").toString();
        }
        if (!session.open) {
            return new Out().status(session.closedCode, "SessionForciblyClosed".equals(session.closedCode)
                    ? "The driver logged on from another device" : "The session has ended").toString();
        }
        Driver d = store.drivers.get(session.driverId);

        if (!post) {
            switch (path) {
                case "session/logoff": return logoff(r, session, d);
                case "driver/info": return driverInfo(d);
                case "driver/list": return coDrivers(d);
                case "vehicle/list": return vehicles(d);
                case "history/get": return history(d);
                case "form/get": return formGet(d, r.query("date"));
                case "suggestions/list": return suggestionList(d);
                case "driving/unidentified": return drivingEvents(d);
                case "report/8day": return eightDayReport(d);
                default:
                    if (p.size() == 3 && path.startsWith("suggestions/get/")) {
                        return suggestionPdfs(r, d, p.get(2));
                    }
                    return null;
            }
        }

        switch (path) {
            case "password/change": return changePassword(r, d);
            case "device/id": return pushToken(r, d);
            case "vehicle/vin": return vin(r, d);
            case "vehicle/assign": return assign(r, d);
            case "vehicle/add": return addVehicle(r, d);
            case "vehicle/assignments": return assignments(r, d);
            case "engine/log": return engineLog(r, d);
            case "status/log": return statusLog(r, d);
            case "status/rewrite": return rewrite(r, d);
            case "status/update": return update(r, d);
            case "location/log": return locationLog(r, d);
            case "report/sign": return sign(r, d);
            case "report/revokeSign": return revokeSign(r, d);
            case "report/fmcsa": return fmcsa(r, d);
            case "report/send8day": return send8Day(r, d);
            case "suggestions/process": return processSuggestion(r, d);
            case "history/dates": return historyDates(r, d);
            case "driving/claim": return claim(r, d);
            case "dvir/report": return dvirReport(r, d);
            case "dvir/delete": return dvirDelete(r, d);
            case "driving/unidentified": return logUnidentified(r, d, ""); // no adapter serial known yet
            default:
                if (p.size() == 3 && path.startsWith("form/edit/")) {
                    return formEdit(r, d, p.get(2));
                }
                if (p.size() == 3 && path.startsWith("driving/unidentified/")) {
                    return logUnidentified(r, d, p.get(2));
                }
                return null;
        }
    }

    private static long now() {
        return System.currentTimeMillis();
    }

    /** The checksum the app puts in 'h': lowercase MD5 of its salt and the parts it hashes. */
    static boolean bad(Req r, String... parts) {
        return !Wire.md5(String.join("", parts)).equalsIgnoreCase(r.query("h"));
    }

    static String checksumError() {
        return new Out().status("WrongParameters", "Checksum mismatch").toString();
    }

    private static String ok(String message) {
        return new Out().status("Ok", message).toString();
    }

    // ---- session

    private String logon(Req r) {
        if (bad(r, "<LOGIN_CHECKSUM_SALT>", r.xml())) {
            return checksumError();
        }
        Element root = r.root();
        Driver d = store.driverByUsername(Wire.text(root, "username"));
        if (d == null || !d.password.equals(Wire.text(root, "password"))) {
            return new Out().status("WrongCredentials", "Wrong user name or password").toString();
        }
        String client = r.clientKey();
        boolean force = Boolean.parseBoolean(Wire.text(root, "isforce"));
        List<Session> elsewhere = new ArrayList<>();
        for (Session s : store.sessions.values()) {
            if (s.open && s.driverId.equals(d.id) && !s.clientKey.equals(client)) {
                elsewhere.add(s);
            }
        }
        if (!elsewhere.isEmpty() && !force) {
            return new Out().status("ConcurrentLogon", d.name() + " is already logged on from another device").toString();
        }
        for (Session s : store.sessions.values()) {
            if (s.open && (elsewhere.contains(s) || s.clientKey.equals(client))) {
                s.open = false;
                s.closedCode = elsewhere.contains(s) ? "SessionForciblyClosed" : "SessionInvalid";
            }
        }
        Session s = new Session();
        s.token = UUID.randomUUID().toString().replace("-", "");
        s.driverId = d.id;
        s.clientKey = client;
        s.created = now();
        store.sessions.put(s.token, s);
        String push = Wire.text(root, "pushdeviceid");
        if (!push.isEmpty()) {
            d.pushToken = push;
        }
        d.records("logon").add(new Rec().with("time", Wire.time(s.created)).with("coordinates", Wire.text(root, "coordinates"))
                .with("device", Wire.text(root, "devicetype")).with("forced", force));
        return new Out().status("Ok", "Welcome, " + d.firstName).leaf("sessionid", s.token).leaf("driverid", d.id).toString();
    }

    private String logoff(Req r, Session session, Driver d) {
        session.open = false;
        session.closedCode = "SessionInvalid";
        d.records("logoff").add(new Rec().with("time", Wire.time(now())).with("coordinates", r.query("l"))
                .with("odometer", r.query("o")).with("engineHours", r.query("e")));
        endAssignment(d);
        return ok("Logged off");
    }

    private String changePassword(Req r, Driver d) {
        if (bad(r, "CHANGE_PASSWORD_SALT_PLACEHOLDER", r.xml())) {
            return checksumError();
        }
        if (!d.password.equals(Wire.text(r.root(), "current"))) {
            return new Out().status("WrongCredentials", "The current password is wrong").toString();
        }
        String next = Wire.text(r.root(), "new");
        if (next.length() < 4) {
            return new Out().status("WrongParameters", "The new password needs at least 4 characters").toString();
        }
        d.password = next;
        return ok("Password changed");
    }

    private String pushToken(Req r, Driver d) {
        if (bad(r, "PUSH_TOKEN_SALT_PLACEHOLDER", r.xml())) {
            return checksumError();
        }
        d.pushToken = Wire.text(r.root(), "pushdeviceid");
        d.records("push").add(new Rec().with("token", d.pushToken).with("time", Wire.time(now())));
        return ok("Device registered");
    }

    // ---- driver and vehicles

    private String driverInfo(Driver d) {
        long offset = d.company.zone.getRules().getOffset(Instant.now()).getTotalSeconds() * 1000L;
        return new Out().status("Ok", "Driver " + d.displayId)
                .leaf("UserName", d.username).leaf("ID", d.id).leaf("FirstName", d.firstName).leaf("LastName", d.lastName)
                .leaf("Email", d.email).leaf("PhoneNo", d.phone).leaf("LicenseNo", d.licenseNo).leaf("LicenseState", d.licenseState)
                .leaf("CompanyName", d.company.name).leaf("CompanyAddress", d.company.address)
                .leaf("HomeTerminalAddress", d.company.terminal).leaf("HomeTerminalTimeZone", java.util.TimeZone.getTimeZone(d.company.zone).getDisplayName(false, java.util.TimeZone.LONG, Locale.US))
                .leaf("HomeTerminalTimeZoneUtcOffsetMSec", offset)
                .leaf("IsAllowedPersonalConveyance", d.personalConveyance).leaf("IsAllowedYardMoves", d.yardMoves)
                .leaf("IsAOBRD", d.aobrd).leaf("TriggerDrivingEventSpeed", d.drivingSpeed)
                .leaf("Period24StartingTime", d.period24 + ":00").leaf("ExemptDriverStatus", d.exempt)
                .leaf("EldProvider", d.company.eldProvider).leaf("IsHosSplitSleeperBerth", d.splitSleeper)
                .leaf("IsAllowEditDriving", d.editDriving).leaf("EldId", d.company.id).leaf("DriverID", d.displayId)
                .leaf("IsHideOdometersAndEngineHours", d.hideOdometers).toString();
    }

    private String coDrivers(Driver d) {
        Out o = new Out().status("Ok", "Co-drivers").begin("drivers");
        for (Driver c : store.coDrivers(d)) {
            o.begin("drivers").leaf("driverid", c.displayId).leaf("firstname", c.firstName).leaf("lastname", c.lastName)
                    .leaf("id", c.id).end();
        }
        return o.toString();
    }

    private String vehicles(Driver d) {
        Out o = new Out().status("Ok", "Vehicles of " + d.company.name).begin("vehicles");
        for (Vehicle v : store.vehicles.values()) {
            if (v.company == d.company) {
                o.begin("item").leaf("vehicleid", v.displayId).leaf("id", v.id).leaf("model", v.model).leaf("plateno", v.plate)
                        .leaf("vin", v.vin).leaf("selected", v.id.equals(d.vehicleId)).end();
            }
        }
        return o.toString();
    }

    private String assign(Req r, Driver d) {
        if (bad(r, "CONFIRM_VEHICLE_SALT_PLACEHOLDER", r.xml())) {
            return checksumError();
        }
        Vehicle v = store.vehicle(d, Wire.text(r.root(), "id"));
        if (v == null) {
            return new Out().status("WrongParameters", "Unknown vehicle " + Wire.text(r.root(), "id")).toString();
        }
        if (!v.id.equals(d.vehicleId)) {
            endAssignment(d);
            d.vehicleId = v.id;
            d.records("assignment").add(new Rec().with("vehicle", v.displayId).with("start", Wire.time(now())).with("end", ""));
        }
        return ok("Vehicle " + v.displayId + " assigned");
    }

    private void endAssignment(Driver d) {
        for (Rec a : d.records("assignment")) {
            if (a.s("end").isEmpty()) {
                a.with("end", Wire.time(now()));
            }
        }
        d.vehicleId = "";
    }

    private String addVehicle(Req r, Driver d) {
        if (bad(r, "ADD_VEHICLE_SALT_PLACEHOLDER", r.xml())) {
            return checksumError();
        }
        String displayId = Wire.text(r.root(), "vehicleid");
        if (displayId.isEmpty()) {
            return new Out().status("WrongParameters", "A vehicle id is required").toString();
        }
        if (store.vehicle(d, displayId) != null) {
            return new Out().status("WrongParameters", "Vehicle " + displayId + " already exists").toString();
        }
        Vehicle v = new Vehicle();
        v.id = store.next("V");
        v.displayId = displayId;
        v.model = "";
        v.plate = "";
        v.vin = "";
        v.eldSerial = Wire.text(r.root(), "eldserial");
        v.company = d.company;
        store.vehicles.put(v.id, v);
        return new Out().status("Ok", "Vehicle " + displayId + " added").leaf("result", v.id).toString();
    }

    private String assignments(Req r, Driver d) {
        if (bad(r, "SALT_PLACEHOLDER", r.query("t"), r.xml())) {
            return checksumError();
        }
        Out o = new Out();
        List<String> ids = new ArrayList<>();
        List<Rec> received = new ArrayList<>();
        Vehicle open = null;
        for (Element item : Wire.children(r.root(), "item")) {
            Vehicle v = store.vehicle(d, Wire.text(item, "id"));
            if (v == null) {
                return new Out().status("WrongParameters", "Unknown vehicle " + Wire.text(item, "id")).toString();
            }
            String id = store.next("A");
            received.add(new Rec().with("id", id).with("vehicle", v.displayId).with("start", Wire.text(item, "starttime"))
                    .with("end", Wire.text(item, "endtime")));
            ids.add(id);
            open = Wire.text(item, "endtime").isEmpty() ? v : open;
        }
        d.records("assignment").addAll(received);
        if (open != null) {
            d.vehicleId = open.id;
        }
        return o.status("Ok", received.size() + " assignments saved").list("results", ids).toString();
    }

    private String vin(Req r, Driver d) {
        if (bad(r, "<SAVE_VIN_SALT>", r.xml())) {
            return checksumError();
        }
        String vin = Wire.text(r.root(), "vin");
        Vehicle v = store.vehicles.get(d.vehicleId);
        if (v != null) {
            v.reportedVin = vin;
        }
        d.records("vin").add(new Rec().with("vin", vin).with("vehicle", v == null ? "" : v.displayId).with("time", Wire.time(now())));
        return ok("VIN saved");
    }

    // ---- duty statuses

    private DutyStatus readStatus(Element item, Driver d) {
        DutyStatus s = new DutyStatus();
        s.status = Wire.text(item, "status");
        s.coordinates = Wire.text(item, "coordinates");
        s.location = Wire.text(item, "location");
        s.notes = Wire.text(item, "notes");
        s.odometer = Wire.num(item, "odometer");
        s.engineHours = Wire.num(item, "enginehours");
        s.vehicleId = d.vehicleId;
        return s;
    }

    private String statusLog(Req r, Driver d) {
        if (bad(r, "DRIVER_STATUS_SALT_PLACEHOLDER", r.query("t"), r.xml())) {
            return checksumError();
        }
        List<DutyStatus> received = new ArrayList<>();
        for (Element item : Wire.children(r.root(), "item")) {
            DutyStatus s = readStatus(item, d);
            Long time = Wire.parseTime(Wire.text(item, "time"));
            if (!STATUSES.contains(s.status) || time == null) {
                return new Out().status("WrongParameters", "Bad duty status item: " + s.status + " at " + Wire.text(item, "time")).toString();
            }
            if ("Driving".equals(s.status) && d.vehicleId.isEmpty()) {
                return new Out().status("DataAccessDenied", "No vehicle assigned").toString();
            }
            s.start = time;
            received.add(s);
        }
        Out o = new Out().status("Ok", received.size() + " statuses logged").begin("items");
        for (DutyStatus s : received) {
            store.insert(d, s);
            o.begin("item").leaf("id", s.id).leaf("uniqueid", s.id).leaf("location", s.location).end();
        }
        return o.toString();
    }

    private String rewrite(Req r, Driver d) {
        if (bad(r, "<REWRITE_STATUS_SALT>", r.xml())) {
            return checksumError();
        }
        Element item = Wire.child(r.root(), "item");
        DutyStatus s = item == null ? null : readStatus(item, d);
        Long from = item == null ? null : Wire.parseTime(Wire.text(item, "timefrom"));
        Long to = item == null ? null : Wire.parseTime(Wire.text(item, "timeto"));
        if (s == null || from == null || !STATUSES.contains(s.status) || (to != null && to <= from)) {
            return new Out().status("WrongParameters", "Bad status range").toString();
        }
        if (to != null && to > now() + Store.MINUTE) {
            return new Out().status("WrongParameters", "A status can't end in the future").toString();
        }
        if ("Driving".equals(s.status) && !d.editDriving) {
            return new Out().status("FeatureAccessDenied", "Adding driving time is not allowed").toString();
        }
        s.start = from;
        List<DutyStatus> removed = new ArrayList<>();
        Out o = new Out().status("Ok", "Status saved").begin("items");
        for (DutyStatus c : store.rewrite(d, s, to, removed)) {
            o.begin("item").leaf("uniqueid", c.id).leaf("location", c.location).end();
        }
        return o.toString();
    }

    private String update(Req r, Driver d) {
        if (bad(r, "EDIT_STATUS_SALT_PLACEHOLDER", r.xml())) {
            return checksumError();
        }
        List<Element> items = Wire.children(r.root(), "item");
        for (Element item : items) {
            if (store.statusById(d, Wire.text(item, "uniqueid")) == null || !STATUSES.contains(Wire.text(item, "status"))) {
                return new Out().status("WrongParameters", "Unknown status " + Wire.text(item, "uniqueid")).toString();
            }
        }
        for (Element item : items) {
            DutyStatus s = store.statusById(d, Wire.text(item, "uniqueid"));
            s.status = Wire.text(item, "status");
            s.notes = Wire.text(item, "notes");
            String coordinates = Wire.text(item, "coordinates");
            s.coordinates = coordinates.isEmpty() ? s.coordinates : coordinates;
            String location = Wire.text(item, "location");
            s.location = location.isEmpty() ? store.locate(s.coordinates) : location;
        }
        return ok(items.size() + " statuses updated");
    }

    private String engineLog(Req r, Driver d) {
        if (bad(r, "<ENGINE_STATUS_CHECKSUM_SALT>", r.query("t"), r.xml())) {
            return checksumError();
        }
        List<Element> items = Wire.children(r.root(), "item");
        for (Element item : items) {
            String status = Wire.text(item, "status");
            if (!status.equals("PowerOn") && !status.equals("PowerOff")) {
                return new Out().status("WrongParameters", "Unknown engine status " + status).toString();
            }
        }
        Vehicle v = store.vehicles.get(d.vehicleId);
        for (Element item : items) {
            d.records("engine").add(new Rec().with("status", Wire.text(item, "status")).with("coordinates", Wire.text(item, "coordinates"))
                    .with("time", Wire.text(item, "time")).with("odometer", Wire.text(item, "odometer"))
                    .with("engineHours", Wire.text(item, "enginehours")).with("vehicle", v == null ? "" : v.displayId));
        }
        return ok(items.size() + " engine events logged");
    }

    private String locationLog(Req r, Driver d) {
        if (bad(r, "<INTERMEDIATE_LOCATION_CHECKSUM_SALT>", r.query("t"), r.xml())) {
            return checksumError();
        }
        Out o = new Out();
        List<Rec> received = new ArrayList<>();
        for (Element item : Wire.children(r.root(), "item")) {
            received.add(new Rec().with("id", store.next("L")).with("coordinates", Wire.text(item, "coordinates"))
                    .with("location", store.locate(Wire.text(item, "coordinates"))).with("time", Wire.text(item, "time"))
                    .with("odometer", Wire.text(item, "odometer")).with("engineHours", Wire.text(item, "enginehours")));
        }
        d.records("location").addAll(received);
        o.status("Ok", received.size() + " locations logged").begin("results");
        for (Rec rec : received) {
            o.begin("item").leaf("id", rec.s("id")).leaf("location", rec.s("location")).end();
        }
        return o.toString();
    }

    // ---- signatures, forms, history

    private String sign(Req r, Driver d) {
        if (bad(r, "<SIGN_REPORT_SALT>", r.query("t"), r.xml())) {
            return checksumError();
        }
        Element item = Wire.child(r.root(), "item");
        String day = Wire.text(item, "date");
        if (!isDay(day) || Wire.text(item, "sign").isEmpty()) {
            return new Out().status("WrongParameters", "A signature needs a day and an image").toString();
        }
        d.signatures.put(day, new Rec().with("date", day).with("time", Wire.text(item, "time"))
                .with("coordinates", Wire.text(item, "coordinates")).with("sign", Wire.text(item, "sign")));
        return ok("Log of " + day + " signed");
    }

    private String revokeSign(Req r, Driver d) {
        if (bad(r, "DELETE_SIGNATURE_SALT_PLACEHOLDER", r.xml())) {
            return checksumError();
        }
        String day = Wire.text(Wire.child(r.root(), "item"), "date");
        if (d.signatures.remove(day) == null) {
            return new Out().status("WrongParameters", "The log of " + day + " is not signed").toString();
        }
        return ok("Signature of " + day + " revoked");
    }

    private static boolean isDay(String day) {
        try {
            LocalDate.parse(day, Wire.DAY);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private Form defaultForm(Driver d, String day) {
        Form f = new Form();
        f.companyName = d.company.name;
        f.companyAddress = d.company.address;
        f.terminal = d.company.terminal;
        Vehicle v = store.vehicles.get(d.vehicleId);
        List<DutyStatus> statuses = store.statusesOfDay(d, day);
        if (v != null && day.equals(store.dayOf(d, now()))) {
            f.vin = v.vin;
            FormVehicle fv = new FormVehicle();
            fv.id = v.id;
            fv.displayId = v.displayId;
            fv.vin = v.vin;
            f.vehicles.add(fv);
        }
        float min = Float.MAX_VALUE, max = 0;
        for (DutyStatus s : statuses) {
            if (s.odometer > 0) {
                min = Math.min(min, s.odometer);
                max = Math.max(max, s.odometer);
            }
        }
        f.distance = max > min ? Math.round(max - min) : 0;
        return f;
    }

    private String formGet(Driver d, String day) {
        if (!isDay(day)) {
            return new Out().status("WrongParameters", "Bad date " + day).toString();
        }
        Form f = d.forms.containsKey(day) ? d.forms.get(day) : defaultForm(d, day);
        Out o = new Out().status("Ok", "Form of " + day);
        writeForm(o, "Form", f);
        return o.toString();
    }

    private String formEdit(Req r, Driver d, String day) {
        if (bad(r, "<PROFILE_FORM_SALT>", day, r.xml())) {
            return checksumError();
        }
        if (!isDay(day)) {
            return new Out().status("WrongParameters", "Bad date " + day).toString();
        }
        Element root = r.root();
        Form f = new Form();
        f.vin = Wire.text(root, "VIN");
        f.fromAddress = Wire.text(root, "FromAddress");
        f.toAddress = Wire.text(root, "ToAddress");
        f.distance = Math.round(Wire.num(root, "Distance"));
        f.notes = Wire.text(root, "Notes");
        f.companyName = Wire.text(root, "CompanyName");
        f.companyAddress = Wire.text(root, "CompanyAddress");
        f.terminal = Wire.text(root, "HomeTerminalAddress");
        for (Element t : Wire.children(Wire.child(root, "Trailers"), "item")) {
            f.trailers.add(Wire.text(t, "TrailerID"));
        }
        for (Element ve : Wire.children(Wire.child(root, "Vehicles"), "item")) {
            String given = Wire.text(ve, "ID").isEmpty() ? Wire.text(ve, "VehicleID") : Wire.text(ve, "ID");
            Vehicle v = store.vehicle(d, given);
            FormVehicle fv = new FormVehicle();
            fv.id = v == null ? "" : v.id;
            fv.displayId = v == null ? given : v.displayId;
            fv.vin = v == null ? "" : v.vin;
            for (Element oe : Wire.children(Wire.child(ve, "Odometers"), "item")) {
                float start = Wire.num(oe, "Start"), end = Wire.num(oe, "End");
                if (end <= start) {
                    return new Out().status("WrongParameters", "Odometer end must be above its start").toString();
                }
                fv.odometers.add(new float[]{start, end, end - start, Boolean.parseBoolean(Wire.text(oe, "IsManual")) ? 1 : 0});
            }
            f.vehicles.add(fv);
        }
        for (Element ce : Wire.children(Wire.child(root, "CoDrivers"), "item")) {
            String given = Wire.text(ce, "ID").isEmpty() ? Wire.text(ce, "DriverID") : Wire.text(ce, "ID");
            Driver c = null;
            for (Driver other : store.coDrivers(d)) {
                if (other.id.equals(given) || other.displayId.equalsIgnoreCase(given)) {
                    c = other;
                }
            }
            f.coDrivers.add(new String[]{c == null ? given : c.displayId, c == null ? "" : c.id,
                    Wire.text(ce, "FirstName"), Wire.text(ce, "LastName")});
        }
        for (Element se : Wire.children(Wire.child(root, "ShippingDocuments"), "item")) {
            f.documents.add(Wire.text(se, "Value"));
        }
        d.forms.put(day, f);
        Out o = new Out().status("Ok", "Form of " + day + " saved");
        writeForm(o, "Form", f);
        return o.toString();
    }

    private static void writeForm(Out o, String tag, Form f) {
        o.begin(tag).leaf("VIN", f.vin).leaf("FromAddress", f.fromAddress).leaf("ToAddress", f.toAddress).leaf("Notes", f.notes)
                .leaf("CompanyName", f.companyName).leaf("CompanyAddress", f.companyAddress)
                .leaf("HomeTerminalAddress", f.terminal).leaf("Distance", f.distance);
        o.begin("Vehicles");
        for (FormVehicle v : f.vehicles) {
            o.begin("item").leaf("VehicleID", v.displayId).leaf("ID", v.id).leaf("vin", v.vin).begin("Odometers");
            for (float[] odo : v.odometers) {
                o.begin("item").leaf("Start", Math.round(odo[0])).leaf("End", Math.round(odo[1])).leaf("Distance", Math.round(odo[2]))
                        .leaf("IsManual", odo[3] > 0).end();
            }
            o.end().end();
        }
        o.end().begin("ShippingDocuments");
        for (String doc : f.documents) {
            o.begin("item").leaf("Value", doc).end();
        }
        o.end().begin("Trailers");
        for (String t : f.trailers) {
            o.begin("item").leaf("TrailerID", t).end();
        }
        o.end().begin("CoDrivers");
        for (String[] c : f.coDrivers) {
            o.begin("item").leaf("DriverID", c[0]).leaf("ID", c[1]).leaf("FirstName", c[2]).leaf("LastName", c[3]).end();
        }
        o.end().end();
    }

    private void writeDay(Out o, Driver d, String day) {
        o.begin("item").leaf("date", day);
        Rec sign = d.signatures.get(day);
        if (sign != null) {
            o.begin("signature").leaf("time", sign.s("time")).cdata("sign", sign.s("sign")).end();
        }
        if (d.forms.containsKey(day)) {
            writeForm(o, "form", d.forms.get(day));
        }
        o.begin("dvir");
        for (Rec dvir : d.dvirs) {
            Long time = Wire.parseTime(dvir.s("time"));
            if (time != null && store.dayOf(d, time).equals(day)) {
                writeDvir(o, dvir);
            }
        }
        o.end().begin("statuses");
        for (DutyStatus s : store.statusesOfDay(d, day)) {
            writeStatus(o, s);
        }
        o.end().end();
    }

    private static void writeStatus(Out o, DutyStatus s) {
        o.begin("item").time("time", s.start).leaf("uniqueid", s.id).leaf("status", s.status).leaf("location", s.location)
                .leaf("coordinates", s.coordinates).leaf("odometer", s.odometer).leaf("enginehours", s.engineHours)
                .leaf("notes", s.notes).end();
    }

    private void writeDvir(Out o, Rec dvir) {
        Vehicle v = store.vehicles.get(dvir.s("vehicle"));
        Long time = Wire.parseTime(dvir.s("time"));
        Long created = Wire.parseTime(dvir.s("createdtime"));
        o.begin("item").leaf("uniqueid", dvir.s("id")).leaf("vehicleid", v == null ? dvir.s("vehicle") : v.displayId)
                .leaf("vehicleinternalid", dvir.s("vehicle")).leaf("status", dvir.s("status")).leaf("desc", dvir.s("desc"))
                .time("time", time).leaf("coordinates", dvir.s("coordinates")).leaf("location", dvir.s("location"))
                .leaf("enginehours", dvir.s("enginehours"))
                .begin("driversign").leaf("time", dvir.s("time")).cdata("sign", dvir.s("driversign")).end()
                .begin("mechanicsign").leaf("time", dvir.s("time")).cdata("sign", dvir.s("mechanicsign")).end()
                .leaf("odometer", dvir.s("odometer").isEmpty() ? "0" : dvir.s("odometer")).time("createdtime", created).end();
    }

    /** The last 14 days that hold anything, with the hours of service at the start of each of them. */
    private String history(Driver d) {
        long now = now();
        List<String> days = new ArrayList<>();
        LocalDate today = Instant.ofEpochMilli(now).atZone(d.company.zone).toLocalDate();
        for (int i = 14; i >= 0; i--) {
            String day = Wire.DAY.format(today.minusDays(i));
            boolean dvir = false;
            for (Rec r : d.dvirs) {
                Long t = Wire.parseTime(r.s("time"));
                dvir |= t != null && store.dayOf(d, t).equals(day);
            }
            if (dvir || d.signatures.containsKey(day) || d.forms.containsKey(day) || !store.statusesOfDay(d, day).isEmpty()) {
                days.add(day);
            }
        }
        Out o = new Out().status("Ok", "History of " + d.name()).begin("days");
        for (String day : days) {
            writeDay(o, d, day);
        }
        o.end().begin("hos");
        for (Rec h : store.hos(d, 14, now)) {
            o.begin("item");
            for (String key : h.keySet()) {
                o.leaf(key, h.get(key));
            }
            o.end();
        }
        return o.toString();
    }

    private String historyDates(Req r, Driver d) {
        if (bad(r, "<SUGGESTIONS_HISTORY_SALT>", r.xml())) {
            return checksumError();
        }
        List<String> days = Wire.items(Wire.child(r.root(), "list"));
        for (String day : days) {
            if (!isDay(day)) {
                return new Out().status("WrongParameters", "Bad date " + day).toString();
            }
        }
        Out o = new Out().status("Ok", days.size() + " days").begin("days");
        for (String day : days) {
            writeDay(o, d, day);
        }
        return o.toString();
    }

    // ---- log edits proposed by the carrier

    private Suggestion suggestion(Driver d, String day) {
        for (Suggestion g : store.suggestions) {
            if (g.driverId.equals(d.id) && g.date.equals(day) && g.state.equals("pending")) {
                return g;
            }
        }
        return null;
    }

    private String suggestionList(Driver d) {
        Out o = new Out().status("Ok", "Proposed log edits").begin("list");
        for (Suggestion g : store.suggestions) {
            if (g.driverId.equals(d.id) && g.state.equals("pending")) {
                o.leaf("string", g.date);
            }
        }
        return o.toString();
    }

    private String suggestionPdfs(Req r, Driver d, String day) {
        if (bad(r, "<PDF_SALT>", day)) {
            return checksumError();
        }
        Suggestion g = suggestion(d, day);
        if (g == null) {
            return new Out().status("WrongParameters", "No proposed edit for " + day).toString();
        }
        return new Out().status("Ok", g.comment).cdata("original", Base64.getEncoder().encodeToString(g.originalPdf))
                .cdata("suggested", Base64.getEncoder().encodeToString(g.suggestedPdf)).toString();
    }

    private String processSuggestion(Req r, Driver d) {
        if (bad(r, "<SUGGESTION_CHECKSUM_SALT>", r.xml())) {
            return checksumError();
        }
        List<String> approve = Wire.items(Wire.child(r.root(), "approve"));
        List<String> reject = Wire.items(Wire.child(r.root(), "reject"));
        List<String> all = new ArrayList<>(approve);
        all.addAll(reject);
        for (String day : all) {
            if (suggestion(d, day) == null) {
                return new Out().status("WrongParameters", "No proposed edit for " + day).toString();
            }
        }
        for (String day : approve) {
            Suggestion g = suggestion(d, day);
            store.removeRange(d, store.dayStart(d, day), store.dayEnd(d, day));
            for (DutyStatus s : g.proposed) {
                DutyStatus c = s.copy();
                c.vehicleId = d.vehicleId;
                store.insert(d, c);
            }
            g.state = "approved";
        }
        for (String day : reject) {
            suggestion(d, day).state = "rejected";
        }
        return new Out().status("Ok", approve.size() + " approved, " + reject.size() + " rejected").list("list", all).toString();
    }

    // ---- unidentified driving

    private boolean visibleTo(DrivingEvent e, Driver d) {
        return e.claimedBy.isEmpty() && !e.rejectedBy.contains(d.id)
                && (e.proposedTo.equals(d.id) || (e.proposedTo.isEmpty() && e.vehicleId.equals(d.vehicleId)));
    }

    private String drivingEvents(Driver d) {
        Out o = new Out().status("Ok", "Unidentified driving").begin("unidentified");
        for (DrivingEvent e : store.drivingEvents) {
            if (visibleTo(e, d) && e.proposedTo.isEmpty()) {
                writeEvent(o, e);
            }
        }
        o.end().begin("proposed");
        for (DrivingEvent e : store.drivingEvents) {
            if (visibleTo(e, d) && !e.proposedTo.isEmpty()) {
                writeEvent(o, e);
            }
        }
        return o.toString();
    }

    private void writeEvent(Out o, DrivingEvent e) {
        Vehicle v = store.vehicles.get(e.vehicleId);
        o.begin("item").leaf("uniqueid", e.id).time("time1", e.start).time("time2", e.end)
                .leaf("vehicleid", v == null ? "" : v.displayId).leaf("vehicleinternalid", e.vehicleId)
                .leaf("location1", e.location1).leaf("location2", e.location2).leaf("distance", e.distance).end();
    }

    private String logUnidentified(Req r, Driver d, String serial) {
        if (bad(r, "<UNIDENTIFIED_DRIVING_SALT>", serial, r.xml())) {
            return checksumError();
        }
        Vehicle v = store.vehicleBySerial(serial);
        String vehicleId = v != null ? v.id : d.vehicleId;
        List<DrivingEvent> received = new ArrayList<>();
        for (Element item : Wire.children(r.root(), "item")) {
            Long start = Wire.parseTime(Wire.text(item, "time1")), end = Wire.parseTime(Wire.text(item, "time2"));
            if (start == null || end == null || end < start) {
                return new Out().status("WrongParameters", "Bad driving period").toString();
            }
            DrivingEvent e = new DrivingEvent();
            e.id = store.next("U");
            e.vehicleId = vehicleId;
            e.start = start;
            e.end = end;
            e.coordinates1 = Wire.text(item, "coordinates1");
            e.coordinates2 = Wire.text(item, "coordinates2");
            e.location1 = store.locate(e.coordinates1);
            e.location2 = store.locate(e.coordinates2);
            e.odometer1 = Wire.num(item, "odometer1");
            e.odometer2 = Wire.num(item, "odometer2");
            e.engineHours1 = Wire.num(item, "enginehours1");
            e.engineHours2 = Wire.num(item, "enginehours2");
            e.distance = Math.max(0, e.odometer2 - e.odometer1);
            received.add(e);
        }
        store.drivingEvents.addAll(received);
        Out o = new Out().status("Ok", received.size() + " driving events logged").begin("items");
        for (DrivingEvent e : received) {
            o.leaf("item", e.id);
            d.records("unidentified").add(new Rec().with("id", e.id).with("serial", serial).with("vehicle", store.vehicles.get(vehicleId) == null ? ""
                    : store.vehicles.get(vehicleId).displayId).with("start", Wire.time(e.start)).with("end", Wire.time(e.end))
                    .with("odometer1", e.odometer1).with("odometer2", e.odometer2).with("coordinates1", e.coordinates1));
        }
        return o.toString();
    }

    private String claim(Req r, Driver d) {
        if (bad(r, "CLAIM_DRIVING_SALT_PLACEHOLDER", r.xml())) {
            return checksumError();
        }
        List<String> approve = Wire.items(Wire.child(r.root(), "approve"));
        List<String> reject = Wire.items(Wire.child(r.root(), "reject"));
        List<DrivingEvent> approved = new ArrayList<>(), rejected = new ArrayList<>();
        for (DrivingEvent e : store.drivingEvents) {
            if (approve.contains(e.id) && visibleTo(e, d)) {
                approved.add(e);
            }
            if (reject.contains(e.id) && visibleTo(e, d)) {
                rejected.add(e);
            }
        }
        if (approved.size() != approve.size() || rejected.size() != reject.size()) {
            return new Out().status("WrongParameters", "Unknown driving event").toString();
        }
        List<String> created = new ArrayList<>(), deleted = new ArrayList<>();
        for (DrivingEvent e : approved) {
            DutyStatus s = new DutyStatus();
            s.status = "Driving";
            s.start = e.start;
            s.coordinates = e.coordinates1;
            s.location = e.location1;
            s.odometer = e.odometer1;
            s.engineHours = e.engineHours1;
            s.vehicleId = e.vehicleId;
            List<DutyStatus> removed = new ArrayList<>();
            for (DutyStatus c : store.rewrite(d, s, e.end, removed)) {
                created.add(c.id);
            }
            for (DutyStatus c : removed) {
                deleted.add(c.id);
            }
            e.claimedBy = d.id;
        }
        for (DrivingEvent e : rejected) {
            e.rejectedBy.add(d.id);
        }
        return new Out().status("Ok", approved.size() + " claimed, " + rejected.size() + " rejected")
                .list("created", created).list("deleted", deleted).toString();
    }

    // ---- DVIRs

    private String dvirReport(Req r, Driver d) {
        if (bad(r, "DVIR_SALT_PLACEHOLDER", r.query("t"), r.xml())) {
            return checksumError();
        }
        List<Element> items = Wire.children(r.root(), "item");
        for (Element item : items) {
            String id = Wire.text(item, "uniqueid");
            if (!DVIR_STATES.contains(Wire.text(item, "status")) || Wire.parseTime(Wire.text(item, "time")) == null
                    || (!id.isEmpty() && dvir(d, id) == null)) {
                return new Out().status("WrongParameters", "Bad DVIR " + id).toString();
            }
        }
        List<String> ids = new ArrayList<>();
        for (Element item : items) {
            String id = Wire.text(item, "uniqueid");
            Rec rec = id.isEmpty() ? new Rec().with("id", store.next("R")) : dvir(d, id);
            if (id.isEmpty()) {
                d.dvirs.add(rec);
            }
            Vehicle v = store.vehicle(d, Wire.text(item, "vehicleid"));
            rec.with("vehicle", v == null ? Wire.text(item, "vehicleid") : v.id);
            for (String key : new String[]{"status", "desc", "coordinates", "location", "time", "odometer", "enginehours",
                    "createdtime", "driversign", "mechanicsign"}) {
                rec.with(key, Wire.text(item, key));
            }
            if (rec.s("location").isEmpty()) {
                rec.with("location", store.locate(rec.s("coordinates")));
            }
            ids.add(rec.s("id"));
        }
        return new Out().status("Ok", ids.size() + " DVIRs saved").list("results", ids).toString();
    }

    private static Rec dvir(Driver d, String id) {
        for (Rec r : d.dvirs) {
            if (r.s("id").equals(id)) {
                return r;
            }
        }
        return null;
    }

    private String dvirDelete(Req r, Driver d) {
        if (bad(r, "DELETE_DVIR_SALT_PLACEHOLDER", r.xml())) {
            return checksumError();
        }
        Rec rec = dvir(d, Wire.text(Wire.child(r.root(), "item"), "uniqueid"));
        if (rec == null) {
            return new Out().status("WrongParameters", "Unknown DVIR").toString();
        }
        d.dvirs.remove(rec);
        return ok("DVIR deleted");
    }

    // ---- reports

    private String fmcsa(Req r, Driver d) {
        if (bad(r, "<FMCA_CHECKSUM_SALT>", r.xml())) {
            return checksumError();
        }
        Element root = r.root();
        Vehicle v = store.vehicles.get(d.vehicleId);
        String vin = Wire.text(root, "vin").isEmpty() && v != null ? v.vin : Wire.text(root, "vin");
        List<String[]> errors = new ArrayList<>();
        if (vin.isEmpty()) {
            errors.add(new String[]{"Error", "VIN is missing", "The output file needs the vehicle's VIN"});
        }
        boolean recent = false;
        for (DutyStatus s : d.log) {
            recent |= s.start > now() - 8 * Store.DAY;
        }
        if (!recent) {
            errors.add(new String[]{"Warning", "No duty status records", "No records in the last 8 days"});
        }
        int errorCount = 0;
        for (String[] e : errors) {
            errorCount += "Error".equals(e[0]) ? 1 : 0;
        }
        String submission = UUID.randomUUID().toString();
        String status = errorCount > 0 ? "Rejected" : "Accepted";
        d.records("fmcsa").add(new Rec().with("submissionId", submission).with("status", status).with("vin", vin)
                .with("comment", Wire.text(root, "comment")).with("eldType", Wire.text(root, "eldtype")));
        Out o = new Out().status("Ok", "Output file " + status.toLowerCase(Locale.US)).begin("fmcsa").leaf("status", status)
                .leaf("submissionId", submission).leaf("errorCount", errorCount).begin("errors");
        for (String[] e : errors) {
            o.begin("item").leaf("type", e[0]).leaf("message", e[1]).leaf("details", e[2]).end();
        }
        return o.toString();
    }

    /** The report list the app's Report8DayResponse needs: one entry a day, today and the seven before. */
    private String eightDayReport(Driver d) {
        Out o = new Out().status("Ok", "8 day report of " + d.name()).begin("list");
        for (int i = 0; i < 8; i++) {
            o.begin("report").leaf("date", store.dayOf(d, now() - i * Store.DAY)).end();
        }
        return o.end().toString();
    }

    private String send8Day(Req r, Driver d) {
        if (bad(r, "<SEND_REPORT_SALT>", r.xml())) {
            return checksumError();
        }
        String recipient = Wire.text(r.root(), "recipient");
        if (recipient.isEmpty()) {
            return new Out().status("WrongParameters", "A recipient is required").toString();
        }
        d.records("report").add(new Rec().with("method", Wire.text(r.root(), "method")).with("recipient", recipient)
                .with("time", Wire.time(now())));
        return ok("8 day report sent to " + recipient);
    }
}
