/*
 * Part of the stand-in for the app's servers (see StubServer): the user API. It keeps users,
 * session tokens (header "token"), the codes it "sends by SMS" (readable at /_stub/sms?phone=, the
 * number as country code + digits or the local digits) and each user's contacts; it registers, logs
 * in and binds phones, updates profiles and avatars, looks a user up by id and searches users by
 * name or username.
 */
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import static stubs.server.Ledger.map;
import static stubs.server.StubServer.Fail;

final class Users {
    /** Answer codes: 1 wrong or missing SMS code, 2 refused value, 3 phone bound to another user. */
    private static final int OK = 0, WRONG_CODE = 1, REFUSED = 2, PHONE_TAKEN = 3;

    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, String> tokens = new LinkedHashMap<>();
    private final Map<String, String> codes = new LinkedHashMap<>();
    private final Map<String, Set<String>> contacts = new LinkedHashMap<>();
    private final Map<String, byte[]> avatars = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();

    synchronized Object handle(String path, Map<String, String> query, JsonElement body, String token) {
        switch (path) {
            case "/v1/user/verify_phone": return verifyPhone(body.getAsJsonObject());
            case "/v1/user/register": return register(body.getAsJsonObject());
            case "/v1/user/me": return byToken(token);
            case "/v1/user/profile": return updateProfile(byToken(token), body.getAsJsonObject());
            case "/v1/user/search": return map("results", search(query.get("query")));
            case "/v1/user/get":
                if (!users.containsKey(query.get("id"))) throw new Fail(404, "not_found", "no user " + query.get("id"));
                return users.get(query.get("id"));
            case "/v1/contacts/add": return addContacts(byToken(token), body.getAsJsonObject());
            case "/v1/contacts/sync": return contacts(byToken(token));
            case "/_stub/sms": return sms(query.get("phone"));
            default: throw new Fail(404, "not_found", path);
        }
    }

    /** Stores the image as the user's avatar, served at /v1/avatar/<id>. */
    synchronized Object setAvatar(String token, byte[] image, String host) {
        JsonObject user = byToken(token);
        if (image.length == 0) return map("code", REFUSED, "msg", "no image");
        String id = str(user, "token_id");
        avatars.put(id, image);
        user.addProperty("avatar", "https://" + host + "/v1/avatar/" + id + "?v=" + image.length + "-" + java.util.Arrays.hashCode(image));
        return map("code", OK, "msg", "");
    }

    synchronized byte[] avatar(String id) {
        byte[] image = avatars.get(id);
        if (image == null) throw new Fail(404, "not_found", "no avatar for " + id);
        return image;
    }

    /** The user a session token belongs to (401 without one). */
    synchronized JsonObject byToken(String token) {
        JsonObject user = token == null ? null : users.get(tokens.get(token));
        if (user == null) throw new Fail(401, "unauthorized", "a valid session token is required");
        return user;
    }

    synchronized JsonObject byId(String id) {
        return users.get(id);
    }

    private Object verifyPhone(JsonObject b) {
        String itc = str(b, "itc"), phone = digits(str(b, "phone"));
        if (itc.isEmpty() || phone.isEmpty()) throw new Fail(400, "missing_parameter", "itc and phone are required");
        codes.put(itc + phone, String.format("%06d", random.nextInt(1_000_000)));
        return map("code", OK, "data", map("phone", phone));
    }

    private Object register(JsonObject b) {
        String itc = str(b, "itc"), phone = digits(str(b, "phone")), username = str(b, "username");
        if (!phone.isEmpty()) {
            String sent = codes.get(itc + phone);
            if (sent == null || !sent.equals(str(b, "verify_code"))) return map("code", WRONG_CODE);
            codes.remove(itc + phone);
        }
        JsonObject owner = phone.isEmpty() ? null : find(itc, phone);
        JsonObject user;
        if (b.has("action") && b.get("action").getAsInt() == 2) {
            user = users.get(str(b, "user_id"));
            if (user == null || phone.isEmpty()) return map("code", REFUSED);
            if (owner != null && owner != user) return map("code", PHONE_TAKEN);
            user.addProperty("phone", phone);
            user.addProperty("itc", itc);
        } else if (owner != null) {
            user = owner;
        } else {
            if (phone.isEmpty() && username.isEmpty() || !username.isEmpty() && taken(username, null)) {
                return map("code", REFUSED);
            }
            user = new JsonObject();
            user.addProperty("token_id", UUID.randomUUID().toString());
            user.addProperty("phone", phone);
            user.addProperty("itc", phone.isEmpty() ? "" : itc);
            user.addProperty("username", username);
            user.addProperty("name", "");
            user.addProperty("avatar", "");
            users.put(user.get("token_id").getAsString(), user);
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, user.get("token_id").getAsString());
        return map("code", OK, "tokenvalue", token, "data", user);
    }

    private Object updateProfile(JsonObject user, JsonObject b) {
        String name = b.has("name") ? str(b, "name").trim() : null, username = b.has("username") ? str(b, "username") : null;
        if (name != null && name.isEmpty() || username != null && (username.isEmpty() || taken(username, user))) {
            return map("code", REFUSED, "msg", "refused");
        }
        if (name != null) user.addProperty("name", name);
        if (username != null) user.addProperty("username", username);
        return map("code", OK, "msg", "");
    }

    private List<JsonObject> search(String query) {
        List<JsonObject> found = new ArrayList<>();
        String q = query == null ? "" : query.trim().toLowerCase(Locale.ROOT);
        if (q.isEmpty()) return found;
        for (JsonObject u : users.values()) {
            if (str(u, "name").toLowerCase(Locale.ROOT).contains(q) || str(u, "username").toLowerCase(Locale.ROOT).contains(q)) {
                found.add(u);
            }
        }
        return found;
    }

    private Object addContacts(JsonObject user, JsonObject b) {
        Set<String> ids = b.getAsJsonObject("data").getAsJsonObject("friend_uuids").keySet();
        for (String id : ids) {
            if (!users.containsKey(id)) return map("code", REFUSED, "msg", "unknown user " + id);
        }
        contacts.computeIfAbsent(str(user, "token_id"), k -> new LinkedHashSet<>()).addAll(ids);
        return map("code", OK, "msg", "");
    }

    private Object contacts(JsonObject user) {
        List<JsonObject> list = new ArrayList<>();
        for (String id : contacts.getOrDefault(str(user, "token_id"), Set.of())) list.add(users.get(id));
        return envelope(list);
    }

    private Object sms(String phone) {
        String p = digits(phone == null ? "" : phone);
        for (Map.Entry<String, String> e : codes.entrySet()) {
            if (!p.isEmpty() && (e.getKey().equals(p) || e.getKey().endsWith(p))) return map("phone", e.getKey(), "code", e.getValue());
        }
        throw new Fail(404, "not_found", "no code was sent to " + phone);
    }

    private static Object envelope(List<JsonObject> users) {
        return map("code", OK, "st", System.currentTimeMillis() / 1000, "msg", "", "data", users);
    }

    private JsonObject find(String itc, String phone) {
        for (JsonObject u : users.values()) {
            if (phone.equals(str(u, "phone")) && itc.equals(str(u, "itc"))) return u;
        }
        return null;
    }

    private boolean taken(String username, JsonObject except) {
        for (JsonObject u : users.values()) {
            if (u != except && username.equalsIgnoreCase(str(u, "username"))) return true;
        }
        return false;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String digits(String s) {
        return s.replaceAll("\\D", "");
    }
}
