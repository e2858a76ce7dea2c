/*
 * Stand-in for the app's server (stubs/backend): a small HTTP server (the JDK's com.sun.net.httpserver)
 * that answers every URL of com.cs.afrahcom.ApiUrls from the in-memory BackendStore, in the keys,
 * spellings and JSON types the app's code parses ("succcess", "PropertyDetais", "Facililty", string
 * values). Besides ApiUrls' URLs it serves what the missing screens will need: HostSignIn?MobileNo=&password=
 * (reply as HostRegistration's), ForgotPassword?MobileNo= (a user's OTP, as HostForgotPassword's) and
 * VerifyMobile...&UserType=2 (OTP for a host registration). Uploaded files and the seed's placeholder images
 * (resources/seed-images) are served at images/ and gallery/, the terms pages (resources/terms) at terms/.
 * Tests start it through TestBackend; alone:
 *   mvn -q test-compile exec:java -Dexec.classpathScope=test \
 *       -Dexec.mainClass=com.cs.afrahcom.backend.BackendServer -Dexec.args="8080 [bind address]"
 */
package com.cs.afrahcom.backend;

import com.cs.afrahcom.backend.BackendStore.Booking;
import com.cs.afrahcom.backend.BackendStore.Host;
import com.cs.afrahcom.backend.BackendStore.Notification;
import com.cs.afrahcom.backend.BackendStore.Period;
import com.cs.afrahcom.backend.BackendStore.Rating;
import com.cs.afrahcom.backend.BackendStore.Resort;
import com.cs.afrahcom.backend.BackendStore.User;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer implements AutoCloseable {

    public final BackendStore store;
    private final HttpServer http;
    private final ExecutorService executor;
    private final String baseUrl;

    private BackendServer(BackendStore store, HttpServer http, ExecutorService executor, String host) {
        this.store = store;
        this.http = http;
        this.executor = executor;
        this.baseUrl = "http://" + host + ":" + http.getAddress().getPort() + "/";
    }

    /** Starts a server with a fresh store on bind:port (port 0 = a free one). Its threads are daemons. */
    public static BackendServer start(String bind, int port) throws IOException {
        final HttpServer http = HttpServer.create(new InetSocketAddress(bind, port), 50);
        ExecutorService executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "afrahcom-backend");
            t.setDaemon(true);
            return t;
        });
        String host = "0.0.0.0".equals(bind) ? "127.0.0.1" : bind;
        final BackendServer server = new BackendServer(new BackendStore(), http, executor, host);
        http.createContext("/", server::handle);
        http.setExecutor(executor);
        // the dispatcher thread takes the daemon flag of the thread that starts it
        Thread starter = new Thread(http::start);
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return server;
    }

    public String baseUrl() {
        return baseUrl;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    @Override
    public void close() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** args: port [bind address, default 127.0.0.1; 0.0.0.0 for a device on the LAN]. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        String bind = args.length > 1 ? args[1] : "127.0.0.1";
        BackendServer server = start(bind, port);
        System.out.println("Afrahcom stand-in backend listening on " + bind + ":" + server.port()
                + "; point the app at it with -Dafrahcom.backend=http://<this host>:" + server.port() + "/");
        new CountDownLatch(1).await();
    }

    // ------------------------------------------------------------------------------------------
    // HTTP

    /** One request: query parameters (keys lower-cased), the path after the endpoint name, the body. */
    static class Request {
        final Map<String, String> params = new HashMap<>();
        String rest = "", contentType = "";
        byte[] body = new byte[0];

        String p(String name) {
            String v = params.get(name.toLowerCase(Locale.ROOT));
            return v == null ? "" : v.trim();
        }

        JSONObject json() throws JSONException {
            String s = new String(body, StandardCharsets.UTF_8).trim();
            return new JSONObject(s.isEmpty() ? "{}" : s);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        byte[] out;
        String type = "application/json; charset=utf-8";
        try {
            String path = ex.getRequestURI().getRawPath();
            Request rq = new Request();
            parseQuery(ex.getRequestURI().getRawQuery(), rq.params);
            rq.body = readAll(ex.getRequestBody());
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            rq.contentType = ct == null ? "" : ct;
            if (path.startsWith("/images/") || path.startsWith("/gallery/")) {
                String name = decode(path.substring(path.indexOf('/', 1) + 1));
                synchronized (store) {
                    out = store.images.get(name);
                }
                if (out == null) out = BackendStore.resource("/seed-images/" + name); // the seed's FacilityImage, FoodImage
                if (out == null) {
                    status = 404;
                    out = new byte[0];
                } else {
                    type = name.toLowerCase(Locale.ROOT).endsWith(".png") ? "image/png" : "image/jpeg";
                }
            } else if (path.startsWith("/terms/") && (out = BackendStore.resource(path + ".html")) != null) {
                type = "text/html; charset=utf-8";
            } else {
                Object reply;
                if (path.startsWith("/api/")) {
                    String[] parts = path.substring(5).split("/", 2);
                    rq.rest = parts.length > 1 ? decode(parts[1]) : "";
                    try {
                        synchronized (store) {
                            reply = api(parts[0].toLowerCase(Locale.ROOT), rq);
                        }
                    } catch (JSONException e) {
                        reply = failure("Bad request: " + e.getMessage());
                    }
                } else {
                    reply = null;
                }
                if (reply == null) {
                    status = 404;
                    reply = failure("No such endpoint: " + path);
                }
                out = ascii(reply.toString()).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            out = ascii(failure(e.toString()).toString()).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        if (out.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        }
        ex.close();
    }

    /** Escapes every non-ASCII character: some callers read the body as ISO-8859-1 or the default charset. */
    static String ascii(String s) {
        StringBuilder b = new StringBuilder(s.length());
        for (char c : s.toCharArray()) {
            if (c < 0x80) b.append(c);
            else b.append(String.format("\\u%04x", (int) c));
        }
        return b.toString();
    }

    static void parseQuery(String raw, Map<String, String> into) {
        if (raw == null) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(k).toLowerCase(Locale.ROOT), decode(v));
        }
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    // ------------------------------------------------------------------------------------------
    // endpoints: name (lower case) -> reply; null = no such endpoint

    private Object api(String name, Request rq) throws JSONException {
        switch (name) {
            // users
            case "signin": return signIn(rq);
            case "verifymobile": return verifyMobile(rq);
            case "forgotpassword": return forgotPassword(rq);
            case "userregistration": return userRegistration(rq);
            case "resetpassword": return resetPassword(rq);
            case "changepassword": return changePassword(rq);
            case "updateprofile": return updateProfile(rq);
            case "updatedeviceinfo": return updateDeviceInfo(rq);
            case "userbookings": return userBookings(rq);
            case "usernotifications": return notifications(rq.p("UserId"), null);
            case "favorites": return favourites(rq);
            case "addfavorite": return favourite(rq, true);
            case "removefavorite":
            case "deletefavorite": return favourite(rq, false);
            case "fooditems": return foodItems(rq);
            case "addfavoritefood": return favouriteFood(rq, true);
            case "removefavoritefood": return favouriteFood(rq, false);
            case "addrating": return addRating(rq);
            // hosts
            case "hostsignin": return hostSignIn(rq);
            case "hostregistration": return hostRegistration(rq);
            case "hostforgotpassword": return hostForgotPassword(rq);
            case "hostresetpassword": return hostResetPassword(rq);
            case "changehostpassword": return changeHostPassword(rq);
            case "updatehostdetails": return updateHostDetails(rq);
            case "hosthistory": return hostHistory(rq);
            case "hostnotifications": return notifications(null, rq.p("HostId"));
            case "dashboard": return dashboard(rq);
            // resorts
            case "resortdata": return resortData(rq);
            case "resortdetails": return resortDetails(rq);
            case "search": return search(rq);
            case "checkavailability": return checkAvailability(rq);
            case "insertresort": return saveResort(rq, true);
            case "updateresort": return saveResort(rq, false);
            case "uploadimage": return uploadImage(rq);
            case "insertdiscount": return insertPeriod(rq, true);
            case "insertrushdays": return insertPeriod(rq, false);
            case "deletediscount": return deletePeriod(rq, true);
            case "deleterushday": return deletePeriod(rq, false);
            // bookings
            case "booking": return booking(rq, false);
            case "offlinebooking": return booking(rq, true);
            case "cancelofflinebooking": return cancelOffline(rq);
            case "cancelbooking": return cancelBooking(rq);
            case "confirmpayment": return confirmPayment(rq);
            case "resorthistory": return resortBookings(rq, "all");
            case "pendingreservations": return resortBookings(rq, "pending");
            case "transactions": return resortBookings(rq, "all");
            default: return null;
        }
    }

    static JSONObject failure(String message) {
        return obj("Failure", message);
    }

    static JSONObject obj(Object... keyValues) {
        JSONObject o = new JSONObject();
        try {
            for (int i = 0; i < keyValues.length; i += 2) {
                Object v = keyValues[i + 1];
                o.put((String) keyValues[i], v == null ? "" : v);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return o;
    }

    static JSONArray arr(Object... values) {
        JSONArray a = new JSONArray();
        for (Object v : values) a.put(v);
        return a;
    }

    /** body[key] as an object: the object itself, or the first element of an array; else an empty object. */
    static JSONObject inner(JSONObject body, String key) throws JSONException {
        Object v = body.opt(key);
        if (v instanceof JSONArray) return ((JSONArray) v).length() > 0 ? ((JSONArray) v).getJSONObject(0) : new JSONObject();
        return v instanceof JSONObject ? (JSONObject) v : new JSONObject();
    }

    /** o[key] as text ("" if absent); numbers and booleans as their text. */
    static String s(JSONObject o, String key) {
        Object v = o.opt(key);
        return v == null || v == JSONObject.NULL ? "" : v.toString().trim();
    }

    static int flag(JSONObject o, String key) {
        String v = s(o, key);
        return v.equals("1") || v.equalsIgnoreCase("true") ? 1 : 0;
    }

    static boolean truth(JSONObject o, String key) {
        return flag(o, key) == 1;
    }

    static String tf(boolean b) {
        return b ? "true" : "false";
    }

    // ---- users ----

    static JSONObject userJson(User u) {
        return obj("UserId", u.id, "Email", u.email, "FullName", u.fullName, "MiddleName", u.middleName,
                "FamilyName", u.familyName, "Mobile", u.mobile, "Language", u.language, "language", u.language,
                "Password", u.password, "CityId", zero(u.cityId));
    }

    private Object signIn(Request rq) {
        User u = store.userByMobile(rq.p("MobileNo"));
        if (u == null || !u.password.equals(rq.p("password"))) return failure("Invalid mobile number or password");
        if (!rq.p("language").isEmpty()) u.language = rq.p("language");
        if (!rq.p("devicetoken").isEmpty()) u.deviceToken = rq.p("devicetoken");
        return obj("succcess", arr(userJson(u)));
    }

    /** OTP for signing up; UserType=2 for a host registration. */
    private Object verifyMobile(Request rq) {
        String mobile = rq.p("MobileNo");
        if (mobile.length() < 12) return failure("Please enter a valid mobile number");
        boolean taken = "2".equals(rq.p("UserType")) ? store.hostByMobile(mobile) != null : store.userByMobile(mobile) != null;
        if (taken) return failure("Ar".equalsIgnoreCase(rq.p("language")) ? "رقم الجوال مسجل مسبقا" : "Mobile number already registered");
        return obj("Success", store.issueOtp(mobile));
    }

    /** A user's forgotten password: OTP for a registered mobile (both spellings of the success key). */
    private Object forgotPassword(Request rq) {
        String mobile = rq.p("MobileNo");
        if (store.userByMobile(mobile) == null) return failure("Mobile number not registered");
        String otp = store.issueOtp(mobile);
        return obj("Success", otp, "success", otp);
    }

    private Object userRegistration(Request rq) throws JSONException {
        JSONObject d = inner(rq.json(), "userdetails");
        String mobile = s(d, "Mobile");
        if (mobile.isEmpty() || s(d, "Password").isEmpty()) return failure("Mobile number and password are required");
        if (store.userByMobile(mobile) != null) return failure("Mobile number already registered");
        User u = new User();
        u.fullName = s(d, "FullName"); u.middleName = s(d, "MiddleName"); u.familyName = s(d, "FamilyName");
        u.cityId = s(d, "CityId"); u.email = s(d, "Email"); u.mobile = mobile; u.password = s(d, "Password");
        if (!s(d, "Language").isEmpty()) u.language = s(d, "Language");
        u.deviceToken = s(d, "DeviceToken");
        if (!s(d, "DeviceType").isEmpty()) u.deviceType = s(d, "DeviceType");
        store.add(u);
        return obj("succcess", arr(userJson(u)));
    }

    private Object resetPassword(Request rq) {
        User u = store.userByMobile(rq.p("MobileNo"));
        if (u == null) return failure("Mobile number not registered");
        if (rq.p("NewPwd").isEmpty()) return failure("Please enter the new password");
        u.password = rq.p("NewPwd");
        return obj("succcess", arr(obj("UserId", u.id, "Mobile", u.mobile)));
    }

    /** ChangePassword/{userId}?Oldpwd=&NewPwd= */
    private Object changePassword(Request rq) {
        User u = store.users.get(rq.rest.isEmpty() ? rq.p("UserId") : rq.rest);
        if (u == null) return failure("No Record Found");
        if (!u.password.equals(rq.p("Oldpwd"))) return failure("Old password is incorrect");
        if (rq.p("NewPwd").isEmpty()) return failure("Please enter the new password");
        u.password = rq.p("NewPwd");
        return obj("Success", "Password changed successfully");
    }

    private Object updateProfile(Request rq) throws JSONException {
        JSONObject d = inner(rq.json(), "Updatedetails");
        User u = store.users.get(s(d, "UserId"));
        if (u == null) return failure("No Record Found");
        if (d.has("FullName")) u.fullName = s(d, "FullName");
        if (d.has("MiddleName")) u.middleName = s(d, "MiddleName");
        if (d.has("FamilyName")) u.familyName = s(d, "FamilyName");
        if (d.has("CityId")) u.cityId = s(d, "CityId");
        if (d.has("Email")) u.email = s(d, "Email");
        if (!s(d, "Language").isEmpty()) u.language = s(d, "Language");
        if (!s(d, "DeviceToken").isEmpty()) u.deviceToken = s(d, "DeviceToken");
        return obj("success", userJson(u));
    }

    private Object updateDeviceInfo(Request rq) {
        User u = store.users.get(rq.p("UserId"));
        Host h = store.hosts.get(rq.p("HostId"));
        if (u != null) {
            if (!rq.p("Language").isEmpty()) u.language = rq.p("Language");
            if (!rq.p("DeviceToken").isEmpty()) u.deviceToken = rq.p("DeviceToken");
        }
        if (h != null) {
            if (!rq.p("Language").isEmpty()) h.language = rq.p("Language");
            if (!rq.p("DeviceToken").isEmpty()) h.deviceToken = rq.p("DeviceToken");
        }
        return obj("Success", "Device info updated");
    }

    private Object userBookings(Request rq) {
        JSONArray list = new JSONArray();
        List<Booking> mine = store.bookingsOf(rq.p("UserId"));
        Collections.reverse(mine);
        for (Booking b : mine) list.put(bookingJson(b));
        return obj("Success", list);
    }

    /** Lists a user's or host's notifications, newest first, and marks them read. */
    private Object notifications(String userId, String hostId) {
        JSONArray list = new JSONArray();
        List<Notification> ns = store.notificationsOf(userId, hostId);
        Collections.reverse(ns);
        for (Notification n : ns) {
            list.put(obj("PushNotificationType", n.type, "PushMessage", n.message, "SentDate", BackendStore.sentDate(n.sent)));
            n.read = true;
        }
        return obj("Success", list);
    }

    private int unread(String userId, String hostId) {
        int n = 0;
        for (Notification x : store.notificationsOf(userId, hostId)) if (!x.read) n++;
        return n;
    }

    private Object favourites(Request rq) {
        JSONArray list = new JSONArray();
        LocalDate today = LocalDate.now();
        String userId = rq.p("UserId");
        for (String id : new ArrayList<>(store.favourites(store.favouriteResorts, userId))) {
            Resort r = store.resorts.get(id);
            if (r != null) list.put(resortJson(r, today, today, userId));
        }
        return obj("Success", list);
    }

    private Object favourite(Request rq, boolean add) throws JSONException {
        JSONObject d = inner(rq.json(), "FavouriteResorts");
        String userId = s(d, "UserId"), resortId = s(d, "ResortId");
        if (!store.users.containsKey(userId) || !store.resorts.containsKey(resortId)) return failure("No Record Found");
        if (add) store.favourites(store.favouriteResorts, userId).add(resortId);
        else store.favourites(store.favouriteResorts, userId).remove(resortId);
        return obj("Success", add ? "Added to favourites" : "Removed from favourites");
    }

    private Object foodItems(Request rq) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject f : store.foods.values()) {
            JSONObject o = new JSONObject(f.toString());
            o.put("IsFavourite", store.isFavourite(store.favouriteFoods, rq.p("UserId"), s(f, "FoodId")));
            o.put("Rating", BackendStore.num(store.foodRating(s(f, "FoodId"))));
            list.put(o);
        }
        return obj("Success", list);
    }

    private Object favouriteFood(Request rq, boolean add) throws JSONException {
        JSONObject d = inner(rq.json(), "FavouriteFoods");
        String userId = s(d, "UserId"), foodId = s(d, "FoodId");
        if (!store.users.containsKey(userId) || !store.foods.containsKey(foodId)) return failure("No Record Found");
        if (add) store.favourites(store.favouriteFoods, userId).add(foodId);
        else store.favourites(store.favouriteFoods, userId).remove(foodId);
        return obj("Success", add ? "Added to favourites" : "Removed from favourites");
    }

    private Object addRating(Request rq) throws JSONException {
        JSONObject body = rq.json();
        JSONArray resortRatings = body.optJSONArray("resortdetails"), foodRatings = body.optJSONArray("fooddetails");
        int added = 0;
        for (int i = 0; resortRatings != null && i < resortRatings.length(); i++) {
            JSONObject d = resortRatings.getJSONObject(i);
            if (!store.resorts.containsKey(s(d, "ResortId"))) continue;
            Rating old = store.bookingRating(s(d, "BookingId"));
            if (old != null && !s(d, "BookingId").isEmpty()) store.ratings.remove(old);
            Rating r = new Rating();
            r.resortId = s(d, "ResortId"); r.userId = s(d, "UserId"); r.bookingId = s(d, "BookingId");
            r.stars = (int) BackendStore.toDouble(s(d, "Rating"));
            store.ratings.add(r);
            added++;
        }
        for (int i = 0; foodRatings != null && i < foodRatings.length(); i++) {
            JSONObject d = foodRatings.getJSONObject(i);
            if (!store.foods.containsKey(s(d, "FoodId"))) continue;
            Rating r = new Rating();
            r.resortId = s(d, "ResortId"); r.userId = s(d, "UserId"); r.foodId = s(d, "FoodId");
            r.stars = (int) BackendStore.toDouble(s(d, "Rating"));
            store.ratings.add(r);
            added++;
        }
        return added == 0 ? failure("No Record Found") : obj("Success", "Thank you for your rating");
    }

    // ---- hosts ----

    static JSONObject hostJson(Host h) {
        return obj("HostId", h.id, "Id", h.id, "CompanyName", h.companyName, "ContactPerson", h.contactPerson,
                "Email", h.email, "LandlineNo", h.landline, "LandLine", h.landline, "Landline", h.landline,
                "MobileNo", h.mobile, "Mobile", h.mobile, "Password", h.password, "Language", h.language);
    }

    /** HostSignIn?MobileNo=&password=&language=&devicetoken= (for the host sign-in screen). */
    private Object hostSignIn(Request rq) {
        Host h = store.hostByMobile(rq.p("MobileNo"));
        if (h == null || !h.password.equals(rq.p("password"))) return failure("Invalid mobile number or password");
        if (!rq.p("language").isEmpty()) h.language = rq.p("language");
        if (!rq.p("devicetoken").isEmpty()) h.deviceToken = rq.p("devicetoken");
        return obj("Success", arr(hostJson(h)));
    }

    /** Body: the host's fields, at the top or inside one object or one-element array under any key. */
    private Object hostRegistration(Request rq) throws JSONException {
        JSONObject d = rq.json();
        if (!d.has("MobileNo") && !d.has("Mobile") && d.length() == 1) d = inner(d, (String) d.keys().next());
        String mobile = s(d, "MobileNo").isEmpty() ? s(d, "Mobile") : s(d, "MobileNo");
        if (mobile.isEmpty() || s(d, "Password").isEmpty()) return failure("Mobile number and password are required");
        if (store.hostByMobile(mobile) != null) return failure("Mobile number already registered");
        Host h = new Host();
        h.companyName = s(d, "CompanyName"); h.contactPerson = s(d, "ContactPerson"); h.email = s(d, "Email");
        h.landline = s(d, "LandlineNo").isEmpty() ? s(d, "Landline") : s(d, "LandlineNo");
        h.mobile = mobile; h.password = s(d, "Password"); h.deviceToken = s(d, "DeviceToken");
        if (!s(d, "Language").isEmpty()) h.language = s(d, "Language");
        store.add(h);
        return obj("Success", arr(hostJson(h)));
    }

    private Object hostForgotPassword(Request rq) {
        String mobile = rq.p("MobileNo");
        if (store.hostByMobile(mobile) == null) return failure("Mobile number not registered");
        return obj("success", store.issueOtp(mobile));
    }

    private Object hostResetPassword(Request rq) {
        Host h = store.hostByMobile(rq.p("MobileNo"));
        if (h == null) return failure("Mobile number not registered");
        if (rq.p("NewPsw").isEmpty()) return failure("Please enter the new password");
        h.password = rq.p("NewPsw");
        return obj("succcess", arr(obj("HostId", h.id, "MobileNo", h.mobile)));
    }

    /** ChangeHostPassword/{hostId}?oldpsw=&newpsw= */
    private Object changeHostPassword(Request rq) {
        Host h = store.hosts.get(rq.rest.isEmpty() ? rq.p("HostId") : rq.rest);
        if (h == null) return failure("No Record Found");
        if (!h.password.equals(rq.p("oldpsw"))) return failure("Old password is incorrect");
        if (rq.p("newpsw").isEmpty()) return failure("Please enter the new password");
        h.password = rq.p("newpsw");
        return obj("Success", "Password changed successfully");
    }

    private Object updateHostDetails(Request rq) throws JSONException {
        JSONObject d = inner(rq.json(), "Updatedetails");
        Host h = store.hosts.get(s(d, "Id"));
        if (h == null) return failure("No Record Found");
        if (d.has("CompanyName")) h.companyName = s(d, "CompanyName");
        if (d.has("ContactPerson")) h.contactPerson = s(d, "ContactPerson");
        if (d.has("Email")) h.email = s(d, "Email");
        if (d.has("Landline")) h.landline = s(d, "Landline");
        if (!s(d, "Language").isEmpty()) h.language = s(d, "Language");
        if (!s(d, "DeviceToken").isEmpty()) h.deviceToken = s(d, "DeviceToken");
        return obj("success", hostJson(h));
    }

    private Object hostHistory(Request rq) {
        JSONArray list = new JSONArray();
        List<Booking> all = new ArrayList<>(store.bookings.values());
        Collections.reverse(all);
        for (Booking b : all) {
            Resort r = store.resorts.get(b.resortId);
            if (r != null && r.hostId.equals(rq.p("HostId")) && !"3".equals(b.bookingType)) list.put(bookingJson(b));
        }
        return obj("Success", list);
    }

    /** "ResortType" here is the type code ("1", "2", "3"): ResortSelectionAdapter shows the type by its code. */
    private Object dashboard(Request rq) {
        String hostId = rq.p("HostId");
        JSONArray list = new JSONArray();
        for (Resort r : store.resorts.values()) {
            if (r.hostId.equals(hostId)) {
                list.put(obj("ResortId", r.id, "ResortName", r.name, "ResortName_Ar", r.nameAr, "ResortType", r.typeId,
                        "ResortTypeId", r.typeId));
            }
        }
        if (list.length() == 0) return failure("No Record Found");
        return obj("Success", obj("UnReadPushNotificationCount", unread(null, hostId), "PropertyDetais", list));
    }

    // ---- resorts ----

    private String typeName(Resort r, boolean arabic) {
        JSONObject t = store.resortTypes.get(r.typeId);
        return t == null ? "" : s(t, arabic ? "ResortTypeName_Ar" : "ResortTypeName");
    }

    private String cityName(String cityId, boolean arabic) {
        JSONObject c = store.cities.get(cityId);
        return c == null ? "" : s(c, arabic ? "CityName_Ar" : "CityName");
    }

    /** Everything any screen reads of a resort, with Rate and Discount for the days from..to. */
    JSONObject resortJson(Resort r, LocalDate from, LocalDate to, String userId) {
        JSONArray images = new JSONArray();
        for (String[] image : r.images) images.put(obj("ImageName", image[0], "Source", image[1]));
        JSONArray prices = new JSONArray();
        for (int d = 0; d < 7; d++) {
            double[] p = r.prices[d];
            prices.put(obj(BackendStore.DAYS[d], obj("MenPrice", BackendStore.num(p[BackendStore.MEN]),
                    "WomanPrice", BackendStore.num(p[BackendStore.WOMEN]), "FamilyPrice", BackendStore.num(p[BackendStore.FAMILY]),
                    "KitchenPrice", BackendStore.num(p[BackendStore.KITCHEN]))));
        }
        JSONArray facilities = new JSONArray();
        for (String id : r.facilityIds) {
            JSONObject f = store.facilities.get(id);
            if (f != null) facilities.put(obj("FacilityId", id, "FacilityName", s(f, "FacilityName"),
                    "FacilityName_Ar", s(f, "FacilityName_Ar"), "FacilityImage", s(f, "FacilityImage")));
        }
        JSONArray rush = new JSONArray(), discounts = new JSONArray();
        for (Period p : r.rushDays) rush.put(obj("RushId", p.id, "StartDate", BackendStore.isoDate(p.start),
                "EndDate", BackendStore.isoDate(p.end), "Rate", BackendStore.num(p.value)));
        for (Period p : r.discounts) discounts.put(obj("DiscountId", p.id, "StartDate", BackendStore.isoDate(p.start),
                "EndDate", BackendStore.isoDate(p.end), "Percentage", BackendStore.num(p.value)));
        Host host = store.hosts.get(r.hostId);
        return obj("ResortId", r.id, "ResortTypeId", r.typeId, "ResortType", typeName(r, false), "ResortType_Ar", typeName(r, true),
                "ResortName", r.name, "ResortName_Ar", r.nameAr, "CityId", r.cityId, "City", cityName(r.cityId, false),
                "City_Ar", cityName(r.cityId, true), "ResortAddress", r.address, "Description", r.description,
                "Description_Ar", r.descriptionAr, "DescriptionArabic", r.descriptionAr,
                "MinCapacity", Integer.toString(r.minCapacity), "MaxCapacity", Integer.toString(r.maxCapacity),
                "Latitude", Double.toString(r.latitude), "Longitude", Double.toString(r.longitude),
                "Rating", BackendStore.num(store.resortRating(r.id)),
                "Rate", BackendStore.num(BackendStore.highest(r.rushDays, from, to, 1)),
                "Discount", BackendStore.num(BackendStore.highest(r.discounts, from, to, 0)),
                "AdvanceAmount", r.advanceAmount, "AfrahcomApproved", tf(r.approved), "Approved", tf(r.approved),
                "VatAvailability", tf(r.vat), "VatNumber", r.vatNumber, "BankName", r.bankName, "IbanNumber", r.iban,
                "IsManAvailability", tf(r.manAvailable), "IsWomanAvailability", tf(r.womanAvailable),
                "IsKitchenavailability", tf(r.kitchenAvailable), "HostId", r.hostId,
                "HostMobileNo", host == null ? "" : host.mobile, "commercialreg", r.commercialReg,
                "IsFavourite", tf(store.isFavourite(store.favouriteResorts, userId, r.id)),
                "ResortImage", images, "Price", prices, "Prices", prices, "Facilities", facilities, "Facililty", facilities,
                "RushDays", rush, "Discounts", discounts);
    }

    /** Home page and reference data: banners, resort types, cities, facilities, the user's last booking. */
    private Object resortData(Request rq) throws JSONException {
        String userId = rq.p("UserId");
        LocalDate today = LocalDate.now();
        JSONArray properties = new JSONArray();
        for (Resort r : store.resorts.values()) {
            if (r.images.isEmpty()) continue;
            JSONObject o = resortJson(r, today, today, userId);
            o.put("Banners", arr(obj("ImageName", r.images.get(0)[0])));
            properties.put(o);
        }
        JSONArray facilities = new JSONArray();
        for (JSONObject f : store.facilities.values()) facilities.put(f);
        JSONObject success = obj("UnReadNotificationCount", unread(userId, null), "PropertyDetails", properties,
                "ResortType", new JSONArray(store.resortTypes.values()), "Cities", new JSONArray(store.cities.values()),
                "Facilities", facilities);
        // the booking to ask a rating for: the latest closed one not rated yet, else the latest one
        Booking last = null, toRate = null;
        for (Booking b : store.bookingsOf(userId)) {
            last = b;
            if (store.status(b).equalsIgnoreCase("close") && store.bookingRating(b.id) == null) toRate = b;
        }
        if (toRate != null) last = toRate;
        if (last != null) {
            Resort r = store.resorts.get(last.resortId);
            Rating rating = store.bookingRating(last.id);
            success.put("TrackingDetails", obj("BookingId", last.id, "ResortId", last.resortId,
                    "ResortName", r == null ? "" : r.name, "ResortName_Ar", r == null ? "" : r.nameAr,
                    "OrderStatus", store.status(last), "BreakfastId", last.foodIds.isEmpty() ? "0" : last.foodIds,
                    "Rating", rating == null ? "0" : Integer.toString(rating.stars)));
        }
        return obj("Success", success);
    }

    /** One resort with its booked days and its counters (dashboard, discounts, rush days). */
    private Object resortDetails(Request rq) {
        Resort r = store.resorts.get(rq.p("ResortId"));
        if (r == null) return failure("No Record Found");
        LocalDate today = LocalDate.now();
        JSONArray dates = new JSONArray();
        int history = 0, pending = 0, transactions = 0;
        for (Booking b : store.bookings.values()) {
            if (!b.resortId.equals(r.id)) continue;
            String status = store.status(b);
            if (store.holdsDates(b)) {
                dates.put(obj("orderstatus", status, "OrderStatus", status, "StartDate", BackendStore.isoDate(b.start),
                        "EndDate", BackendStore.isoDate(b.end), "BookingId", b.id, "PaymentStatus", b.paymentStatus,
                        "AdvancePrice", zero(b.advancePrice)));
            }
            if ("3".equals(b.bookingType)) continue;
            boolean unpaidNew = status.equalsIgnoreCase("new") && b.paymentStatus.equalsIgnoreCase("pending");
            if (status.equalsIgnoreCase("pending")) pending++;
            else if (unpaidNew) transactions++;
            else history++;
        }
        return obj("Success", obj("BookingHistory", Integer.toString(history), "PendingReservation", Integer.toString(pending),
                "TrackingHistory", Integer.toString(transactions), "BookingDates", dates,
                "ResortDetails", arr(resortJson(r, today, today, rq.p("UserId")))));
    }

    /** Why the resort cannot be had for this request, or null when it can. */
    private String unavailable(Resort r, JSONObject d, LocalDate start, LocalDate end) {
        if (start == null || end == null || end.isBefore(start) || start.isBefore(LocalDate.now())) return "dates";
        int guests = (int) BackendStore.toDouble(s(d, "NoOfCapacity"));
        if (guests < r.minCapacity || guests > r.maxCapacity) return "capacity";
        if (truth(d, "IsKitchen") && !r.kitchenAvailable) return "kitchen";
        if (truth(d, "IsMan") && !r.manAvailable || truth(d, "IsWoman") && !r.womanAvailable) return "gender";
        return store.isFree(r, start, end) ? null : "booked";
    }

    private Object search(Request rq) throws JSONException {
        JSONObject d = inner(rq.json(), "SearchDetails");
        LocalDate start = BackendStore.parseDate(s(d, "StartDate")), end = BackendStore.parseDate(s(d, "EndDate"));
        String typeId = s(d, "ResortTypeId"), cityId = s(d, "CityId");
        JSONArray list = new JSONArray();
        for (Resort r : store.resorts.values()) {
            if ((typeId.isEmpty() || r.typeId.equals(typeId)) && (cityId.isEmpty() || r.cityId.equals(cityId))
                    && unavailable(r, d, start, end) == null) {
                list.put(resortJson(r, start, end, s(d, "UserId")));
            }
        }
        return list.length() == 0 ? failure("No Results Found") : obj("success", list);
    }

    private Object checkAvailability(Request rq) throws JSONException {
        JSONObject d = inner(rq.json(), "SearchDetails");
        Resort r = store.resorts.get(s(d, "ResortId"));
        if (r == null) return failure("No Record Found");
        LocalDate start = BackendStore.parseDate(s(d, "StartDate")), end = BackendStore.parseDate(s(d, "EndDate"));
        boolean ok = unavailable(r, d, start, end) == null;
        LocalDate from = start == null ? LocalDate.now() : start, to = end == null || end.isBefore(from) ? from : end;
        return obj("success", arr(obj("IsAvailable", tf(ok),
                "Rate", BackendStore.num(BackendStore.highest(r.rushDays, from, to, 1)),
                "Discount", BackendStore.num(BackendStore.highest(r.discounts, from, to, 0)))));
    }

    /** InsertResort / UpdateResort with their prices, images and facilities. */
    private Object saveResort(Request rq, boolean insert) throws JSONException {
        JSONObject body = rq.json();
        String p = insert ? "Insert" : "Update";
        JSONObject d = inner(body, p + "Resort");
        Resort r;
        if (insert) {
            if (!store.hosts.containsKey(s(d, "HostId"))) return failure("Host not found");
            if (s(d, "ResortName").isEmpty()) return failure("Please enter the property name");
            r = new Resort();
            r.hostId = s(d, "HostId");
            r.approved = truth(d, "AfrahcomApproved");
        } else {
            r = store.resorts.get(s(d, "ResortId"));
            if (r == null) return failure("No Record Found");
            if (!s(d, "HostId").isEmpty() && !s(d, "HostId").equals(r.hostId)) return failure("This property belongs to another host");
        }
        if (d.has("ResortTypeId")) r.typeId = s(d, "ResortTypeId");
        if (d.has("CityId")) r.cityId = s(d, "CityId");
        if (d.has("ResortName")) r.name = s(d, "ResortName");
        if (d.has("ResortName_Ar")) r.nameAr = s(d, "ResortName_Ar");
        if (d.has("ResortAddress")) r.address = s(d, "ResortAddress");
        if (d.has("Description")) r.description = s(d, "Description");
        if (d.has("Description_Ar")) r.descriptionAr = s(d, "Description_Ar");
        if (d.has("AdvanceAmount")) r.advanceAmount = s(d, "AdvanceAmount");
        if (d.has("MinCapacity")) r.minCapacity = (int) BackendStore.toDouble(s(d, "MinCapacity"));
        if (d.has("MaxCapacity")) r.maxCapacity = (int) BackendStore.toDouble(s(d, "MaxCapacity"));
        if (d.has("Latitude")) r.latitude = BackendStore.toDouble(s(d, "Latitude"));
        if (d.has("Longitude")) r.longitude = BackendStore.toDouble(s(d, "Longitude"));
        if (d.has("VatNumber")) r.vatNumber = s(d, "VatNumber");
        if (d.has("BankName")) r.bankName = s(d, "BankName");
        if (d.has("IbanNumber")) r.iban = s(d, "IbanNumber");
        if (d.has("vatavailability")) r.vat = truth(d, "vatavailability");
        if (d.has("commercialreg")) r.commercialReg = s(d, "commercialreg");
        if (d.has("IsManAvailability")) r.manAvailable = truth(d, "IsManAvailability");
        if (d.has("IsWomanAvailability")) r.womanAvailable = truth(d, "IsWomanAvailability");
        if (d.has("IsKitchenavailability")) r.kitchenAvailable = truth(d, "IsKitchenavailability");
        JSONArray prices = body.optJSONArray(p + "Prices");
        for (int i = 0; prices != null && i < prices.length(); i++) {
            JSONObject o = prices.getJSONObject(i);
            int day = (int) BackendStore.toDouble(s(o, "Did")) - 1;
            if (day < 0 || day > 6) continue;
            r.prices[day][BackendStore.MEN] = BackendStore.toDouble(s(o, "MenPrice"));
            r.prices[day][BackendStore.WOMEN] = BackendStore.toDouble(s(o, "WomenPrice"));
            r.prices[day][BackendStore.FAMILY] = BackendStore.toDouble(s(o, "FamilyPrice"));
            r.prices[day][BackendStore.KITCHEN] = BackendStore.toDouble(s(o, "kitchenprice"));
        }
        JSONArray images = body.optJSONArray(p + "ResortImages");
        if (images != null) {
            Map<String, String> sources = new HashMap<>();
            for (String[] image : r.images) sources.put(image[0], image[1]);
            r.images.clear();
            for (int i = 0; i < images.length(); i++) {
                String name = s(images.getJSONObject(i), "ImageName");
                if (!name.isEmpty()) r.images.add(new String[]{name, sources.containsKey(name) ? sources.get(name) : "1"});
            }
        }
        JSONArray facilities = body.optJSONArray(p + "ResortFacility");
        if (facilities != null) {
            r.facilityIds.clear();
            for (int i = 0; i < facilities.length(); i++) {
                String id = s(facilities.getJSONObject(i), "FacilityId");
                if (store.facilities.containsKey(id) && !r.facilityIds.contains(id)) r.facilityIds.add(id);
            }
        }
        if (insert) store.add(r);
        return obj("Success", obj("ResortId", r.id));
    }

    private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    /** Multipart upload: stores each file part, answers [{"Name": stored name}] in part order. */
    private Object uploadImage(Request rq) {
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(rq.contentType);
        if (!m.find()) return failure("Expected a multipart upload");
        byte[] delim = ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] body = rq.body;
        JSONArray names = new JSONArray();
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headersEnd < 0) break;
            int next = indexOf(body, delim, headersEnd + 4);
            if (next < 0) break;
            String headers = new String(body, start, headersEnd - start, StandardCharsets.ISO_8859_1);
            Matcher file = FILENAME.matcher(headers), name = NAME.matcher(headers);
            if (file.find()) {
                String original = file.group(1).replaceAll(".*[/\\\\]", "").replaceAll("[^A-Za-z0-9._-]", "_");
                if (original.isEmpty()) original = (name.find() ? name.group(1) : "image") + ".jpg";
                String stored = store.newId("image") + "_" + original;
                store.images.put(stored, Arrays.copyOfRange(body, headersEnd + 4, Math.max(headersEnd + 4, next - 2)));
                names.put(obj("Name", stored));
            }
            pos = next;
        }
        return names.length() == 0 ? failure("No file in the upload") : names;
    }

    static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) if (data[i + j] != what[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** InsertDiscount {ResortId, HostId, StartDate, EndDate, Percentage} / InsertRush {.., Rate}. */
    private Object insertPeriod(Request rq, boolean discount) throws JSONException {
        JSONObject d = inner(rq.json(), discount ? "InsertDiscount" : "InsertRush");
        Resort r = store.resorts.get(s(d, "ResortId"));
        if (r == null) return failure("No Record Found");
        LocalDate start = BackendStore.parseDate(s(d, "StartDate")), end = BackendStore.parseDate(s(d, "EndDate"));
        double value = BackendStore.toDouble(s(d, discount ? "Percentage" : "Rate"));
        if (start == null || end == null || end.isBefore(start) || start.isBefore(LocalDate.now())) {
            return obj("Error", "This Dates Cannot be Inserted");
        }
        if (discount ? value <= 0 || value > 100 : value <= 0) return obj("Error", "Invalid value");
        List<Period> periods = discount ? r.discounts : r.rushDays;
        for (Period p : periods) {
            if (!p.start.isAfter(end) && !start.isAfter(p.end)) {
                return obj("Error", (discount ? "Discount" : "Rush days") + " for this given property already available");
            }
        }
        if (discount) store.addDiscount(r, start, end, value);
        else store.addRushDays(r, start, end, value);
        return obj("Success", discount ? "Discount added successfully" : "Rush days added successfully");
    }

    private Object deletePeriod(Request rq, boolean discount) throws JSONException {
        JSONObject d = inner(rq.json(), discount ? "DeleteDiscount" : "DeleteRush");
        Resort r = store.resorts.get(s(d, "ResortId"));
        String id = s(d, discount ? "DiscountId" : "RushId");
        List<Period> periods = r == null ? new ArrayList<Period>() : discount ? r.discounts : r.rushDays;
        for (Period p : periods) {
            if (p.id.equals(id)) {
                periods.remove(p);
                return obj("Success", "Deleted successfully");
            }
        }
        return failure("No Record Found");
    }

    // ---- bookings ----

    static String zero(String s) {
        return s == null || s.isEmpty() ? "0" : s;
    }

    JSONObject bookingJson(Booking b) {
        Resort r = store.resorts.get(b.resortId);
        Host host = r == null ? null : store.hosts.get(r.hostId);
        Rating rating = store.bookingRating(b.id);
        String status = store.status(b);
        JSONObject o = obj("BookingId", b.id, "BookingType", b.bookingType, "OrderStatus", status, "orderstatus", status,
                "PaymentStatus", b.paymentStatus, "StartDate", BackendStore.isoDate(b.start), "EndDate", BackendStore.isoDate(b.end),
                "ReservationDate", b.reservationDate, "ResortId", b.resortId, "ResortTypeId", r == null ? b.resortTypeId : r.typeId,
                "ResortName", r == null ? "" : r.name, "ResortName_Ar", r == null ? "" : r.nameAr,
                "ResortType", r == null ? "" : typeName(r, false), "ResortAddress", r == null ? "" : r.address,
                "HostMobileNo", host == null ? "" : host.mobile, "UserId", b.userId, "UserName", b.userName,
                "MobileNo", b.mobileNo, "NoOfMen", zero(b.noOfMen), "NoOfWomen", zero(b.noOfWomen),
                "TotalPrice", zero(b.totalPrice), "Price", zero(b.price), "DiscountPrice", zero(b.discountPrice),
                "SubtotalPrice", zero(b.subtotalPrice), "vatPrice", zero(b.vatPrice), "AdvancePrice", zero(b.advancePrice),
                "IsKitchenSelected", tf(b.kitchen == 1), "IscateringSelected", tf(b.catering == 1),
                "IsCateringSelected", tf(b.catering == 1), "BreakfastId", b.foodIds.isEmpty() ? "0" : b.foodIds,
                "Breakfast", Integer.toString(b.breakfast), "Lunch", Integer.toString(b.lunch), "Dinner", Integer.toString(b.dinner),
                "SweetandSnacks", Integer.toString(b.snacks), "InvoiceNo", "INV" + (1000 + Integer.parseInt(b.id)),
                "Rating", rating == null ? "0" : Integer.toString(rating.stars), "Comments", b.comments, "PaymentMode", b.paymentMode);
        try {
            if (r != null) {
                JSONArray images = new JSONArray();
                for (String[] image : r.images) images.put(obj("ImageName", image[0], "Source", image[1]));
                o.put("ResortImage", images);
                o.put("Latitude", Double.toString(r.latitude));
                o.put("Longitude", Double.toString(r.longitude));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return o;
    }

    static String canonicalStatus(String s, String dflt) {
        if (s.isEmpty()) return dflt;
        for (String known : new String[]{"Pending", "New", "Close", "Cancel", "Offline", "Rejected"}) {
            if (known.equalsIgnoreCase(s)) return known;
        }
        return s;
    }

    /** Booking (site visit "1", book now "2") and OfflineBooking ("3", the host's block). */
    private Object booking(Request rq, boolean offline) throws JSONException {
        JSONObject body = rq.json();
        JSONObject d = inner(body, "insertdetails"), catering = inner(body, "InsertCatering");
        Resort r = store.resorts.get(s(d, "ResortId"));
        if (r == null) return failure("No Record Found");
        User u = store.users.get(s(d, "UserId"));
        if (!offline && u == null) return failure("Please sign in to book");
        LocalDate start = BackendStore.parseDate(s(d, "StartDate")), end = BackendStore.parseDate(s(d, "EndDate"));
        if (start == null || end == null || end.isBefore(start) || start.isBefore(LocalDate.now())) {
            return failure("Please select valid dates");
        }
        if (!store.isFree(r, start, end)) return failure("Property is not available for these dates.");
        Booking b = new Booking();
        b.resortId = r.id; b.start = start; b.end = end;
        b.bookingType = offline ? "3" : s(d, "BookingType").isEmpty() ? "1" : s(d, "BookingType");
        b.status = offline ? "Offline" : canonicalStatus(s(d, "OrderStatus"), "2".equals(b.bookingType) ? "New" : "Pending");
        b.paymentStatus = offline ? "" : s(d, "PaymentStatus").isEmpty() ? "Pending" : s(d, "PaymentStatus");
        b.userId = u == null ? "" : u.id;
        b.userName = s(d, "UserName").isEmpty() && u != null ? u.fullName + " " + u.familyName : s(d, "UserName");
        b.mobileNo = s(d, "MobileNo").isEmpty() && u != null ? u.mobile : s(d, "MobileNo");
        b.comments = s(d, "Comments"); b.paymentMode = s(d, "PaymentMode");
        b.totalPrice = s(d, "TotalPrice"); b.price = s(d, "Price"); b.discountPrice = s(d, "DiscountPrice");
        b.subtotalPrice = s(d, "SubtotalPrice"); b.vatPrice = s(d, "vatPrice"); b.advancePrice = s(d, "AdvancePrice");
        b.reservationDate = s(d, "ReservationDate").isEmpty() ? BackendStore.nowIso() : s(d, "ReservationDate");
        b.noOfMen = s(d, "NoOfMen"); b.noOfWomen = s(d, "NoOfWomen"); b.resortTypeId = s(d, "ResortTypeId");
        b.deviceToken = s(d, "DeviceToken");
        b.kitchen = flag(d, "IsKitchenSelected");
        b.catering = flag(d, "IsCateringsSelected");
        if (catering.length() > 0) {
            b.breakfast = flag(catering, "Breakfast"); b.lunch = flag(catering, "Lunch");
            b.dinner = flag(catering, "Dinner"); b.snacks = flag(catering, "SweetandSnacks");
            b.foodIds = s(catering, "BreakfastId");
        }
        store.add(b);
        if (!offline) {
            String when = " from " + start + " to " + end;
            String type = b.status.toLowerCase(Locale.ROOT);
            store.notify(b.userId, null, type, "Your booking at " + r.name + when + " is received.");
            store.notify(null, r.hostId, type, "New booking at " + r.name + when + " by " + b.userName + ".");
        }
        return obj("success", arr(obj("BookingId", b.id)));
    }

    private Object cancelOffline(Request rq) {
        Booking b = store.bookings.get(rq.p("BookingId"));
        if (b == null || !"3".equals(b.bookingType)) return failure("No Record Found");
        b.status = "Cancel";
        return obj("Success", "Offline booking cancelled");
    }

    private Object cancelBooking(Request rq) throws JSONException {
        Booking b = store.bookings.get(s(inner(rq.json(), "CancelDetails"), "BookingId"));
        if (b == null) return failure("No Record Found");
        b.status = "Cancel";
        Resort r = store.resorts.get(b.resortId);
        String name = r == null ? "" : r.name;
        store.notify(b.userId, null, "cancel", "Your booking at " + name + " from " + b.start + " to " + b.end + " is cancelled.");
        store.notify(null, r == null ? null : r.hostId, "cancel", "The booking at " + name + " from " + b.start + " is cancelled.");
        return obj("Success", "Booking Cancelled");
    }

    /** ConfirmPayment?BookingId=&amount=&orderstatus=New: the host got the advance. */
    private Object confirmPayment(Request rq) {
        Booking b = store.bookings.get(rq.p("BookingId"));
        if (b == null || "3".equals(b.bookingType)) return failure("No Record Found");
        if (store.status(b).equalsIgnoreCase("cancel")) return failure("This booking is cancelled");
        b.status = canonicalStatus(rq.p("orderstatus"), "New");
        b.paymentStatus = "Paid";
        if (!rq.p("amount").isEmpty()) b.advancePrice = rq.p("amount");
        Resort r = store.resorts.get(b.resortId);
        store.notify(b.userId, null, "new", "Your advance payment for " + (r == null ? "" : r.name) + " is confirmed.");
        return obj("Success", "Payment confirmed");
    }

    /** A resort's bookings, newest first (offline blocks left out): "all" or only "pending" ones. */
    private Object resortBookings(Request rq, String which) {
        JSONArray list = new JSONArray();
        List<Booking> all = new ArrayList<>(store.bookings.values());
        Collections.reverse(all);
        for (Booking b : all) {
            if (!b.resortId.equals(rq.p("ResortId")) || "3".equals(b.bookingType)) continue;
            if (which.equals("pending") && !store.status(b).equalsIgnoreCase("pending")) continue;
            list.put(bookingJson(b));
        }
        return obj("Success", list);
    }
}
