/*
 * Stand-in for the app's backend server, which cannot be had here: a small in-memory HTTP server on
 * 127.0.0.1 (JDK com.sun.net.httpserver) serving the endpoints the app calls; used by the tests and
 * the README's start command.
 *
 * Every answer is computed from what was sent and stored before; all state lives in this instance
 * and is guarded by its monitor (one request is handled at a time). Run it on its own with
 * "java com.renlebex.backend.StubBackend [port]" (default port 8000).
 */
package com.renlebex.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import org.apache.commons.fileupload.*;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StubBackend {
    private static final String[] PROFILE_FIELDS =
            {"first_name", "last_name", "email", "phone_number", "language_preference"};
    private static final String[] SIGNUP_REQUIRED =
            {"email", "password", "first_name", "last_name", "phone_number"};
    private static final String[] LOCATION_FIELDS =
            {"name", "city", "area", "street", "building", "floor", "apartment", "where"};
    private static final String[] LOCATION_REQUIRED =
            {"name", "city", "area", "street", "building", "floor", "where"};
    private static final DateTimeFormatter DATE =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);

    private record Service(String id, String nameEn, String nameAr, String image) {
        String name(boolean arabic) { return arabic ? nameAr : nameEn; }
    }

    private static final class Location {
        int id;
        String owner;
        final Map<String, String> fields = new LinkedHashMap<>();
        Double lat, lon;
    }

    private static final class Request {
        int id;
        String owner, state = "0";
        Service service;
        Instant created;
        Map<String, String> fields;
        Map<String, Long> files;
        Map<String, String> fileNames;
    }

    private record Message(String owner, String text, String requestNumber) {}

    /** The body of a POST or PATCH: form fields, plus size and file name of each file part. */
    private record Body(Map<String, String> form, Map<String, Long> files, Map<String, String> fileNames) {}

    /** An error answer, thrown from anywhere in the handling of one request. */
    private static final class Fail extends Exception {
        private static final long serialVersionUID = 1L;
        final int status;

        Fail(int status, String message) { super(message); this.status = status; }
    }

    private record Reply(int status, Object json) {}

    private final HttpServer server;
    private final ExecutorService executor;
    private final Map<String, Map<String, String>> clients = new LinkedHashMap<>(); // key(email) -> fields
    private final Map<String, String> sessions = new HashMap<>();    // session token -> key(email)
    private final Map<String, String> resetTokens = new HashMap<>(); // unused reset token -> key(email)
    private final List<String> outbox = new ArrayList<>();
    private final List<Service> catalogue = new ArrayList<>();
    private final List<Location> locations = new ArrayList<>();
    private final List<Request> requests = new ArrayList<>();
    private final List<Message> messages = new ArrayList<>();
    private String lastResetToken;
    private int nextLocationId, nextRequestId;

    private StubBackend(int port) throws IOException {
        reset();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-backend");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
    }

    public static StubBackend start(int port) throws IOException {
        StubBackend backend = new StubBackend(port);
        backend.server.start();
        System.out.println("StubBackend listening on http://127.0.0.1:" + backend.port() + "/");
        return backend;
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8000);
    }

    public int port() { return server.getAddress().getPort(); }

    public void stop() { server.stop(0); executor.shutdownNow(); }

    // ---- state, as seen by the tests ----

    public synchronized void reset() {
        for (Map<?, ?> m : List.of(clients, sessions, resetTokens)) m.clear();
        for (List<?> l : List.of(outbox, catalogue, locations, requests, messages)) l.clear();
        lastResetToken = null;
        nextLocationId = 1;
        nextRequestId = 1001;
        try {
            JSONArray seed = new JSONArray(readCatalogue());
            for (int i = 0; i < seed.length(); i++) {
                JSONObject s = seed.getJSONObject(i);
                catalogue.add(new Service(s.getString("id"), s.getString("name_en"),
                        s.getString("name_ar"), s.optString("image", "")));
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("cannot load the service catalogue", e);
        }
    }

    public synchronized String addClient(String email, String password, String firstName,
            String lastName, String phone, String facebookId) {
        storeClient(email, password, firstName, lastName, phone, "EN", facebookId, null, "1");
        return newSession(key(email));
    }

    private void storeClient(String... values) {
        String[] names = {"email", "password", "first_name", "last_name", "phone_number",
                "language_preference", "facebook_id", "push_token", "accepted_terms"};
        Map<String, String> c = new LinkedHashMap<>();
        for (int i = 0; i < names.length; i++) c.put(names[i], values[i]);
        clients.put(key(values[0]), c);
    }

    /** Withdraws every service of the catalogue after the first count; reset() brings them back. */
    public synchronized void keepServices(int count) { catalogue.subList(count, catalogue.size()).clear(); }

    public synchronized List<String> outbox() { return new ArrayList<>(outbox); }

    public synchronized String lastResetToken() { return lastResetToken; }

    public synchronized Map<String, String> client(String email) {
        Map<String, String> c = email == null ? null : clients.get(key(email));
        return c == null ? null : new LinkedHashMap<>(c);
    }

    public synchronized List<Map<String, Object>> requests(String email) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Request r : requests) {
            if (!r.owner.equals(key(email))) continue;
            Map<String, Object> m = new LinkedHashMap<>(r.fields);
            m.put("id", r.id);
            m.put("state", r.state);
            m.put("date_created", DATE.format(r.created));
            m.put("files", new LinkedHashMap<>(r.files));
            m.put("file_names", new LinkedHashMap<>(r.fileNames));
            out.add(m);
        }
        return out;
    }

    public synchronized List<Map<String, String>> locations(String email) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Location l : locations) {
            if (!l.owner.equals(key(email))) continue;
            Map<String, String> m = new LinkedHashMap<>();
            m.put("id", String.valueOf(l.id));
            m.putAll(l.fields);
            m.put("lat", l.lat == null ? null : String.valueOf(l.lat));
            m.put("lon", l.lon == null ? null : String.valueOf(l.lon));
            out.add(m);
        }
        return out;
    }

    public synchronized boolean tokenValid(String token) {
        return token != null && sessions.containsKey(token);
    }

    // ---- HTTP plumbing ----

    private synchronized void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            reply = route(ex);
        } catch (Fail f) {
            reply = new Reply(f.status, message(f.getMessage()));
        } catch (Exception e) {
            e.printStackTrace();
            reply = new Reply(500, message("Server error: " + e));
        }
        byte[] bytes = reply.json().toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(reply.status(), bytes.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(bytes); }
        System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " " + reply.status());
    }

    private Reply route(HttpExchange ex) throws Exception {
        String method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
        String path = ex.getRequestURI().toString().replaceFirst("^[a-zA-Z][a-zA-Z0-9+.-]*://[^/]*", "")
                .replaceFirst("[?#].*$", "").replaceAll("/+", "/").replaceAll("^/|/$", ""); // "a/b", no query
        String lang = ex.getRequestHeaders().getFirst("Accept-Language");
        boolean arabic = lang != null && lang.trim().toLowerCase(Locale.ROOT).startsWith("ar");
        Body body = method.equals("POST") || method.equals("PATCH") || method.equals("PUT")
                ? readBody(ex) : new Body(Map.of(), Map.of(), Map.of());
        Map<String, String> form = body.form();
        switch (method + " " + path) {
            case "POST client/signup": return signup(form);
            case "POST client/login": return login(form);
            case "POST client/facebook/login": return facebookLogin(form);
            case "POST forgot_password": return forgotPassword(form);
            case "POST change_password": return resetPassword(form);
            case "GET services": return new Reply(200, new JSONObject().put("results", servicesJson(arabic)));
            default: break;
        }
        String[] seg = path.split("/");
        String id = seg.length == 2 ? seg[1] : null;
        String endpoint = method + " " + (id != null && (seg[0].equals("locations") || seg[0].equals("requests"))
                ? seg[0] + "/{id}" : path);
        switch (endpoint) {
            case "POST client/change_password", "POST client/profile/update", "GET locations",
                    "POST locations", "PATCH locations/{id}", "DELETE locations/{id}", "POST requests",
                    "GET pending_requests", "PATCH requests/{id}", "GET client/messages", "GET history",
                    "POST logout" -> { }
            default -> throw new Fail(404, "Not found.");
        }
        String token = authenticate(ex);
        String email = sessions.get(token);
        return switch (endpoint) {
            case "POST client/change_password" -> changePassword(email, form);
            case "POST client/profile/update" -> updateProfile(email, form);
            case "GET locations" -> new Reply(200, new JSONObject().put("results", locationsJson(email)));
            case "POST locations" -> createLocation(email, form);
            case "PATCH locations/{id}" -> updateLocation(findLocation(email, id), form);
            case "DELETE locations/{id}" -> {
                locations.remove(findLocation(email, id));
                yield new Reply(200, message("Location deleted."));
            }
            case "POST requests" -> createRequest(email, body, arabic);
            case "GET pending_requests" -> new Reply(200, requestsJson(email, true, arabic));
            case "PATCH requests/{id}" -> cancelRequest(email, id, form);
            case "GET client/messages" -> new Reply(200, new JSONObject().put("requests", messagesJson(email)));
            case "GET history" -> new Reply(200, requestsJson(email, false, arabic));
            default -> { // POST logout
                sessions.remove(token);
                yield new Reply(200, message("You are logged out."));
            }
        };
    }

    private String authenticate(HttpExchange ex) throws Fail {
        String header = ex.getRequestHeaders().getFirst("Authorization");
        if (header == null || header.isBlank()) throw new Fail(401, "Authentication credentials were not provided.");
        String[] parts = header.trim().split("\\s+", 2); // "JWT <token>"
        if (parts.length != 2 || !parts[0].equalsIgnoreCase("JWT") || !sessions.containsKey(parts[1])) {
            throw new Fail(401, "Invalid token.");
        }
        return parts[1];
    }

    private Body readBody(HttpExchange ex) throws IOException, Fail {
        Map<String, String> form = new LinkedHashMap<>();
        Map<String, Long> files = new LinkedHashMap<>();
        Map<String, String> fileNames = new LinkedHashMap<>();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase(Locale.ROOT).startsWith("multipart/")) {
            try {
                FileUpload upload = new FileUpload();
                upload.setHeaderEncoding("UTF-8");
                FileItemIterator items = upload.getItemIterator(uploadContext(ex, type));
                while (items.hasNext()) {
                    FileItemStream item = items.next();
                    try (InputStream in = item.openStream()) {
                        if (item.isFormField()) {
                            form.put(item.getFieldName(), new String(in.readAllBytes(), charsetOf(item.getContentType())));
                        } else {
                            files.put(item.getFieldName(), in.transferTo(OutputStream.nullOutputStream()));
                            fileNames.put(item.getFieldName(), item.getName());
                        }
                    }
                }
            } catch (FileUploadException e) {
                throw new Fail(400, "Malformed multipart body.");
            }
        } else {
            String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String pair : text.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                form.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return new Body(form, files, fileNames);
    }

    private static UploadContext uploadContext(HttpExchange ex, String type) {
        String lengthHeader = ex.getRequestHeaders().getFirst("Content-Length");
        long length = lengthHeader == null ? -1 : Long.parseLong(lengthHeader.trim());
        return new UploadContext() {
            @Override public String getCharacterEncoding() { return "UTF-8"; }
            @Override public String getContentType() { return type; }
            @Override public long contentLength() { return length; }
            @Override @Deprecated public int getContentLength() { return (int) Math.min(length, Integer.MAX_VALUE); }
            @Override public InputStream getInputStream() { return ex.getRequestBody(); }
        };
    }

    /** The charset named in a part's Content-Type, or UTF-8 when none is named. */
    private static Charset charsetOf(String contentType) {
        if (contentType != null) {
            for (String param : contentType.split(";")) {
                String p = param.trim();
                if (p.toLowerCase(Locale.ROOT).startsWith("charset=")) {
                    try { return Charset.forName(p.substring(8).replace("\"", "").trim()); }
                    catch (IllegalArgumentException ignored) { /* fall back to UTF-8 */ }
                }
            }
        }
        return StandardCharsets.UTF_8;
    }

    // ---- accounts ----

    private Reply signup(Map<String, String> form) throws Exception {
        requireAll(form, SIGNUP_REQUIRED);
        String email = form.get("email").trim();
        if (clients.containsKey(key(email))) throw new Fail(400, "A client with this email already exists.");
        storeClient(email, form.get("password"), form.get("first_name"), form.get("last_name"),
                form.get("phone_number"), form.getOrDefault("language_preference", "EN"), null,
                form.get("push_token"), form.get("accepted_terms"));
        return loginAnswer(key(email));
    }

    private Reply login(Map<String, String> form) throws Exception {
        Map<String, String> c = clients.get(key(form.getOrDefault("email", "")));
        if (c == null || form.get("password") == null || !form.get("password").equals(c.get("password"))) {
            throw new Fail(400, "Unable to log in with provided credentials.");
        }
        if (form.containsKey("push_token")) c.put("push_token", form.get("push_token"));
        return loginAnswer(key(c.get("email")));
    }

    private Reply facebookLogin(Map<String, String> form) throws Exception {
        String accessToken = form.get("access_token");
        for (Map.Entry<String, Map<String, String>> e : clients.entrySet()) {
            String fb = e.getValue().get("facebook_id");
            if (fb != null && !fb.isEmpty() && fb.equals(accessToken)) return loginAnswer(e.getKey());
        }
        throw new Fail(400, "No account is linked to this Facebook login. Please sign up.");
    }

    private Reply loginAnswer(String key) throws JSONException {
        Map<String, String> c = clients.get(key);
        JSONObject profile = new JSONObject();
        for (String f : PROFILE_FIELDS) profile.put(f, c.get(f) == null ? "" : c.get(f));
        return new Reply(200, new JSONObject().put("token", newSession(key)).put("profile", profile));
    }

    private Reply forgotPassword(Map<String, String> form) throws Exception {
        Map<String, String> c = clients.get(key(form.getOrDefault("email", "")));
        if (c == null) throw new Fail(404, "Email not found.");
        String token = newToken();
        resetTokens.put(token, key(c.get("email")));
        lastResetToken = token;
        String mail = "to " + c.get("email") + ": reset token " + token;
        outbox.add(mail);
        System.out.println("outbox: " + mail);
        return new Reply(200, message("A reset token was sent to " + c.get("email") + "."));
    }

    private Reply resetPassword(Map<String, String> form) throws Exception {
        String token = form.get("token");
        if (token == null || !resetTokens.containsKey(token)) throw new Fail(400, "Invalid Token");
        requireAll(form, "password");
        Map<String, String> c = clients.get(resetTokens.remove(token));
        c.put("password", form.get("password"));
        if (form.containsKey("push_token")) c.put("push_token", form.get("push_token"));
        return new Reply(200, message("Your password was reset."));
    }

    private Reply changePassword(String email, Map<String, String> form) throws Exception {
        Map<String, String> c = clients.get(email);
        String old = form.get("old_password");
        if (old == null || !old.equals(c.get("password"))) throw new Fail(400, "Invalid Password");
        requireAll(form, "new_password");
        c.put("password", form.get("new_password"));
        return new Reply(200, message("Your password was changed."));
    }

    private Reply updateProfile(String email, Map<String, String> form) throws Exception {
        Map<String, String> c = clients.get(email);
        for (String f : new String[] {"first_name", "last_name", "phone_number", "language_preference"}) {
            if (form.containsKey(f)) c.put(f, form.get(f));
        }
        return new Reply(200, message("Your profile was updated."));
    }

    // ---- catalogue and locations ----

    private JSONArray servicesJson(boolean arabic) throws JSONException {
        JSONArray out = new JSONArray();
        for (Service s : catalogue) out.put(serviceJson(s, arabic));
        return out;
    }

    private static JSONObject serviceJson(Service s, boolean arabic) throws JSONException {
        return new JSONObject().put("id", s.id()).put("name", s.name(arabic)).put("image", s.image());
    }

    private JSONArray locationsJson(String email) throws JSONException {
        JSONArray out = new JSONArray();
        for (Location l : locations) if (l.owner.equals(email)) out.put(locationJson(l));
        return out;
    }

    private static JSONObject locationJson(Location l) throws JSONException {
        JSONObject o = new JSONObject().put("id", String.valueOf(l.id));
        for (String f : LOCATION_FIELDS) o.put(f, l.fields.getOrDefault(f, ""));
        o.put("lat", l.lat == null ? JSONObject.NULL : l.lat);
        o.put("lon", l.lon == null ? JSONObject.NULL : l.lon);
        return o;
    }

    private Reply createLocation(String email, Map<String, String> form) throws Exception {
        requireAll(form, LOCATION_REQUIRED);
        Location l = new Location();
        l.owner = email;
        for (String f : LOCATION_FIELDS) l.fields.put(f, form.getOrDefault(f, ""));
        l.lat = coordinate(form, "lat", null);
        l.lon = coordinate(form, "lon", null);
        l.id = nextLocationId++;
        locations.add(l);
        return new Reply(201, locationJson(l));
    }

    private Reply updateLocation(Location l, Map<String, String> form) throws Exception {
        for (String f : LOCATION_REQUIRED) {
            if (form.containsKey(f) && form.get(f).isBlank()) throw new Fail(400, f + " is required.");
        }
        Double lat = coordinate(form, "lat", l.lat);
        Double lon = coordinate(form, "lon", l.lon);
        for (String f : LOCATION_FIELDS) if (form.containsKey(f)) l.fields.put(f, form.get(f));
        l.lat = lat;
        l.lon = lon;
        return new Reply(200, locationJson(l));
    }

    /** The coordinate sent in field f as a double; an empty value clears it, an absent one keeps old. */
    private static Double coordinate(Map<String, String> form, String f, Double old) throws Fail {
        if (!form.containsKey(f)) return old;
        String v = form.get(f).trim();
        if (v.isEmpty() || v.equalsIgnoreCase("null")) return null;
        try {
            double d = Double.parseDouble(v);
            if (Double.isNaN(d) || Double.isInfinite(d)) throw new NumberFormatException(v);
            return d;
        } catch (NumberFormatException e) {
            throw new Fail(400, f + " must be a number.");
        }
    }

    private Location findLocation(String email, String id) throws Fail {
        for (Location l : locations) if (l.owner.equals(email) && String.valueOf(l.id).equals(id)) return l;
        throw new Fail(404, "Not found.");
    }

    // ---- requests and messages ----

    private Reply createRequest(String email, Body body, boolean arabic) throws Exception {
        Map<String, String> form = body.form();
        Service service = null;
        for (Service s : catalogue) if (s.id().equals(form.get("service_id"))) service = s;
        if (service == null) throw new Fail(400, "Unknown service.");
        if (locations.stream().noneMatch(l -> l.owner.equals(email)
                && String.valueOf(l.id).equals(form.get("location_id")))) throw new Fail(400, "Unknown location.");
        Request r = new Request();
        r.id = nextRequestId++;
        r.owner = email;
        r.service = service;
        r.created = Instant.now().truncatedTo(ChronoUnit.MILLIS);
        r.fields = new LinkedHashMap<>(form);
        r.files = new LinkedHashMap<>(body.files());
        r.fileNames = new LinkedHashMap<>(body.fileNames());
        requests.add(r);
        messages.add(new Message(email, "Your request #" + r.id + " for " + service.name(arabic)
                + " was received.", String.valueOf(r.id)));
        return new Reply(201, new JSONObject().put("id", String.valueOf(r.id)));
    }

    private Reply cancelRequest(String email, String id, Map<String, String> form) throws Exception {
        Request found = null;
        for (Request r : requests) if (r.owner.equals(email) && String.valueOf(r.id).equals(id)) found = r;
        if (found == null) throw new Fail(404, "Not found.");
        if (!"-1".equals(form.getOrDefault("state", "").trim())) throw new Fail(400, "Only cancelling is supported.");
        if (!found.state.equals("0")) throw new Fail(400, "Request is not pending.");
        found.state = "-1";
        messages.add(new Message(email, "Your request #" + found.id + " was cancelled.", String.valueOf(found.id)));
        return new Reply(200, message("Request cancelled."));
    }

    /** Pending requests oldest first, or the no-longer-pending ones newest first. */
    private JSONArray requestsJson(String email, boolean pending, boolean arabic) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (Request r : requests) {
            if (!r.owner.equals(email) || r.state.equals("0") != pending) continue;
            JSONObject o = new JSONObject().put("id", r.id).put("service", serviceJson(r.service, arabic))
                    .put("date_created", DATE.format(r.created));
            if (pending) out.add(o); else out.add(0, o);
        }
        return new JSONArray(out);
    }

    private JSONArray messagesJson(String email) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = messages.size() - 1; i >= 0; i--) {
            Message m = messages.get(i);
            if (m.owner().equals(email)) out.put(new JSONObject().put("message", m.text()).put("request_number", m.requestNumber()));
        }
        return out;
    }

    // ---- small helpers ----

    private static void requireAll(Map<String, String> form, String... fields) throws Fail {
        for (String f : fields) {
            if (form.get(f) == null || form.get(f).isBlank()) throw new Fail(400, f + " is required.");
        }
    }

    private static JSONObject message(String text) {
        try { return new JSONObject().put("message", text); }
        catch (JSONException e) { throw new IllegalStateException(e); }
    }

    /** Clients are found by their e-mail address, trimmed and lower-cased. */
    private static String key(String email) { return email == null ? "" : email.trim().toLowerCase(Locale.ROOT); }

    private static String newToken() { return UUID.randomUUID().toString().replace("-", ""); }

    private String newSession(String key) {
        String token = newToken();
        sessions.put(token, key);
        return token;
    }

    private static String readCatalogue() throws IOException {
        try (InputStream in = StubBackend.class.getResourceAsStream("/services.json")) {
            if (in != null) return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Path file = Path.of("stubs", "backend", "services.json"); // when run from the project folder
        if (Files.exists(file)) return Files.readString(file, StandardCharsets.UTF_8);
        throw new IOException("resource /services.json not found");
    }
}
