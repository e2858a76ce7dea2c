/*
 * Stand-in for the app's server (stubs/backend): its in-memory store. Seeded from one data file
 * (afrahcom-backend-seed.json: resort types, cities with their Booking/SignUp flags, facilities,
 * food items); everything else is made through the API or by a test (see TestBackend).
 */
package com.cs.afrahcom.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/** Everything the stand-in server knows. Public fields so tests can seed and assert; lock on the store. */
public class BackendStore {

    public static final String SEED = "/afrahcom-backend-seed.json";
    /** Day order of the app's price arrays: Did 1..7 = Saturday..Friday. */
    public static final String[] DAYS = {"Saturday", "Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday"};
    public static final int MEN = 0, WOMEN = 1, FAMILY = 2, KITCHEN = 3;

    public static class User {
        public String id, fullName = "", middleName = "", familyName = "", cityId = "", email = "", mobile = "",
                password = "", language = "En", deviceToken = "", deviceType = "Android";
    }

    public static class Host {
        public String id, companyName = "", contactPerson = "", email = "", landline = "", mobile = "",
                password = "", language = "En", deviceToken = "", deviceType = "Android";
    }

    /** A date range with a value: a discount (percent) or a rush day (rate multiplier). */
    public static class Period {
        public String id;
        public LocalDate start, end;
        public double value;
    }

    public static class Resort {
        public String id, hostId = "", typeId = "1", cityId = "1", name = "", nameAr = "", address = "",
                description = "", descriptionAr = "", advanceAmount = "500", vatNumber = "", bankName = "",
                iban = "", commercialReg = "";
        public int minCapacity = 1, maxCapacity = 1000;
        public double latitude, longitude;
        public boolean approved = true, vat, manAvailable = true, womanAvailable = true, kitchenAvailable = true;
        /** {ImageName, Source}; Source "1" = IMAGE_BASE_URL, "2" = SECOND_IMAGE_BASE_URL. */
        public List<String[]> images = new ArrayList<>();
        public List<String> facilityIds = new ArrayList<>();
        /** [day Saturday..Friday][MEN, WOMEN, FAMILY, KITCHEN] */
        public double[][] prices = new double[7][4];
        public List<Period> discounts = new ArrayList<>(), rushDays = new ArrayList<>();

        /** Same prices every day: men, women, family, kitchen. */
        public Resort price(double men, double women, double family, double kitchen) {
            for (double[] day : prices) {
                day[MEN] = men; day[WOMEN] = women; day[FAMILY] = family; day[KITCHEN] = kitchen;
            }
            return this;
        }
    }

    public static class Booking {
        public String id, userId = "", resortId = "", bookingType = "1", status = "Pending", paymentStatus = "Pending",
                totalPrice = "", price = "", discountPrice = "", subtotalPrice = "", vatPrice = "", advancePrice = "",
                comments = "", paymentMode = "", reservationDate = "", noOfMen = "0", noOfWomen = "0", userName = "",
                mobileNo = "", resortTypeId = "", deviceToken = "", foodIds = "";
        public LocalDate start, end;
        public int catering, kitchen, breakfast, lunch, dinner, snacks;
    }

    public static class Notification {
        public String userId, hostId, type, message;
        public LocalDateTime sent = LocalDateTime.now();
        public boolean read;
    }

    public static class Rating {
        public String resortId, userId, bookingId, foodId;
        public int stars;
    }

    // reference data from the seed file, by id
    public final Map<String, JSONObject> resortTypes = new LinkedHashMap<>(), cities = new LinkedHashMap<>(),
            facilities = new LinkedHashMap<>(), foods = new LinkedHashMap<>();
    public final Map<String, User> users = new LinkedHashMap<>();
    public final Map<String, Host> hosts = new LinkedHashMap<>();
    public final Map<String, Resort> resorts = new LinkedHashMap<>();
    public final Map<String, Booking> bookings = new LinkedHashMap<>();
    public final List<Notification> notifications = new ArrayList<>();
    public final List<Rating> ratings = new ArrayList<>();
    /** userId -> resortIds / foodIds */
    public final Map<String, Set<String>> favouriteResorts = new HashMap<>(), favouriteFoods = new HashMap<>();
    /** mobile ("966...") -> last OTP issued */
    public final Map<String, String> otps = new HashMap<>();
    /** uploaded file name -> bytes, served at images/ and gallery/ */
    public final Map<String, byte[]> images = new HashMap<>();

    /** next id per kind: "user", "host", "resort", "booking", "period", "image" */
    private final Map<String, Integer> nextIds = new HashMap<>();
    private final Random random = new Random();

    public BackendStore() {
        reset();
    }

    /** Empties the store and reloads the seed file. */
    public synchronized void reset() {
        resortTypes.clear(); cities.clear(); facilities.clear(); foods.clear();
        users.clear(); hosts.clear(); resorts.clear(); bookings.clear(); notifications.clear(); ratings.clear();
        favouriteResorts.clear(); favouriteFoods.clear(); otps.clear(); images.clear();
        nextIds.clear();
        try {
            byte[] data = resource(SEED);
            if (data == null) throw new IllegalStateException(SEED + " is not on the class path");
            JSONObject seed = new JSONObject(new String(data, "UTF-8"));
            load(seed.getJSONArray("ResortTypes"), "ResortTypeId", resortTypes);
            load(seed.getJSONArray("Cities"), "CityId", cities);
            load(seed.getJSONArray("Facilities"), "FacilityId", facilities);
            load(seed.getJSONArray("FoodItems"), "FoodId", foods);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException("cannot read " + SEED, e);
        }
    }

    /** A file of stubs/backend/resources by its class path name, or null. */
    static byte[] resource(String name) throws java.io.IOException {
        try (InputStream in = BackendStore.class.getResourceAsStream(name)) {
            return in == null ? null : BackendServer.readAll(in);
        }
    }

    private static void load(JSONArray array, String idKey, Map<String, JSONObject> into) throws Exception {
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            into.put(o.getString(idKey), o);
        }
    }

    /** "1", "2", ... for each kind of record. */
    public synchronized String newId(String kind) {
        Integer next = nextIds.get(kind);
        int id = next == null ? 1 : next;
        nextIds.put(kind, id + 1);
        return Integer.toString(id);
    }

    // ---- adding (ids given here) ----

    public synchronized User add(User u) { u.id = newId("user"); users.put(u.id, u); return u; }
    public synchronized Host add(Host h) { h.id = newId("host"); hosts.put(h.id, h); return h; }
    public synchronized Resort add(Resort r) { r.id = newId("resort"); resorts.put(r.id, r); return r; }
    public synchronized Booking add(Booking b) { b.id = newId("booking"); bookings.put(b.id, b); return b; }

    public synchronized User addUser(String fullName, String familyName, String mobile, String password) {
        User u = new User();
        u.fullName = fullName; u.familyName = familyName; u.mobile = mobile; u.password = password;
        return add(u);
    }

    public synchronized Host addHost(String companyName, String contactPerson, String mobile, String password) {
        Host h = new Host();
        h.companyName = companyName; h.contactPerson = contactPerson; h.mobile = mobile; h.password = password;
        return add(h);
    }

    /** A resort with one image and the same prices every day; adjust its fields after. */
    public synchronized Resort addResort(String hostId, String typeId, String cityId, String name, int min, int max,
                                         double men, double women, double family, double kitchen) {
        Resort r = new Resort();
        r.hostId = hostId; r.typeId = typeId; r.cityId = cityId; r.name = name; r.nameAr = name;
        r.minCapacity = min; r.maxCapacity = max;
        r.images.add(new String[]{"resort_" + name.replaceAll("[^A-Za-z0-9]", "_") + ".jpg", "1"});
        r.price(men, women, family, kitchen);
        return add(r);
    }

    /** A booking made now; type "1" site visit, "2" book now, "3" offline block; status "Pending", "New", ... */
    public synchronized Booking addBooking(String userId, Resort r, LocalDate start, LocalDate end, String type,
                                           String status, String paymentStatus) {
        Booking b = new Booking();
        User u = users.get(userId);
        b.userId = userId == null ? "" : userId; b.resortId = r.id; b.resortTypeId = r.typeId;
        b.start = start; b.end = end; b.bookingType = type; b.status = status; b.paymentStatus = paymentStatus;
        b.reservationDate = nowIso();
        if (u != null) { b.userName = u.fullName + " " + u.familyName; b.mobileNo = u.mobile; }
        return add(b);
    }

    public synchronized Period addDiscount(Resort r, LocalDate start, LocalDate end, double percent) {
        Period p = period(start, end, percent);
        r.discounts.add(p);
        return p;
    }

    public synchronized Period addRushDays(Resort r, LocalDate start, LocalDate end, double rate) {
        Period p = period(start, end, rate);
        r.rushDays.add(p);
        return p;
    }

    private Period period(LocalDate start, LocalDate end, double value) {
        Period p = new Period();
        p.id = newId("period"); p.start = start; p.end = end; p.value = value;
        return p;
    }

    public synchronized String issueOtp(String mobile) {
        String otp = Integer.toString(1000 + random.nextInt(9000));
        otps.put(mobile, otp);
        return otp;
    }

    public synchronized void notify(String userId, String hostId, String type, String message) {
        Notification n = new Notification();
        n.userId = userId; n.hostId = hostId; n.type = type; n.message = message;
        notifications.add(n);
    }

    /** The admin's approval (not in the app): sets the flag and tells the host. */
    public synchronized void approve(Resort r, boolean approved) {
        r.approved = approved;
        notify(null, r.hostId, approved ? "Property Approved" : "Property Rejected",
                r.name + (approved ? " is approved." : " is rejected."));
    }

    // ---- look-ups ----

    public synchronized User userByMobile(String mobile) {
        for (User u : users.values()) if (u.mobile.equals(mobile)) return u;
        return null;
    }

    public synchronized Host hostByMobile(String mobile) {
        for (Host h : hosts.values()) if (h.mobile.equals(mobile)) return h;
        return null;
    }

    public synchronized List<Booking> bookingsOf(String userId) {
        List<Booking> out = new ArrayList<>();
        for (Booking b : bookings.values()) if (b.userId.equals(userId) && !"3".equals(b.bookingType)) out.add(b);
        return out;
    }

    public synchronized List<Notification> notificationsOf(String userId, String hostId) {
        List<Notification> out = new ArrayList<>();
        for (Notification n : notifications) {
            if (userId != null && userId.equals(n.userId) || hostId != null && hostId.equals(n.hostId)) out.add(n);
        }
        return out;
    }

    public synchronized boolean isFavourite(Map<String, Set<String>> of, String userId, String id) {
        Set<String> set = of.get(userId);
        return set != null && set.contains(id);
    }

    /** The user's favourite resort or food ids (made when missing). */
    public synchronized Set<String> favourites(Map<String, Set<String>> of, String userId) {
        Set<String> set = of.get(userId);
        if (set == null) of.put(userId, set = new LinkedHashSet<>());
        return set;
    }

    // ---- rules ----

    /**
     * A booking's status as it stands now: a site visit ("Pending") lapses ("Cancel") 48 hours after it
     * was made, and a confirmed booking ("New") is "Close" once its last day has passed.
     */
    public String status(Booking b) {
        if (b.status.equalsIgnoreCase("pending")) {
            LocalDateTime made = parseDateTime(b.reservationDate);
            if (made != null && made.plusHours(48).isBefore(LocalDateTime.now())) return "Cancel";
        }
        if (b.status.equalsIgnoreCase("new") && b.end != null && b.end.isBefore(LocalDate.now())) return "Close";
        return b.status;
    }

    /** Holds its dates: site visits within 48 h, new and closed bookings, offline blocks. */
    public boolean holdsDates(Booking b) {
        String s = status(b);
        return !s.equalsIgnoreCase("cancel") && !s.equalsIgnoreCase("rejected");
    }

    /** No held booking or offline block of the resort overlaps [start, end] (both days included). */
    public synchronized boolean isFree(Resort r, LocalDate start, LocalDate end) {
        for (Booking b : bookings.values()) {
            if (b.resortId.equals(r.id) && holdsDates(b) && b.start != null && b.end != null
                    && !b.start.isAfter(end) && !start.isAfter(b.end)) return false;
        }
        return true;
    }

    /** The highest value of the periods overlapping [start, end], or dflt. */
    public static double highest(List<Period> periods, LocalDate start, LocalDate end, double dflt) {
        double v = dflt;
        for (Period p : periods) {
            if (!p.start.isAfter(end) && !start.isAfter(p.end) && p.value > v) v = p.value;
        }
        return v;
    }

    public synchronized double resortRating(String resortId) {
        double sum = 0;
        int n = 0;
        for (Rating r : ratings) if (r.foodId == null && resortId.equals(r.resortId)) { sum += r.stars; n++; }
        return n == 0 ? 0 : sum / n;
    }

    public synchronized double foodRating(String foodId) {
        double sum = 0;
        int n = 0;
        for (Rating r : ratings) if (foodId.equals(r.foodId)) { sum += r.stars; n++; }
        return n == 0 ? 0 : sum / n;
    }

    public synchronized Rating bookingRating(String bookingId) {
        for (Rating r : ratings) if (r.foodId == null && bookingId.equals(r.bookingId)) return r;
        return null;
    }

    // ---- formats ----

    /** "yyyy-MM-dd", also with a time after it, or null. */
    public static LocalDate parseDate(String s) {
        if (s == null || s.trim().length() < 10) return null;
        try {
            return LocalDate.parse(s.trim().substring(0, 10));
        } catch (Exception e) {
            return null;
        }
    }

    public static LocalDateTime parseDateTime(String s) {
        try {
            return LocalDateTime.parse(s.trim().replace(' ', 'T'));
        } catch (Exception e) {
            LocalDate d = parseDate(s);
            return d == null ? null : d.atStartOfDay();
        }
    }

    /** The server's date form: local midnight "yyyy-MM-ddT00:00:00". */
    public static String isoDate(LocalDate d) {
        return d == null ? "" : d + "T00:00:00";
    }

    public static String sentDate(LocalDateTime t) {
        return t.format(DateTimeFormatter.ofPattern("MM/dd/yyyy hh:mm:ss a", Locale.US));
    }

    public static String nowIso() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss", Locale.US));
    }

    /** 1000 -> "1000", 1.5 -> "1.5". */
    public static String num(double d) {
        return d == Math.rint(d) && !Double.isInfinite(d) ? Long.toString((long) d) : Double.toString(d);
    }

    public static double toDouble(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
