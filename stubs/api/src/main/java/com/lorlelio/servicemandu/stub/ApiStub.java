// Stand-in for the app's API server, which can't be had: written from the app's own callers
// (util/ApiInterface.kt, the request models and the callbacks). State lives in memory; the
// catalogue comes from catalogue.json. OTPs and reset passwords go to the console, not SMS/e-mail.
package com.lorlelio.servicemandu.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;

public class ApiStub {
    private static final String PREFIX = "/Api/v1/User/Android/";
    private static final String AUTH = "Basic " + Base64.getEncoder()
            .encodeToString("API_USERNAME:API_PASSWORD".getBytes(StandardCharsets.UTF_8));
    private static final int PAGE_SIZE = 20;
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private static class Fail extends RuntimeException {
        final String code;

        Fail(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    private final HttpServer server;
    private final JsonObject cat;
    private final Map<String, Function<JsonObject, JsonObject>> routes = new HashMap<>();
    private final List<JsonObject> users = new ArrayList<>(), addresses = new ArrayList<>(),
            orders = new ArrayList<>(), feedback = new ArrayList<>(), partners = new ArrayList<>(),
            notifications = new ArrayList<>();
    private final Map<String, Long> sessions = new HashMap<>();
    private final Map<String, String> otps = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private long userSeq, addressSeq, orderSeq = 1000;

    private ApiStub(int port) throws IOException {
        try (InputStreamReader in = new InputStreamReader(
                ApiStub.class.getResourceAsStream("/catalogue.json"), StandardCharsets.UTF_8)) {
            cat = JsonParser.parseReader(in).getAsJsonObject();
        }
        routes.put("Login", this::login);
        routes.put("Login/SendOTP", this::sendOtp);
        routes.put("Logout", r -> {
            user(r);
            sessions.remove(str(r, "sessionId"));
            return ok("Logged out", null);
        });
        routes.put("en/Login/Process", this::socialLogin);
        routes.put("en/Register", this::register);
        routes.put("en/ForgotPassword", this::forgotPassword);
        routes.put("en/ChangePassword", this::changePassword);
        routes.put("en/GetUserDetails", r -> ok("User details", publicUser(user(r), str(r, "sessionId"))));
        routes.put("en/EditProfile", this::editProfile);
        routes.put("en/GetRegionList", r -> {
            user(r);
            return ok("Regions", names(cat.getAsJsonArray("regions")));
        });
        routes.put("en/GetCityList", r -> {
            user(r);
            return ok("Cities", names(find(cat.getAsJsonArray("regions"), num(r, "regionId"), "Unknown region")
                    .getAsJsonArray("cities")));
        });
        routes.put("en/GetAreaList", r -> {
            user(r);
            long id = num(r, "cityId");
            for (JsonElement region : cat.getAsJsonArray("regions"))
                for (JsonElement c : region.getAsJsonObject().getAsJsonArray("cities"))
                    if (num(c.getAsJsonObject(), "id") == id) return ok("Areas", names(c.getAsJsonObject().getAsJsonArray("areas")));
            throw new Fail("E04", "Unknown city");
        });
        routes.put("en/ListAddress", r -> {
            long userId = userId(user(r));
            JsonArray list = new JsonArray();
            addresses.stream().filter(a -> userId(a) == userId)
                    .sorted(Comparator.comparing(a -> !a.get("defaultAddress").getAsBoolean()))
                    .forEach(a -> list.add(without(a, "userId")));
            return ok("Addresses", list);
        });
        routes.put("en/AddAddress", r -> {
            JsonObject a = new JsonObject();
            a.addProperty("id", ++addressSeq);
            a.addProperty("userId", userId(user(r)));
            a.addProperty("defaultAddress", false);
            fillAddress(a, r);
            addresses.add(a);
            return ok("Address added", null);
        });
        routes.put("en/EditAddress", r -> {
            fillAddress(ownAddress(r), r);
            return ok("Address updated", null);
        });
        routes.put("en/DeleteAddress", r -> {
            addresses.remove(ownAddress(r));
            return ok("Address deleted", null);
        });
        routes.put("en/FeedbackEnquiry", r -> {
            JsonObject f = keep(r, "name", "email", "subject", "description");
            f.addProperty("mobileNo", str(r, "mobileNo"));
            f.addProperty("userId", userId(user(r)));
            feedback.add(f);
            return ok("Thank you for your feedback", null);
        });
        routes.put("en/BeOurPartner", r -> {
            partners.add(keep(r, "name", "email", "mobileNo", "expertise", "description"));
            return ok("Thank you, we will contact you soon", null);
        });
        routes.put("en/GetPriceList", r -> {
            user(r);
            JsonElement list = cat.getAsJsonObject("priceLists").get(String.valueOf(num(r, "serviceTypeId")));
            if (list == null) throw new Fail("E04", "Unknown service type");
            return ok("Prices", list);
        });
        routes.put("en/TermsConditions", r -> ok("Terms and conditions", cat.get("terms")));
        routes.put("en/GetCategoryList", r -> {
            user(r);
            JsonArray list = new JsonArray();
            cat.getAsJsonArray("categories").forEach(c -> list.add(without(c.getAsJsonObject(), "services")));
            return ok("Categories", list);
        });
        routes.put("en/GetOfferList", r -> {
            user(r);
            JsonArray list = new JsonArray();
            cat.getAsJsonArray("offers").forEach(o -> list.add(without(o.getAsJsonObject(), "detail")));
            return ok("Offers", list);
        });
        routes.put("en/GetOfferDetails", r -> {
            user(r);
            return ok("Offer", find(cat.getAsJsonArray("offers"), num(r, "offerId"), "Offer not found").get("detail"));
        });
        routes.put("en/GetServiceList", r -> {
            user(r);
            JsonArray list = new JsonArray();
            find(cat.getAsJsonArray("categories"), num(r, "categoryId"), "Unknown category")
                    .getAsJsonArray("services").forEach(s -> list.add(without(s.getAsJsonObject(), "description")));
            return ok("Services", list);
        });
        routes.put("en/GetServiceDetails", r -> {
            user(r);
            JsonObject s = service(num(r, "serviceId")), d = new JsonObject();
            d.addProperty("categoryName", s.get("categoryName").getAsString());
            d.add("description", s.get("description"));
            return ok("Service", d);
        });
        routes.put("en/PlaceOrder", this::placeOrder);
        routes.put("en/ListOrder", r -> {
            JsonArray list = new JsonArray();
            mine(orders, user(r)).stream().skip((long) Math.max(0, num(r, "page")) * PAGE_SIZE).limit(PAGE_SIZE)
                    .forEach(o -> list.add(without(o, "userId", "addressId")));
            return ok("Orders", list);
        });
        routes.put("en/CancelOrder", this::cancelOrder);
        routes.put("en/GetNotificationList", r -> {
            JsonArray list = new JsonArray();
            mine(notifications, user(r)).forEach(n -> list.add(without(n, "userId")));
            return ok("Notifications", list);
        });
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static ApiStub start(int port) {
        try {
            return new ApiStub(port);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) {
        ApiStub stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("API stand-in listening on http://" + InetAddress.getLoopbackAddress().getHostAddress()
                + ":" + stub.port() + "/");
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized String lastOtp(String mobile) {
        return otps.get(mobile);
    }

    /** Registers a fully registered e-mail user (as en/Register does) and returns a new session id for it. */
    public synchronized String register(String name, String email, String mobile, String password) {
        JsonObject r = new JsonObject();
        r.addProperty("name", name);
        r.addProperty("email", email);
        r.addProperty("mobileNo", mobile);
        r.addProperty("password", password);
        register(r);
        return newSession(users.get(users.size() - 1));
    }

    public synchronized List<JsonObject> users() {
        return new ArrayList<>(users);
    }

    public synchronized List<JsonObject> addresses() {
        return new ArrayList<>(addresses);
    }

    public synchronized List<JsonObject> orders() {
        return new ArrayList<>(orders);
    }

    public synchronized List<JsonObject> feedback() {
        return new ArrayList<>(feedback);
    }

    public synchronized List<JsonObject> partnerRequests() {
        return new ArrayList<>(partners);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Function<JsonObject, JsonObject> route = path.startsWith(PREFIX) ? routes.get(path.substring(PREFIX.length())) : null;
        String method = path.endsWith("/TermsConditions") ? "GET" : "POST";
        int status = 200;
        String body;
        if (!AUTH.equals(ex.getRequestHeaders().getFirst("Authorization"))) {
            status = 401;
            body = "Unauthorized";
        } else if (route == null) {
            status = 404;
            body = "Not found";
        } else if (!method.equals(ex.getRequestMethod())) {
            status = 405;
            body = "Method not allowed";
        } else {
            JsonObject req = new JsonObject();
            try {
                JsonElement e = JsonParser.parseReader(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8));
                if (e.isJsonObject()) req = e.getAsJsonObject();
            } catch (RuntimeException ignored) {
                // an unreadable body is answered as one with every field missing
            }
            JsonObject reply;
            try {
                reply = route.apply(req);
            } catch (Fail f) {
                reply = new JsonObject();
                reply.addProperty("code", f.code);
                reply.addProperty("message", f.getMessage());
            }
            body = GSON.toJson(reply);
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", status == 200 ? "application/json; charset=utf-8" : "text/plain");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    // --- users and sessions

    private JsonObject sendOtp(JsonObject r) {
        String mobile = need(r, "mobile");
        String otp = String.format("%06d", random.nextInt(1_000_000));
        otps.put(mobile, otp);
        System.out.println("[api-stub] OTP for " + mobile + ": " + otp);
        return ok("OTP sent to " + mobile, null);
    }

    private JsonObject login(JsonObject r) {
        String username = need(r, "username"), password = need(r, "password");
        JsonObject u;
        if (username.contains("@")) {
            u = first(users, x -> username.equalsIgnoreCase(str(x, "email")));
            if (u == null || !password.equals(str(u, "password"))) throw new Fail("E02", "Invalid e-mail or password");
        } else {
            if (!password.equals(otps.get(username))) throw new Fail("E02", "Invalid OTP");
            otps.remove(username);
            u = first(users, x -> username.equals(str(x, "mobileNo")));
            if (u == null) u = newUser("", "", username, "OTP", false);
        }
        return loggedIn(u);
    }

    private JsonObject socialLogin(JsonObject r) {
        String type = need(r, "loginType"), id = need(r, "loginId");
        JsonObject u = first(users, x -> type.equals(str(x, "loginType")) && id.equals(str(x, "loginId")));
        if (u == null) {
            String name = str(r, "name"), email = str(r, "email");
            u = newUser(name, email, str(r, "mobileNo"), type, !name.isEmpty() && !email.isEmpty());
            u.addProperty("loginId", id);
            u.addProperty("image", str(r, "image"));
        }
        return loggedIn(u);
    }

    private JsonObject register(JsonObject r) {
        String name = need(r, "name"), email = need(r, "email"), mobile = need(r, "mobileNo"), password = need(r, "password");
        emailFree(email, null);
        if (first(users, x -> mobile.equals(str(x, "mobileNo"))) != null) throw new Fail("E06", "Mobile number already registered");
        String type = str(r, "type");
        newUser(name, email, mobile, type.isEmpty() ? "Normal" : type, true).addProperty("password", password);
        return ok("Registered successfully, please log in", null);
    }

    private JsonObject forgotPassword(JsonObject r) {
        String email = need(r, "username");
        JsonObject u = first(users, x -> email.equalsIgnoreCase(str(x, "email")));
        if (u == null) throw new Fail("E03", "No account with this e-mail");
        String password = String.format("%08d", random.nextInt(100_000_000));
        u.addProperty("password", password);
        System.out.println("[api-stub] new password for " + email + ": " + password);
        return ok("A new password has been sent to " + email, null);
    }

    private JsonObject changePassword(JsonObject r) {
        JsonObject u = user(r);
        String old = need(r, "password"), password = need(r, "newPassword");
        if (!old.equals(str(u, "password"))) throw new Fail("E02", "Old password is incorrect");
        if (!password.equals(str(r, "confirmPassword"))) throw new Fail("E05", "Passwords do not match");
        u.addProperty("password", password);
        return ok("Password changed", null);
    }

    private JsonObject editProfile(JsonObject r) {
        JsonObject u = user(r);
        String name = need(r, "name"), email = need(r, "email");
        emailFree(email, u);
        u.addProperty("name", name);
        u.addProperty("email", email);
        u.addProperty("fullyRegistered", true);
        return ok("Profile updated", null);
    }

    private JsonObject newUser(String name, String email, String mobile, String loginType, boolean full) {
        JsonObject u = new JsonObject();
        u.addProperty("userId", ++userSeq);
        u.addProperty("name", name);
        u.addProperty("email", email);
        u.addProperty("mobileNo", mobile);
        u.addProperty("loginType", loginType);
        u.addProperty("image", "");
        u.addProperty("fullyRegistered", full);
        users.add(u);
        return u;
    }

    private void emailFree(String email, JsonObject self) {
        if (first(users, x -> x != self && email.equalsIgnoreCase(str(x, "email"))) != null)
            throw new Fail("E06", "E-mail already registered");
    }

    private String newSession(JsonObject u) {
        String id = UUID.randomUUID().toString();
        sessions.put(id, userId(u));
        return id;
    }

    private JsonObject loggedIn(JsonObject u) {
        JsonObject d = new JsonObject();
        d.addProperty("sessionId", newSession(u));
        return ok("Login successful", d);
    }

    private JsonObject user(JsonObject r) {
        Long id = sessions.get(str(r, "sessionId"));
        JsonObject u = id == null ? null : first(users, x -> userId(x) == id);
        if (u == null) throw new Fail("E01", "Session expired, please log in again");
        return u;
    }

    private static JsonObject publicUser(JsonObject u, String sessionId) {
        JsonObject d = without(u, "password", "loginId");
        d.addProperty("sessionId", sessionId);
        return d;
    }

    // --- addresses, orders, notifications

    private JsonObject ownAddress(JsonObject r) {
        long userId = userId(user(r)), id = num(r, "addressId");
        JsonObject a = first(addresses, x -> userId(x) == userId && num(x, "id") == id);
        if (a == null) throw new Fail("E04", "Address not found");
        return a;
    }

    private void fillAddress(JsonObject a, JsonObject r) {
        for (String k : new String[]{"name", "address", "mobileNo"}) need(r, k);
        JsonObject area = area(num(r, "areaId"));
        for (String k : new String[]{"name", "address", "landmark", "mobileNo", "alternateMobileNo", "addressType"})
            a.addProperty(k, str(r, k));
        if (r.has("defaultAddress") && r.get("defaultAddress").getAsBoolean()) {
            addresses.stream().filter(x -> userId(x) == userId(a)).forEach(x -> x.addProperty("defaultAddress", false));
            a.addProperty("defaultAddress", true);
        } else if (r.has("defaultAddress")) {
            a.addProperty("defaultAddress", false);
        }
        area.entrySet().forEach(e -> a.add(e.getKey(), e.getValue()));
    }

    /** Ids and names of the area and of its city and region. */
    private JsonObject area(long id) {
        for (JsonElement region : cat.getAsJsonArray("regions"))
            for (JsonElement city : region.getAsJsonObject().getAsJsonArray("cities"))
                for (JsonElement area : city.getAsJsonObject().getAsJsonArray("areas"))
                    if (num(area.getAsJsonObject(), "id") == id) {
                        JsonObject d = new JsonObject();
                        String[] keys = {"area", "city", "region"};
                        JsonElement[] from = {area, city, region};
                        for (int i = 0; i < keys.length; i++) {
                            d.add(keys[i] + "Id", from[i].getAsJsonObject().get("id"));
                            d.add(keys[i] + "Name", from[i].getAsJsonObject().get("name"));
                        }
                        return d;
                    }
        throw new Fail("E05", "Please select an area");
    }

    private JsonObject service(long id) {
        for (JsonElement c : cat.getAsJsonArray("categories"))
            for (JsonElement s : c.getAsJsonObject().getAsJsonArray("services"))
                if (num(s.getAsJsonObject(), "id") == id) {
                    JsonObject d = s.getAsJsonObject().deepCopy();
                    d.add("categoryName", c.getAsJsonObject().get("name"));
                    return d;
                }
        throw new Fail("E04", "Service not found");
    }

    private JsonObject placeOrder(JsonObject r) {
        JsonObject u = user(r), s = service(num(r, "serviceId"));
        JsonObject a = ownAddress(r);
        String date = need(r, "orderDate"), time = need(r, "orderTime");
        JsonObject o = new JsonObject();
        o.addProperty("orderId", String.valueOf(++orderSeq));
        o.addProperty("userId", userId(u));
        o.add("addressId", a.get("id"));
        o.addProperty("serviceId", num(s, "id"));
        o.add("service", s.get("name"));
        o.addProperty("description", str(r, "description"));
        o.addProperty("orderDate", date);
        o.addProperty("orderTime", time);
        o.addProperty("placeOrderDate", now());
        o.addProperty("status", "Pending");
        o.addProperty("rejectionReason", "");
        orders.add(o);
        notify(o, "Service request placed", "is placed for " + date + " " + time);
        return ok("Order placed successfully", null);
    }

    private JsonObject cancelOrder(JsonObject r) {
        String id = need(r, "orderId");
        JsonObject o = first(mine(orders, user(r)), x -> id.equals(str(x, "orderId")));
        if (o == null) throw new Fail("E04", "Order not found");
        if (!"Pending".equals(str(o, "status")) && !"Approved".equals(str(o, "status")))
            throw new Fail("E07", "This order can no longer be cancelled");
        o.addProperty("status", "Cancelled");
        notify(o, "Service request cancelled", "is cancelled");
        return ok("Order cancelled", null);
    }

    private void notify(JsonObject order, String title, String what) {
        JsonObject n = new JsonObject();
        n.add("userId", order.get("userId"));
        n.addProperty("title", title);
        n.addProperty("message", "Your request for " + str(order, "service") + " (order " + str(order, "orderId") + ") " + what + ".");
        n.addProperty("notificationType", "Order");
        n.addProperty("date", now());
        notifications.add(n);
    }

    // --- helpers

    private static JsonObject ok(String message, JsonElement details) {
        JsonObject o = new JsonObject();
        o.addProperty("code", "S00");
        o.addProperty("message", message);
        o.add("details", details);
        return o;
    }

    private static String now() {
        return new SimpleDateFormat("dd-MM-yyyy HH:mm").format(new Date());
    }

    private static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || !e.isJsonPrimitive() ? "" : e.getAsString().trim();
    }

    private static String need(JsonObject o, String k) {
        String v = str(o, k);
        if (v.isEmpty()) throw new Fail("E05", k + " is required");
        return v;
    }

    private static long num(JsonObject o, String k) {
        try {
            return Long.parseLong(str(o, k));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static long userId(JsonObject o) {
        return num(o, "userId");
    }

    private static JsonObject first(List<JsonObject> list, Predicate<JsonObject> p) {
        return list.stream().filter(p).findFirst().orElse(null);
    }

    /** The user's entries, newest first. */
    private static List<JsonObject> mine(List<JsonObject> list, JsonObject u) {
        List<JsonObject> out = new ArrayList<>();
        list.stream().filter(x -> userId(x) == userId(u)).forEach(x -> out.add(0, x));
        return out;
    }

    private static JsonObject find(JsonArray list, long id, String notFound) {
        for (JsonElement e : list) if (num(e.getAsJsonObject(), "id") == id) return e.getAsJsonObject();
        throw new Fail("E04", notFound);
    }

    private static JsonArray names(JsonArray list) {
        JsonArray out = new JsonArray();
        for (JsonElement e : list) {
            JsonObject o = new JsonObject();
            o.add("id", e.getAsJsonObject().get("id"));
            o.add("name", e.getAsJsonObject().get("name"));
            out.add(o);
        }
        return out;
    }

    private static JsonObject without(JsonObject o, String... keys) {
        JsonObject d = o.deepCopy();
        for (String k : keys) d.remove(k);
        return d;
    }

    private static JsonObject keep(JsonObject r, String... keys) {
        JsonObject d = new JsonObject();
        for (String k : keys) d.addProperty(k, need(r, k));
        return d;
    }
}
